/*
 * Dialog button handler that finishes the login activity, reached through the holder's callback,
 * whichever button index is passed.
 */
package com.pririria.app.GeoMe;

import android.content.DialogInterface;

final class ExitOnClickListener implements DialogInterface.OnClickListener {
	private ShowServiceMessageRunnable holder;
	
	ExitOnClickListener(ShowServiceMessageRunnable holder) {
		this.holder = holder;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		holder.callback.login.finish();
	}

}
