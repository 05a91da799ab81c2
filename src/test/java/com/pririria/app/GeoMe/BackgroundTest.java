/*
 * Runs two accounts against the server: this app's user, and the other account sending through
 * User.send with its own token. The tests check arrival, storage, notifications, Main's grid and
 * the open chat, then the settings toggles, message status changes and non-ASCII text. Further
 * tests cover logout while the push server hangs, online and offline timestamps, an expired
 * session, the daily contact reload and group messages. Arrival is asynchronous, so most checks
 * wait through Host.until with a time limit.
 */
package com.pririria.app.GeoMe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateUtils;
import android.widget.GridView;

import com.pririria.app.GeoMe.message.ChatMessage;
import com.pririria.app.GeoMe.message.Message;
import com.pririria.app.GeoMe.message.ReadMessage;
import com.pririria.app.GeoMe.util.PrefsStore;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's background side with two accounts on the server stand-in: this app's user, and the
 * other account through its own session and the app's request classes.
 */
public class BackgroundTest extends HostedTest {

	/** The app's start, as MyApp runs it. */
	private static void startApp() {
		// Calls run directly, so the startup work runs synchronously on the test thread.
		new StartupRunnable((MyApp) Host.app()).run();
	}

	/** Returns once GMRequestService has handled every intent sent so far. */
	private static void settle() {
		Host.pump();
		// The request service's worker looper is found by its thread-name suffix, and only live
		// threads are idled; other loopers are left as they are.
		for (Looper l : ShadowLooper.getAllLoopers())
			if (l.getThread().isAlive() && l.getThread().getName().endsWith("[GMMessageRequestService]"))
				shadowOf(l).idle();
	}

	@Test
	public void aMessageFromAnotherAccountArrivesWithNoUserAction() throws Exception {
		String me = User.signup(User.newId()), other = User.signup(User.newId());
		String otherToken = User.token(other);
		User.login(me);
		ActivityController<Main> mc = User.main();
		User.send(otherToken, me, new ChatMessage(other, null, null, "hello there"));
		// Waits for both the stored message and notification 55 before checking its ticker, which
		// is formatted as sender, " : ", then text.
		Host.until(() -> User.stored(other).length == 1 && User.notification(55) != null, 30000);
		assertEquals(other + " : hello there", String.valueOf(User.notification(55).tickerText));
		GridView grid = (GridView) mc.get().findViewById(R.id.GridView);
		// The grid holds one cell whose unreadCount is the string "1", not an int.
		Host.until(() -> grid.getAdapter().getCount() == 1
				&& "1".equals(((Map) grid.getAdapter().getItem(0)).get("unreadCount")), 10000);
		// Recorded so the last check can show that the open chat adds no toast.
		int toasts = ShadowToast.shownToastCount();

		// Main is paused so that the chat becomes the foreground screen.
		mc.pause();
		ChatActivity chat = User.chat(other).get();
		// The new message must be appended at index rows, since the chat may already hold a date
		// row and the first message.
		int rows = chat.messageItems.size();
		User.send(otherToken, me, new ChatMessage(other, null, null, "are you there"));
		Host.until(() -> chat.messageItems.size() == rows + 1, 30000);
		assertEquals("are you there", String.valueOf(((Map) chat.messageItems.get(rows)).get("message")));
		assertEquals(2, User.stored(other).length);
		assertEquals("no toast for the open chat", toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void notificationsFollowTheSettingsToggles() throws Exception {
		String me = User.signup(User.newId()), other = User.signup(User.newId());
		String otherToken = User.token(other);
		User.login(me);
		User.main().pause();
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// Sound off, vibrate on, toast off: the notification must then carry exactly
		// DEFAULT_VIBRATE in defaults, a null sound, and no new toast.
		for (int button : new int[] { R.id.Button_SoundOff, R.id.Button_VibrateOn, R.id.Button_ToastOff })
			settings.findViewById(button).performClick();
		int toasts = ShadowToast.shownToastCount();
		User.send(otherToken, me, new ChatMessage(other, null, null, "quietly"));
		Host.until(() -> User.notification(55) != null, 30000);
		Host.pump();
		assertEquals(Notification.DEFAULT_VIBRATE, User.notification(55).defaults);
		assertNull(User.notification(55).sound);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void sentMessageTurnsDeliveredWhenTheReceiverFetchesAndReadWhenItOpensTheChat() throws Exception {
		String me = User.signup(User.newId()), other = User.signup(User.newId());
		String otherToken = User.token(other);
		User.login(me);
		User.main().pause();
		User.send(otherToken, me, new ChatMessage(other, null, null, "hi"));
		Host.until(() -> User.stored(other).length == 1, 30000);
		ChatActivity chat = User.chat(other).get();
		User.send(chat, "fine");
		// The reply is the second stored message, and it must reach status 2 before the other
		// account fetches anything.
		Host.until(() -> User.stored(other).length == 2 && User.stored(other)[1].getStatus() == 2, 10000);
		long mid = User.stored(other)[1].getMid();

		Map<Long, Message> got = new HashMap<Long, Message>();
		// The inner fetch starts from "0", and its return value becomes the outer fetch's second
		// argument; both calls fill got.
		User.fetch(otherToken, User.fetch(otherToken, "0", got), got);
		assertEquals("fine", ((ChatMessage) got.get(mid)).getText());
		// The other account's fetch moves the stored status to 4, and the chat row's msgStatus
		// then follows.
		Host.until(() -> User.stored(other)[1].getStatus() == 4, 30000);
		Host.until(() -> Integer.valueOf(4).equals(chat.messageMap.get(mid).get("msgStatus")), 5000); // posted after the store

		// A ReadMessage naming mid moves the status to 5, after which the row leaves messageMap.
		User.send(otherToken, me, new ReadMessage(other, null, mid));
		Host.until(() -> User.stored(other)[1].getStatus() == 5, 30000);
		Host.until(() -> !chat.messageMap.containsKey(mid), 5000);
	}

	@Test
	public void aMessageInAnotherScriptArrivesAsWritten() throws Exception {
		String me = User.signup(User.newId()), other = User.signup(User.newId());
		User.login(me);
		User.main().pause();
		// The text is non-ASCII and must come back from storage unchanged.
		User.send(User.token(other), me, new ChatMessage(other, null, null, "caf\u00e9 \u4f60\u597d"));
		Host.until(() -> User.stored(other).length == 1, 30000);
		assertEquals("caf\u00e9 \u4f60\u597d", ((ChatMessage) User.stored(other)[0]).getText());
	}

	@Test
	public void logoutEndsThePushServiceAtOnceWhileItsServerIsSlowToAccept() throws Exception {
		User.login(User.signup(User.newId()));
		List<Socket> waiting = new ArrayList<>();
		// A loopback server with backlog 1 that never accepts.
		try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			try {
				while (true) { // until its backlog is full and a connect waits
					waiting.add(new Socket());
					// Each connect gets 500 ms; the first one that times out ends the loop, and
					// that socket is still in the list to be closed.
					waiting.get(waiting.size() - 1).connect(slow.getLocalSocketAddress(), 500);
				}
			} catch (SocketTimeoutException full) {
			}
			// Points the push host and port at the full server, so the push service's connect
			// hangs.
			User.settings().edit().putString("pushDomain", "127.0.0.1").putString("pushPort", "" + slow.getLocalPort()).commit();
			// The running push service is stopped before Main is brought up again with the new
			// settings.
			Host.app().stopService(new Intent(Host.app(), GMCometService.class));
			User.main();
			Thread.sleep(1000);
			long t = System.currentTimeMillis();
			Robolectric.buildActivity(Settings.class).setup().get().findViewById(R.id.Button_Logout).performClick();
			Host.pump();
			assertNull(Host.get(GMCometService.class));
			// Logout must leave no push service and take under 5000 ms, despite the hanging
			// connect.
			assertTrue(System.currentTimeMillis() - t < 5000);
		} finally {
			for (Socket s : waiting)
				s.close();
		}
	}

	@Test
	public void theStartMarksTheUserOnlineAndMainsEndOffline() throws Exception {
		String me = User.signup(User.newId()), other = User.signup(User.newId());
		String otherToken = User.token(other);
		User.login(me);
		startApp();
		// settle makes sure the request service has sent the online update before the other
		// account reads the status.
		settle();
		assertTrue(User.status(otherToken, me).loginTs > 0);
		assertEquals(0, User.status(otherToken, me).logoutTs);

		ActivityController<Main> mc = Robolectric.buildActivity(Main.class).setup();
		// Destroying Main must bring logoutTs up to at least loginTs.
		mc.pause().stop().destroy();
		Host.until(() -> User.status(otherToken, me).logoutTs >= User.status(otherToken, me).loginTs, 10000);
	}

	@Test
	public void aRequestAnsweredLoggedOutEndsTheSession() throws Exception {
		String me = User.signup(User.newId()), other = User.signup(User.newId());
		String otherToken = User.token(other);
		User.login(me);
		ActivityController<Main> mc = User.main();
		User.settings().edit().putString("Token", "expired").commit(); // the server no longer knows this session
		User.send(otherToken, me, new ChatMessage(other, null, null, "still there?"));
		// Waits for both the logged-out flag and the end of the push service.
		Host.until(() -> !PrefsStore.isLoggedIn(Host.app()) && Host.get(GMCometService.class) == null, 30000);
		Notification n = User.notification(65535);
		assertEquals(Host.app().getString(R.string.Error_Logout), String.valueOf(n.tickerText));
		// The notification's content intent targets Loading.
		assertEquals(Loading.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		Host.until(() -> Host.opened(Login.class) != null && mc.get().isFinishing(), 5000);
	}

	@Test
	public void aLoggedInStartLoadsTheContactListWhenTheLastLoadIsOverADayOld() throws Exception {
		String me = User.signup(User.newId()), other = User.signup(User.newId()), token = User.token(me);
		User.befriend(me, other);
		// the app as a login two days ago left it
		User.settings().edit().putString("Token", token).putString("userId", me).putBoolean("isLogin", true).commit();
		Host.app().getSharedPreferences("GMSettingClear", Context.MODE_PRIVATE).edit()
				.putLong("lastLoadContactTs", System.currentTimeMillis() - 2 * DateUtils.DAY_IN_MILLIS).commit();
		startApp();
		Host.until(() -> User.cached(other) != null, 10000);
	}

	@Test
	public void groupMessagesAreFetchedFromTheRoomServerTheHookNames() throws Exception {
		String me = User.signup(User.newId()), other = User.signup(User.newId());
		String room = User.group(other, me);
		User.login(me);
		User.main(room);
		// The other account speaks in the room; the app must fetch the message and store it under
		// the room's id.
		User.room(User.token(other), room, "speak", new ChatMessage(other, room, null, "hi all"));
		Host.until(() -> User.stored(room).length == 1, 30000);
		assertEquals("hi all", ((ChatMessage) User.stored(room)[0]).getText());
	}
}
