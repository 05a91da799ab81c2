package com.pririria.app.GeoMe;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 使用其他應用程式要進行 Intent 動作時的處理。
 *
 */
final class ShareIntentClickListener implements DialogInterface.OnClickListener{
    private OpenChatListener listener;
    private final Intent intent;

    /**
     * 建構子
     *
     * @param listener 開啟聊天內容事件接收者
     * @param intent 啟動其他活動用的 Android Intent
     */
    ShareIntentClickListener(OpenChatListener listener, Intent intent) {
        this.listener = listener;
        this.intent = intent;
    }

    /**
     * 準備好訊息，然後使用其他應用程式要進行 Intent 動作時的處理。
     *
     * @param dialog 顯示的對話盒
     * @param which 選取項目的索引值
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        intent.putExtra(Intent.EXTRA_SUBJECT, listener.activity.sharedSubject);
        intent.putExtra(Intent.EXTRA_TEXT, listener.activity.sharedText);
        // Removed from the activity's own intent so a later read of that intent does not pick up
        // the shared subject and text again.
        listener.activity.getIntent().removeExtra(Intent.EXTRA_SUBJECT);
        listener.activity.getIntent().removeExtra(Intent.EXTRA_TEXT);

        // The shared text and subject are cleared before the other app starts.
        Main.clearSharedText(listener.activity);
        Main.clearSharedSubject(listener.activity);
        listener.activity.startActivity(intent);
    }
}
