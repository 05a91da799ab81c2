/*
 * Shows a map screen built from data passed in the starting intent: a title plus parallel arrays
 * of location flags, coordinates, names, messages, timestamps and photo strings. onCreate copies
 * these extras into fields, sets up the title and back button, and zooms the map. It then hands
 * this activity and the app's current location to a MapPinsUpdater queued on the map view.
 * onResume and onStop both ask the application object to refresh its state.
 */
package com.pririria.app.GeoMe;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.pririria.location.GeoPoint2;

public class LocationView extends MapActivity {

	Toast toast;
	
	private String title;
	MapView mapView = null;
	/**
	 * Filled only from intent extras in onCreate; any array is null when its key was not supplied.
	 */
	String[] names, geoMessages, photos;
	long[] timestamps;
	boolean[] geoLocFlags;
	double[] latitudes;
	double[] longitudes;
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loc_view);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		geoLocFlags = intent.getBooleanArrayExtra("isGeoLoc");
		latitudes = intent.getDoubleArrayExtra("lat");
		longitudes = intent.getDoubleArrayExtra("lon");
		names = intent.getStringArrayExtra("name");
		geoMessages = intent.getStringArrayExtra("geoMsg");
		timestamps = intent.getLongArrayExtra("ts");
		photos = intent.getStringArrayExtra("photo");
		
		// title
		TextView titleView = (TextView)findViewById(R.id.TextView_Title);
		titleView.setSelected(true);
		// Without a title extra, the layout's own text stays in place.
		if (title != null)
			titleView.setText(getString(R.string.LocationView_Title1, title));
        findViewById(R.id.Button_Back).setOnClickListener(new FinishOnClickListener(this));
		
		mapView = (MapView) findViewById(R.id.MapView);
        // Show built-in zoom.
        mapView.setBuiltInZoomControls(true);
		mapView.getController().setZoom(16);
		
		MyApp app = (MyApp)getApplicationContext();
		final GeoPoint2 centerCoord = app.getMyLocation();
		
		// Posting to the view queues the updater so it runs after onCreate returns, not inline.
		// The center may be null if the app has no location yet.
		mapView.post(new MapPinsUpdater(this, centerCoord));
	}
	
	@Override
	protected void onResume() {
		((MyApp)getApplicationContext()).refreshState();
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		((MyApp)getApplicationContext()).refreshState();
		super.onStop();
	}
}
