/*
 * Opens a chooser titled "Choose Email Client" for the given intent, started from the listener's
 * invite activity.
 */
package com.pririria.app.GeoMe;

import android.content.Intent;

final class ChooseEmailRunnable implements Runnable {
	private InviteOkClickListener listener;

	private final Intent intent;

	ChooseEmailRunnable(InviteOkClickListener listener, Intent intent) {
		this.listener = listener;
		this.intent = intent;
	}

	public void run() {
		this.listener.inviteActivity.startActivity(Intent.createChooser(
			this.intent, "Choose Email Client"));
	}
}
