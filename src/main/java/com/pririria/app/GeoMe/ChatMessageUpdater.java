/*
 * Parses an incoming chat message from JSON. If the message belongs to the open conversation, it
 * is appended to the list, the adapter is refreshed and the last row is selected. Group chats
 * match on room id and also reload contacts on join or quit; one-to-one chats match on the sender.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.message.Message;
import com.pririria.app.GeoMe.message.MessageFactory;

/**
 * 當收到聊天訊息時對聊天內容的更新處理。
 *
 */
final class ChatMessageUpdater implements Runnable {
    private ChatServiceCallback owner;
    private final String json;

    /**
     * 建構子
     *
     * @param owner 收到聊天訊息的狀態擁有者
     * @param json 收到的聊天訊息
     */
    ChatMessageUpdater(ChatServiceCallback owner, String json) {
        this.owner = owner;
        this.json = json;
    }

    /**
     * 收到聊天訊息時對聊天內容的更新處理。
     */
    @Override
    public final void run() {
        Message message = MessageFactory.parse(json);

        if (owner.activity.chatTarget.group) {
            if (owner.activity.chatTarget.contactId.equals(message.getRoomId())) {
                ChatActivity.addMessageItem(owner.activity, owner.activity.messageItems, message);

                // 通知資料集內容有改變。
                owner.activity.messageAdapter.notifyDataSetChanged();
                // 將指定的聊天訊息顯示在聊天列表最下面。
                owner.activity.messageList.setSelection(owner.activity.messageItems.size() - 1);

                // 若群組聊天前是 JOIN or QUIT，更新群組成員列表。
                if (message.getType().equals("join") || message.getType().equals("quit")) {
                    // Join and quit change the group's members, so the contacts are reloaded.
                    owner.activity.refreshContacts(); // 更新聯絡人
                }
            }
        } else {
            if (message.getFrom().equals(owner.activity.chatTarget.contactId)) {
                // A one-to-one match also needs a null or empty room id. This keeps a group
                // message from the same person out of the private chat.
                if (message.getRoomId() == null || message.getRoomId().equals("")) {
                    ChatActivity.addMessageItem(owner.activity, owner.activity.messageItems, message);

                    owner.activity.messageAdapter.notifyDataSetChanged();
                    owner.activity.messageList.setSelection(owner.activity.messageItems.size() - 1);
                }
            }
        }
    }
}
