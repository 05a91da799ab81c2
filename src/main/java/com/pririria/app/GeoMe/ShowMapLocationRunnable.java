package com.pririria.app.GeoMe;

import com.google.android.maps.GeoPoint;
import com.pririria.location.GeoPoint2;

/**
 * 新增推播<br>
 * 將座標點顯示在地圖上。
 */
final class ShowMapLocationRunnable implements
		Runnable {

	private SetPushMapActivity activity;
	private final GeoPoint2 location;

	ShowMapLocationRunnable(SetPushMapActivity activity,
			GeoPoint2 location) {
		this.activity = activity;
		this.location = location;
	}

	@Override
	public final void run() {

		GeoPoint point;

		// The saved lat and lon are used only if both are non-zero; if either is 0, the given location
		// is used.
		if (activity.lat != 0 && activity.lon != 0) {

			// Degrees to microdegrees: 121.5654 becomes 121565400, and the cast drops any
			// remaining fraction.
			point = new GeoPoint(
					(int) (activity.lat * 1E6), (int) (activity.lon * 1E6));

		} else {

			point = new GeoPoint(location.getLatE6(),
					location.getLonE6());

		}

		activity.setMapPoint(point);

		activity.mapView.getController().animateTo(point);

	}

}
