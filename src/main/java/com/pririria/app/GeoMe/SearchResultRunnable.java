/*
 * Shows the outcome of an address search on the map screen. A found point sets the address, marks
 * the point and animates the map to it. A null point shows an error toast instead.
 */
package com.pririria.app.GeoMe;

import android.widget.Toast;

import com.google.android.maps.GeoPoint;

final class SearchResultRunnable implements Runnable {

	private MapLocationThread thread;

	private final GeoPoint point;

	private final String address;

	SearchResultRunnable(MapLocationThread thread,
			GeoPoint point,
			String address) {

		this.thread = thread;
		this.point = point;
		this.address = address;
	}

	@Override
	public void run() {
		// Dismissed before either branch, so the progress dialog closes whether or not the search
		// found a point.
		this.thread.activity.progressDialog.dismiss();
		if (point != null) {
			SetPushMapActivity.setAddress(this.thread.activity, address);
			this.thread.activity.setMapPoint(point);
			this.thread.activity.mapView.getController().animateTo(point);
		} else {
			(Toast.makeText(
				this.thread.activity, this.thread.activity
						.getString(R.string.SetPushMap_SearchAddressError),
				Toast.LENGTH_SHORT)).show();
		}
	}
}
