/*
 * Works ChatActivity as a user would, then checks the result in its messageItems rows, maps keyed
 * by "message", "status", "mid", "btnClk" and others. The other accounts send and read through
 * User.send and User.inbox. Pictures and Cloud register content providers, so a picked photo
 * either resolves to a file or resolves to nothing. Replies from activities such as EmotionSelect
 * and the picker are delivered by hand between pause and resume.
 */
package com.pririria.app.GeoMe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.pririria.app.GeoMe.contact.Contact;
import com.pririria.app.GeoMe.message.ChatMessage;
import com.pririria.app.GeoMe.message.FindLocMessage;
import com.pririria.app.GeoMe.message.Message;
import com.pririria.app.GeoMe.message.PhotoMessage;
import com.pririria.app.GeoMe.message.ReadMessage;
import com.pririria.app.GeoMe.message.SendLocMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A chat as a user works it, with the other accounts on the server stand-in through the app's request classes.
 */
public class ChatTest extends HostedTest {

	/** The chat's rows: a date row as "date", the others by their text. */
	private static List<String> rows(ChatActivity chat) {
		// Rows using the chat_time_item layout collapse to "date", so order checks don't depend on
		// the date's text.
		List<String> rows = new ArrayList<>();
		for (Object o : chat.messageItems) {
			Map row = (Map) o;
			rows.add(row.get("resource").equals(R.layout.chat_time_item) ? "date" : String.valueOf(row.get("message")));
		}
		return rows;
	}

	private static boolean hasImage(Object text) {
		// True only for Spanned text holding exactly one ImageSpan over its whole length.
		return text instanceof Spanned && ((Spanned) text).getSpans(0, ((Spanned) text).length(), ImageSpan.class).length == 1;
	}

	private static Map row(ChatActivity chat, int i) {
		return (Map) chat.messageItems.get(i);
	}

	/** The phone's gallery, holding the one picture a test picks. */
	public static class Pictures extends User.Provider {
		/**
		 * Set by the test before the provider is registered; every query answers with this path.
		 */
		static String path;

		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// A single value in a single row, so this only fits a query for one column;
			// MatrixCursor rejects a row whose size differs from the column count.
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(new Object[] { path });
			return c;
		}

		public String getType(Uri uri) {
			// Every URI reports as PNG.
			return "image/png";
		}
	}

	/** A photo app whose pictures are no files on the phone: its provider gives no cursor for a file path. */
	public static class Cloud extends User.Provider {
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// No cursor means the chat gets no file path, and the test expects no row to be added.
			return null;
		}
	}

	@Test
	public void aChatOpenedFromMainShowsTheContactAndItsMessagesOldestFirstUnderADate() throws Exception {
		String me = User.signup(User.newId()), other = User.signup(User.newId());
		User.loginWith(me, other);
		ActivityController<Main> mc = User.main();
		String token = User.token(other);
		User.send(token, me, new ChatMessage(other, null, null, "first"));
		Thread.sleep(1100); // the stand-in stamps whole seconds
		// Sent a second after the first, so the two messages carry different times.
		User.send(token, me, new ChatMessage(other, null, null, "second"));
		Host.until(() -> User.stored(other).length == 2, 30000);

		GridView grid = (GridView) mc.get().findViewById(R.id.GridView);
		Map cell = (Map) grid.getAdapter().getItem(0);
		assertEquals(other, cell.get("name"));
		((View.OnClickListener) cell.get("itemClk")).onClick(null);
		mc.pause();
		// The chat is built from the intent that the tap started.
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, Host.opened(ChatActivity.class))
				.setup();
		assertEquals(other, ((Map) chat.get().contactGallery.getAdapter().getItem(0)).get("name"));
		Contact c = chat.get().chatTarget;
		// The feel line is customStatus followed by the status text in parentheses.
		assertEquals(c.customStatus + "(" + c.getStatusText(chat.get()) + ")",
				((TextView) chat.get().findViewById(R.id.TextView_Feel)).getText().toString());
		assertEquals(Arrays.asList("date", "first", "second"), rows(chat.get()));
		chat.pause().resume();
		assertEquals(Arrays.asList("date", "first", "second"), rows(chat.get()));
	}

	@Test
	public void aTextIsSentAndReachesTheOtherAccountButABlankOneIsNotSent() throws Exception {
		String me = User.signup(User.newId()), other = User.signup(User.newId());
		User.loginWith(me, other);
		ChatActivity chat = User.chat(other).get();
		// A blank text adds no row and is left in the input.
		User.send(chat, "   ");
		Host.pump();
		assertEquals(0, chat.messageItems.size());
		assertEquals("   ", ((TextView) chat.findViewById(R.id.EditText_Send)).getText().toString());

		User.send(chat, "hello");
		// Waits until the last row's status is icon_msgsend_severget; the other account's inbox
		// must then hold exactly that text under the row's mid.
		Host.until(() -> User.last(chat).get("status").equals(R.drawable.icon_msgsend_severget), 10000);
		Map<Long, Message> got = User.inbox(User.token(other));
		assertEquals("hello", ((ChatMessage) got.get(User.last(chat).get("mid"))).getText());
		assertEquals(1, got.size());
	}

	@Test
	public void aPickedEmoticonGoesInAsItsCodeAndShowsAsAnImageAtBothEndsAndWhatArrivesIsMarkedRead() throws Exception {
		String me = User.signup(User.newId()), other = User.signup(User.newId());
		User.loginWith(me, other);
		User.main().pause();
		String token = User.token(other);
		ActivityController<ChatActivity> chat = User.chat(other);
		EditText input = (EditText) chat.get().findViewById(R.id.EditText_Send);
		input.setText("hi there");
		// Selects "there", characters 3 to 8 of "hi there".
		input.setSelection(3, 8);
		chat.get().findViewById(R.id.Button_Emotion).performClick();
		Intent asked = Host.opened(EmotionSelect.class);
		chat.pause();
		EmotionSelect select = Robolectric.buildActivity(EmotionSelect.class, asked).setup().get();
		GridView grid = (GridView) select.findViewById(R.id.GridView);
		// Picking grid position 2 replaces the selection with "((00003))", giving "hi ((00003))"
		// of 12 characters, with the cursor after it at 12.
		grid.performItemClick(null, 2, 2);
		assertTrue(select.isFinishing());
		shadowOf(chat.get()).receiveResult(asked, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		chat.resume();
		assertEquals("hi ((00003))", input.getText().toString());
		assertEquals(12, input.getSelectionStart());
		assertTrue(hasImage(input.getText()));
		// A reversed selection from 12 back to 3 covers the whole code and is replaced the same
		// way, leaving the text and cursor unchanged.
		input.setSelection(12, 3); // selected leftwards, and picked again
		chat.pause();
		shadowOf(chat.get()).receiveResult(asked, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		chat.resume();
		assertEquals("hi ((00003))", input.getText().toString());
		assertEquals(12, input.getSelectionStart());

		chat.get().findViewById(R.id.Button_Send).performClick();
		// Two rows are the date and the message; the wait holds until mid is no longer 0L.
		Host.until(() -> chat.get().messageItems.size() == 2 && !User.last(chat.get()).get("mid").equals(0L), 10000);
		assertTrue(hasImage(User.last(chat.get()).get("message")));
		assertEquals("hi ((00003))", ((ChatMessage) User.inbox(token).get(User.last(chat.get()).get("mid"))).getText());

		// An incoming code also shows as an image, and opening the chat makes the app send a
		// ReadMessage whose readMid is this mid.
		long mid = User.send(token, me, new ChatMessage(other, null, null, "((00003))"));
		Host.until(() -> chat.get().messageItems.size() == 3, 30000);
		assertTrue(hasImage(User.last(chat.get()).get("message")));
		Host.until(() -> User.inbox(token).values().stream()
				.anyMatch(m -> m instanceof ReadMessage && ((ReadMessage) m).getReadMid() == mid), 30000);
	}

	@Test
	public void aPhotoFromTheGalleryShowsAsAThumbnailAndOpensAtBothEndsAndOneWithNoFileIsNotSent() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String me = User.signup(User.newId()), other = User.signup(User.newId());
		User.loginWith(me, other);
		User.main().pause();
		String token = User.token(other);
		File shot = new File(Host.app().getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(shot)) {
			// A 1600 by 1200 PNG; the thumbnail's longest side must be 128, and the sent photo's
			// 320.
			Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Pictures.path = shot.getPath();
		// The MediaStore authority is served by Pictures, and the other authority by Cloud.
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		Robolectric.setupContentProvider(Cloud.class, "photos.example");
		ActivityController<ChatActivity> chat = User.chat(other);
		// Menu item 7 starts the pick; the first answer comes from Cloud, so nothing is sent.
		chat.get().onContextItemSelected(new RoboMenuItem(7));
		Intent pick = shadowOf(chat.get()).getNextStartedActivity();
		chat.pause();
		shadowOf(chat.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos.example/1")));
		chat.resume();
		Host.pump();
		assertEquals(0, chat.get().messageItems.size());

		chat.get().onContextItemSelected(new RoboMenuItem(7));
		pick = shadowOf(chat.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		chat.pause();
		shadowOf(chat.get()).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)));
		chat.resume();
		Host.until(() -> chat.get().messageItems.size() == 2
				&& User.last(chat.get()).get("status").equals(R.drawable.icon_msgsend_severget), 10000);
		Bitmap thumb = (Bitmap) User.last(chat.get()).get("btnIcon");
		assertEquals(128, Math.max(thumb.getWidth(), thumb.getHeight()));
		((View.OnClickListener) User.last(chat.get()).get("btnClk")).onClick(null);
		Host.pump();
		// Tapping the thumbnail opens an activity whose data is the original file's URI.
		assertEquals(Uri.fromFile(shot), shadowOf(Host.app()).getNextStartedActivity().getData());

		Bitmap photo = ((PhotoMessage) User.inbox(token).get(User.last(chat.get()).get("mid"))).getDisplayPhoto();
		assertEquals(320, Math.max(photo.getWidth(), photo.getHeight()));
		// The received photo is sent back; tapping it must open a file that exists on the device.
		User.send(token, me, new PhotoMessage(other, null, photo, null, null));
		Host.until(() -> chat.get().messageItems.size() == 3, 30000);
		((View.OnClickListener) User.last(chat.get()).get("btnClk")).onClick(null);
		Host.pump();
		File saved = new File(shadowOf(Host.app()).getNextStartedActivity().getData().getPath());
		assertTrue(saved.getPath(), saved.isFile());
	}

	@Test
	public void sharedAndRequestedLocationsShowAtBothEndsWithTheirButtonsAndNoFixSaysSo() throws Exception {
		String me = User.signup(User.newId()), other = User.signup(User.newId());
		User.loginWith(me, other);
		User.main().pause();
		String token = User.token(other);
		ChatActivity chat = User.chat(other).get();
		// With no fix known, menu item 1 ends in a Loc_NotHasLoc toast and no row.
		chat.onContextItemSelected(new RoboMenuItem(1));
		User.yes();
		assertEquals(chat.getString(R.string.Loc_NotHasLoc), ShadowToast.getTextOfLatestToast());
		assertEquals(0, chat.messageItems.size());

		// After a fix is set, item 1 shares and item 2 asks, so the list grows to three rows: the
		// date and two messages.
		User.here(25.0330, 121.5654);
		chat.onContextItemSelected(new RoboMenuItem(1));
		User.yes();
		chat.onContextItemSelected(new RoboMenuItem(2));
		Host.until(() -> chat.messageItems.size() == 3 && row(chat, 1).get("status").equals(R.drawable.icon_msgsend_severget)
				&& row(chat, 2).get("status").equals(R.drawable.icon_msgsend_severget), 10000);
		Map share = row(chat, 1), ask = row(chat, 2);
		assertEquals(chat.getString(R.string.Action_ImHere), share.get("message"));
		assertEquals(R.drawable.abutton_seelocation, share.get("btnIcon"));
		assertNull(share.get("btnFBText"));
		assertEquals(chat.getString(R.string.Function_RequestLoc), ask.get("message"));
		// A request the user sent has no button to tap.
		assertNull(ask.get("btnClk"));
		((View.OnClickListener) share.get("btnClk")).onClick(null);
		// Tapping the share opens LocationView, whose lat array starts with the shared latitude.
		assertEquals(25.0330, Host.opened(LocationView.class).getDoubleArrayExtra("lat")[0], 1e-9);
		Map<Long, Message> got = User.inbox(token);
		assertEquals(121.5654, ((SendLocMessage) got.get(share.get("mid"))).getLon(), 1e-9);
		assertTrue(got.get(ask.get("mid")) instanceof FindLocMessage);

		User.send(token, me, new SendLocMessage(other, null, 25.0478, 121.5170));
		User.send(token, me, new FindLocMessage(other, null));
		Host.until(() -> chat.messageItems.size() == 5, 30000);
		Map theirs = row(chat, 3), asked = row(chat, 4);
		// An incoming share carries the GeoBombHere button text, which the user's own share lacks.
		assertEquals(chat.getString(R.string.Function_GeoBombHere), theirs.get("btnFBText"));
		((View.OnClickListener) theirs.get("btnClk")).onClick(null);
		assertEquals(25.0478, Host.opened(LocationView.class).getDoubleArrayExtra("lat")[0], 1e-9);
		assertEquals(chat.getString(R.string.Function_RequestLoc), asked.get("message"));
		((View.OnClickListener) asked.get("btnClk")).onClick(null);
		// Tapping an incoming request asks ShareNow; agreeing appends a sixth row that shares the
		// user's location.
		assertEquals(chat.getString(R.string.ShareNow), User.dialogText());
		User.yes();
		Host.until(() -> chat.messageItems.size() == 6, 1000);
		assertEquals(chat.getString(R.string.Action_ImHere), User.last(chat).get("message"));
	}

	@Test
	public void blockingShowsTheLockAndHoldsBackWhatIsTypedUntilUnblocked() throws Exception {
		String me = User.signup(User.newId()), other = User.signup(User.newId());
		User.loginWith(me, other);
		ChatActivity chat = User.chat(other).get();
		Map cell = (Map) chat.contactGallery.getAdapter().getItem(0);
		// lockIcon is 0 while unblocked; menu item 4 toggles it to icon_lock and back.
		assertEquals(0, cell.get("lockIcon"));
		chat.onContextItemSelected(new RoboMenuItem(4));
		Host.until(() -> ((Map) chat.contactGallery.getAdapter().getItem(0)).get("lockIcon").equals(R.drawable.icon_lock), 10000);
		User.send(chat, "let me in");
		Host.pump();
		// While blocked, sending shows Chat_Blockade and adds no row, yet the text stays in the
		// input: after unblocking, clicking Send alone sends it.
		assertEquals(chat.getString(R.string.Chat_Blockade), ShadowToast.getTextOfLatestToast());
		assertEquals(0, chat.messageItems.size());

		chat.onContextItemSelected(new RoboMenuItem(4));
		Host.until(() -> ((Map) chat.contactGallery.getAdapter().getItem(0)).get("lockIcon").equals(0), 10000);
		chat.findViewById(R.id.Button_Send).performClick();
		Host.until(() -> chat.messageItems.size() == 2, 1000);
		assertEquals("let me in", String.valueOf(User.last(chat).get("message")));
	}

	@Test
	public void clearingTheHistoryEmptiesTheChatForGood() throws Exception {
		String me = User.signup(User.newId()), other = User.signup(User.newId());
		User.loginWith(me, other);
		User.main().pause();
		User.send(User.token(other), me, new ChatMessage(other, null, null, "remember this"));
		Host.until(() -> User.stored(other).length == 1, 30000);
		ActivityController<ChatActivity> chat = User.chat(other);
		assertEquals(Arrays.asList("date", "remember this"), rows(chat.get()));
		// Menu item 5 asks for a ClearRecord confirmation, and agreeing empties the rows.
		chat.get().onContextItemSelected(new RoboMenuItem(5));
		assertEquals(chat.get().getString(R.string.Function_ClearRecord), User.dialogText());
		User.yes();
		Host.until(() -> chat.get().messageItems.isEmpty(), 5000);
		chat.pause().stop().destroy();
		// A chat built after the old one is destroyed is also empty, so the history is gone from
		// storage as well.
		assertEquals(0, User.chat(other).get().messageItems.size());
	}

	@Test
	public void anUnknownSendersPictureOffersToAddThemAndYesMakesThemAContact() throws Exception {
		String me = User.signup(User.newId()), other = User.signup(User.newId()), stranger = User.signup(User.newId());
		// A group of other, stranger and the user; the user logs in alongside other only, so
		// stranger is unknown.
		String room = User.group(other, stranger, me);
		User.loginWith(me, other);
		User.main().pause();
		Host.until(() -> User.cached(room) != null, 10000);
		User.room(User.token(stranger), room, "speak", new ChatMessage(stranger, room, null, "hello, whoever"));
		Host.until(() -> User.stored(room).length == 1, 30000);
		ChatActivity chat = User.chat(room).get();
		assertEquals(stranger, User.last(chat).get("name"));
		// A sender who isn't a contact shows with nophoto2.
		assertEquals(R.drawable.nophoto2, User.last(chat).get("photo"));
		int at = -1;
		for (int i = 0; i < chat.memberList.size(); i++)
			if (((Contact) chat.memberList.get(i)).contactId.equals(stranger))
				at = i;
		// The memberList index of stranger is passed as both position and id.
		chat.contactGallery.getOnItemLongClickListener().onItemLongClick(chat.contactGallery, null, at, at);
		assertEquals(chat.getString(R.string.AddContact_AddConfirm, stranger), User.dialogText());
		// Agreeing adds stranger, after which they are cached and AddSucceed is toasted.
		User.yes();
		Host.until(() -> User.cached(stranger) != null, 10000);
		assertEquals(chat.getString(R.string.AddContact_AddSucceed, stranger), ShadowToast.getTextOfLatestToast());
	}
}
