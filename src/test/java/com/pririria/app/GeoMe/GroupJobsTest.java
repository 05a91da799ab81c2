package com.pririria.app.GeoMe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pririria.app.GeoMe.api.ChatFetchRequest;
import com.pririria.app.GeoMe.api.ContactCallback;
import com.pririria.app.GeoMe.api.DispatchRequest;
import com.pririria.app.GeoMe.api.LoginCallback;
import com.pririria.app.GeoMe.api.LoginResultCallback;
import com.pririria.app.GeoMe.api.MapCallback;
import com.pririria.app.GeoMe.api.MessageFetchRequest;
import com.pririria.app.GeoMe.api.ModifyContactRequest;
import com.pririria.app.GeoMe.api.RoomInfoRequest;
import com.pririria.app.GeoMe.api.SearchResultCallback;
import com.pririria.app.GeoMe.api.SendMessageRequest;
import com.pririria.app.GeoMe.contact.Contact;
import com.pririria.app.GeoMe.message.ChangeRoomNameMessage;
import com.pririria.app.GeoMe.message.ChatMessage;
import com.pririria.app.GeoMe.message.InviteMessage;
import com.pririria.app.GeoMe.message.Message;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Group chats and topics with three accounts on the server stand-in: this app's user, and the
 * others through their own sessions and the app's request classes.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {
	private static final String SVR = "chat.service.example";

	@Before
	public void start() throws Exception {
		Host.start(GMRequestService.class);
	}

	@After
	public void stop() {
		Host.stop();
	}

	private static Contact cached(String id) {
		return ((MyApp) Host.app()).getContactCache().get(id);
	}

	/** Adds the others to me's contacts on the server. */
	private static void befriend(String me, String... others) {
		boolean[] ok = { false };
		new ModifyContactRequest(new ContactCallback() {
			public void onSuccess() {
				ok[0] = true;
			}

			public void onTimeout() {
			}

			public void onFailure() {
			}
		}, Jobs.token(me), ModifyContactRequest.buildModiJson("add", others)).run();
		assertTrue(ok[0]);
	}

	/** A room act of the account with this token. */
	private static void room(String token, String roomId, String act, Message m) {
		int[] err = { 1 };
		new RoomInfoRequest(new LoginResultCallback() {
			public void onLoggedIn(String name, String[] members, String pic, int type) {
				err[0] = 0;
			}

			public void onError(int e) {
				err[0] = e;
			}
		}, SVR, token, roomId, act, m).run();
		assertEquals(act, 0, err[0]);
	}

	/** A room the owner has dispatched, which the owner and the members have joined. */
	private static String group(String owner, String... members) {
		String[] id = { null };
		new DispatchRequest(new LoginCallback() {
			public void onLoggedIn(String roomId, String svr) {
				id[0] = roomId;
			}

			public void onCancelled() {
			}

			public void onFailure() {
			}
		}, Jobs.token(owner)).run();
		room(Jobs.token(owner), id[0], "join", null);
		for (String m : members)
			room(Jobs.token(m), id[0], "join", null);
		return id[0];
	}

	/** What the account's device fetches: its personal messages (room null) or its group messages. */
	private static List<Message> fetch(String token, boolean group) {
		List<Message> got = new ArrayList<>();
		SearchResultCallback cb = new SearchResultCallback() {
			public void onResults(String refMid, Message[] messages) {
				for (Message m : messages)
					got.add(m);
			}

			public void onError(int e) {
			}
		};
		(group ? new ChatFetchRequest(cb, SVR, token, "0") : new MessageFetchRequest(cb, "core.service.example", token, "0")).run();
		return got;
	}

	private static Message find(List<Message> got, String type, String from, String roomId) {
		for (Message m : got)
			if (m.getType().equals(type) && m.getFrom().equals(from) && roomId.equals(m.getRoomId()))
				return m;
		return null;
	}

	/** A topic room (the stand-in's run/test-only setup request). */
	private static String topic(int mcc, String name) throws Exception {
		HttpsURLConnection c = (HttpsURLConnection) new URL("https://core.service.example/standin/topic").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("mcc=" + mcc + "&name=" + URLEncoder.encode(name, "UTF-8") + "&desc=talk&pic=").getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("room_id");
	}

	/** Logs me in and opens Main, which starts the push service; waits for the rooms me is in. */
	private static ActivityController<Main> open(String me, String... rooms) throws Exception {
		Jobs.login(me, "pw-" + me);
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		Host.until(() -> Host.get(GMCometService.class) != null, 5000);
		for (String r : rooms)
			Host.until(() -> cached(r) != null, 20000);
		return main;
	}

	private static ChatActivity chat(String id) {
		return Robolectric.buildActivity(ChatActivity.class, new Intent(Host.app(), ChatActivity.class).putExtra("id", id)).setup().get();
	}

	/** The rows of the chat that show that text. */
	private static boolean shows(ChatActivity chat, String text) {
		for (Object row : chat.messageItems)
			if (text.equals(String.valueOf(((Map) row).get("message"))))
				return true;
		return false;
	}

	/** Clicks or long-clicks the grid cell with that name (the app binds its listeners to contactEntry). */
	private static boolean clickCell(AdapterView<ListAdapter> grid, String name, boolean longClick) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (name.equals(((Map) grid.getAdapter().getItem(i)).get("name"))) {
				View cell = grid.getAdapter().getView(i, null, grid).findViewById(R.id.contactEntry);
				return longClick ? cell.performLongClick() : cell.performClick();
			}
		}
		return false;
	}

	private static AdapterView<ListAdapter> grid(Activity a) {
		return a.findViewById(R.id.GridView);
	}

	@Test
	public void pickingContactsCreatesAGroupThatOpensAndInvitesThem() throws Exception {
		String me = Jobs.signup(Jobs.newId()), b = Jobs.signup(Jobs.newId()), c = Jobs.signup(Jobs.newId());
		befriend(me, b, c);
		open(me, b, c);
		AddGroupMembers pick = Robolectric.buildActivity(AddGroupMembers.class).setup().get();
		pick.findViewById(R.id.ImageButton_SelectMemberFinish).performClick();
		Host.pump();
		assertEquals(pick.getString(R.string.AddGroupMembers_NotSelected), ShadowToast.getTextOfLatestToast());
		assertFalse(pick.isFinishing());

		assertTrue(clickCell(grid(pick), b, false) && clickCell(grid(pick), c, false));
		pick.findViewById(R.id.ImageButton_SelectMemberFinish).performClick();
		Intent[] opened = { null };
		Host.until(() -> (opened[0] = Host.opened(ChatActivity.class)) != null, 20000);
		String room = opened[0].getStringExtra("id");
		assertTrue(pick.isFinishing());
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, opened[0]).setup().get();
		assertFalse(chat.isFinishing());
		Host.until(() -> cached(room).chatroomMembers.containsKey(me), 20000);
		assertEquals(SVR, cached(room).host);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertTrue(clickCell(grid(main), cached(room).getDisplayName(), false));
		for (String member : new String[] { b, c })
			assertEquals(SVR, ((InviteMessage) find(fetch(Jobs.token(member), false), "invite", me, room)).getRoomHost());
	}

	@Test
	public void anInvitationJoinsTheRoomAndShowsItInTheGrid() throws Exception {
		String me = Jobs.signup(Jobs.newId()), b = Jobs.signup(Jobs.newId());
		String room = group(b), bToken = Jobs.token(b);
		Main main = open(me).get();
		int[] err = { 1 };
		new SendMessageRequest(new MapCallback() {
			public void onResults(HashMap map) {
				err[0] = 0;
			}

			public void onError(int e) {
				err[0] = e;
			}
		}, bToken, new String[] { me }, new InviteMessage(b, room, SVR)).run();
		assertEquals(0, err[0]);
		Host.until(() -> cached(room) != null && cached(room).chatroomMembers.containsKey(me), 30000);
		Host.until(() -> clickCell(grid(main), room, false), 10000);
		assertNotNull(find(fetch(bToken, true), "join", me, room));
	}

	@Test
	public void aGroupTextReachesTheOtherMembersAndTheirsShowWithTheSendersName() throws Exception {
		String me = Jobs.signup(Jobs.newId()), b = Jobs.signup(Jobs.newId()), c = Jobs.signup(Jobs.newId());
		befriend(me, b);
		String room = group(b, me, c);
		open(me, room, b);
		ChatActivity chat = chat(room);
		((TextView) chat.findViewById(R.id.EditText_Send)).setText("hello all");
		chat.findViewById(R.id.Button_Send).performClick();
		for (String token : new String[] { Jobs.token(b), Jobs.token(c) })
			Host.until(() -> find(fetch(token, true), "chat", me, room) != null, 10000);

		room(Jobs.token(b), room, "speak", new ChatMessage(b, room, "0", "hi back"));
		Host.until(() -> shows(chat, "hi back"), 30000);
		Map row = (Map) chat.messageItems.get(chat.messageItems.size() - 1);
		assertEquals(cached(b).getDisplayName(), row.get("name"));
	}

	@Test
	public void aMemberAddedFromTheChatIsInvitedAndItsJoinShows() throws Exception {
		String me = Jobs.signup(Jobs.newId()), b = Jobs.signup(Jobs.newId()), c = Jobs.signup(Jobs.newId());
		befriend(me, b, c);
		String room = group(b, me);
		open(me, room, b, c);
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
				new Intent(Host.app(), ChatActivity.class).putExtra("id", room)).setup();
		chat.get().findViewById(R.id.ImageButton_ChatInvite).performClick();
		Intent asked = Host.opened(AddGroupMembers.class);
		AddGroupMembers pick = Robolectric.buildActivity(AddGroupMembers.class, asked).setup().get();
		assertEquals(1, grid(pick).getAdapter().getCount());
		assertTrue(clickCell(grid(pick), c, false));
		pick.findViewById(R.id.ImageButton_SelectMemberFinish).performClick();
		assertTrue(pick.isFinishing());
		shadowOf(chat.get()).receiveResult(asked, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());

		String cToken = Jobs.token(c);
		Host.until(() -> find(fetch(cToken, false), "invite", me, room) != null, 20000);
		room(cToken, room, "join", null);
		String joined = chat.get().getString(R.string.Chat_JoinGroup, c);
		Host.until(() -> shows(chat.get(), joined) && cached(room).chatroomMembers.containsKey(c), 30000);
		assertNotNull(find(fetch(Jobs.token(b), true), "join", c, room));
	}

	@Test
	public void renamingTheGroupShowsTheNewNameAndARowToEveryMember() throws Exception {
		String me = Jobs.signup(Jobs.newId()), b = Jobs.signup(Jobs.newId());
		befriend(me, b);
		String room = group(b, me);
		ActivityController<Main> main = open(me, room, b);
		assertTrue(clickCell(grid(main.get()), room, true));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) rename.findViewById(R.id.dialogEdtitext)).setText("Hikers");
		rename.findViewById(R.id.dialogOk).performClick();
		Host.until(() -> clickCell(grid(main.get()), "Hikers", false), 20000);
		List<Message> got = fetch(Jobs.token(b), true);
		assertNotNull(find(got, "changeroomname", me, room));
		assertEquals("Hikers", ((ChangeRoomNameMessage) got.get(got.size() - 1)).getText());

		main.pause();
		ChatActivity chat = chat(room);
		assertTrue(shows(chat, chat.getString(R.string.Chat_RenameGroup, me, "Hikers")));
		room(Jobs.token(b), room, "setname", new ChangeRoomNameMessage(b, room, "Climbers"));
		Host.until(() -> shows(chat, chat.getString(R.string.Chat_RenameGroup, cached(b).getDisplayName(), "Climbers")), 30000);
		assertEquals("Climbers", cached(room).name);
	}

	@Test
	public void leavingTheGroupTakesItFromTheGridAndTheOthersSeeTheQuit() throws Exception {
		String me = Jobs.signup(Jobs.newId()), b = Jobs.signup(Jobs.newId()), c = Jobs.signup(Jobs.newId());
		String room = group(b, me, c);
		ActivityController<Main> main = open(me, room).pause();
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
				new Intent(Host.app(), ChatActivity.class).putExtra("id", room)).setup();
		room(Jobs.token(c), room, "quit", null);
		String quit = chat.get().getString(R.string.Chat_QuitGroup, c);
		Host.until(() -> shows(chat.get(), quit) && !cached(room).chatroomMembers.containsKey(c), 30000);

		chat.get().onContextItemSelected(new RoboMenuItem(4));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.until(() -> chat.get().isFinishing(), 5000);
		chat.pause();
		main.resume();
		Host.until(() -> cached(room) == null && !clickCell(grid(main.get()), room, false), 20000);
		assertNotNull(find(fetch(Jobs.token(b), true), "quit", me, room));
	}

	@Test
	public void topicsOfThePhonesCountryAreListedJoinedAndTheirMembersAdded() throws Exception {
		String me = Jobs.signup(Jobs.newId()), b = Jobs.signup(Jobs.newId());
		String here = topic(454, "Harbour " + me);
		topic(455, "Elsewhere " + me);
		room(Jobs.token(b), here, "join", null);
		Main main = open(me).get();
		TelephonyManager phone = (TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setNetworkOperator("45406");
		Topic list = Robolectric.buildActivity(Topic.class).setup().get();
		Host.until(() -> list.items != null, 20000);
		List<String> names = new ArrayList<>();
		for (Object row : list.items)
			names.add((String) ((Map) row).get("id"));
		assertTrue(names.contains("Harbour " + me));
		assertFalse(names.contains("Elsewhere " + me));

		int at = names.indexOf("Harbour " + me);
		list.onItemClick(list.listView, null, at, at);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("-Harbour " + me + "-", ((TextView) offer.findViewById(R.id.TextView_SubTittle)).getText().toString());
		offer.findViewById(R.id.Button_Ok).performClick();
		Host.until(() -> cached(here) != null && cached(here).chatroomMembers.containsKey(b), 20000);
		assertEquals(2, cached(here).groupType);
		Host.until(() -> Integer.valueOf(R.drawable.btn_add_click).equals(((Map) list.items.get(at)).get("selectImg")), 5000);

		Host.until(() -> clickCell(grid(main), "Harbour " + me, false), 10000);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, Host.opened(ChatActivity.class)).setup().get();
		assertEquals("Harbour " + me, ((TextView) chat.findViewById(R.id.TextView_Title)).getText().toString());
		chat.findViewById(R.id.ImageButton_ChatInvite).performClick();
		Topic members = Robolectric.buildActivity(Topic.class, Host.opened(Topic.class)).setup().get();
		assertEquals(1, members.items.size());
		members.onItemClick(members.listView, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.until(() -> cached(b) != null, 20000);
	}

	@Test
	public void aTopicInvitationPushedToThePhoneShowsOnMain() throws Exception {
		String me = Jobs.signup(Jobs.newId());
		topic(440, "Invited " + me);
		ActivityController<Main> main = open(me);
		TelephonyManager phone = (TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setNetworkOperator("44010");
		GsmCellLocation tower = new GsmCellLocation();
		tower.setLacAndCid(17, 42);
		shadowOf(phone).setCellLocation(tower);
		Host.until(() -> !((MyApp) Host.app()).getTopicMessages().isEmpty(), 20000);
		main.pause().resume();
		Dialog shown = ShadowDialog.getLatestDialog();
		assertEquals("-Invited " + me + "-", ((TextView) shown.findViewById(R.id.TextView_SubTittle)).getText().toString());
		assertTrue(((MyApp) Host.app()).getTopicMessages().isEmpty());
	}
}
