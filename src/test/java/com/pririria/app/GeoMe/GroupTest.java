/*
 * Drives group chats and location topics end to end. Each test signs up several accounts, lets the
 * other accounts act through their own tokens with the app's request classes (fetch, User.room,
 * User.send), and drives this app's user through activities built by Robolectric. The static
 * helpers read back what a member's device would fetch, pick one message by type, sender and room,
 * and click grid cells where the app binds its listeners. Server and app both work asynchronously,
 * so checks wait on a condition with Host.until instead of asserting at once. Activity results
 * between activities built separately are passed back by hand with receiveResult.
 */
package com.pririria.app.GeoMe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pririria.app.GeoMe.api.ChatFetchRequest;
import com.pririria.app.GeoMe.api.MessageListCallback;
import com.pririria.app.GeoMe.message.ChangeRoomNameMessage;
import com.pririria.app.GeoMe.message.ChatMessage;
import com.pririria.app.GeoMe.message.InviteMessage;
import com.pririria.app.GeoMe.message.Message;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Group chats and topics with three accounts on the server stand-in: this app's user, and the
 * others through their own sessions and the app's request classes.
 */
public class GroupTest extends HostedTest {
	/**
	 * Host that every group room is expected to report; fetch asks it for messages, and the tests
	 * compare the cached room host and each invite's room host with it.
	 */
	private static final String SVR = "chat.service.example";

	/** What the account's device fetches of its group messages. */
	private static List<Message> fetch(String token) {
		// The request's run() is called directly rather than handed to a thread, and the callback
		// only appends, so whatever arrived is in got when this returns.
		List<Message> got = new ArrayList<>();
		new ChatFetchRequest(new MessageListCallback() {
			public void onResults(String refMid, Message[] messages) {
				got.addAll(Arrays.asList(messages));
			}

			// Errors are dropped, so the caller gets an empty or partial list; checks poll it
			// inside Host.until, where a missing message just means not yet.
			public void onError(int e) {
			}
		}, SVR, token, "0").run();
		return got;
	}

	/**
	 * Returns the first match in iteration order, or null. roomId is the receiver of equals, so a
	 * message with no room id simply fails to match, while a message with a null type or sender
	 * would throw.
	 */
	private static Message find(Collection<Message> got, String type, String from, String roomId) {
		for (Message m : got)
			if (m.getType().equals(type) && m.getFrom().equals(from) && roomId.equals(m.getRoomId()))
				return m;
		return null;
	}

	/** A topic room (the stand-in's run/test-only setup request). */
	private static String topic(int mcc, String name) throws Exception {
		// The name holds spaces and the account id, so it is URL-encoded into the form; pic stays
		// empty.
		String form = "mcc=" + mcc + "&name=" + URLEncoder.encode(name, "UTF-8") + "&desc=talk&pic=";
		// The room id is read from the JSON reply, and a reply without room_id throws
		// JSONException, which fails the calling test.
		return new JSONObject(User.standin("topic", form)).getString("room_id");
	}

	/** The rows of the chat that show that text. */
	private static boolean shows(ChatActivity chat, String text) {
		// Each row is a map; its message entry goes through String.valueOf, so a row with no
		// message becomes the text null and does not match real text.
		for (Object row : chat.messageItems)
			if (text.equals(String.valueOf(((Map) row).get("message"))))
				return true;
		return false;
	}

	/** Clicks or long-clicks the grid cell with that name (the app binds its listeners to contactEntry). */
	private static boolean clickCell(AdapterView<ListAdapter> grid, String name, boolean longClick) {
		// Matches on the adapter item's name, builds a fresh view for that position and clicks its
		// contactEntry child. It returns false when no item has that name, which lets Host.until
		// keep polling until the cell appears.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (name.equals(((Map) grid.getAdapter().getItem(i)).get("name"))) {
				View cell = grid.getAdapter().getView(i, null, grid).findViewById(R.id.contactEntry);
				return longClick ? cell.performLongClick() : cell.performClick();
			}
		}
		return false;
	}

	/**
	 * The generic return type of findViewById is inferred from this method's return type, so no
	 * cast is written.
	 */
	private static AdapterView<ListAdapter> grid(Activity a) {
		return a.findViewById(R.id.GridView);
	}

	@Test
	public void pickingContactsCreatesAGroupThatOpensAndInvitesThem() throws Exception {
		// Three accounts, with me befriended to both others so that both show in the member
		// picker.
		String me = User.signup(User.newId()), b = User.signup(User.newId()), c = User.signup(User.newId());
		User.befriend(me, b, c);
		User.login(me);
		User.main(b, c);
		AddGroupMembers pick = Robolectric.buildActivity(AddGroupMembers.class).setup().get();
		// Finishing with nothing chosen must only toast NotSelected and keep the picker open.
		pick.findViewById(R.id.ImageButton_SelectMemberFinish).performClick();
		Host.pump();
		assertEquals(pick.getString(R.string.AddGroupMembers_NotSelected), ShadowToast.getTextOfLatestToast());
		assertFalse(pick.isFinishing());

		assertTrue(clickCell(grid(pick), b, false) && clickCell(grid(pick), c, false));
		pick.findViewById(R.id.ImageButton_SelectMemberFinish).performClick();
		// A one-element array lets the lambda keep the intent it found, since a local captured by
		// a lambda must be effectively final.
		Intent[] opened = { null };
		Host.until(() -> (opened[0] = Host.opened(ChatActivity.class)) != null, 20000);
		String room = opened[0].getStringExtra("id");
		assertTrue(pick.isFinishing());
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, opened[0]).setup().get();
		assertFalse(chat.isFinishing());
		// The room's id comes from the chat intent's id extra; the wait lasts until the cached
		// room lists me before its host is checked.
		Host.until(() -> User.cached(room).chatroomMembers.containsKey(me), 20000);
		assertEquals(SVR, User.cached(room).host);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Main's grid must show the new room under its cached display name.
		assertTrue(clickCell(grid(main), User.cached(room).getDisplayName(), false));
		// Each picked member's inbox must hold an invite from me for this room that names SVR as
		// the room host.
		for (String member : new String[] { b, c })
			assertEquals(SVR, ((InviteMessage) find(User.inbox(User.token(member)).values(), "invite", me, room)).getRoomHost());
	}

	@Test
	public void anInvitationJoinsTheRoomAndShowsItInTheGrid() throws Exception {
		String me = User.signup(User.newId()), b = User.signup(User.newId());
		String room = User.group(b), bToken = User.token(b);
		User.login(me);
		Main main = User.main().get();
		// b invites me with an InviteMessage sent through b's token. The app is expected to join
		// on its own, so the test waits for the cache and the grid, then checks that b fetches my
		// join.
		User.send(bToken, me, new InviteMessage(b, room, SVR));
		Host.until(() -> User.cached(room) != null && User.cached(room).chatroomMembers.containsKey(me), 30000);
		Host.until(() -> clickCell(grid(main), room, false), 10000);
		assertNotNull(find(fetch(bToken), "join", me, room));
	}

	@Test
	public void aGroupTextReachesTheOtherMembersAndTheirsShowWithTheSendersName() throws Exception {
		String me = User.signup(User.newId()), b = User.signup(User.newId()), c = User.signup(User.newId());
		User.befriend(me, b);
		String room = User.group(b, me, c);
		User.login(me);
		User.main(room, b);
		ChatActivity chat = User.chat(room).get();
		User.send(chat, "hello all");
		// Each of the other members' fetches must come to show my chat message; each one is waited
		// for separately.
		for (String token : new String[] { User.token(b), User.token(c) })
			Host.until(() -> find(fetch(token), "chat", me, room) != null, 10000);

		// b speaks in the room through its own token. The chat must then show the text, and its
		// last row must carry b's cached display name.
		User.room(User.token(b), room, "speak", new ChatMessage(b, room, "0", "hi back"));
		Host.until(() -> shows(chat, "hi back"), 30000);
		assertEquals(User.cached(b).getDisplayName(), User.last(chat).get("name"));
	}

	@Test
	public void aMemberAddedFromTheChatIsInvitedAndItsJoinShows() throws Exception {
		String me = User.signup(User.newId()), b = User.signup(User.newId()), c = User.signup(User.newId());
		User.befriend(me, b, c);
		String room = User.group(b, me);
		User.login(me);
		User.main(room, b, c);
		ActivityController<ChatActivity> chat = User.chat(room);
		chat.get().findViewById(R.id.ImageButton_ChatInvite).performClick();
		Intent asked = Host.opened(AddGroupMembers.class);
		AddGroupMembers pick = Robolectric.buildActivity(AddGroupMembers.class, asked).setup().get();
		// Only c is offered, because b is already in the room.
		assertEquals(1, grid(pick).getAdapter().getCount());
		assertTrue(clickCell(grid(pick), c, false));
		pick.findViewById(R.id.ImageButton_SelectMemberFinish).performClick();
		assertTrue(pick.isFinishing());
		// The chat and the picker were built separately, so the picker's result code and intent
		// are handed to the chat by hand.
		shadowOf(chat.get()).receiveResult(asked, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());

		String cToken = User.token(c);
		Host.until(() -> find(User.inbox(cToken).values(), "invite", me, room) != null, 20000);
		// c accepts by joining through its own token. The chat must then show the JoinGroup row,
		// the cache must list c, and b must fetch c's join.
		User.room(cToken, room, "join", null);
		String joined = chat.get().getString(R.string.Chat_JoinGroup, c);
		Host.until(() -> shows(chat.get(), joined) && User.cached(room).chatroomMembers.containsKey(c), 30000);
		assertNotNull(find(fetch(User.token(b)), "join", c, room));
	}

	@Test
	public void renamingTheGroupShowsTheNewNameAndARowToEveryMember() throws Exception {
		String me = User.signup(User.newId()), b = User.signup(User.newId());
		User.befriend(me, b);
		String room = User.group(b, me);
		User.login(me);
		ActivityController<Main> main = User.main(room, b);
		Host.until(() -> clickCell(grid(main.get()), room, true), 10000); // the grid follows the cache by a post
		// Item 2 of the room's long-press menu asks for a new name, which User.answer supplies.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		User.answer("Hikers");
		Host.until(() -> clickCell(grid(main.get()), "Hikers", false), 20000);
		List<Message> got = fetch(User.token(b));
		assertNotNull(find(got, "changeroomname", me, room));
		// The last message b fetched is expected to be the rename, carrying the new name.
		assertEquals("Hikers", ((ChangeRoomNameMessage) got.get(got.size() - 1)).getText());

		// Main is paused before the chat opens, as it is when the chat covers it.
		main.pause();
		ChatActivity chat = User.chat(room).get();
		assertTrue(shows(chat, chat.getString(R.string.Chat_RenameGroup, me, "Hikers")));
		// b renames the room through its own token. The chat must show the row with b's display
		// name, and the cached room must take the new name.
		User.room(User.token(b), room, "setname", new ChangeRoomNameMessage(b, room, "Climbers"));
		Host.until(() -> shows(chat, chat.getString(R.string.Chat_RenameGroup, User.cached(b).getDisplayName(), "Climbers")), 30000);
		assertEquals("Climbers", User.cached(room).name);
	}

	@Test
	public void leavingTheGroupTakesItFromTheGridAndTheOthersSeeTheQuit() throws Exception {
		String me = User.signup(User.newId()), b = User.signup(User.newId()), c = User.signup(User.newId());
		String room = User.group(b, me, c);
		User.login(me);
		// Main is paused at once, so only the chat is in front while c quits.
		ActivityController<Main> main = User.main(room).pause();
		ActivityController<ChatActivity> chat = User.chat(room);
		User.room(User.token(c), room, "quit", null);
		String quit = chat.get().getString(R.string.Chat_QuitGroup, c);
		Host.until(() -> shows(chat.get(), quit) && !User.cached(room).chatroomMembers.containsKey(c), 30000);

		// Context item 4 with a yes answer leaves the group and finishes the chat.
		chat.get().onContextItemSelected(new RoboMenuItem(4));
		User.yes();
		Host.until(() -> chat.get().isFinishing(), 5000);
		// Main resumes only after the chat closes, and must drop the room from both the cache and
		// the grid; b must then fetch my quit.
		chat.pause();
		main.resume();
		Host.until(() -> User.cached(room) == null && !clickCell(grid(main.get()), room, false), 20000);
		assertNotNull(find(fetch(User.token(b)), "quit", me, room));
	}

	@Test
	public void topicsOfThePhonesCountryAreListedJoinedAndTheirMembersAdded() throws Exception {
		String me = User.signup(User.newId()), b = User.signup(User.newId());
		// Two topics with different mcc values; only 454 matches the operator set below.
		String here = topic(454, "Harbour " + me);
		topic(455, "Elsewhere " + me);
		User.room(User.token(b), here, "join", null);
		User.login(me);
		Main main = User.main().get();
		// A network operator string begins with the three-digit mobile country code, so 45406
		// gives 454: Harbour must be listed and Elsewhere must not.
		shadowOf(User.phone()).setNetworkOperator("45406");
		Topic list = Robolectric.buildActivity(Topic.class).setup().get();
		Host.until(() -> list.items != null, 20000);
		List<String> names = new ArrayList<>();
		// Topic rows keep the room's name under the id key.
		for (Object row : list.items)
			names.add((String) ((Map) row).get("id"));
		assertTrue(names.contains("Harbour " + me));
		assertFalse(names.contains("Elsewhere " + me));

		int at = names.indexOf("Harbour " + me);
		// Clicking the row offers to join in a dialog whose subtitle shows the name between
		// dashes.
		list.onItemClick(list.listView, null, at, at);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("-Harbour " + me + "-", ((TextView) offer.findViewById(R.id.TextView_SubTittle)).getText().toString());
		offer.findViewById(R.id.Button_Ok).performClick();
		Host.until(() -> User.cached(here) != null && User.cached(here).chatroomMembers.containsKey(b), 20000);
		// The joined topic is cached with groupType 2, and b, who joined earlier, is among its
		// members.
		assertEquals(2, User.cached(here).groupType);
		// After the join, the row's selectImg switches to btn_add_click.
		Host.until(() -> Integer.valueOf(R.drawable.btn_add_click).equals(((Map) list.items.get(at)).get("selectImg")), 5000);

		Host.until(() -> clickCell(grid(main), "Harbour " + me, false), 10000);
		ChatActivity chat = User.open(ChatActivity.class);
		assertEquals("Harbour " + me, ((TextView) chat.findViewById(R.id.TextView_Title)).getText().toString());
		// In a topic, the invite button opens a Topic list of the other members (only b); picking
		// b and saying yes adds b to the cache.
		chat.findViewById(R.id.ImageButton_ChatInvite).performClick();
		Topic members = User.open(Topic.class);
		assertEquals(1, members.items.size());
		members.onItemClick(members.listView, null, 0, 0);
		User.yes();
		Host.until(() -> User.cached(b) != null, 20000);
	}

	@Test
	public void aTopicInvitationPushedToThePhoneShowsOnMain() throws Exception {
		String me = User.signup(User.newId());
		topic(440, "Invited " + me);
		User.login(me);
		ActivityController<Main> main = User.main();
		// Places the phone in a cell whose operator starts with 440, the topic's mcc, so a topic
		// invitation is pushed and queued in MyApp.
		User.inCell("44010", 17, 42);
		Host.until(() -> !((MyApp) Host.app()).getTopicMessages().isEmpty(), 20000);
		// Pausing and resuming makes Main show the queued topic as a dialog and empty the queue.
		main.pause().resume();
		Dialog shown = ShadowDialog.getLatestDialog();
		assertEquals("-Invited " + me + "-", ((TextView) shown.findViewById(R.id.TextView_SubTittle)).getText().toString());
		assertTrue(((MyApp) Host.app()).getTopicMessages().isEmpty());
	}
}
