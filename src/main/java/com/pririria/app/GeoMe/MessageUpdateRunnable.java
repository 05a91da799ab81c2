/*
 * Applies one message's state to the chat list. pendingMessages pairs a message with its list row.
 * The first run for a message adds a row and records the pairing. A later run refreshes that row's
 * mid, status, icon and time, then drops the pairing. finishing is checked around each step so a
 * closing activity is left alone.
 */
package com.pririria.app.GeoMe;

import android.text.format.DateUtils;

import com.pririria.app.GeoMe.message.Message;

import java.util.HashMap;

final class MessageUpdateRunnable implements Runnable {
	private ChatActivity activity;
	private final Message message;
	
	MessageUpdateRunnable(ChatActivity activity, Message message) {
		this.activity = activity;
		this.message = message;
	}
	
	public final void run() {
		if (activity.finishing) {
			return;
		}
		
		@SuppressWarnings("unchecked")
		HashMap<String, Object> item = (HashMap<String, Object>) activity.pendingMessages.get(message);
		
		if (item == null) {
			item = ChatActivity.addMessageItem(activity, activity.messageItems, message);
			activity.pendingMessages.put(message, item);
		} else {
			item.put("mid", message.getMid());
			item.put("msgStatus", message.getStatus());
			item.put("status", ChatActivity.messageStatusIcon(message.getStatus()));
			item.put("time", DateUtils.formatDateTime(activity.getApplicationContext(), message.getTimestamp(), DateUtils.FORMAT_SHOW_TIME));
			
			// Status 3 removes the row from messageMap by mid, and status 2 adds it; any other
			// status leaves messageMap as it is.
			if (message.getStatus() == 3) {
				activity.messageMap.remove(message.getMid());
			} else if (message.getStatus() == 2) {
				activity.messageMap.put(message.getMid(), item);
			}
			
			activity.pendingMessages.remove(message);
		}
		
		if (activity.finishing) {
			return;
		}
		
		activity.messageAdapter.notifyDataSetChanged();
		
		if (!activity.finishing){
			// Scrolls to the last row, so the newest message is shown.
			activity.messageList.setSelection(activity.messageItems.size() - 1);
		}
	}
}
