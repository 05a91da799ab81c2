/*
 * Shows ResendEmail's progress dialog with the verifying title and the wait text. As a dialog, it
 * must run on the UI thread, for example through a handler post.
 */
package com.pririria.app.GeoMe;

import android.app.ProgressDialog;

/**
 * 重寄驗證信<br>
 * 顯示驗證中訊息視窗的 {@link Runnable}。
 */
final class ShowResendVerifyingDialogRunnable implements Runnable {

	private ResendEmail activity;

	ShowResendVerifyingDialogRunnable(ResendEmail activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {

		// Kept on the activity so later runnables can dismiss it; running this again replaces the
		// reference.
		activity.progressDialog = ProgressDialog
			.show(activity, activity.getString(
				R.string.Hint_Verifying), activity
				.getString(R.string.Hint_Wait));

	}

}
