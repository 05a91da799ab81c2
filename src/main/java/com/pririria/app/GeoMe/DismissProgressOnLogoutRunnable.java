/*
 * Dismisses the activity's progress dialog, reached through the callback's listener, and does
 * nothing when that field is null.
 */
package com.pririria.app.GeoMe;

final class DismissProgressOnLogoutRunnable implements Runnable {
	private AddGroupMembersDispatchCallback callback;

	DismissProgressOnLogoutRunnable(AddGroupMembersDispatchCallback callback) {
		this.callback = callback;
	}

	public final void run() {
		if (callback.listener.activity.progressDialog != null)
			callback.listener.activity.progressDialog.dismiss();
	}
}
