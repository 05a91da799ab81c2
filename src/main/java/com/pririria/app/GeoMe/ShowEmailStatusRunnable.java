/*
 * Closes any progress dialog on the resend-email screen. It then shows the message in the status
 * area, or clears and hides that area when the message is null.
 */
package com.pririria.app.GeoMe;

import android.view.View;

/**
 * 重寄驗證信<br>
 * 顯示狀態訊息的 {@link Runnable}。
 */
final class ShowEmailStatusRunnable implements Runnable {

	private ResendEmail activity;
	private final String message;

	ShowEmailStatusRunnable(ResendEmail activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void run() {

		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}

		if(message != null) {
			activity.statusText.setText(message);
			activity.statusView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE, unlike GONE, keeps the status area's space in the layout.
			activity.statusText.setText("");
			activity.statusView.setVisibility(View.INVISIBLE);
		}

	}

}
