/*
 * Builds a geo message and sends it. onCreate looks up the chat contact from the id extra and
 * finishes at once when it is unknown; otherwise it wires the buttons, sets up the recipient
 * Selector and puts a pin overlay and a gesture overlay on the map. Helper classes reach the
 * screen through the static accessors and package-visible members such as year to minute, and
 * updateTimeDisplay turns the picked values into endTime. submit checks place, end time, text and
 * recipients in that order before handing one PushMessage to SetPushMapTask.
 */
package com.pririria.app.GeoMe;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.pririria.app.GeoMe.api.UserInfo;
import com.pririria.app.GeoMe.contact.Contact;
import com.pririria.app.GeoMe.contact.ContactCache;
import com.pririria.app.GeoMe.message.PushMessage;
import com.pririria.app.GeoMe.overlay.CircleItemOverlay;
import com.pririria.app.GeoMe.overlay.GestureOverlay;
import com.pririria.app.GeoMe.util.PrefsStore;
import com.pririria.location.GeoPoint2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Leaves a geo message in a chat: the place (a long press on the map, or an address search), the time
 * it lasts until (the date dialog, then the time dialog), the radius, the recipients and the text.
 * ChatActivity starts it with the extras id (the chat) and lat, lon (both 0 for the own location).
 */
public class SetPushMapActivity extends MapActivity implements View.OnClickListener, DialogInterface.OnMultiChoiceClickListener
{
	/** The push kind of the messages left here: the app calls them geo bombs. */
	private static final String PUSH_TYPE = "geobomb";
	
	/**
	 * The recipients: the chat's contact (single), or the checked members of its group (multi;
	 * selected maps each member id to itself).
	 */
	static final class Selector
	{
		/**
		 * True for a group chat; submit then requires at least one entry in selected.
		 */
		boolean multi;
		/**
		 * Keys are member ids and each value repeats its key; the code here only puts, removes and
		 * tests keys.
		 */
		Map selected = new HashMap();
		/**
		 * Set only for a one-to-one chat, to the contact's id.
		 */
		String single;
	}
	
	/**
	 * Created with the activity, so runnables posted to it run on the UI thread.
	 */
	Handler handler = new Handler();
	/**
	 * Shown during an address search; progress is the dialog shown while SetPushMapTask sends.
	 */
	ProgressDialog progressDialog;
	Dialog progress;
	MapView mapView;
	
	/** The preset place in degrees (latitude, longitude); 0 when there is none. */
	double lat, lon;
	
	/**
	 * The moment the dialogs check against, and the picked date and time. Months are zero-based,
	 * as DatePicker gives them.
	 */
	boolean isToday;
	int nowYear, nowMonth, nowDay, nowHour, nowMinute;
	int year, month, day, hour, minute;
	
	final Selector selector = new Selector();
	
	/** The chat the sent message is stored under (userId). */
	final UserInfo account = new UserInfo();
	
	/**
	 * The contact or group the screen was opened for; never null once onCreate gets past its
	 * check.
	 */
	private Contact chatTarget;
	/**
	 * Filled only for groups; memberIds[i] and memberNames[i] describe the same member, and the
	 * dialog index which maps back through memberIds.
	 */
	private String[] memberIds;
	private String[] memberNames;
	private CircleItemOverlay circleOverlay;
	/**
	 * The chosen place; null until one is picked, and submit refuses to send without it.
	 */
	private GeoPoint point;
	/**
	 * Drawn as the pin's label; a long press sets it to null.
	 */
	private String address;
	/** The end of the time window in milliseconds; 0 until a time is picked. */
	private long endTime;
	private EditText addressInput;
	private EditText messageInput;
	private Button timeButton;
	private Spinner radiusSpinner;
	
	// Accessors used by the helper classes of this screen
	static void setAddress(SetPushMapActivity activity, String address)
	{
		activity.address = address;
	}
	
	/** A long press picks a place that has no address. */
	static void setPushLocation(SetPushMapActivity activity, GeoPoint point)
	{
		activity.address = null;
		// The address is cleared first so the new pin is drawn without an earlier search's label.
		activity.setMapPoint(point);
	}
	
	@Override
	protected boolean isRouteDisplayed()
	{
		// MapActivity asks this; no route is shown on this map.
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_push_map);
		
		Intent intent = getIntent();
		String id = intent.getStringExtra("id");
		// A missing extra reads as 0, the same as having no preset place.
		this.lat = intent.getDoubleExtra("lat", 0);
		this.lon = intent.getDoubleExtra("lon", 0);
		ContactCache contactStore = ((MyApp) getApplicationContext()).getContactCache();
		// A missing id skips the lookup and ends in the same check below.
		this.chatTarget = id == null ? null : contactStore.get(id);
		// An id not found in the contact store ends the screen before any view is looked up.
		if (this.chatTarget == null)
		{
			finish();
			return;
		}
		this.account.userId = this.chatTarget.contactId;
		
		this.addressInput = (EditText) findViewById(R.id.EditText_Address);
		this.messageInput = (EditText) findViewById(R.id.EditText_Message);
		this.timeButton = (Button) findViewById(R.id.Button_SelectTime);
		this.radiusSpinner = (Spinner) findViewById(R.id.Spinner_Radius);
		findViewById(R.id.Button_Back).setOnClickListener(this);
		findViewById(R.id.Button_SearchAddress).setOnClickListener(this);
		findViewById(R.id.Button_SetPushMap).setOnClickListener(this);
		this.timeButton.setOnClickListener(this);
		
		// A group's message goes to the members checked in the recipients dialog, all of them at
		// first, never to oneself.
		if (this.chatTarget.group)
		{
			this.selector.multi = true;
			String myId = PrefsStore.getUserId(this);
			ArrayList ids = new ArrayList();
			ArrayList names = new ArrayList();
			// A group without a member map gives empty arrays, and submit then refuses for lack of
			// recipients.
			if (this.chatTarget.chatroomMembers != null)
			{
				// Only the map's values are used, as member ids; the keys play no part.
				Iterator it = this.chatTarget.chatroomMembers.values().iterator();
				while (it.hasNext())
				{
					String uid = (String) it.next();
					if (!uid.equals(myId))
					{
						Contact contact = contactStore.get(uid);
						ids.add(uid);
						// Members missing from the contact store are listed by their raw id.
						names.add(contact == null ? uid : contact.getDisplayName());
						this.selector.selected.put(uid, uid);
					}
				}
			}
			// The arrays keep iteration order, so index i in both refers to the same member.
			this.memberIds = (String[]) ids.toArray(new String[ids.size()]);
			this.memberNames = (String[]) names.toArray(new String[names.size()]);
			findViewById(R.id.Button_Recipients).setOnClickListener(this);
		}
		else
		{
			this.selector.single = this.chatTarget.contactId;
			// A one-to-one chat has no choice of recipients, so the button is hidden.
			findViewById(R.id.Button_Recipients).setVisibility(View.GONE);
		}
		
		this.mapView = (MapView) findViewById(R.id.MapView);
		this.mapView.setBuiltInZoomControls(true);
		this.mapView.getController().setZoom(16);
		this.circleOverlay = new CircleItemOverlay(getResources().getDrawable(R.drawable.icon_thumbtack));
		// Only the last picked place is kept.
		this.circleOverlay.setClearOnAdd();
		this.mapView.getOverlays().add(this.circleOverlay);
		this.mapView.getOverlays().add(new GestureOverlay(new SetPushMapGestureListener(this)));
		
		GeoPoint2 location = ((MyApp) getApplicationContext()).getMyLocation();
		// The preset place goes first, else the own location. With neither, the map waits for a
		// long press or a search.
		if ((this.lat != 0 && this.lon != 0) || location != null)
		{
			// Posted to the map view so it runs after onCreate returns; location may still be null
			// when a preset place exists. Both lat and lon must be non-zero: lat 25.03 with lon 0
			// counts as no preset place.
			this.mapView.post(new ShowMapLocationRunnable(this, location));
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.Button_Back:
			finish();
			break;
		case R.id.Button_SearchAddress:
		{
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden whether or not the text is then searched.
			inputManager.hideSoftInputFromWindow(this.addressInput.getWindowToken(), 0);
			
			String text = this.addressInput.getText().toString();
			// A blank address is not looked up.
			if (!text.trim().equals(""))
			{
				this.progressDialog = ProgressDialog.show(this, getString(R.string.Hint_Searching), getString(R.string.Hint_Wait));
				// Geocoder may block on the network, so findLocation runs on a separate thread
				// while progressDialog is shown.
				new MapLocationThread(this, text).start();
			}
			break;
		}
		case R.id.Button_SelectTime:
		{
			// The dialogs reject a date or time before this moment.
			Calendar now = Calendar.getInstance();
			this.nowYear = now.get(Calendar.YEAR);
			this.nowMonth = now.get(Calendar.MONTH);
			this.nowDay = now.get(Calendar.DAY_OF_MONTH);
			this.nowHour = now.get(Calendar.HOUR_OF_DAY);
			this.nowMinute = now.get(Calendar.MINUTE);
			// Activity.showDialog builds dialog 0 through onCreateDialog only the first time and
			// reuses it afterwards; the now* values also serve as the moment the listeners check
			// against.
			showDialog(0);
			break;
		}
		case R.id.Button_Recipients:
		{
			// Rebuilt from selected on each press, so the dialog shows the current choice;
			// memberIds exists only for groups, the only case where this button is visible.
			boolean[] checked = new boolean[this.memberIds.length];
			for (int i = 0; i < this.memberIds.length; i++)
			{
				checked[i] = this.selector.selected.containsKey(this.memberIds[i]);
			}
			// this receives every toggle, so the OK button needs no listener of its own: the
			// choices are already stored when it closes.
			new AlertDialog.Builder(this).setTitle(R.string.Label_Members).setMultiChoiceItems(this.memberNames, checked, this).setPositiveButton(R.string.my_ok, null).show();
			break;
		}
		case R.id.Button_SetPushMap:
			submit();
			break;
		default:
			break;
		}
	}
	
	/** A member checked or unchecked in the recipients dialog. */
	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked)
	{
		// which indexes memberNames, which has the same order as memberIds.
		if (isChecked)
		{
			this.selector.selected.put(this.memberIds[which], this.memberIds[which]);
		}
		else
		{
			this.selector.selected.remove(this.memberIds[which]);
		}
	}
	
	/** Dialog 0 picks the date; its listener then opens dialog 1, which picks the time. */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
		case 0:
			// The date picker starts on now*; nowMonth is zero-based, as Calendar.MONTH gives it.
			return new DatePickerDialog(this, new SetPushMapDateListener(this), this.nowYear, this.nowMonth, this.nowDay);
		case 1:
			// The 24-hour display follows the system setting; either way the listener gets an hour
			// from 0 to 23.
			return new TimePickerDialog(this, new SetPushMapTimeListener(this), this.nowHour, this.nowMinute, DateFormat.is24HourFormat(this));
		default:
			return super.onCreateDialog(id);
		}
	}
	
	/** Takes the picked date and time as the end of the window and shows it on the time button. */
	final void updateTimeDisplay()
	{
		Calendar end = Calendar.getInstance();
		// Calendar.getInstance carries the current seconds and milliseconds; both are zeroed so
		// endTime falls exactly on the picked minute and endTime / 1000 in submit loses nothing.
		end.set(this.year, this.month, this.day, this.hour, this.minute, 0);
		end.set(Calendar.MILLISECOND, 0);
		this.endTime = end.getTimeInMillis();
		Date date = end.getTime();
		// Date and time are formatted by the user's locale settings and joined with a space.
		this.timeButton.setText(DateFormat.getDateFormat(this).format(date) + " " + DateFormat.getTimeFormat(this).format(date));
	}
	
	/** Makes the point the message's place and draws it with the chosen radius. */
	final void setMapPoint(GeoPoint point)
	{
		this.point = point;
		// The radius is read from the spinner now; a later change of the spinner does not redraw
		// the circle.
		this.circleOverlay.addItem(point, this.address, null, getRadius());
		// Forces a redraw so the new pin appears at once.
		this.mapView.invalidate();
	}
	
	/** The place of an address by the platform's Geocoder, or null. Runs on MapLocationThread. */
	final GeoPoint findLocation(String address)
	{
		try
		{
			List<Address> found = new Geocoder(this).getFromLocationName(address, 1);
			if (found != null && !found.isEmpty())
			{
				Address place = found.get(0);
				// GeoPoint takes micro-degrees: latitude 25.033 becomes 25033000, and the int cast
				// drops any smaller fraction.
				return new GeoPoint((int) (place.getLatitude() * 1E6), (int) (place.getLongitude() * 1E6));
			}
		}
		catch (IOException e)
		{
			// An I/O failure is printed and treated like no match, so the method returns null.
			e.printStackTrace();
		}
		return null;
	}
	
	/** The radius in metres, from the spinner's entries. */
	private int getRadius()
	{
		// Each entry must be a plain integer string; "500" gives 500 metres.
		return Integer.parseInt((String) this.radiusSpinner.getSelectedItem());
	}
	
	/**
	 * Sends the message through SetPushMapTask, which stores it in the chat and finishes on success.
	 * The window opens now and closes at the picked time, both in seconds.
	 */
	private void submit()
	{
		String text = this.messageInput.getText().toString();
		// The checks run in a fixed order and only the first problem is shown as a long toast.
		if (this.point == null)
		{
			Toast.makeText(this, getString(R.string.SetPushMap_SelectPlaceError), Toast.LENGTH_LONG).show();
		}
		else if (this.endTime == 0)
		{
			Toast.makeText(this, getString(R.string.SetPushMap_SelectTimeError), Toast.LENGTH_LONG).show();
		}
		else if (text.trim().equals(""))
		{
			Toast.makeText(this, getString(R.string.SetPushMap_InputMessage), Toast.LENGTH_LONG).show();
		}
		else if (this.selector.multi && this.selector.selected.isEmpty())
		{
			Toast.makeText(this, getString(R.string.AddGroupMembers_NotSelected), Toast.LENGTH_LONG).show();
		}
		else
		{
			// A group sends its chat id as the second argument and a one-to-one chat sends null.
			// The coordinates go back to degrees (25033000 / 1E6 is 25.033), and both times become
			// whole seconds as strings: 1700000000123 ms gives "1700000000".
			PushMessage message = new PushMessage(PrefsStore.getUserId(this), this.chatTarget.group ? this.chatTarget.contactId : null,
					this.point.getLatitudeE6() / 1E6, this.point.getLongitudeE6() / 1E6, getRadius(), text,
					String.valueOf(System.currentTimeMillis() / 1000), String.valueOf(this.endTime / 1000), PUSH_TYPE);
			// The sender's own chat keeps it as a message it sent.
			message.setFromMe(true);
			// progress, not progressDialog, covers the send; SetPushMapTask gets this activity to
			// report back to.
			this.progress = ProgressDialog.show(this, null, getString(R.string.Hint_Wait));
			new SetPushMapTask(this).execute(new PushMessage[] { message });
		}
	}
	
	/**
	 * refreshState runs before super.onResume here and before super.onStop below.
	 */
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
}
