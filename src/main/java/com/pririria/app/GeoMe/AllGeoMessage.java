/*
 * Shows contacts' locations as pin views placed on a MapView. onCreate loads all cached contacts,
 * sets zoom 16 and posts AllGeoMessageMapTask with the user's own location. addPin builds a title
 * from the name, an optional relative time and an optional message. It inflates one of two pin
 * layouts, wires a toast listener and anchors the pin at the point. Each pin widens the min/max
 * latitude and longitude bounds kept in microdegrees.
 */
package com.pririria.app.GeoMe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.pririria.app.GeoMe.contact.Contact;
import com.pririria.location.GeoPoint2;

public class AllGeoMessage extends MapActivity
{
	Contact[] contacts;
	Toast toast;
	MapView mapView = null;
	private Handler handler = new Handler();
	
	/**
	 * These start at opposite extremes so the first extendBounds call sets both min and max; until
	 * then each min is larger than its max.
	 */
	int minLatE6 = Integer.MAX_VALUE;
	int maxLatE6 = Integer.MIN_VALUE;
	int minLngE6 = Integer.MAX_VALUE;
	int maxLngE6 = Integer.MIN_VALUE;
	
	@Override
	protected boolean isRouteDisplayed()
	{
		return false;
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loc_view);
		
		this.contacts = ((MyApp) getApplicationContext()).getContactCache().getAll();
		findViewById(R.id.Button_Back).setOnClickListener(new AllGeoMessageCloseListener(this));
		
		this.mapView = (MapView) findViewById(R.id.MapView);
		this.mapView.setBuiltInZoomControls(true);
		this.mapView.getController().setZoom(16);
		
		GeoPoint2 point = ((MyApp) getApplicationContext()).getMyLocation();
		this.handler.post(new AllGeoMessageMapTask(this, point));
	}
	final void extendBounds(double lat, double lng)
	{
		// Converts to microdegrees as GeoPoint does; the cast truncates toward zero, so 12.3456789
		// becomes 12345678.
		int latE6 = (int) (lat * 1000000);
		int lngE6 = (int) (lng * 1000000);
		if (this.minLatE6 > latE6)
		{
			this.minLatE6 = latE6;
		}
		if (this.maxLatE6 < latE6)
		{
			this.maxLatE6 = latE6;
		}
		if (this.minLngE6 > lngE6)
		{
			this.minLngE6 = lngE6;
		}
		if (this.maxLngE6 < lngE6)
		{
			this.maxLngE6 = lngE6;
		}
	}
	@Override
	protected void onResume()
	{
		((MyApp) getApplicationContext()).refreshState();
		super.onResume();
	}
	@Override
	protected void onStop()
	{
		((MyApp) getApplicationContext()).refreshState();
		super.onStop();
	}
	protected final void addPin(LayoutInflater layoutInflater, final String name, Bitmap photo, double lat, double lng, String message, long timestamp)
	{
		GeoPoint geoPoint = new GeoPoint((int) (1000000 * lat), (int) (1000000 * lng));
		
		// A blank message, or the literal text "null", counts as no message and selects the
		// location-only pin.
		boolean hasMessage = (message != null && !message.trim().equals("") && !message.trim().equals("null"));
		String title = name;
		// A timestamp of 0 means no time is shown in the title.
		if (timestamp != 0)
		{
			CharSequence timeString;
			// For today the span is relative with one-minute resolution (60000 ms); other days use
			// the context form without a preposition.
			if (DateUtils.isToday(timestamp))
			{
				timeString = DateUtils.getRelativeTimeSpanString(timestamp, System.currentTimeMillis(), 60000);
			}
			else
			{
				timeString = DateUtils.getRelativeTimeSpanString(getApplicationContext(), timestamp, false);
			}
			// Gives "name[time]"; a message then extends it to "name[time]:message".
			title = String.format("%s[%s]", name, timeString);
		}
		if (hasMessage)
		{
			title = String.format("%s:%s", title, message);
		}
		
		AllGeoMessageToastListener clickListener = new AllGeoMessageToastListener(this, title);
		
		// Falls back to the bundled image; the second check still skips the pin if that decode
		// also returns null.
		if (photo == null)
		{
			photo = BitmapFactory.decodeResource(getResources(), R.drawable.nophoto2);
		}
		if (photo != null)
		{
			View pinView;
			if (hasMessage)
			{
				pinView = layoutInflater.inflate(R.layout.pin_geomsg, null);
			}
			else
			{
				pinView = layoutInflater.inflate(R.layout.pin_loc, null);
			}
			
			pinView.setOnClickListener(clickListener);
			
			ImageView photoView = (ImageView) pinView.findViewById(R.id.Pin_GeoMsgPhoto);
			photoView.setImageBitmap(photo);
			
			TextView nameView = (TextView) pinView.findViewById(R.id.Pin_GeoMsgName);
			nameView.setText(name);
			
			// Anchored bottom-centre so the pin's lower edge sits on the point.
			MapView.LayoutParams params = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, geoPoint, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			this.mapView.addView(pinView, params);
		}
		// Bounds grow even when no pin view was added.
		this.extendBounds(lat, lng);
	}
}
