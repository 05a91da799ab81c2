/*
 * Click handler for a location chat message. It opens ChatActivity's geo-message map with the
 * message's latitude and longitude.
 */
package com.pririria.app.GeoMe;

import android.view.View;

import com.pririria.app.GeoMe.message.SendLocMessage;

/**
 * 在地圖上顯示自訂地標列點選聊天詳細內容。
 *
 */
final class ChatDetailClickListener implements View.OnClickListener{
    private ChatActivity activity;
    private final SendLocMessage message;

    /**
     * 建構子
     *
     * @param activity 傳送聊天訊息活動
     * @param message 自設點定位聊天訊息
     */
    ChatDetailClickListener(ChatActivity activity, SendLocMessage message) {
        this.activity = activity;
        this.message = message;
    }

    /**
     * 在地圖上顯示自訂地標列點選聊天的動作。
     *
     * @param v 視圖元件
     */
    @Override
    public final void onClick(View v) {
        // The coordinates are read from the message when the click happens.
        ChatActivity.openGeoMessageMap(activity, message.getLat(), message.getLon());
    }
}
