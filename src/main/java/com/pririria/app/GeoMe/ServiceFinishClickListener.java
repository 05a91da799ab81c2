package com.pririria.app.GeoMe;

import android.content.DialogInterface;

/**
 * 按螢幕上的 [確定] 鈕時結果的處理。
 *
 */
final class ServiceFinishClickListener implements DialogInterface.OnClickListener {
    private StatusMessageRunnable owner;

    /**
     * 建構子
     *
     * @param owner 顯示對話盒的執行緒實體物件
     */
    ServiceFinishClickListener(StatusMessageRunnable owner) {
        this.owner = owner;
    }

    /**
     * 按螢幕上的 [確定] 鈕時進行結束此活動的動作。
     *
     * @param dialog 顯示的對話盒
     * @param which 物件的索引值
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Finishes the holder's activity whichever button index arrives; the dialog is not
        // dismissed here.
        owner.callback.activity.finish();
    }
}
