package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.PictureSearchRequest;
import com.pririria.app.GeoMe.util.LazyImage;
import com.pririria.app.GeoMe.util.PrefsStore;
import com.pririria.app.GeoMe.util.ResultCallback;

final class LoadImageCallback implements LazyImage {
	final RecommendationListUpdater updater;
	private final String token;
	Object result;
	
	LoadImageCallback(RecommendationListUpdater b, String s) {
		updater = b;
		token = s;
	}
	
	public final void load(@SuppressWarnings("rawtypes") ResultCallback cb) {
		if (result == null) {
			PictureSearchRequest req = new PictureSearchRequest(new ImageLoadedTextCallback(this, cb),
					PrefsStore.getToken(updater.activity.host.getApplicationContext()), token);
			
			new Thread(req).start();
		} else {
			updater.activity.host.handler.post(new DeliverResultRunnable(this, cb));
		}
	}
}
