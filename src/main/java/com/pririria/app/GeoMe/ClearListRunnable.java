/*
 * Empties the chat activity's message item list, which it reaches through the host thread's
 * listener, and then notifies the adapter so the list redraws from the emptied data.
 */
package com.pririria.app.GeoMe;

final class ClearListRunnable implements Runnable {
	private ClearHistoryThread host;
	
	ClearListRunnable(ClearHistoryThread host) {
		this.host = host;
	}
	
	public final void run() {
		host.listener.activity.messageItems.clear();
		host.listener.activity.messageAdapter.notifyDataSetChanged();
	}
}
