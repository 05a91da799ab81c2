/*
 * Decodes a base64 photo text, caches the result on the loader and posts its delivery to the
 * listener through the topic's handler.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.TextCallback;
import com.pririria.app.GeoMe.util.BitmapUtil;
import com.pririria.app.GeoMe.util.ResultCallback;

final class PhotoLoadCallback implements TextCallback {

	private ContactPhotoLoader holder;
	private final ResultCallback listener;

	PhotoLoadCallback(ContactPhotoLoader holder, ResultCallback listener) {
		this.holder = holder;
		this.listener = listener;
	}

	@Override
	public final void onText(String base64Str) {
		// The text "n/a" is decoded as null; a null result falls back to the nophoto2 resource id,
		// so callers get either a decoded image or an int.
		Object photo = BitmapUtil
				.decodeBase64(base64Str.equals("n/a") ? null : base64Str);
		if (photo == null) {
			photo = R.drawable.nophoto2;
		}
		holder.cachedData = photo;
		holder.topic.handler.post(new ResultDeliveryTask(this, listener, photo));
	}

}
