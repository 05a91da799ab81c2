package com.pririria.app.GeoMe;

final class ClearListRunnable implements Runnable {
	private ChatHost host;
	
	ClearListRunnable(ChatHost h) {
		host = h;
	}
	
	public final void run() {
		host.holder.activity.messageItems.clear();
		host.holder.activity.messageAdapter.notifyDataSetChanged();
	}
}
