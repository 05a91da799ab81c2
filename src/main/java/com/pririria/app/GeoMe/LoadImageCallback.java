/*
 * Loads a contact's picture lazily for the recommendation list. While result is null, load starts
 * a picture search on a new thread using the stored token. Once result holds a value, load posts
 * its delivery to the host's handler instead.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.PictureSearchRequest;
import com.pririria.app.GeoMe.util.LazyImage;
import com.pririria.app.GeoMe.util.PrefsStore;
import com.pririria.app.GeoMe.util.ResultCallback;

final class LoadImageCallback implements LazyImage {
	final RecommendationListUpdater updater;
	private final String contactId;
	/**
	 * Null sends load down the network path; any other value is delivered without a request.
	 */
	Object result;
	
	LoadImageCallback(RecommendationListUpdater updater, String contactId) {
		this.updater = updater;
		this.contactId = contactId;
	}
	
	public final void load(@SuppressWarnings("rawtypes") ResultCallback cb) {
		if (result == null) {
			PictureSearchRequest req = new PictureSearchRequest(new ImageLoadedTextCallback(this, cb),
					PrefsStore.getToken(updater.callback.host.getApplicationContext()), contactId);
			
			new Thread(req).start();
		} else {
			updater.callback.host.handler.post(new DeliverResultRunnable(this, cb));
		}
	}
}
