/*
 * Handles the server reply to a sent chat message. Every outcome except for a message of type read
 * ends the same way. A final status is set, the message is saved to the contact's MessageStore,
 * lastChatTs is stamped and postMessage republishes it. A read message is never stored or posted.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.RoomInfoCallback;
import com.pririria.app.GeoMe.message.Message;
import com.pririria.app.GeoMe.message.MessageStore;

final class SendResultCallback implements RoomInfoCallback {
	final ChatActivity activity;
	private final Message message;
	
	SendResultCallback(ChatActivity activity, Message message) {
		this.activity = activity;
		this.message = message;
	}
	
	public final void onRoomInfo(String roomName, String[] members, String roomPicture, int roomType) {
		if (!message.getType().equals("read")) {
			// A reply with a nonzero mid gives status 2. A mid of 0 gives status 3, the same
			// status that every error path sets.
			if (message.getMid() != 0L) {
				message.setStatus(2);
			} else {
				message.setStatus(3);
			}
			
			// Each save opens the store for this chat's contactId and closes it right after.
			MessageStore store = new MessageStore(activity, activity.chatTarget.contactId);
			store.open();
			store.saveMessage(message);
			store.close();
			activity.chatTarget.lastChatTs = System.currentTimeMillis();
			activity.postMessage(message);
		}
	}
	
	public final void onError(int errorCode) {
		switch (errorCode) {
		// For -2, a logout toast is posted and, after the message is saved with status 3, the
		// service is asked to log out.
		case -2: {
			activity.handler.post(new SendLogoutToastRunnable(this));
			if (!message.getType().equals("read")) {
				message.setStatus(3);
				MessageStore store = new MessageStore(activity, activity.chatTarget.contactId);
				store.open();
				store.saveMessage(message);
				store.close();
				activity.chatTarget.lastChatTs = System.currentTimeMillis();
				activity.postMessage(message);
			}
			GMRequestService.requestLogout(activity);
			break;
		}
		default:
			if (!message.getType().equals("read")) {
				message.setStatus(3);
				MessageStore store = new MessageStore(activity, activity.chatTarget.contactId);
				store.open();
				store.saveMessage(message);
				store.close();
				activity.chatTarget.lastChatTs = System.currentTimeMillis();
				activity.postMessage(message);
			}
		}
	}
}
