/*
 * Shows a titled message dialog on the callback's activity, with the service message title and the
 * given text. ServiceFinishClickListener, built with this runnable, handles its button.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.util.DialogUtil;

final class StatusMessageRunnable implements Runnable {

	final MainServiceStatusCallback callback;

	private final String message;

	StatusMessageRunnable(MainServiceStatusCallback callback, String message) {
		this.callback = callback;
		this.message = message;
	}

	@Override
	public void run() {
		DialogUtil
				.showTitledMessage(
					this.callback.activity,
					this.callback.activity
							.getString(R.string.GeoMeServiceMessage),
					this.message, new ServiceFinishClickListener(this));
	}
}
