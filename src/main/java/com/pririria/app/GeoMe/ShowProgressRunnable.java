/*
 * Shows the logging-in progress dialog and keeps it in login.progressDialog so that later code can
 * dismiss it.
 */
package com.pririria.app.GeoMe;

import android.app.ProgressDialog;

final class ShowProgressRunnable implements Runnable {
	private Login login;
	
	ShowProgressRunnable(Login login) {
		this.login = login;
	}
	
	public final void run() {
		login.progressDialog = ProgressDialog.show(login, login.getString(R.string.Hint_Logging), login.getString(R.string.Hint_Wait));
	}
}
