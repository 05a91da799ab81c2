/*
 * Reuses one toast stored on the activity: it is created on first use, then each run sets the new
 * text and shows it, so messages replace each other.
 */
package com.pririria.app.GeoMe;

import android.widget.Toast;

/**
 * 討論群<br>
 * 用來顯示訊息 {@link #message}。
 */
final class ShowToastRunnable implements Runnable {

	private AddGroupMembers activity;
	private final String message;

	ShowToastRunnable(AddGroupMembers activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void run() {
		if (activity.toast == null) {
			activity.toast = Toast.makeText(activity, message,
					Toast.LENGTH_SHORT);
		}
		activity.toast.setText(
				message);
		activity.toast.show();
	}

}
