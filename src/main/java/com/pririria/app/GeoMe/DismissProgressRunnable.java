/*
 * Closes the progress dialog of the password-change callback's activity; progressDialog is looked
 * up only when run.
 */
package com.pririria.app.GeoMe;

final class DismissProgressRunnable implements Runnable {

	private PasswordChangeCallback holder;

	DismissProgressRunnable(PasswordChangeCallback holder) {
		this.holder = holder;
	}

	@Override
	public final void run() {
		holder.activity.progressDialog.dismiss();
	}

}
