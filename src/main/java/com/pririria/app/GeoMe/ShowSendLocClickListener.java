/*
 * Handles a tap on a location message in a chat by opening the location view on that one point. It
 * first works out who sent the message: the current user, a group member looked up in the contact
 * store, or the one-to-one chat target. That choice sets the name and photo. It then builds one
 * LocationRecord from the message's latitude, longitude and timestamp and passes the list to
 * ChatActivity.openLocationView. The message and the fromMe flag are fixed at construction.
 * Contact data is read at tap time, so a contact saved after the listener was made is still used.
 */
package com.pririria.app.GeoMe;

import android.view.View;

import com.pririria.app.GeoMe.message.SendLocMessage;
import com.pririria.app.GeoMe.util.BitmapUtil;
import com.pririria.app.GeoMe.util.LocationRecord;
import com.pririria.app.GeoMe.util.PrefsStore;
import com.pririria.app.GeoMe.contact.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * 點選聊天訊息中的定位訊息時執行回應動作。
 *
 */
final class ShowSendLocClickListener implements View.OnClickListener {
    private ChatActivity activity;
    private final SendLocMessage message;
    private final boolean fromMe;

    /**
     * 建構子
     *
     * @param activity 聊天內容允許選擇的活動
     * @param message 自設點定位聊天訊息
     * @param fromMe 為辨識是自行發訊或別人傳送的旗標
     */
    ShowSendLocClickListener(ChatActivity activity, SendLocMessage message, boolean fromMe) {
        this.activity = activity;
        this.message = message;
        this.fromMe = fromMe;
    }

    /**
     * 變更為目前指定要地圖追蹤的位置。
     *
     * @param v 指定的元件實體物件
     */
    @Override
    public final void onClick(View v) {
        Contact contact;

        // In a group the sender is looked up and may be missing from the store; otherwise the chat
        // target is used.
        if (activity.chatTarget.group) {
            contact = activity.contactStore.get(message.getFrom());
        } else {
            contact = activity.chatTarget;
        }

        // Own messages carry no name and use the stored user photo; an unknown sender shows its
        // raw id and no photo.
        String username = fromMe
                ? null : (contact == null ? message.getFrom() : contact.getDisplayName());
        // The contact's photo is turned into a Base64 string by BitmapUtil, so the record gets a
        // string photo in both branches.
        String photo = fromMe ? PrefsStore.getUserPhoto(activity)
                : (contact == null ? null : BitmapUtil.encodeBase64(contact.photo));
        List<LocationRecord> list = new ArrayList<LocationRecord>();
        // A single record with null text.
        list.add(new LocationRecord(username, photo, message.getLat(), message.getLon(),
                null, message.getTimestamp()));

        ChatActivity.openLocationView(activity, username, list);
    }
}
