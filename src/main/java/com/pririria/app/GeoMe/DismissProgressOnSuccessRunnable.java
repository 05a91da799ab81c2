/*
 * When run, closes any progress dialog kept on the listener's activity; a null dialog field is
 * left alone.
 */
package com.pririria.app.GeoMe;

final class DismissProgressOnSuccessRunnable implements Runnable {
	private AddGroupMembersDispatchCallback callback;

	DismissProgressOnSuccessRunnable(AddGroupMembersDispatchCallback callback) {
		this.callback = callback;
	}

	public final void run() {
		if (callback.listener.activity.progressDialog != null)
			callback.listener.activity.progressDialog.dismiss();
	}
}
