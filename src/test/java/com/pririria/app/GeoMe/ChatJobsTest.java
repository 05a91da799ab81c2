package com.pririria.app.GeoMe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.pririria.app.GeoMe.api.ContactCallback;
import com.pririria.app.GeoMe.api.DispatchRequest;
import com.pririria.app.GeoMe.api.LoginCallback;
import com.pririria.app.GeoMe.api.MapCallback;
import com.pririria.app.GeoMe.api.MessageFetchRequest;
import com.pririria.app.GeoMe.api.ModifyContactRequest;
import com.pririria.app.GeoMe.api.RoomInfoRequest;
import com.pririria.app.GeoMe.api.SearchResultCallback;
import com.pririria.app.GeoMe.api.SendMessageRequest;
import com.pririria.app.GeoMe.contact.Contact;
import com.pririria.app.GeoMe.message.ChatMessage;
import com.pririria.app.GeoMe.message.FindLocMessage;
import com.pririria.app.GeoMe.message.Message;
import com.pririria.app.GeoMe.message.MessageStore;
import com.pririria.app.GeoMe.message.PhotoMessage;
import com.pririria.app.GeoMe.message.ReadMessage;
import com.pririria.app.GeoMe.message.SendLocMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A chat as a user works it, with the other accounts on the server stand-in through the app's request classes.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	@Before
	public void start() throws Exception {
		Host.start(GMRequestService.class);
	}

	@After
	public void stop() {
		Host.stop();
	}

	/** me adds other as a contact on the stand-in, as AddContact does. */
	private static void befriend(String me, String other) {
		boolean[] ok = { false };
		new ModifyContactRequest(new ContactCallback() {
			public void onSuccess() {
				ok[0] = true;
			}

			public void onTimeout() {
			}

			public void onFailure() {
			}
		}, Jobs.token(me), ModifyContactRequest.buildModiJson("add", new String[] { other })).run();
		assertTrue(ok[0]);
	}

	/** Logs me in with other as a contact; returns once the app holds the contact. */
	private static void loginWith(String me, String other) throws Exception {
		befriend(me, other);
		Jobs.login(me, "pw-" + me);
		Host.until(() -> ((MyApp) Host.app()).getContactCache().get(other) != null, 20000);
	}

	/** As loginWith, then opens Main, which starts the push service. */
	private static ActivityController<Main> mainOf(String me, String other) throws Exception {
		loginWith(me, other);
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		Host.until(() -> Host.get(GMCometService.class) != null, 20000);
		return main;
	}

	/** The other account sends m to id; the mid it got. */
	private static long send(String token, String id, Message m) {
		long[] mid = { 0 };
		new SendMessageRequest(new MapCallback() {
			public void onResults(HashMap map) {
				mid[0] = (Long) map.get(id);
			}

			public void onError(int e) {
			}
		}, token, new String[] { id }, m).run();
		assertTrue(mid[0] != 0);
		return mid[0];
	}

	/** Everything the other account's inbox holds, by mid. */
	private static Map<Long, Message> inbox(String token) {
		Map<Long, Message> got = new HashMap<>();
		new MessageFetchRequest(new SearchResultCallback() {
			public void onResults(String refMid, Message[] messages) {
				for (Message m : messages)
					got.put(m.getMid(), m);
			}

			public void onError(int e) {
			}
		}, "core.service.example", token, "0").run();
		return got;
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

	private static ActivityController<ChatActivity> open(String id) {
		return Robolectric.buildActivity(ChatActivity.class, new Intent(Host.app(), ChatActivity.class).putExtra("id", id))
				.setup();
	}

	/** The chat's rows: a date row as "date", the others by their text. */
	private static List<String> rows(ChatActivity chat) {
		List<String> rows = new ArrayList<>();
		for (Object o : chat.messageItems) {
			Map row = (Map) o;
			rows.add(row.get("resource").equals(R.layout.chat_time_item) ? "date" : String.valueOf(row.get("message")));
		}
		return rows;
	}

	private static Map last(ChatActivity chat) {
		return (Map) chat.messageItems.get(chat.messageItems.size() - 1);
	}

	private static boolean hasImage(Object text) {
		return text instanceof Spanned && ((Spanned) text).getSpans(0, ((Spanned) text).length(), ImageSpan.class).length == 1;
	}

	private static void send(ChatActivity chat, String text) {
		((TextView) chat.findViewById(R.id.EditText_Send)).setText(text);
		chat.findViewById(R.id.Button_Send).performClick();
	}

	/** Answers Yes in the newest confirm dialog. */
	private static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.pump();
	}

	private static Map row(ChatActivity chat, int i) {
		return (Map) chat.messageItems.get(i);
	}

	/** The phone's gallery, holding the one picture a test picks. */
	public static class Pictures extends ContentProvider {
		static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(new Object[] { path });
			return c;
		}

		public String getType(Uri uri) {
			return "image/png";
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

	@Test
	public void aChatOpenedFromMainShowsTheContactAndItsMessagesOldestFirstUnderADate() throws Exception {
		String me = Jobs.signup(Jobs.newId()), other = Jobs.signup(Jobs.newId());
		ActivityController<Main> mc = mainOf(me, other);
		String token = Jobs.token(other);
		send(token, me, new ChatMessage(other, null, null, "first"));
		Thread.sleep(1100); // the stand-in stamps whole seconds
		send(token, me, new ChatMessage(other, null, null, "second"));
		Host.until(() -> stored(other).length == 2, 30000);

		GridView grid = (GridView) mc.get().findViewById(R.id.GridView);
		Map cell = (Map) grid.getAdapter().getItem(0);
		assertEquals(other, cell.get("name"));
		((View.OnClickListener) cell.get("itemClk")).onClick(null);
		mc.pause();
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, Host.opened(ChatActivity.class))
				.setup();
		assertEquals(other, ((Map) chat.get().contactGallery.getAdapter().getItem(0)).get("name"));
		Contact c = chat.get().chatTarget;
		assertEquals(c.customStatus + "(" + c.getStatusText(chat.get()) + ")",
				((TextView) chat.get().findViewById(R.id.TextView_Feel)).getText().toString());
		assertEquals(Arrays.asList("date", "first", "second"), rows(chat.get()));
		chat.pause().resume();
		assertEquals(Arrays.asList("date", "first", "second"), rows(chat.get()));
	}

	@Test
	public void aTextShowsAsSendingThenSentAndReachesTheOtherAccountButABlankOneIsNotSent() throws Exception {
		String me = Jobs.signup(Jobs.newId()), other = Jobs.signup(Jobs.newId());
		loginWith(me, other);
		ChatActivity chat = open(other).get();
		send(chat, "   ");
		Host.pump();
		assertEquals(0, chat.messageItems.size());
		assertEquals("   ", ((TextView) chat.findViewById(R.id.EditText_Send)).getText().toString());

		send(chat, "hello");
		Host.until(() -> last(chat).get("status").equals(R.drawable.icon_msgsend_severget), 10000);
		// the first row loaded the platform's formatters: the next one is built well before the server answers
		send(chat, "again");
		while (last(chat).get("message").toString().equals("hello"))
			shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(R.drawable.icon_msgsend, last(chat).get("status"));
		Host.until(() -> last(chat).get("status").equals(R.drawable.icon_msgsend_severget), 10000);
		Map<Long, Message> got = inbox(Jobs.token(other));
		assertEquals("again", ((ChatMessage) got.get(last(chat).get("mid"))).getText());
		assertEquals(2, got.size());
	}

	@Test
	public void aPickedEmoticonGoesInAsItsCodeAndShowsAsAnImageAtBothEndsAndWhatArrivesIsMarkedRead() throws Exception {
		String me = Jobs.signup(Jobs.newId()), other = Jobs.signup(Jobs.newId());
		mainOf(me, other).pause();
		String token = Jobs.token(other);
		ActivityController<ChatActivity> chat = open(other);
		EditText input = (EditText) chat.get().findViewById(R.id.EditText_Send);
		input.setText("hi there");
		input.setSelection(3, 8);
		chat.get().findViewById(R.id.Button_Emotion).performClick();
		Intent asked = Host.opened(EmotionSelect.class);
		chat.pause();
		EmotionSelect select = Robolectric.buildActivity(EmotionSelect.class, asked).setup().get();
		GridView grid = (GridView) select.findViewById(R.id.GridView);
		grid.performItemClick(null, 2, 2);
		assertTrue(select.isFinishing());
		shadowOf(chat.get()).receiveResult(asked, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		chat.resume();
		assertEquals("hi ((00003))", input.getText().toString());
		assertEquals(12, input.getSelectionStart());
		assertTrue(hasImage(input.getText()));

		chat.get().findViewById(R.id.Button_Send).performClick();
		Host.until(() -> chat.get().messageItems.size() == 2 && !last(chat.get()).get("mid").equals(0L), 10000);
		assertTrue(hasImage(last(chat.get()).get("message")));
		assertEquals("hi ((00003))", ((ChatMessage) inbox(token).get(last(chat.get()).get("mid"))).getText());

		long mid = send(token, me, new ChatMessage(other, null, null, "((00003))"));
		Host.until(() -> chat.get().messageItems.size() == 3, 30000);
		assertTrue(hasImage(last(chat.get()).get("message")));
		Host.until(() -> inbox(token).values().stream()
				.anyMatch(m -> m instanceof ReadMessage && ((ReadMessage) m).getReadMid() == mid), 30000);
	}

	@Test
	public void aPhotoFromTheGalleryShowsAsAThumbnailAndOpensAtBothEnds() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String me = Jobs.signup(Jobs.newId()), other = Jobs.signup(Jobs.newId());
		mainOf(me, other).pause();
		String token = Jobs.token(other);
		File shot = new File(Host.app().getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Pictures.path = shot.getPath();
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		ActivityController<ChatActivity> chat = open(other);
		chat.get().onContextItemSelected(new RoboMenuItem(7));
		Intent pick = shadowOf(chat.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		chat.pause();
		shadowOf(chat.get()).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)));
		chat.resume();
		Host.until(() -> chat.get().messageItems.size() == 2
				&& last(chat.get()).get("status").equals(R.drawable.icon_msgsend_severget), 10000);
		Bitmap thumb = (Bitmap) last(chat.get()).get("btnIcon");
		assertEquals(128, Math.max(thumb.getWidth(), thumb.getHeight()));
		((View.OnClickListener) last(chat.get()).get("btnClk")).onClick(null);
		Host.pump();
		assertEquals(Uri.fromFile(shot), shadowOf(Host.app()).getNextStartedActivity().getData());

		Bitmap photo = ((PhotoMessage) inbox(token).get(last(chat.get()).get("mid"))).getDisplayPhoto();
		assertEquals(320, Math.max(photo.getWidth(), photo.getHeight()));
		send(token, me, new PhotoMessage(other, null, photo, null, null));
		Host.until(() -> chat.get().messageItems.size() == 3, 30000);
		((View.OnClickListener) last(chat.get()).get("btnClk")).onClick(null);
		Host.pump();
		File saved = new File(shadowOf(Host.app()).getNextStartedActivity().getData().getPath());
		assertTrue(saved.getPath(), saved.isFile());
	}

	@Test
	public void sharedAndRequestedLocationsShowAtBothEndsWithTheirButtonsAndNoFixSaysSo() throws Exception {
		String me = Jobs.signup(Jobs.newId()), other = Jobs.signup(Jobs.newId());
		mainOf(me, other).pause();
		String token = Jobs.token(other);
		ChatActivity chat = open(other).get();
		chat.onContextItemSelected(new RoboMenuItem(1));
		yes();
		assertEquals(chat.getString(R.string.Loc_NotHasLoc), ShadowToast.getTextOfLatestToast());
		assertEquals(0, chat.messageItems.size());

		LocationManager lm = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(25.0330);
		here.setLongitude(121.5654);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		chat.onContextItemSelected(new RoboMenuItem(1));
		yes();
		chat.onContextItemSelected(new RoboMenuItem(2));
		Host.until(() -> chat.messageItems.size() == 3 && row(chat, 1).get("status").equals(R.drawable.icon_msgsend_severget)
				&& row(chat, 2).get("status").equals(R.drawable.icon_msgsend_severget), 10000);
		Map share = row(chat, 1), ask = row(chat, 2);
		assertEquals(chat.getString(R.string.Action_ImHere), share.get("message"));
		assertEquals(R.drawable.abutton_seelocation, share.get("btnIcon"));
		assertNull(share.get("btnFBText"));
		assertEquals(chat.getString(R.string.Function_RequestLoc), ask.get("message"));
		assertNull(ask.get("btnClk"));
		((View.OnClickListener) share.get("btnClk")).onClick(null);
		assertEquals(25.0330, Host.opened(LocationView.class).getDoubleArrayExtra("lat")[0], 1e-9);
		Map<Long, Message> got = inbox(token);
		assertEquals(121.5654, ((SendLocMessage) got.get(share.get("mid"))).getLon(), 1e-9);
		assertTrue(got.get(ask.get("mid")) instanceof FindLocMessage);

		send(token, me, new SendLocMessage(other, null, 25.0478, 121.5170));
		send(token, me, new FindLocMessage(other, null));
		Host.until(() -> chat.messageItems.size() == 5, 30000);
		Map theirs = row(chat, 3), asked = row(chat, 4);
		assertEquals(chat.getString(R.string.Function_GeoBombHere), theirs.get("btnFBText"));
		((View.OnClickListener) theirs.get("btnClk")).onClick(null);
		assertEquals(25.0478, Host.opened(LocationView.class).getDoubleArrayExtra("lat")[0], 1e-9);
		assertEquals(chat.getString(R.string.Function_RequestLoc), asked.get("message"));
		((View.OnClickListener) asked.get("btnClk")).onClick(null);
		assertEquals(chat.getString(R.string.ShareNow), Jobs.dialogText());
		yes();
		Host.until(() -> chat.messageItems.size() == 6, 1000);
		assertEquals(chat.getString(R.string.Action_ImHere), last(chat).get("message"));
	}

	@Test
	public void blockingShowsTheLockAndHoldsBackWhatIsTypedUntilUnblocked() throws Exception {
		String me = Jobs.signup(Jobs.newId()), other = Jobs.signup(Jobs.newId());
		loginWith(me, other);
		ChatActivity chat = open(other).get();
		Map cell = (Map) chat.contactGallery.getAdapter().getItem(0);
		assertEquals(0, cell.get("lockIcon"));
		chat.onContextItemSelected(new RoboMenuItem(4));
		Host.until(() -> ((Map) chat.contactGallery.getAdapter().getItem(0)).get("lockIcon").equals(R.drawable.icon_lock), 10000);
		send(chat, "let me in");
		Host.pump();
		assertEquals(chat.getString(R.string.Chat_Blockade), ShadowToast.getTextOfLatestToast());
		assertEquals(0, chat.messageItems.size());

		chat.onContextItemSelected(new RoboMenuItem(4));
		Host.until(() -> ((Map) chat.contactGallery.getAdapter().getItem(0)).get("lockIcon").equals(0), 10000);
		chat.findViewById(R.id.Button_Send).performClick();
		Host.until(() -> chat.messageItems.size() == 2, 1000);
		assertEquals("let me in", String.valueOf(last(chat).get("message")));
	}

	@Test
	public void clearingTheHistoryEmptiesTheChatForGood() throws Exception {
		String me = Jobs.signup(Jobs.newId()), other = Jobs.signup(Jobs.newId());
		mainOf(me, other).pause();
		send(Jobs.token(other), me, new ChatMessage(other, null, null, "remember this"));
		Host.until(() -> stored(other).length == 1, 30000);
		ActivityController<ChatActivity> chat = open(other);
		assertEquals(Arrays.asList("date", "remember this"), rows(chat.get()));
		chat.get().onContextItemSelected(new RoboMenuItem(5));
		assertEquals(chat.get().getString(R.string.Function_ClearRecord), Jobs.dialogText());
		yes();
		Host.until(() -> chat.get().messageItems.isEmpty(), 5000);
		chat.pause().stop().destroy();
		assertEquals(0, open(other).get().messageItems.size());
	}

	@Test
	public void anUnknownSendersPictureOffersToAddThemAndYesMakesThemAContact() throws Exception {
		String me = Jobs.signup(Jobs.newId()), other = Jobs.signup(Jobs.newId()), stranger = Jobs.signup(Jobs.newId());
		String[] room = { null };
		new DispatchRequest(new LoginCallback() {
			public void onLoggedIn(String id, String svr) {
				room[0] = id;
			}

			public void onCancelled() {
			}

			public void onFailure() {
			}
		}, Jobs.token(other)).run();
		for (String id : new String[] { other, stranger, me })
			new RoomInfoRequest(null, "chat.service.example", Jobs.token(id), room[0], "join", null).run();
		mainOf(me, other).pause();
		Host.until(() -> ((MyApp) Host.app()).getContactCache().get(room[0]) != null, 10000);
		new RoomInfoRequest(null, "chat.service.example", Jobs.token(stranger), room[0], "speak",
				new ChatMessage(stranger, room[0], null, "hello, whoever")).run();
		Host.until(() -> stored(room[0]).length == 1, 30000);
		ChatActivity chat = open(room[0]).get();
		assertEquals(stranger, last(chat).get("name"));
		assertEquals(R.drawable.nophoto2, last(chat).get("photo"));
		int at = -1;
		for (int i = 0; i < chat.memberList.size(); i++)
			if (((Contact) chat.memberList.get(i)).contactId.equals(stranger))
				at = i;
		chat.contactGallery.getOnItemLongClickListener().onItemLongClick(chat.contactGallery, null, at, at);
		assertEquals(chat.getString(R.string.AddContact_AddConfirm, stranger), Jobs.dialogText());
		yes();
		Host.until(() -> ((MyApp) Host.app()).getContactCache().get(stranger) != null, 10000);
		assertEquals(chat.getString(R.string.AddContact_AddSucceed, stranger), ShadowToast.getTextOfLatestToast());
	}
}
