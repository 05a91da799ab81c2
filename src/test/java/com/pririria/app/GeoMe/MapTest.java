/*
 * Drives the map and geo-message features end to end. The helpers set up accounts, contacts,
 * locations, cells and Wi-Fi scans through User and the device shadows. Geo messages are left by
 * sending a PushMessage from another account, and then Host.until waits for what the app stores,
 * notifies or shows. Places replaces the platform geocoder in tests that name it in @Config,
 * answering from a static map the test fills. Each test starts with fresh ids from User.newId, so
 * server state left by other tests cannot match.
 */
package com.pririria.app.GeoMe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.pririria.app.GeoMe.message.Message;
import com.pririria.app.GeoMe.message.PushMessage;
import com.pririria.app.GeoMe.util.GeoLocation;
import com.pririria.app.GeoMe.util.PrefsStore;
import com.pririria.location.scan.WifiCollector;
import com.pririria.location.scan.WifiScanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/** The map screens and geo messages, each as a user would use them, against the stand-ins. */
public class MapTest extends HostedTest {

	/** A geo message from the other to me, open from a minute ago for an hour, 300 m around the tower. */
	private static void leave(String other, String me, String room, String text) {
		// The longitude in the other overload is fixed, so this puts the message about 120 m from
		// the cell enter uses (25.0340, 121.5650): 0.001° of latitude is about 111 m and 0.0004°
		// of longitude about 40 m there, well inside the 300 radius.
		leave(other, me, room, text, 25.0330, -60);
	}

	/** A geo message 300 m around that latitude, open for an hour from that many seconds from now. */
	private static void leave(String other, String me, String room, String text, double lat, long from) {
		// Times are whole seconds since the epoch, sent as strings; with from -60 the window runs
		// from a minute ago to 59 minutes ahead, and with from 3600 it only opens in an hour.
		long now = System.currentTimeMillis() / 1000;
		User.send(User.token(other), me, new PushMessage(other, room, lat, 121.5654, 300, text, String.valueOf(now + from),
				String.valueOf(now + from + 3600), "geobomb"));
	}

	/** Logs me in, opens Main, and the phone enters a cell 120 m from the tower; returns once notified. */
	private static void enter(String me) throws Exception {
		// The cell is registered on the server before login, so the app's lookup can find it once
		// inCell reports it.
		User.standin("cell", "mcc=466&mnc=92&lac=7100&ci=4321&lat=25.0340&lon=121.5650");
		User.login(me);
		User.main();
		User.inCell("46692", 7100, 4321);
		// Notification id 55 is the one these tests read for a delivered geo message; its
		// appearance means lookup and delivery are done.
		Host.until(() -> User.notification(55) != null, 20000);
	}

	/** A Wi-Fi scan finds access points with those BSSIDs. */
	private static void scan(String... macs) {
		WifiManager wifi = (WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> found = new ArrayList<>();
		for (String mac : macs) {
			ScanResult point = new ScanResult();
			point.BSSID = mac;
			found.add(point);
		}
		// Only BSSID is filled in on each result, since that is the field the server's
		// access-point entries are keyed by.
		shadowOf(wifi).setScanResults(found);
		wifi.startScan();
	}

	/** Whether the app follows the cell, the Wi-Fi scans or connectivity for the push engine. */
	private static boolean engineListens() {
		// The check looks only for WifiCollector or WifiScanner instances among the receivers
		// registered with the application.
		for (ShadowApplication.Wrapper w : shadowOf(Host.app()).getRegisteredReceivers())
			if (w.getBroadcastReceiver() instanceof WifiCollector || w.getBroadcastReceiver() instanceof WifiScanner)
				return true;
		return false;
	}

	/** Signs another up as my contact, logs me in, and returns the other once the app holds the contact. */
	private static String contactOf(String me) throws Exception {
		// The other is made my contact on the server before login, so the app loads it during
		// login.
		String other = User.signup(User.newId());
		User.loginWith(me, other);
		return other;
	}

	/** The pins on the map with that name (null: the own pin), each checked to stand inside the map. */
	private static List<View> pins(MapView view, String name) {
		List<View> found = new ArrayList<>();
		for (int i = 0; i < view.getChildCount(); i++) {
			View pin = view.getChildAt(i);
			TextView label = pin.findViewById(R.id.Pin_GeoMsgName);
			// With name null only views without a name label count, which is how the own pin is
			// told apart; otherwise the label text must match exactly.
			if (name == null ? label == null : label != null && name.contentEquals(label.getText())) {
				// The pin's horizontal centre must lie within the map's width and its bottom edge
				// within its height; for example, on a 480-wide map a pin from 460 to 500 has
				// centre 480 and passes, while one from 470 to 510 has centre 490 and fails.
				int x = (pin.getLeft() + pin.getRight()) / 2;
				assertTrue(name + " in sight", 0 <= x && x <= view.getWidth() && 0 < pin.getBottom() && pin.getBottom() <= view.getHeight());
				found.add(pin);
			}
		}
		return found;
	}

	/** The other has shared a place and left a geo message; the device is near both. */
	private static String placed(String me) throws Exception {
		String other = contactOf(me);
		long t = System.currentTimeMillis() - 600000;
		// Both places are written straight into the app's cached contact, dated ten minutes ago,
		// rather than arriving from the server.
		User.cached(other).lastLoc = new GeoLocation(25.0330, 121.5654, null, t);
		User.cached(other).lastGeoLoc = new GeoLocation(25.0478, 121.5170, "meet me at the gate", t);
		// The device lies between the two places in both latitude and longitude, so a map fitted
		// to all three must show each pin.
		User.here(25.0400, 121.5400);
		return other;
	}

	/** The platform's geocoder, finding the places a test names. */
	@Implements(android.location.Geocoder.class)
	public static class Places {
		/**
		 * Keyed by the exact query string; a name not put here yields an empty list, which the app
		 * sees as no result.
		 */
		static final HashMap<String, Address> known = new HashMap<>();

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			Address a = known.get(name);
			return a == null ? Collections.emptyList() : Collections.singletonList(a);
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			// Reverse lookups become a name lookup on the coordinates rounded to three decimals
			// with a dot, whatever the default locale; for example, 25.0340, 121.5650 gives
			// "25.034,121.565".
			return getFromLocationName(String.format(Locale.ROOT, "%.3f,%.3f", lat, lon), max);
		}
	}

	private static <T extends Dialog> T dialog(Class<T> c) {
		// Casts the latest recorded dialog, so a dialog of another type throws ClassCastException.
		return c.cast(ShadowDialog.getLatestDialog());
	}

	/** Picks the day in the open date dialog. */
	private static void pick(Calendar day) {
		DatePickerDialog d = dialog(DatePickerDialog.class);
		d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		// The positive button hands the date to the app's listener; the pump then lets the app
		// react, such as showing a toast or opening the time dialog.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.pump();
	}

	@Test
	public void allGeoMessagesShowsEachContactsPlacesAndMineFittedToThem() throws Exception {
		String other = placed(User.signup(User.newId()));
		// Main is built after placed, so the cached places already exist when the all-messages
		// screen reads them.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.ImageButton_AllGeoMsg).performClick();
		AllGeoMessage all = User.open(AllGeoMessage.class);
		Host.pump();

		List<View> theirs = pins(all.mapView, other);
		// Two pins for the other: the shared place and the geo message's place.
		assertEquals(2, theirs.size());
		List<View> mine = pins(all.mapView, null);
		assertEquals(1, mine.size());
		for (View pin : theirs) {
			pin.performClick();
			String shown = ShadowToast.getTextOfLatestToast();
			assertTrue(shown, shown.startsWith(other + "["));
		}
		// After the loop the latest toast is the last pin's, which must be the geo message ending
		// with its text.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("]:meet me at the gate"));
		mine.get(0).performClick();
		assertEquals(all.getString(R.string.Loc_MyLoc), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void allGeoMessagesWithNoPlaceKnownKeepsTheMapsZoom() {
		// No contacts and no location are set, so the screen has nothing to fit the map to.
		AllGeoMessage all = Robolectric.buildActivity(AllGeoMessage.class).setup().get();
		Host.pump();
		// 1 km across at the screen's zoom 16, not at the closest zoom
		assertEquals(1000 / 40075016.686f * 256 * (1 << 16), all.mapView.getProjection().metersToEquatorPixels(1000), 1);
	}

	@Test
	public void lastLocationShowsTheContactsPlacesAndMineOnTheMap() throws Exception {
		String other = placed(User.signup(User.newId()));
		ChatActivity chat = User.chat(other).get();
		chat.findViewById(R.id.ImageButton_GeoMessage).performClick();
		LocationView view = User.open(LocationView.class);
		Host.pump();

		assertEquals(view.getString(R.string.LocationView_Title1, other),
				((TextView) view.findViewById(R.id.TextView_Title)).getText().toString());
		List<View> theirs = pins(view.mapView, other);
		assertEquals(2, theirs.size());
		assertEquals(1, pins(view.mapView, null).size());
		// Index 1 is the second of the other's pins in the map's child order, expected to be the
		// geo message.
		theirs.get(1).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("]:meet me at the gate"));
	}
	@Test
	@Config(shadows = Places.class)
	public void mainsStatusMenuOffersThePlaceIAmAt() throws Exception {
		String me = User.signup(User.newId());
		User.login(me);
		// This position rounds to the geocoder key "25.034,121.565" put below.
		User.here(25.0340, 121.5650);
		Address a = new Address(Locale.ROOT);
		// The expected title has the locality directly after the address line, so the trailing
		// space in the line is what separates them.
		a.setAddressLine(0, "Songren Rd ");
		a.setLocality("Xinyi");
		Places.known.put("25.034,121.565", a);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		ContextMenuBuilder menu = new ContextMenuBuilder(main);
		main.onCreateContextMenu(menu, main.findViewById(R.id.TextView_MyFeel), null);

		// The place entry is looked up by item id 3.
		MenuItem place = menu.findItem(3);
		assertEquals(main.getString(R.string.Loc_MyFeel, "Songren Rd Xinyi"), place.getTitle().toString());
		main.onContextItemSelected(place);
		assertEquals(place.getTitle().toString(), main.feelText.getText().toString());
		// Choosing the entry sets both the shown status and the stored custom status.
		assertEquals(place.getTitle().toString(), PrefsStore.getMyCustomStatus(Host.app()));
	}

	@Test
	@Config(shadows = Places.class)
	public void aGeoMessageIsLeftFromTheChatAtAPickedPlaceAndTime() throws Exception {
		String me = User.signup(User.newId());
		String other = contactOf(me);
		User.here(25.0478, 121.5170);
		Address station = new Address(Locale.ROOT);
		station.setLatitude(25.0418);
		station.setLongitude(121.5654);
		Places.known.put("Taipei 101", station);
		ActivityController<ChatActivity> chat = User.chat(other);

		// With this operator the add button shows a refusal dialog instead of opening the map;
		// after switching the operator, the same click opens it.
		shadowOf(User.phone()).setNetworkOperator("31026");
		chat.get().findViewById(R.id.ImageButton_AddGeoMsg).performClick();
		assertEquals(chat.get().getString(R.string.Chat_GeoMessageCanNotUse), User.dialogText());
		shadowOf(User.phone()).setNetworkOperator("46692");
		chat.get().findViewById(R.id.ImageButton_AddGeoMsg).performClick();
		SetPushMapActivity map = User.open(SetPushMapActivity.class);
		Host.pump();

		User.type(map, R.id.EditText_Address, "Taipei 101");
		map.findViewById(R.id.Button_SearchAddress).performClick();
		// The search shows a progress dialog until it has an answer; waiting for it to close, with
		// pumps in between, lets the map move.
		Host.until(() -> !map.progressDialog.isShowing(), 20000);
		MapView view = map.mapView;
		// The centre pixel must convert back to the found place within 100 units of E6, which is
		// degrees times a million, so 25.0418 is 25041800.
		GeoPoint centre = view.getProjection().fromPixels(view.getWidth() / 2, view.getHeight() / 2);
		assertEquals(25041800, centre.getLatitudeE6(), 100);
		assertEquals(121565400, centre.getLongitudeE6(), 100);

		long t = SystemClock.uptimeMillis();
		// A press held for a second at (40, 60), with the looper advanced between down and up, is
		// the long press that picks that point.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 60, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 40, 60, 0));
		GeoPoint picked = view.getProjection().fromPixels(40, 60);

		// Yesterday is rejected with a toast; adding two days gives tomorrow, which is accepted
		// and leads on to the time dialog.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		map.findViewById(R.id.Button_SelectTime).performClick();
		pick(day);
		assertEquals(map.getString(R.string.SetPushMap_SelectTimeError), ShadowToast.getTextOfLatestToast());
		day.add(Calendar.DAY_OF_MONTH, 2);
		map.findViewById(R.id.Button_SelectTime).performClick();
		pick(day);
		dialog(TimePickerDialog.class).updateTime(9, 30);
		dialog(TimePickerDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.pump();

		User.type(map, R.id.EditText_Message, "coffee is on me");
		map.findViewById(R.id.Button_SetPushMap).performClick();
		String done = map.getString(R.string.SetPushMap_SetComplete);
		// The completion toast is the signal that the server accepted the message, after which the
		// screen finishes.
		Host.until(() -> done.equals(ShadowToast.getTextOfLatestToast()), 20000);
		assertTrue(map.isFinishing());

		// The chat is paused and resumed before its newest row is read, so the row reflects what
		// was stored while the map was in front.
		chat.pause().resume();
		Message[] sent = User.stored(other);
		PushMessage geo = (PushMessage) sent[sent.length - 1];
		// The stored coordinates must equal the long-pressed point within a millionth of a degree,
		// the precision of E6.
		assertEquals(picked.getLatitudeE6() / 1e6, geo.getLat(), 1e-6);
		assertEquals(picked.getLongitudeE6() / 1e6, geo.getLon(), 1e-6);
		String row = chat.get().getString(R.string.Action_SetGeoBomb, "coffee is on me");
		assertEquals(row, String.valueOf(User.last(chat.get()).get("message")));
	}

	@Test
	public void aGeoMessageArrivesWhenThePhoneEntersACellItsPlaceCovers() throws Exception {
		String me = User.signup(User.newId());
		String other = User.signup(User.newId());
		// Three messages test the filter: one 0.067° of latitude north (about 7 km, far outside
		// 300 m), one whose window opens in an hour, and one near the cell; only the last may
		// arrive.
		leave(other, me, null, "a town away", 25.1, -60);
		leave(other, me, null, "not yet", 25.0330, 3600);
		leave(other, me, null, "under the tower");
		enter(me);

		assertEquals(Host.app().getString(R.string.GeoMessage_Contact, other, "under the tower"),
				String.valueOf(User.notification(55).tickerText));
		// Delivery also records the message's place as the sender's last geo location in the
		// contact cache.
		GeoLocation at = User.cached(other).lastGeoLoc;
		assertEquals(25.0330, at.getLat(), 1e-9);
		assertEquals("under the tower", at.getName());
		Message[] chat = User.stored(other);
		assertEquals(1, chat.length);
		assertEquals("under the tower", ((PushMessage) chat[0]).getText());

		((View.OnClickListener) User.last(User.chat(other).get()).get("btnClk")).onClick(null);
		// Clicking the newest chat row's button opened LocationView, and its geoMsg extra carries
		// the message text first.
		Intent seen = Host.opened(LocationView.class);
		assertEquals("under the tower", seen.getStringArrayExtra("geoMsg")[0]);
	}

	@Test
	public void aGeoMessageOfAGroupThisPhoneDoesNotKnowHoldsNoneBack() throws Exception {
		String me = User.signup(User.newId());
		String other = User.signup(User.newId());
		// The room id belongs to a room this account never joined, so that message must be held
		// back while the direct one still arrives.
		leave(other, me, "room-" + me, "left in a room I am not in");
		leave(other, me, null, "just for you");
		enter(me);

		Message[] chat = User.stored(other);
		assertEquals(1, chat.length);
		assertEquals("just for you", ((PushMessage) chat[0]).getText());
	}

	@Test
	public void anotherCellOfTheAreaIsAnsweredFromTheAreasAnswerUntilAMatchUsesIt() throws Exception {
		String me = User.signup(User.newId());
		String other = User.signup(User.newId());
		// Three cells share area 7300; only cell 1 lies within 300 m of the message, while cell 2
		// is about 18 km north and cell 3 about 30 km north.
		User.standin("cell", "mcc=466&mnc=92&lac=7300&ci=1&lat=25.0340&lon=121.5650");
		User.standin("cell", "mcc=466&mnc=92&lac=7300&ci=2&lat=25.2&lon=121.5654");
		User.standin("cell", "mcc=466&mnc=92&lac=7300&ci=3&lat=25.3&lon=121.5654");
		leave(other, me, null, "under the tower");
		User.login(me);
		User.main();
		User.inCell("46692", 7300, 2);
		// the area's answer is given before the message at cell 3 is left
		Host.until(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("/push_lac/") && l.msg.contains("Response:")), 20000);
		// The message at cell 3 is left only after the area's answer was logged, so an answer
		// reused from the area cannot contain it.
		leave(other, me, null, "left at cell 3 since", 25.3, -60);
		User.inCell("46692", 7300, 3);
		// The phone moves to cell 3 and then to cell 1; the count staying at one after a further
		// second and a pump shows that the message at cell 3 was not taken from the area's answer.
		User.inCell("46692", 7300, 1);
		Host.until(() -> User.stored(other).length > 0, 20000);
		Thread.sleep(1000);
		Host.pump();
		Message[] chat = User.stored(other);
		assertEquals(1, chat.length);
		assertEquals("under the tower", ((PushMessage) chat[0]).getText());

		// Back at cell 3 its message now arrives, so the match at cell 1 ended reuse of the area's
		// answer.
		User.inCell("46692", 7300, 3);
		Host.until(() -> User.stored(other).length == 2, 20000);
	}

	@Test
	public void withoutASimTheAccessPointsInViewBringTheGeoMessageLeftWhereTheyAre() throws Exception {
		String me = User.signup(User.newId());
		String other = User.signup(User.newId());
		// Only this BSSID is registered on the server; the other scanned one has no entry.
		User.standin("ap", "mac=02:00:00:00:02:01&lat=25.0335&lon=121.5650");
		leave(other, me, null, "by the router");
		shadowOf(User.phone()).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		User.login(me);
		User.main();
		scan("02:00:00:00:02:99", "02:00:00:00:02:01");
		Host.until(() -> User.notification(55) != null, 20000);

		assertEquals(Host.app().getString(R.string.GeoMessage_Contact, other, "by the router"),
				String.valueOf(User.notification(55).tickerText));
		Message[] chat = User.stored(other);
		assertEquals(1, chat.length);
		assertEquals("by the router", ((PushMessage) chat[0]).getText());
	}

	@Test
	public void theEnginesRequestsGoOnPastFiveAndLogoutStopsItsListeners() throws Exception {
		String me = User.signup(User.newId());
		String other = User.signup(User.newId());
		String[] macs = new String[6];
		for (int i = 0; i < macs.length; i++) {
			// Six BSSIDs ending 00 to 05, each placed 0.01° of latitude (about 1.1 km) apart with
			// a message on each, so six separate places must be answered.
			macs[i] = "02:00:00:00:03:0" + i;
			User.standin("ap", "mac=" + macs[i] + "&lat=" + (26 + i * 0.01) + "&lon=121.5654");
			leave(other, me, null, "spot " + i, 26 + i * 0.01, -60);
		}
		shadowOf(User.phone()).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		User.login(me);
		User.main();
		scan(macs);
		// All six stored shows that handling did not stop after five.
		Host.until(() -> User.stored(other).length == macs.length, 20000);

		assertTrue(engineListens());
		// Logging out from Settings must leave no scan receivers registered.
		Robolectric.buildActivity(Settings.class).setup().get().findViewById(R.id.Button_Logout).performClick();
		Host.pump();
		assertFalse(engineListens());
	}
}
