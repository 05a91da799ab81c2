/*
 * Starts the given intent from the listener's invite activity when run, so the launch can be
 * posted instead of called directly.
 */
package com.pririria.app.GeoMe;

import android.content.Intent;

final class StartActivityRunnable implements Runnable {
	private InviteOkClickListener listener;

	private final Intent intent;

	StartActivityRunnable(InviteOkClickListener listener, Intent intent) {
		this.listener = listener;
		this.intent = intent;
	}

	@Override
	public void run() {
		this.listener.inviteActivity.startActivity(this.intent);
	}
}
