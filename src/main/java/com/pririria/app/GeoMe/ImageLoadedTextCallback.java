/*
 * Turns text received for an image into a result: a bitmap decoded from base64, or the nophoto2
 * resource id as fallback. The result is stored on the LoadImageCallback and its delivery is
 * posted to the host handler.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.TextCallback;
import com.pririria.app.GeoMe.util.BitmapUtil;
import com.pririria.app.GeoMe.util.ResultCallback;

final class ImageLoadedTextCallback implements TextCallback {

	private LoadImageCallback loadImageCallback;

	private final ResultCallback resultCallback;

	ImageLoadedTextCallback(
			LoadImageCallback loadImageCallback,
			ResultCallback resultCallback) {

		this.loadImageCallback = loadImageCallback;
		this.resultCallback = resultCallback;
	}

	@Override
	public void onText(String data) {
		// The literal "n/a" means no image, so null is decoded and the result falls back to
		// nophoto2.
		if (data.equals("n/a")) {
			data = null;
		}

		Object result = BitmapUtil.decodeBase64(data);

		if (result == null) {
			result = Integer.valueOf(R.drawable.nophoto2);
		}

		this.loadImageCallback.result = result;

		this.loadImageCallback.updater.callback.host.handler
				.post(new DeliverImageResultRunnable(this, this.resultCallback,
						result));
	}
}
