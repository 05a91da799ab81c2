/*
 * Dismisses the progress dialog on the activity reached through the callback's listener, and skips
 * the call when none was created.
 */
package com.pririria.app.GeoMe;

final class DismissProgressOnErrorRunnable implements Runnable {
	private AddGroupMembersDispatchCallback callback;

	DismissProgressOnErrorRunnable(AddGroupMembersDispatchCallback callback) {
		this.callback = callback;
	}

	public final void run() {
		if (callback.listener.activity.progressDialog != null)
			callback.listener.activity.progressDialog.dismiss();
	}
}
