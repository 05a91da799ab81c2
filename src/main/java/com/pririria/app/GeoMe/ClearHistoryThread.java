/*
 * Deletes every stored message for the activity's chat target on a background thread. It then
 * resets the target's last locations and last chat time, and posts ClearListRunnable to the
 * activity's handler.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.message.MessageStore;

final class ClearHistoryThread extends Thread {
	final ClearHistoryClickListener listener;

	ClearHistoryThread(ClearHistoryClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		MessageStore messageStore = new MessageStore(
				listener.activity,
				listener.activity.chatTarget.contactId);
		
		messageStore.open();
		messageStore.clearAll();
		messageStore.close();
		
		listener.activity.chatTarget.lastGeoLoc = null;
		listener.activity.chatTarget.lastLoc = null;
		listener.activity.chatTarget.lastChatTs = 0L;
		
		listener.activity.handler.post(new ClearListRunnable(this));
		super.run();
	}
}
