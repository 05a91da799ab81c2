/*
 * Handles the result of sending a chat message. A non-null result map gives the assigned mid and
 * status 2; a null map or most errors give status 3. Unless the message is of type read, it is
 * then saved to the contact's MessageStore, lastChatTs is stamped and postMessage republishes it.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.MapCallback;
import com.pririria.app.GeoMe.message.Message;
import com.pririria.app.GeoMe.message.MessageStore;

import java.util.HashMap;

final class SendStatusCallback implements MapCallback {
	final ChatActivity activity;
	private final Message message;
	
	SendStatusCallback(ChatActivity activity, Message message) {
		this.activity = activity;
		this.message = message;
	}
	
	public final void onResults(@SuppressWarnings("rawtypes") HashMap result) {
		if (!message.getType().equals("read")) {
			if (result != null) {
				// The map is keyed by recipient id, and the value for this chat's contactId is
				// cast to Long as the mid.
				message.setMid((Long)result.get(activity.chatTarget.contactId));
				message.setStatus(2);
			} else {
				message.setStatus(3);
			}
			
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
		// Codes -2 and -6 post a logout toast before the shared failure handling below.
		case -2:
		case -6:
			activity.handler.post(new ShowLogoutToastRunnable(this));
			// falls through: the message is marked as failed as well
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
			break;
		// Codes -3 and -5 do nothing, so the message keeps its current status and is neither saved
		// nor posted.
		case -3:
		case -5:
			break;
		}
	}
}
