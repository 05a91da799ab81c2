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
			PictureSearchRequest req = new PictureSearchRequest(new ImageLoadListener(this, cb),
					PrefsStore.getToken(updater.activity.activity.getApplicationContext()), token);
			
			new Thread(req).start();
		} else {
			updater.activity.activity.handler.post(new ImageReadyRunnable(this, cb));
		}
	}
}
