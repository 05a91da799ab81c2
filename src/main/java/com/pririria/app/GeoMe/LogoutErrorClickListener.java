/*
 * Pressing any button of the dialog finishes the activity reached through the runnable's holder.
 */
package com.pririria.app.GeoMe;

import android.content.DialogInterface;

final class LogoutErrorClickListener implements DialogInterface.OnClickListener {
	private ShowLogoutErrorRunnable runnable;

	LogoutErrorClickListener(ShowLogoutErrorRunnable runnable) {
		this.runnable = runnable;
	}

	public final void onClick(DialogInterface dialog, int which) {
		this.runnable.holder.activity.finish();
	}
}
