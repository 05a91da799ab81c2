/*
 * Passes the LoadImageCallback's result field to a ResultCallback when run. The field is read at
 * run time, not at construction, so the latest assigned value is delivered.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.util.ResultCallback;

final class DeliverResultRunnable implements Runnable {

	private LoadImageCallback loadImageCallback;

	private final ResultCallback resultCallback;

	DeliverResultRunnable(
			LoadImageCallback loadImageCallback, ResultCallback resultCallback) {

		this.loadImageCallback = loadImageCallback;
		this.resultCallback = resultCallback;
	}

	@Override
	public void run() {
		resultCallback
				.onResult(this.loadImageCallback.result);
	}
}
