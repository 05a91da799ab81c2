/*
 * Hands an already decoded image result to a ResultCallback when run. The callback therefore runs
 * on the thread of the handler it is posted to.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.util.ResultCallback;

final class DeliverImageResultRunnable implements Runnable {
	private ImageLoadedTextCallback listener;

	private final ResultCallback resultCallback;

	private final Object image;

	DeliverImageResultRunnable(
			ImageLoadedTextCallback listener,
			ResultCallback resultCallback,
			Object image) {

		this.listener = listener;
		this.resultCallback = resultCallback;
		this.image = image;
	}

	@Override
	public void run() {
		this.resultCallback.onResult(this.image);
	}
}
