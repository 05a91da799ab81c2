/*
 * Closes any progress dialog on the Recommandation activity, then shows the given text in a
 * message dialog with a null listener.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.util.DialogUtil;

final class ShowErrorDialogRunnable implements Runnable {

	private Recommandation activity;

	private final String message;

	ShowErrorDialogRunnable(Recommandation activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		if (this.activity.progressDialog != null) {
			this.activity.progressDialog.dismiss();
		}

		DialogUtil.showMessage(this.activity, message, null);
	}
}
