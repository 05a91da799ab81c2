/*
 * Shows a long toast with the Loc_NotHasLoc string on the chat send dialog listener's activity;
 * Toast needs a Looper thread.
 */
package com.pririria.app.GeoMe;

import android.widget.Toast;

final class ShowNoLocationToastRunnable implements Runnable {

	private ChatSendDialogListener holder;

	ShowNoLocationToastRunnable(ChatSendDialogListener holder) {
		this.holder = holder;
	}

	@Override
	public final void run() {
		Toast
				.makeText(
						holder.activity,
						holder.activity.getString(R.string.Loc_NotHasLoc),
						Toast.LENGTH_LONG).show();
	}

}
