/*
 * Runs the activity's address-to-GeoPoint lookup on this thread. It then posts the point, which
 * may be null, together with the address to the activity's handler.
 */
package com.pririria.app.GeoMe;

import com.google.android.maps.GeoPoint;

final class MapLocationThread extends Thread {

	final SetPushMapActivity activity;
	private final String address;

	MapLocationThread(SetPushMapActivity activity, String address) {
		this.activity = activity;
		this.address = address;
	}

	@Override
	public final void run() {

		// 由地址反查經緯度
		GeoPoint p = activity.findLocation(address);

		// 將結果透過 Handler post 給 UI
		activity.handler.post(new SearchResultRunnable(this, p, address));

		super.run();
	}

}
