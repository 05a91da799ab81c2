/*
 * Helpers shared by the app tests, in two groups. One group acts as other accounts by running the
 * app's own request classes synchronously with run(), capturing each callback's result in a
 * one-element array. The other drives or reads this device's app through Robolectric activities,
 * dialogs and system-service shadows. Results are asserted right after run, so a request that
 * fails or never calls back shows up as a test failure. Accounts follow one scheme: signup sets
 * the password "pw-" + id, which token and login(id) rely on.
 */
package com.pririria.app.GeoMe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.widget.TextView;

import com.pririria.app.GeoMe.api.ContactCallback;
import com.pririria.app.GeoMe.api.DispatchRequest;
import com.pririria.app.GeoMe.api.DispatchCallback;
import com.pririria.app.GeoMe.api.LoginInfoCallback;
import com.pririria.app.GeoMe.api.LoginRequest;
import com.pririria.app.GeoMe.api.RoomInfoCallback;
import com.pririria.app.GeoMe.api.MapCallback;
import com.pririria.app.GeoMe.api.MessageFetchRequest;
import com.pririria.app.GeoMe.api.UserStatus;
import com.pririria.app.GeoMe.api.ModifyContactRequest;
import com.pririria.app.GeoMe.api.RoomInfoRequest;
import com.pririria.app.GeoMe.api.MessageListCallback;
import com.pririria.app.GeoMe.api.SendMessageRequest;
import com.pririria.app.GeoMe.api.SignupRequest;
import com.pririria.app.GeoMe.api.SimpleCallback;
import com.pririria.app.GeoMe.api.StatusListCallback;
import com.pririria.app.GeoMe.api.StatusRequest;
import com.pririria.app.GeoMe.contact.Contact;
import com.pririria.app.GeoMe.message.Message;
import com.pririria.app.GeoMe.message.MessageStore;

import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the app tests share: fresh accounts on the server stand-in, made, logged in and driven through the
 * app's own request classes and screens, and the app's and the device's state the tests read.
 */
final class User {
	/**
	 * Appended to each id so that two ids made in the same millisecond still differ.
	 */
	private static int count;

	private User() {
	}

	/** An id no earlier test has used on this stand-in. */
	static String newId() {
		// Milliseconds modulo 10^8 in base 36, then the counter; for example, 35 ms past a
		// multiple of 10^8 with count 0 gives "uz1", and the time part keeps ids from different
		// runs apart.
		return "u" + Long.toString(System.currentTimeMillis() % 100000000L, 36) + (++count);
	}

	/** Signs the id up through SignupRequest, with password "pw-" + id. */
	static String signup(String id) {
		// Starts at 1, so a request that calls neither callback still fails the assertion.
		int[] err = { 1 };
		new SignupRequest(new SimpleCallback() {
			public void onNone() {
				err[0] = 0;
			}

			public void onError(int code) {
				err[0] = code;
			}
		}, id, "pw-" + id, id + "@mail.example", "0912" + id.hashCode() % 1000000).run();
		assertEquals("signup of " + id, 0, err[0]);
		return id;
	}

	/** Another account, as its own device would log in: the session token. */
	static String token(String id) {
		// Stays null on a wrong password or any other failure, since those callbacks do nothing.
		String[] token = new String[1];
		new LoginRequest(new LoginInfoCallback() {
			public void onLoginInfo(String t, String deviceToken, String clusterDomain, String pushDomain, String pushPort,
					String status, String statusMsg, String fullname, String city, String birthday, String picture,
					String[] phoneNo, String nickname, int googleConnect, int liveConnect, long phoneTs) {
				token[0] = t;
			}

			public void onWrongPassword() {
			}

			public void onNotActivated() {
			}

			public void onUnknownError() {
			}
		}, id, "pw-" + id).run();
		return token[0];
	}

	/** Logs this app in through the Login screen, as a user would; returns once Main is opened. */
	static void login(String id, String password) throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((TextView) login.findViewById(R.id.EditText_ID)).setText(id);
		((TextView) login.findViewById(R.id.EditText_Password)).setText(password);
		login.findViewById(R.id.Button_Login).performClick();
		// Login counts as done when Main's start intent appears; opened also removes that intent
		// and any older ones from Host's backlog.
		Host.until(() -> Host.opened(Main.class) != null, 20000);
	}

	/** As login, with the password signup gave. */
	static void login(String id) throws Exception {
		login(id, "pw-" + id);
	}

	/** The app's settings, where it keeps the session. */
	static SharedPreferences settings() {
		// Name and mode must match the app's own, or a different file would be read.
		return Host.app().getSharedPreferences("WWSetting", Context.MODE_PRIVATE);
	}

	/** Adds the others to me's contacts on the server, as AddContact does. */
	static void befriend(String me, String... others) {
		boolean[] ok = { false };
		new ModifyContactRequest(new ContactCallback() {
			public void onSuccess() {
				ok[0] = true;
			}

			public void onTimeout() {
			}

			public void onFailure() {
			}
		}, token(me), ModifyContactRequest.buildModiJson("add", others)).run();
		assertTrue(ok[0]);
	}

	/** Logs me in with the others as contacts; returns once the app holds them. */
	static void loginWith(String me, String... others) throws Exception {
		befriend(me, others);
		login(me);
		// Waits for each id in turn until the app has cached it.
		for (String id : others)
			Host.until(() -> cached(id) != null, 20000);
	}

	/** Opens Main, which starts the push service; returns once it runs and the app holds the ids. */
	static ActivityController<Main> main(String... ids) throws Exception {
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		// Main's start of GMCometService is only carried out by Host.pump inside until, after
		// which get returns the instance.
		Host.until(() -> Host.get(GMCometService.class) != null, 20000);
		for (String id : ids)
			Host.until(() -> cached(id) != null, 20000);
		return main;
	}

	/** The contact or room the app's ContactCache holds under the id, or null. */
	static Contact cached(String id) {
		return ((MyApp) Host.app()).getContactCache().get(id);
	}

	/** The account with this token sends m to id; the mid it got. */
	static long send(String token, String id, Message m) {
		long[] mid = { 0 };
		new SendMessageRequest(new MapCallback() {
			public void onResults(HashMap map) {
				// The mid comes from the result map under the recipient's id; if no result comes,
				// the start value 0 fails the check below.
				mid[0] = (Long) map.get(id);
			}

			public void onError(int e) {
			}
		}, token, new String[] { id }, m).run();
		assertTrue(mid[0] != 0);
		return mid[0];
	}

	/** The account's fetch after ref: the new cursor; the messages go into got. */
	static String fetch(String token, String ref, Map<Long, Message> got) {
		String[] cursor = { null };
		new MessageFetchRequest(new MessageListCallback() {
			public void onResults(String refMid, Message[] messages) {
				cursor[0] = refMid;
				for (Message m : messages)
					got.put(m.getMid(), m);
			}

			public void onError(int e) {
			}
		}, "core.service.example", token, ref).run();
		return cursor[0];
	}

	/** Everything the account's inbox holds, by mid, in the order fetched. */
	static Map<Long, Message> inbox(String token) {
		Map<Long, Message> got = new LinkedHashMap<>();
		// Cursor "0" fetches from the start of the inbox; the new cursor returned is dropped.
		fetch(token, "0", got);
		return got;
	}

	/** What the account's status request shows of id. */
	static UserStatus status(String token, String id) {
		UserStatus[] s = { null };
		new StatusRequest(new StatusListCallback() {
			public void onLoaded(HashMap list) {
				s[0] = (UserStatus) list.get(id);
			}

			public void onCancelled() {
			}

			public void onFailure() {
			}
		}, token, new String[] { id }).run();
		return s[0];
	}

	/** A room the owner has dispatched, which the owner and the members have joined. */
	static String group(String owner, String... members) {
		String[] id = { null };
		new DispatchRequest(new DispatchCallback() {
			public void onDispatched(String roomId, String svr) {
				id[0] = roomId;
			}

			public void onCancelled() {
			}

			public void onFailure() {
			}
		}, token(owner)).run();
		// The owner joins its own room like any member; every join asserts success, and a token is
		// requested anew for each call.
		room(token(owner), id[0], "join", null);
		for (String m : members)
			room(token(m), id[0], "join", null);
		return id[0];
	}

	/** A room act (join, speak, setname, quit) of the account with this token on the stand-in's room server. */
	static void room(String token, String roomId, String act, Message m) {
		// Starts at 1, so a missing callback counts as failure; the act's name is the assertion
		// message.
		int[] err = { 1 };
		new RoomInfoRequest(new RoomInfoCallback() {
			public void onRoomInfo(String name, String[] members, String pic, int type) {
				err[0] = 0;
			}

			public void onError(int e) {
				err[0] = e;
			}
		}, "chat.service.example", token, roomId, act, m).run();
		assertEquals(act, 0, err[0]);
	}

	/** The messages the app has stored for the chat. */
	static Message[] stored(String chatId) {
		// The store is opened and closed around each read, so the test sees what the app has
		// written by then.
		MessageStore store = new MessageStore(Host.app(), chatId);
		store.open();
		try {
			return store.getRecentMessages();
		} finally {
			store.close();
		}
	}

	/** Opens the chat with the id, as the app's screens do. */
	static ActivityController<ChatActivity> chat(String id) {
		return Robolectric.buildActivity(ChatActivity.class, new Intent(Host.app(), ChatActivity.class).putExtra("id", id))
				.setup();
	}

	/** The chat's newest row. */
	static Map last(ChatActivity chat) {
		// Rows are maps, and the last is the newest; tests read keys such as message and btnClk
		// from it.
		return (Map) chat.messageItems.get(chat.messageItems.size() - 1);
	}

	/** Types the text in the chat and presses Send. */
	static void send(ChatActivity chat, String text) {
		type(chat, R.id.EditText_Send, text);
		chat.findViewById(R.id.Button_Send).performClick();
	}

	/** Opens the newest activity of that class the app has started. */
	static <T extends Activity> T open(Class<T> c) {
		Intent i = Host.opened(c);
		assertNotNull(c.getSimpleName() + " opened", i);
		// Robolectric does not launch started activities, so the intent the app sent is passed in
		// here and its extras reach the new activity.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Types the text into the activity's field. */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The text of the newest dialog, or null. */
	static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// A missing message becomes the string "null" through String.valueOf.
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** Clicks the newest dialog's button. */
	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// The pump lets the app act on the click before the test goes on.
		Host.pump();
	}

	/** Types the text into the newest dialog's field and presses its OK. */
	static void answer(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.dialogEdtitext)).setText(text);
		d.findViewById(R.id.dialogOk).performClick();
		Host.pump();
	}

	/** Answers Yes in the newest dialog. */
	static void yes() {
		press(DialogInterface.BUTTON_POSITIVE);
	}

	/** The device's position, as its location provider reports it. */
	static void here(double lat, double lon) {
		LocationManager lm = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
		// The provider is enabled before the fix is set, and the fix is stamped with the current
		// time.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** The device's phone, whose network and cell a test sets. */
	static TelephonyManager phone() {
		return (TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** The phone enters that cell of that operator's network. */
	static void inCell(String operator, int lac, int cid) {
		// The operator is set before the cell location, so the network is already current when the
		// cell changes.
		shadowOf(phone()).setNetworkOperator(operator);
		GsmCellLocation tower = new GsmCellLocation();
		tower.setLacAndCid(lac, cid);
		shadowOf(phone()).setCellLocation(tower);
	}

	/** The notification the app shows under that id, or null. */
	static Notification notification(int id) {
		// Null while nothing has been posted under that id.
		return shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/** A content provider of the device's, filled by a test: it answers queries alone. */
	abstract static class Provider extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	/** Posts the form to the stand-in's run/test-only setup request of that name; its answer. */
	static String standin(String name, String form) throws Exception {
		// The setup request is a form POST with a UTF-8 body; setDoOutput makes the connection
		// send one.
		HttpsURLConnection c = (HttpsURLConnection) new URL("https://core.service.example/standin/" + name).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// Any status other than 200 fails the test before the body is read.
		assertEquals(200, c.getResponseCode());
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
