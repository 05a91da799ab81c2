/*
 * Runnable that puts one pin view per contact on the LocationView's map, plus a pin for the user's
 * own location when known, then zooms and centres the map to fit them all. It reads parallel
 * arrays on the activity by the same index i: names, latitudes, longitudes, geoLocFlags and
 * geoMessages, plus timestamps and photos when those are non-null. Each of these arrays must have
 * at least names.length entries. It adds views to mapView, so it has to run on the UI thread.
 */
package com.pririria.app.GeoMe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.pririria.app.GeoMe.util.BitmapUtil;
import com.pririria.app.GeoMe.util.PrefsStore;
import com.pririria.location.GeoPoint2;

final class MapPinsUpdater implements Runnable {
	final LocationView activity;
	private final GeoPoint2 myLocation;

	MapPinsUpdater(LocationView mapActivity, GeoPoint2 myLocation) {
		super();
		this.activity = mapActivity;
		this.myLocation = myLocation;
	}

	@Override
	public final void run() {
		MapController mapController = this.activity.mapView.getController();
		LayoutInflater layoutInflater = LayoutInflater.from(this.activity);
		// bounding box of all pins in microdegrees, used to fit the map
		int minLatE6 = Integer.MAX_VALUE;
		int minLonE6 = Integer.MAX_VALUE;
		int maxLatE6 = Integer.MIN_VALUE;
		int maxLonE6 = Integer.MIN_VALUE;

		for (int i = 0, size = this.activity.names.length; i < size; i++) {
			// Degrees are scaled to microdegrees and truncated toward zero; 25.1234567 becomes
			// 25123456.
			GeoPoint geoPoint = new GeoPoint((int)(this.activity.latitudes[i] * 1E06), (int)(this.activity.longitudes[i] * 1E06));
			String nameTitle= null;
			
			// Entries from today show a relative time at minute resolution; older ones
			// show a date string.
			if (this.activity.timestamps != null) {
				nameTitle = String.format("%s[%s]", this.activity.names[i], (DateUtils.isToday(this.activity.timestamps[i]) ? DateUtils.getRelativeTimeSpanString(this.activity.timestamps[i], System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS) : DateUtils.getRelativeTimeSpanString(this.activity.getApplicationContext(), this.activity.timestamps[i], false)));
			} else {
				nameTitle = this.activity.names[i];
			}
			
			// Geo-message entries append their message after a colon, giving a title of the form
			// name[time]:message.
			if (this.activity.geoLocFlags[i]) {
				nameTitle = String.format("%s:%s", nameTitle, this.activity.geoMessages[i]);
			}
			
			// The finished title is handed to the pin's click listener.
			ShowLocationTextClickListener locationListener = new ShowLocationTextClickListener(this, nameTitle);
			Bitmap photoBmp = null;
			
			if (this.activity.photos != null) {
				photoBmp = BitmapUtil.decodeBase64(this.activity.photos[i]);
			}

			// If no photo array is present or decoding returns null, the bundled nophoto2 image is
			// used instead.
			if (photoBmp == null) {
				photoBmp = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.nophoto2);
			}

			// If even the placeholder cannot be decoded, no pin view is added, but the point still
			// widens the bounding box below.
			if (photoBmp != null) {
				View mapItem;

				// Geo-message entries use their own pin layout; both layouts are read through the
				// same photo and name view ids.
				if (this.activity.geoLocFlags[i]) {
					mapItem = layoutInflater.inflate(R.layout.pin_geomsg, null);
				} else {
					mapItem = layoutInflater.inflate(R.layout.pin_loc, null);
				}
				
				mapItem.setOnClickListener(locationListener);
				((ImageView)mapItem.findViewById(R.id.Pin_GeoMsgPhoto)).setImageBitmap(photoBmp);
				((TextView)mapItem.findViewById(R.id.Pin_GeoMsgName)).setText(this.activity.names[i]);
				// The pin's bottom centre sits on the point.
				MapView.LayoutParams mapItemParams = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, geoPoint, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				this.activity.mapView.addView(mapItem, mapItemParams);
			}

			// Computed the same way as geoPoint, so the box matches the pin positions.
			int latE6i = (int)(this.activity.latitudes[i] * 1E06);
			int lonE6i = (int)(this.activity.longitudes[i] * 1E06);
			minLatE6 = (minLatE6 > latE6i) ? latE6i : minLatE6;
			maxLatE6 = (maxLatE6 < latE6i) ? latE6i : maxLatE6;
			minLonE6 = (minLonE6 > lonE6i) ? lonE6i : minLonE6;
			maxLonE6 = (maxLonE6 < lonE6i) ? lonE6i : maxLonE6;
		}

		// The user's own point widens the box as well and gets a pin showing the current status
		// icon instead of a photo.
		if (this.myLocation != null) {
			int myLatE6 = this.myLocation.getLatE6();
			int myLonE6 = this.myLocation.getLonE6();		
			minLatE6 = (minLatE6 > myLatE6) ? myLatE6 : minLatE6;
			maxLatE6 = (maxLatE6 < myLatE6) ? myLatE6 : maxLatE6;
			minLonE6 = (minLonE6 > myLonE6) ? myLonE6 : minLonE6;
			maxLonE6 = (maxLonE6 < myLonE6) ? myLonE6 : maxLonE6;
			View mapItem = layoutInflater.inflate(R.layout.pin_my_loc, null);			
			mapItem.setOnClickListener(new ShowMyLocationClickListener(this));			
			ImageView imageView = (ImageView)mapItem.findViewById(R.id.Pin_GeoMsgPhoto);
			imageView.setImageResource(EditProfile.getStatusIcon(this.activity, PrefsStore.getMyStatus(this.activity)));			
			MapView.LayoutParams mapItemParams = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, new GeoPoint(myLatE6, myLonE6), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);			
			this.activity.mapView.addView(mapItem, mapItemParams);
		}

		// Example: latitudes 25000000 and 25100000 give a span of 100000 and a centre of 25050000.
		// Microdegree sums stay within int range. With no pin, the map keeps its zoom and centre.
		if (maxLatE6 >= minLatE6) {
			mapController.zoomToSpan(maxLatE6 - minLatE6, maxLonE6 - minLonE6);
			mapController.setCenter(new GeoPoint((maxLatE6 + minLatE6) / 2, (maxLonE6 + minLonE6) / 2));
		}
	}
}
