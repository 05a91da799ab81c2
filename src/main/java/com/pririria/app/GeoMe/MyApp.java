/*
 * A single instance lives as long as the process, and screens and services reach it by casting
 * getApplicationContext. onCreate builds the cache, the location service and the toast, then posts
 * StartupRunnable so that it runs after onCreate returns. initServices starts the location and
 * cell listeners and shutdown stops them. Cell changes flow from CellChangeListener to
 * onCellChanged, which hands each new cell to the Wi-Fi collector or to GMRequestService.
 */
package com.pririria.app.GeoMe;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.pririria.app.GeoMe.contact.ContactCache;
import com.pririria.app.GeoMe.message.TopicMessage;
import com.pririria.app.GeoMe.util.PrefsStore;
import com.pririria.location.GeoPoint2;
import com.pririria.location.LocationService;
import com.pririria.location.scan.CellState;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The application: the contact cache, the toast the services show, the topics waiting for Main,
 * whether a screen of the app is in front, and the device's own position and cell.
 */
public final class MyApp extends Application implements LocationListener {
	ContactCache contactCache;
	Toast toast;
	private Handler handler;
	/**
	 * Starts true, so the app counts as in the background until a screen calls refreshState.
	 */
	private boolean inBackground = true;
	private final ArrayList<TopicMessage> topicMessages = new ArrayList<TopicMessage>();
	private Location location;
	/**
	 * The last cell accepted by onCellChanged; null until the first one.
	 */
	private CellState cellState;
	/**
	 * Non-null exactly while the cell listener is registered, which keeps initServices from
	 * registering it twice.
	 */
	private PhoneStateListener cellListener;
	private LocationService locationService;

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
		contactCache = ContactCache.getInstance(this);
		locationService = new LocationService(this);
		toast = new Toast(this);
		toast.setView(LayoutInflater.from(this).inflate(R.layout.toast, null));
		handler.post(new StartupRunnable(this));
	}

	public final boolean isLoggedIn() {
		return PrefsStore.isLoggedIn(this);
	}

	public final ContactCache getContactCache() {
		return contactCache;
	}

	/** Reads the contacts from the database if the cache has not yet. */
	final void loadContacts() {
		contactCache.getAll();
	}

	/**
	 * Screens call this when they come to the front and when they stop: the app is in the
	 * background once no screen of it is in front.
	 */
	public final void refreshState() {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		ActivityManager.getMyMemoryState(info);
		// Reads the importance of this process. Any value other than foreground, including
		// visible, counts as background.
		inBackground = info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	}

	public final boolean isInBackground() {
		return inBackground;
	}

	/** Shows the text in the app's toast; any thread may call it. */
	public final void showToast(CharSequence text) {
		// Posting moves the toast update onto the handler created in onCreate on the main thread.
		handler.post(new ToastRunnable(this, text));
	}

	public final void addTopic(TopicMessage topic) {
		synchronized (topicMessages) {
			topicMessages.add(topic);
		}
	}

	/** The topic invitations Main has not shown yet; Main removes the ones it shows. */
	public final ArrayList<TopicMessage> getTopicMessages() {
		// Returns the list itself, not a copy. addTopic locks on it, so a reader that walks it or
		// removes from it while topics may arrive should hold the same lock.
		return topicMessages;
	}

	/**
	 * Follows the device's position and the cell it is in, until shutdown.
	 */
	public final void initServices() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		for (String provider : lm.getProviders(true)) {
			try {
				// Asks each enabled provider for updates at least 60000 ms apart, with no distance
				// limit. A provider refused for lack of permission is skipped.
				lm.requestLocationUpdates(provider, 60000L, 0f, this);
			} catch (SecurityException e) {
			}
		}
		if (cellListener == null) {
			cellListener = new CellChangeListener(this);
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(cellListener,
					PhoneStateListener.LISTEN_CELL_LOCATION);
		}
	}

	public final void shutdown() {
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
		if (cellListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(cellListener,
					PhoneStateListener.LISTEN_NONE);
			cellListener = null;
		}
	}

	/**
	 * The device's last known position, or null when it has none.
	 */
	public final GeoPoint2 getMyLocation() {
		// A position from onLocationChanged wins; the providers' last fixes are compared only when
		// there is none.
		Location l = location;
		if (l == null) {
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			for (String provider : lm.getProviders(true)) {
				try {
					Location last = lm.getLastKnownLocation(provider);
					// Example: fixes with times 100 and 250 give the one at 250. A lookup that
					// fails leaves l unchanged.
					if (last != null && (l == null || last.getTime() > l.getTime()))
						l = last;
				} catch (SecurityException e) {
				}
			}
		}
		return l == null ? null : new GeoPoint2(l.getLatitude(), l.getLongitude());
	}

	/**
	 * The cell the phone is in, or null when it is in no network.
	 */
	public final CellState getCellState() {
		return CellState.read((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
	}

	/** The device as GMCometService's push engine sees it. */
	public final LocationService getLocationService() {
		return locationService;
	}

	/**
	 * When the phone enters another cell, asks the server for the geo messages left there: the
	 * push engine does while it runs, else GMRequestService.
	 */
	final void onCellChanged() {
		CellState cell = getCellState();
		// A null cell keeps the stored one. A report of the cell already stored returns here, so
		// repeated reports cause at most one lookup.
		if (cell == null || cell.equals(cellState))
			return;
		// Stored even while logged out, so logging in later does not start a lookup for a cell
		// already seen.
		cellState = cell;
		// cellChanged is asked only while logged in. A true result means the collector took the
		// cell, and no intent is sent.
		if (isLoggedIn() && !locationService.getWifiCollector().cellChanged(cell)) {
			Intent intent = new Intent(this, GMRequestService.class);
			intent.putExtra("doPushMachMcc", cell.getMcc());
			intent.putExtra("doPushMachMnc", cell.getMnc());
			intent.putExtra("doPushMachLac", cell.getLac());
			intent.putExtra("doPushMachCid", cell.getCid());
			startService(intent);
		}
	}

	@Override
	public void onLocationChanged(Location l) {
		// Replaces the cached fix from any provider, so the latest report wins whatever its
		// accuracy.
		location = l;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * The phone book's numbers as add_refitem's item_json:
	 * {"item_json":[{"fullname":name,"phone_no":number},…]}.
	 */
	public static String phoneBookJson(Context context) {
		JSONArray items = new JSONArray();
		Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		try {
			while (c != null && c.moveToNext()) {
				items.put(new JSONObject().put("fullname", c.getString(0)).put("phone_no", c.getString(1)));
			}
			// Example: with no phone entries, or a null cursor, the result is still
			// {"item_json":[]}.
			return new JSONObject().put("item_json", items).toString();
		} catch (JSONException e) {
			// A JSONException gives null, and the finally block closes the cursor on every path.
			return null;
		} finally {
			if (c != null)
				c.close();
		}
	}
}
