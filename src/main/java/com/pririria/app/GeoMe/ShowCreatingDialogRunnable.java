/*
 * Shows a progress dialog with the creating title and wait message, and stores it on the
 * listener's activity so later runnables can dismiss it.
 */
package com.pririria.app.GeoMe;

import android.app.ProgressDialog;

final class ShowCreatingDialogRunnable implements Runnable {
	private ConfirmMembersClickListener listener;

	ShowCreatingDialogRunnable(ConfirmMembersClickListener listener) {
		this.listener = listener;
	}

	public final void run() {
		listener.activity.progressDialog = ProgressDialog.show(
			listener.activity,
			listener.activity.getString(R.string.AddGroupMembers_Creating),
			listener.activity.getString(R.string.Hint_Wait));
	}
}
