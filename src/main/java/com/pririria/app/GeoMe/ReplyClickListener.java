/*
 * Sends a quoting reply to a pushed geo message. If the chat target is blocked, it only shows a
 * toast. Otherwise it builds Chat_GeoMessageReply from a sender label and the original text, and
 * sends it as a chat message from the current user.
 */
package com.pririria.app.GeoMe;

import android.view.View;
import android.widget.Toast;

import com.pririria.app.GeoMe.message.ChatMessage;
import com.pririria.app.GeoMe.message.PushMessage;
import com.pririria.app.GeoMe.util.PrefsStore;
import com.pririria.app.GeoMe.contact.Contact;

/**
 * 點選 [回覆] 選項時執行回應動作。
 *
 */
final class ReplyClickListener implements View.OnClickListener{
    private ChatActivity activity;
    private final PushMessage message;

    /**
     * 建構子
     *
     * @param activity 傳送聊天訊息活動
     * @param message 推播聊天訊息
     */
    ReplyClickListener(ChatActivity activity, PushMessage message) {
        this.activity = activity;
        this.message = message;
    }

    /**
     * 點選 [回覆] 選項的動作。
     *
     * @param v 視圖元件
     */
    @Override
    public final void onClick(View v) {
        String reply;

        if (activity.chatTarget.blocked) {
            Toast.makeText(activity, activity.getString(R.string.Chat_Blockade), Toast.LENGTH_SHORT).show();
        } else {
            Contact contact;

            if (activity.chatTarget.group) {
                contact = activity.contactStore.get(message.getFrom());
            } else {
                contact = activity.chatTarget;
            }

            // In a group the sender is looked up in the contact store; if absent, the raw sender
            // id is used.
            String username = contact == null ? message.getFrom() : contact.getDisplayName();
            // In a one-to-one chat the name becomes the You string, so the lookup above only
            // matters in groups.
            username = activity.chatTarget.group ? username : activity.getString(R.string.You);
            reply = activity.getString(R.string.Chat_GeoMessageReply, username, message.getText());

            ChatMessage msg = new ChatMessage(
                    PrefsStore.getUserId(activity),
                    activity.chatTarget.group ? activity.chatTarget.contactId : null,
                    "0", reply);
            ChatActivity.sendMessage(activity, msg);
        }
    }
}
