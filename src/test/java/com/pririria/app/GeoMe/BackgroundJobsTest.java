package com.pririria.app.GeoMe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.format.DateUtils;
import android.widget.GridView;
import android.widget.TextView;

import com.pririria.app.GeoMe.api.ContactCallback;
import com.pririria.app.GeoMe.api.DispatchRequest;
import com.pririria.app.GeoMe.api.LoginCallback;
import com.pririria.app.GeoMe.api.LoginResultCallback;
import com.pririria.app.GeoMe.api.MapCallback;
import com.pririria.app.GeoMe.api.MessageFetchRequest;
import com.pririria.app.GeoMe.api.MessageHolder;
import com.pririria.app.GeoMe.api.ModifyContactRequest;
import com.pririria.app.GeoMe.api.RoomInfoRequest;
import com.pririria.app.GeoMe.api.SearchResultCallback;
import com.pririria.app.GeoMe.api.SendMessageRequest;
import com.pririria.app.GeoMe.api.StatusListCallback;
import com.pririria.app.GeoMe.api.StatusRequest;
import com.pririria.app.GeoMe.message.ChatMessage;
import com.pririria.app.GeoMe.message.Message;
import com.pririria.app.GeoMe.message.MessageStore;
import com.pririria.app.GeoMe.message.ReadMessage;
import com.pririria.app.GeoMe.util.PrefsStore;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's background side with two accounts on the server stand-in: this app's user, and the
 * other account through its own session and the app's request classes.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

	@Before
	public void start() throws Exception {
		Host.start(GMRequestService.class);
	}

	@After
	public void stop() {
		Host.stop();
	}

	private static SharedPreferences settings() {
		return Host.app().getSharedPreferences("WWSetting", Context.MODE_PRIVATE);
	}

	/** The other account sends m to id. */
	private static void send(String token, String id, Message m) {
		int[] err = { 1 };
		new SendMessageRequest(new MapCallback() {
			public void onResults(HashMap map) {
				err[0] = 0;
			}

			public void onError(int e) {
				err[0] = e;
			}
		}, token, new String[] { id }, m).run();
		assertEquals(0, err[0]);
	}

	/** The other account's fetch after ref: the new cursor; the messages go into got. */
	private static String fetch(String token, String ref, Map<Long, Message> got) {
		String[] cursor = { null };
		new MessageFetchRequest(new SearchResultCallback() {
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

	/** What the other account's status request shows of id. */
	private static MessageHolder status(String token, String id) {
		MessageHolder[] s = { null };
		new StatusRequest(new StatusListCallback() {
			public void onLoaded(HashMap list) {
				s[0] = (MessageHolder) list.get(id);
			}

			public void onCancelled() {
			}

			public void onFailure() {
			}
		}, token, new String[] { id }).run();
		return s[0];
	}

	/** A room act (join, speak) of the account with this token on the stand-in's room server. */
	private static void room(String token, String roomId, String act, Message m) {
		int[] err = { 1 };
		new RoomInfoRequest(new LoginResultCallback() {
			public void onLoggedIn(String name, String[] members, String pic, int type) {
				err[0] = 0;
			}

			public void onError(int e) {
				err[0] = e;
			}
		}, "chat.service.example", token, roomId, act, m).run();
		assertEquals(0, err[0]);
	}

	private static Message[] stored(String contactId) {
		MessageStore store = new MessageStore(Host.app(), contactId);
		store.open();
		try {
			return store.getRecentMessages();
		} finally {
			store.close();
		}
	}

	/** Logs id in through the Login screen and opens Main, which starts the push service. */
	private static ActivityController<Main> loginAndOpenMain(String id) throws Exception {
		Jobs.login(id, "pw-" + id);
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		Host.until(() -> Host.get(GMCometService.class) != null, 5000);
		return main;
	}

	/** The app's start, as MyApp runs it. */
	private static void startApp() {
		new StartupRunnable((MyApp) Host.app()).run();
	}

	/** Returns once GMRequestService has handled every intent sent so far. */
	private static void settle() {
		Host.pump();
		for (Looper l : ShadowLooper.getAllLoopers())
			if (l.getThread().isAlive() && l.getThread().getName().endsWith("[GMMessageRequestService]"))
				shadowOf(l).idle();
	}

	private static Notification notification(int id) {
		return shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	@Test
	public void aMessageFromAnotherAccountArrivesWithNoUserAction() throws Exception {
		String me = Jobs.signup(Jobs.newId()), other = Jobs.signup(Jobs.newId());
		String otherToken = Jobs.token(other);
		ActivityController<Main> mc = loginAndOpenMain(me);
		send(otherToken, me, new ChatMessage(other, null, null, "hello there"));
		Host.until(() -> stored(other).length == 1 && notification(55) != null, 30000);
		assertEquals(other + " : hello there", String.valueOf(notification(55).tickerText));
		GridView grid = (GridView) mc.get().findViewById(R.id.GridView);
		Host.until(() -> grid.getAdapter().getCount() == 1
				&& "1".equals(((Map) grid.getAdapter().getItem(0)).get("unreadCount")), 10000);
		int toasts = ShadowToast.shownToastCount();

		mc.pause();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
				new Intent(Host.app(), ChatActivity.class).putExtra("id", other)).setup().get();
		int rows = chat.messageItems.size();
		send(otherToken, me, new ChatMessage(other, null, null, "are you there"));
		Host.until(() -> chat.messageItems.size() == rows + 1, 30000);
		assertEquals("are you there", String.valueOf(((Map) chat.messageItems.get(rows)).get("message")));
		assertEquals(2, stored(other).length);
		assertEquals("no toast for the open chat", toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void notificationsFollowTheSettingsToggles() throws Exception {
		String me = Jobs.signup(Jobs.newId()), other = Jobs.signup(Jobs.newId());
		String otherToken = Jobs.token(other);
		loginAndOpenMain(me).pause();
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		for (int button : new int[] { R.id.Button_SoundOff, R.id.Button_VibrateOn, R.id.Button_ToastOff })
			settings.findViewById(button).performClick();
		int toasts = ShadowToast.shownToastCount();
		send(otherToken, me, new ChatMessage(other, null, null, "quietly"));
		Host.until(() -> notification(55) != null, 30000);
		Host.pump();
		assertEquals(Notification.DEFAULT_VIBRATE, notification(55).defaults);
		assertNull(notification(55).sound);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void sentMessageTurnsDeliveredWhenTheReceiverFetchesAndReadWhenItOpensTheChat() throws Exception {
		String me = Jobs.signup(Jobs.newId()), other = Jobs.signup(Jobs.newId());
		String otherToken = Jobs.token(other);
		loginAndOpenMain(me).pause();
		send(otherToken, me, new ChatMessage(other, null, null, "hi"));
		Host.until(() -> stored(other).length == 1, 30000);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
				new Intent(Host.app(), ChatActivity.class).putExtra("id", other)).setup().get();
		((TextView) chat.findViewById(R.id.EditText_Send)).setText("fine");
		chat.findViewById(R.id.Button_Send).performClick();
		Host.until(() -> stored(other).length == 2 && stored(other)[1].getStatus() == 2, 10000);
		long mid = stored(other)[1].getMid();

		Map<Long, Message> got = new HashMap<Long, Message>();
		fetch(otherToken, fetch(otherToken, "0", got), got);
		assertEquals("fine", ((ChatMessage) got.get(mid)).getText());
		Host.until(() -> stored(other)[1].getStatus() == 4, 30000);
		assertEquals(4, chat.messageMap.get(mid).get("msgStatus"));

		send(otherToken, me, new ReadMessage(other, null, mid));
		Host.until(() -> stored(other)[1].getStatus() == 5, 30000);
		Host.until(() -> !chat.messageMap.containsKey(mid), 5000);
	}

	@Test
	public void theStartMarksTheUserOnlineAndMainsEndOffline() throws Exception {
		String me = Jobs.signup(Jobs.newId()), other = Jobs.signup(Jobs.newId());
		String otherToken = Jobs.token(other);
		Jobs.login(me, "pw-" + me);
		startApp();
		settle();
		assertTrue(status(otherToken, me).sentAt > 0);
		assertEquals(0, status(otherToken, me).messageId);

		ActivityController<Main> mc = Robolectric.buildActivity(Main.class).setup();
		mc.pause().stop().destroy();
		Host.until(() -> status(otherToken, me).messageId >= status(otherToken, me).sentAt, 10000);
	}

	@Test
	public void aRequestAnsweredLoggedOutEndsTheSession() throws Exception {
		String me = Jobs.signup(Jobs.newId()), other = Jobs.signup(Jobs.newId());
		String otherToken = Jobs.token(other);
		ActivityController<Main> mc = loginAndOpenMain(me);
		settings().edit().putString("Token", "expired").commit(); // the server no longer knows this session
		send(otherToken, me, new ChatMessage(other, null, null, "still there?"));
		Host.until(() -> !PrefsStore.isLoggedIn(Host.app()) && Host.get(GMCometService.class) == null, 30000);
		Notification n = notification(65535);
		assertEquals(Host.app().getString(R.string.Error_Logout), String.valueOf(n.tickerText));
		assertEquals(Loading.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		Host.until(() -> Host.opened(Login.class) != null && mc.get().isFinishing(), 5000);
	}

	@Test
	public void aLoggedInStartLoadsTheContactListWhenTheLastLoadIsOverADayOld() throws Exception {
		String me = Jobs.signup(Jobs.newId()), other = Jobs.signup(Jobs.newId()), token = Jobs.token(me);
		int[] err = { 1 };
		new ModifyContactRequest(new ContactCallback() {
			public void onSuccess() {
				err[0] = 0;
			}

			public void onTimeout() {
			}

			public void onFailure() {
			}
		}, token, ModifyContactRequest.buildModiJson("add", new String[] { other })).run();
		assertEquals(0, err[0]);
		// the app as a login two days ago left it
		settings().edit().putString("Token", token).putString("userId", me).putBoolean("isLogin", true).commit();
		Host.app().getSharedPreferences("GMSettingClear", Context.MODE_PRIVATE).edit()
				.putLong("lastLoadContactTs", System.currentTimeMillis() - 2 * DateUtils.DAY_IN_MILLIS).commit();
		startApp();
		Host.until(() -> ((MyApp) Host.app()).getContactCache().get(other) != null, 10000);
	}

	@Test
	public void groupMessagesAreFetchedFromTheRoomServerTheHookNames() throws Exception {
		String me = Jobs.signup(Jobs.newId()), other = Jobs.signup(Jobs.newId());
		String otherToken = Jobs.token(other);
		String[] roomId = { null };
		new DispatchRequest(new LoginCallback() {
			public void onLoggedIn(String id, String svr) {
				roomId[0] = id;
			}

			public void onCancelled() {
			}

			public void onFailure() {
			}
		}, otherToken).run();
		room(otherToken, roomId[0], "join", null);
		room(Jobs.token(me), roomId[0], "join", null);
		loginAndOpenMain(me);
		Host.until(() -> ((MyApp) Host.app()).getContactCache().get(roomId[0]) != null, 10000);
		room(otherToken, roomId[0], "speak", new ChatMessage(other, roomId[0], null, "hi all"));
		Host.until(() -> stored(roomId[0]).length == 1, 30000);
		assertEquals("hi all", ((ChatMessage) stored(roomId[0])[0]).getText());
	}
}
