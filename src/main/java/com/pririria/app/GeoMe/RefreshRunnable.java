/*
 * Asks the status listener's activity to refresh its contacts when run.
 */
package com.pririria.app.GeoMe;

/**
 * 執行畫面更新的 Runnable。
 */
final class RefreshRunnable implements Runnable {

	private ChatStatusListener holder;

	RefreshRunnable(ChatStatusListener holder) {
		this.holder = holder;
	}

	@Override
	public final void run() {
		holder.activity.refreshContacts();
	}

}
