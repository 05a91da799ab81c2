package com.pririria.app.GeoMe;

import android.view.View;

/**
 * 聊天訊息中內容的連結按下時對指定選項的處理。
 *
 */
final class ChatTextClickListener implements View.OnClickListener{
    private ChatActivity activity;
    private final String text;

    /**
     * 建構子
     *
     * @param activity 傳送聊天訊息活動
     * @param text 被點選到的文字內容
     */
    ChatTextClickListener(ChatActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    /**
     * 聊天訊息中內容的連結按下時對指定選項的處理。
     *
     * @param v 被選取到的物件
     */
    @Override
    public final void onClick(View v) {
        ChatActivity.showContactOptions(activity, text);
    }
}
