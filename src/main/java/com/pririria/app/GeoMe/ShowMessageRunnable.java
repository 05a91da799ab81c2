/*
 * Dismisses the AddContact progress dialog if one is set, then shows the given text in a message
 * dialog with no click listener.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.util.DialogUtil;

final class ShowMessageRunnable implements Runnable {
	private AddContact activity;
	private final String message;

	ShowMessageRunnable(AddContact addContact, String message) {
		super();
		this.activity = addContact;
		this.message = message;
	}

	@Override
	public final void run() {
		if (this.activity.progressDialog != null) {
			this.activity.progressDialog.dismiss();
		}
		DialogUtil.showMessage(this.activity, this.message, null);
	}
}
