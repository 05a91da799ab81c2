/*
 * Walks through Main and the screens it opens as a newly signed-up user would: the grid of
 * contacts and rooms, shared text, service notices, status, profile, adding contacts, the
 * long-press menu, phone book upload, settings and invitations. Other accounts act through their
 * own tokens with the app's request classes (profile, contacts). PhoneBook serves the device's
 * contacts from a static list, which installEmptyPhoneBook clears and registers before every test.
 * The grid helpers build each cell's view from the adapter and read its name and images. Checks
 * that depend on the server wait on a condition with Host.until.
 */
package com.pririria.app.GeoMe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririria.app.GeoMe.api.ContactListRequest;
import com.pririria.app.GeoMe.api.ProfileBuilder;
import com.pririria.app.GeoMe.api.RenewProfileRequest;
import com.pririria.app.GeoMe.api.UserListCallback;
import com.pririria.app.GeoMe.message.TopicMessage;
import com.pririria.app.GeoMe.util.BitmapUtil;
import com.pririria.app.GeoMe.util.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Main and the screens it opens for contacts, profile and settings, as a new user would use them. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends HostedTest {

	/** The device's phone book: a contacts provider with a few entries, each a name, a number and a mail. */
	public static final class PhoneBook extends User.Provider {
		/**
		 * The list is static because Robolectric creates the provider from its class, so tests
		 * fill it before the app queries.
		 */
		static final List<String[]> rows = new ArrayList<>();

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Answers every query with one row per entry and exactly the columns asked for;
			// selection, arguments and sort order are ignored.
			MatrixCursor c = new MatrixCursor(projection);
			for (String[] r : rows) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++)
					row[i] = projection[i].equals("display_name") ? r[0] : uri.getPath().contains("email") ? r[2] : r[1];
				c.addRow(row);
			}
			return c;
		}
	}

	@Before
	public void installEmptyPhoneBook() {
		// Cleared first because the list is static and would otherwise keep entries from an
		// earlier test.
		PhoneBook.rows.clear();
		// Registered under the contacts authority, so the app's ContactsContract queries reach
		// PhoneBook.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
	}

	/** An account's profile, as its own device sends it. */
	private static void profile(String token, int status, String statusMsg, String name, String city, Bitmap photo, String phone) {
		// Builds the profile JSON through ProfileBuilder and sends it with the other account's
		// token; the photo is Base64-encoded, and the phone goes in as a one-element array.
		ProfileBuilder p = new ProfileBuilder();
		p.setStatus(status);
		p.setStatusMsg(statusMsg);
		p.setAdditional(name, city, "", BitmapUtil.encodeBase64(photo), new String[] { phone });
		new RenewProfileRequest(null, token, p.toJson()).run();
	}

	/** The token's contacts on the server. */
	private static List<String> contacts(String token) {
		List<String> ids = new ArrayList<>();
		// The ids are collected through the callback; cancel or failure leaves the list empty, so
		// a comparison with it then fails instead of throwing.
		new ContactListRequest(new UserListCallback() {
			public void onLoaded(String[] a) {
				ids.addAll(Arrays.asList(a));
			}

			public void onCancelled() {
			}

			public void onFailure() {
			}
		}, token).run();
		return ids;
	}

	/** Sets the service's notice to every app (the stand-in's run/test-only request); blank takes it away. */
	private static void notice(String text) throws Exception {
		// The text holds spaces and a colon, so it is URL-encoded as form data.
		User.standin("notice", "text=" + URLEncoder.encode(text, "UTF-8"));
	}

	/** Logs in and opens Main once its grid shows just these names. */
	private static Main home(String id, String... names) throws Exception {
		// The wait compares sets, so order does not matter, but an extra or missing name keeps it
		// waiting; with no names it waits for an empty grid.
		User.login(id);
		Main main = User.main().get();
		Host.until(() -> shown(main).equals(new HashSet<>(Arrays.asList(names))), 20000);
		return main;
	}

	/** The grid's cells as shown. */
	private static List<View> cells(Main main) {
		// Each cell is a fresh view built by the adapter for that position, so it reflects the
		// adapter's current data rather than what is on screen.
		List<View> cells = new ArrayList<>();
		GridView g = main.findViewById(R.id.GridView);
		for (int i = 0; i < g.getAdapter().getCount(); i++)
			cells.add(g.getAdapter().getView(i, null, g));
		return cells;
	}

	private static Set<String> shown(Main main) {
		// Collected into a set, so cells with the same name count once.
		Set<String> names = new HashSet<>();
		for (View v : cells(main))
			names.add(name(v));
		return names;
	}

	/** The cell that shows that name, or null. */
	private static View cell(Main main, String name) {
		// Returns the first cell in grid order whose name matches.
		for (View v : cells(main))
			if (name(v).equals(name))
				return v;
		return null;
	}

	private static String name(View cell) {
		return text(cell, R.id.contactEntryName);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The drawable resource an image view shows: 0 for none or a bitmap. */
	private static int image(View v, int id) {
		ImageView i = v.findViewById(id);
		// A view with no drawable gives 0; otherwise the shadow reports the resource the drawable
		// was created from.
		return i.getDrawable() == null ? 0 : shadowOf(i.getDrawable()).getCreatedFromResId();
	}

	/** Long-presses the cell and picks the menu item. */
	private static void choose(Main main, String name, int item) {
		// Long-presses the contactEntry child, where the listeners sit, then clicks the menu item
		// by index; Host.pump follows so the choice's effects can run before the caller checks.
		cell(main, name).findViewById(R.id.contactEntry).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		Host.pump();
	}

	@Test
	public void mainShowsTheServersContactsAndRoomsWithTheirStatusAndPhotos() throws Exception {
		String me = User.signup(User.newId()), b = User.signup(User.newId()), c = User.signup(User.newId());
		// b publishes status 2 with an 8x8 photo, so b's cell must come to show icon_status_busy
		// and a photo other than nophoto2.
		profile(User.token(b), 2, "at work", "Bea", "Taipei", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "");
		User.befriend(me, b, c);
		String room = User.group(me);
		Main main = home(me, room, b, c);
		Host.until(() -> image(cell(main, b), R.id.contactEntryStateIcon) == R.drawable.icon_status_busy, 20000);
		Host.until(() -> image(cell(main, b), R.id.contactEntryImage) != R.drawable.nophoto2, 20000);
		// The room is listed first. Rooms show nophoto, contacts without a photo show nophoto2,
		// and c, with no status sent, shows online.
		assertEquals(room, name(cells(main).get(0)));
		assertEquals(R.drawable.nophoto, image(cells(main).get(0), R.id.contactEntryImage));
		assertEquals(R.drawable.nophoto2, image(cell(main, c), R.id.contactEntryImage));
		assertEquals(R.drawable.icon_status_online, image(cell(main, c), R.id.contactEntryStateIcon));
		assertEquals(View.VISIBLE, main.findViewById(R.id.TextView_HintContact).getVisibility());
	}

	@Test
	public void textSharedFromAnotherAppGoesToTheChatTappedNext() throws Exception {
		String me = User.signup(User.newId()), b = User.signup(User.newId());
		User.befriend(me, b);
		User.login(me);
		// A plain text ACTION_SEND starts Main. Tapping a contact asks ShareNow, and yes opens
		// that contact's chat with the text as EXTRA_TEXT, which fills the send box.
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "see this");
		Main main = Robolectric.buildActivity(Main.class, share).setup().get();
		Host.until(() -> cell(main, b) != null, 20000);
		cell(main, b).findViewById(R.id.contactEntry).performClick();
		assertEquals(main.getString(R.string.ShareNow), User.dialogText());
		User.yes();
		Intent chat = Host.opened(ChatActivity.class);
		assertEquals(b, chat.getStringExtra("id"));
		assertEquals("see this", chat.getStringExtra(Intent.EXTRA_TEXT));
		ChatActivity open = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
		assertEquals("see this", text(open.getWindow().getDecorView(), R.id.EditText_Send));
	}

	@Test
	public void aServiceNoticeIsShownAndClosesLoginAndMain() throws Exception {
		// Logs in first, so Login and Main both have an account when the notice arrives.
		home(User.signup(User.newId()));
		String text = "Down for upkeep until 3:00";
		notice(text);
		// The finally block clears the notice even when a check fails, so later tests do not see
		// it.
		try {
			Login login = Robolectric.buildActivity(Login.class).setup().get();
			Host.until(() -> text.equals(User.dialogText()), 20000);
			AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
			User.yes();
			assertTrue(login.isFinishing());
			Main main = Robolectric.buildActivity(Main.class).setup().get();
			// Main's dialog must be a new one, not Login's dialog, which is still the latest until
			// Main shows its own.
			Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != shown && text.equals(User.dialogText()), 20000);
			User.yes();
			assertTrue(main.isFinishing());
		} finally {
			notice("");
		}
	}

	@Test
	public void myStatusIsSavedAndSentForOthersToSee() throws Exception {
		String me = User.signup(User.newId()), viewer = User.token(User.signup(User.newId()));
		Main main = home(me);
		TextView feel = main.findViewById(R.id.TextView_MyFeel);
		feel.performClick();
		// Item 0 is the preset MyFeel_Msg1; it must be saved in PrefsStore and reach the server as
		// my statusMsg.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		String busy = main.getString(R.string.MyFeel_Msg1);
		assertEquals(busy, PrefsStore.getMyCustomStatus(main));
		Host.until(() -> busy.equals(User.status(viewer, me).statusMsg), 20000);

		feel.performClick();
		// Item 2 asks for custom text in an input dialog; the text shows in the view, is saved,
		// and is sent.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		User.answer("gone fishing");
		assertEquals("gone fishing", feel.getText().toString());
		assertEquals("gone fishing", PrefsStore.getMyCustomStatus(main));
		Host.until(() -> "gone fishing".equals(User.status(viewer, me).statusMsg), 20000);
	}

	@Test
	public void editProfileSendsTheProfileAndTheNextLoginBringsItBack() throws Exception {
		String me = User.signup(User.newId()), viewer = User.token(User.signup(User.newId()));
		Main main = home(me);
		main.findViewById(R.id.ImageButton_Feeling).performClick();
		EditProfile edit = User.open(EditProfile.class);
		edit.findViewById(R.id.TextView_Fullname).performClick();
		User.answer("Mei Lin");
		edit.findViewById(R.id.TextView_Birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 4 is May, and the date comes back as
		// 1990-05-17.
		date.updateDate(1990, 4, 17);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		edit.findViewById(R.id.ImageView_Photo).performClick();
		// The photo button starts an activity for a result; the test answers it with an 8x8 bitmap
		// under the data extra.
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, shot);
		User.type(edit, R.id.EditText_City, "Tainan");
		// Back sends the profile; the viewer must then see the new city and full name.
		edit.findViewById(R.id.Button_Back).performClick();
		Host.until(() -> "Tainan".equals(User.status(viewer, me).city), 20000);
		assertEquals("Mei Lin", User.status(viewer, me).fullname);

		// Clearing the preferences drops the local copy, so the name, city, birthday and photo
		// seen after the new login must come from the server.
		User.settings().edit().clear().commit();
		User.login(me);
		EditProfile again = Robolectric.buildActivity(EditProfile.class).setup().get();
		assertEquals("Mei Lin", text(again.getWindow().getDecorView(), R.id.TextView_Fullname));
		assertEquals("Tainan", text(again.getWindow().getDecorView(), R.id.EditText_City));
		assertEquals("1990-05-17", text(again.getWindow().getDecorView(), R.id.TextView_Birthday));
		assertNotNull(again.photo);
		assertEquals(View.GONE, again.findViewById(R.id.TextView_HintChangePhoto).getVisibility());
	}

	@Test
	public void addContactSearchesAndAddsTheChosenOneToTheGrid() throws Exception {
		String me = User.signup(User.newId()), b = User.signup(User.newId());
		profile(User.token(b), 0, "", "Zhang " + b, "Kaohsiung", null, "");
		Main main = home(me);
		main.findViewById(R.id.ImageButton_Refresh).performClick();
		AddContact add = User.open(AddContact.class);
		// Searching with the field empty shows only the input error and leaves results null.
		add.findViewById(R.id.Button_SearchContact).performClick();
		Host.pump();
		assertEquals(add.getString(R.string.AddContact_InputError), User.dialogText());
		assertNull(add.results);
		// A query that matches no one shows StarchComplete and reveals the recommendation hint.
		User.type(add, R.id.EditText_Search, "nobody " + b);
		add.findViewById(R.id.Button_SearchContact).performClick();
		String none = add.getString(R.string.AddContact_StarchComplete);
		Host.until(() -> none.equals(User.dialogText()), 20000);
		assertEquals(View.VISIBLE, add.findViewById(R.id.TextView_HintRecommandation).getVisibility());

		// A lower-case query must still find b, whose name was sent capitalised; exactly one row
		// shows b's id and city.
		User.type(add, R.id.EditText_Search, "zhang " + b);
		add.findViewById(R.id.Button_SearchContact).performClick();
		Host.until(() -> add.results.size() > 0, 20000);
		assertEquals(1, add.results.size());
		View row = add.entryAdapter.getView(0, null, add.resultList);
		assertEquals(b, text(row, R.id.contactId));
		assertEquals("Kaohsiung", text(row, R.id.contactType));
		// Clicking the row and confirming adds b. The server list then holds only b, and the grid
		// gains a cell for b.
		add.resultList.performItemClick(row, 0, 0);
		User.yes();
		String added = add.getString(R.string.AddContact_AddSucceed, b);
		Host.until(() -> added.equals(User.dialogText()), 20000);
		assertEquals(Arrays.asList(b), contacts(PrefsStore.getToken(main)));
		Host.until(() -> cell(main, b) != null, 20000);
	}

	@Test
	public void longPressPinsRenamesDeletesAndShowsTheDetail() throws Exception {
		String me = User.signup(User.newId()), b = User.signup(User.newId()), c = User.signup(User.newId());
		profile(User.token(b), 1, "on the road", "Bea", "Taipei", null, "");
		String token = User.token(me);
		User.befriend(me, b, c);
		String room = User.group(me);
		Main main = home(me, room, b, c);
		// Item 0 pins: c moves to the top with the thumbtack icon. Choosing item 0 again unpins c,
		// so the room leads again.
		choose(main, c, 0);
		assertEquals(c, name(cells(main).get(0)));
		assertEquals(R.drawable.icon_thumbtack, image(cells(main).get(0), R.id.contactEntryPinIcon));
		choose(main, c, 0);
		assertEquals(room, name(cells(main).get(0)));

		// On a room, item 2 renames it; on a contact, item 2 opens the detail dialog.
		choose(main, room, 2);
		User.answer("Hikers");
		Host.until(() -> cell(main, "Hikers") != null, 20000);

		// Waits until contactStore holds b's full name, so the detail dialog has the profile to
		// show.
		Host.until(() -> "Bea".equals(main.contactStore.get(b).fullname), 20000);
		choose(main, b, 2);
		Dialog detail = ShadowDialog.getLatestDialog();
		assertEquals("-" + b + "-", ((TextView) detail.findViewById(R.id.TextView_SubTittle)).getText().toString());
		assertEquals("Bea", ((TextView) detail.findViewById(R.id.TextView_Fullname)).getText().toString());
		assertEquals("Taipei", ((TextView) detail.findViewById(R.id.TextView_City)).getText().toString());
		assertEquals("on the road", ((TextView) detail.findViewById(R.id.TextView_MyFeel)).getText().toString());

		// Item 1 deletes the contact: the toast names b, the cell goes away, and only c is left on
		// the server.
		choose(main, b, 1);
		String deleted = main.getString(R.string.Function_DeleteSucceed, b);
		Host.until(() -> deleted.equals(ShadowToast.getTextOfLatestToast()), 20000);
		Host.until(() -> cell(main, b) == null, 20000);
		assertEquals(Arrays.asList(c), contacts(token));
	}

	@Test
	public void uploadingThePhoneBookAfterLoginLeadsToRecommendationsThatBecomeContacts() throws Exception {
		String me = User.signup(User.newId()), b = User.signup(User.newId());
		// A number unique to b; abs keeps a negative hash from adding a minus sign.
		String phone = "0977" + Math.abs(b.hashCode());
		profile(User.token(b), 0, "", "Bea", "Taichung", null, phone);
		// The phone book holds the same number, so uploading it should match b.
		PhoneBook.rows.add(new String[] { "Bea", phone, "bea@mail.example" });
		Main main = home(me);
		// Right after the first login, Main offers to upload the phone book. Yes uploads it and
		// records a positive UploadCountTs.
		assertEquals(main.getString(R.string.Settings_HintUpload), User.dialogText());
		User.yes();
		String done = main.getString(R.string.Settings_UploadSucceed);
		Host.until(() -> done.equals(User.dialogText()), 20000);
		assertTrue(PrefsStore.getUploadCountTs(main) > 0);
		User.yes();

		// Recommandation lists b by id and name; clicking and confirming makes b a contact on the
		// server and in contactStore.
		Recommandation rec = User.open(Recommandation.class);
		Host.until(() -> rec.items != null, 20000);
		assertEquals(1, rec.items.size());
		View row = rec.adapter.getView(0, null, rec.listView);
		assertEquals(b, text(row, R.id.contactId));
		assertEquals("Bea", text(row, R.id.contactName));
		rec.listView.performItemClick(row, 0, 0);
		User.yes();
		String added = rec.getString(R.string.AddContact_AddSucceed, b);
		Host.until(() -> added.equals(User.dialogText()), 20000);
		assertEquals(Arrays.asList(b), contacts(PrefsStore.getToken(main)));
		assertNotNull(main.contactStore.get(b));
	}

	@Test
	public void settingsStoreTheirChoicesCountLinksAndLogOut() throws Exception {
		String me = User.signup(User.newId()), viewer = User.token(User.signup(User.newId()));
		Main main = home(me);
		main.findViewById(R.id.ImageButton_Setting).performClick();
		Settings settings = User.open(Settings.class);
		// Each button sets its preference at once, and PrefsStore reads back what was stored.
		for (int id : new int[] { R.id.Button_SoundOff, R.id.Button_VibrateOn, R.id.Button_GeoBombSoundOff,
				R.id.Button_GeoBombVibrateOn, R.id.Button_ToastOff })
			settings.findViewById(id).performClick();
		assertFalse(PrefsStore.isSoundOn(settings));
		assertTrue(PrefsStore.isVibrateOn(settings));
		assertFalse(PrefsStore.isGeoBombSoundOn(settings));
		assertTrue(PrefsStore.isGeoBombVibrateOn(settings));
		assertFalse(PrefsStore.isToastOn(settings));

		settings.findViewById(R.id.Button_SelectSound).performClick();
		// The sound button starts a picker for a result; the uri sent back is stored as the
		// selected sound.
		Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		assertEquals(tone.toString(), PrefsStore.getSelectSound(settings));

		// Uploading the empty phone book still succeeds, and Recommandation then reports
		// NoContact.
		settings.findViewById(R.id.Button_UploadContact).performClick();
		String done = settings.getString(R.string.Settings_UploadSucceed);
		Host.until(() -> done.equals(User.dialogText()), 20000);
		assertTrue(PrefsStore.getUploadCountTs(settings) > 0);
		User.yes();
		Recommandation none = User.open(Recommandation.class);
		String no = none.getString(R.string.Recommandation_NoContact);
		Host.until(() -> no.equals(User.dialogText()), 20000);

		// A return link with err=0 counts one Google connection and shows Linked; the connectlive
		// link with err=1 shows LinkFailed.
		settings.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("geome://go_back_geome?err=0")));
		Host.pump();
		assertEquals(1, User.settings().getInt("googleConnectCount", 0));
		assertEquals(settings.getString(R.string.Settings_Linked), settings.linkGoogleContactStatus.getText().toString());
		settings.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("geome://go_back_geome_from_connectlive?err=1")));
		Host.pump();
		assertEquals(settings.getString(R.string.Settings_LinkFailed), User.dialogText());

		settings.findViewById(R.id.Button_About).performClick();
		assertEquals("1.0", text(User.open(About.class).getWindow().getDecorView(), R.id.Text_Version));
		settings.findViewById(R.id.Button_Teach).performClick();
		assertNotNull(Host.opened(Teach.class));
		settings.findViewById(R.id.Button_RenewPassword).performClick();
		assertNotNull(Host.opened(ChangePassword.class));
		settings.findViewById(R.id.Button_LinkGoogleContact).performClick();
		// Linking Google contacts opens an https page.
		assertEquals("https", shadowOf(settings).getNextStartedActivity().getData().getScheme());

		// Logout clears the login flag. The server must then report a logout time that is positive
		// and not before the login time.
		settings.findViewById(R.id.Button_Logout).performClick();
		assertFalse(PrefsStore.isLoggedIn(settings));
		Host.until(() -> User.status(viewer, me).logoutTs >= User.status(viewer, me).loginTs && User.status(viewer, me).logoutTs > 0, 20000);
		MyApp app = (MyApp) Host.app();
		// A topic queued after logout must stay queued: a new Main opens Login and finishes
		// without taking it.
		app.addTopic(new TopicMessage("Hikers", "", "", "chat.service.example", "topic-1"));
		Main next = Robolectric.buildActivity(Main.class).setup().get();
		assertNotNull(Host.opened(Login.class));
		assertTrue(next.isFinishing());
		assertEquals("kept for the next login", 1, app.getTopicMessages().size());
	}

	@Test
	public void inviteSendsTheChosenPeopleAMailOrAnSms() throws Exception {
		// userId is set so both invite texts can be compared with strings formatted from it.
		User.settings().edit().putString("userId", "mei").commit();
		PhoneBook.rows.add(new String[] { "Ann", "0911000001", "ann@mail.example" });
		PhoneBook.rows.add(new String[] { "Bob", "0911000002", "bob@mail.example" });

		InviteToGeoMe invite = Robolectric.buildActivity(InviteToGeoMe.class).setup().get();
		// The negative answer leads to the SMS flow; the positive answer, used below, leads to
		// mail.
		User.press(DialogInterface.BUTTON_NEGATIVE);
		Host.until(() -> invite.listView.getAdapter() != null, 20000);
		assertEquals(2, invite.listView.getAdapter().getCount());
		// Position 1 is the second phone book row; its number goes into an smsto uri with a
		// trailing semicolon and the invite text as sms_body.
		invite.listView.performItemClick(null, 1, 1);
		invite.findViewById(R.id.Button_Ok).performClick();
		// Idles the main looper for 200 ms so that delayed work can start the activity before it
		// is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent sms = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:0911000002;", sms.getDataString());
		assertEquals(invite.getString(R.string.InviteToGeoMe_InviteMessage, "mei"), sms.getStringExtra("sms_body"));

		InviteToGeoMe mail = Robolectric.buildActivity(InviteToGeoMe.class).setup().get();
		User.yes();
		Host.until(() -> mail.listView.getAdapter() != null, 20000);
		mail.listView.performItemClick(null, 0, 0);
		mail.findViewById(R.id.Button_Ok).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent chooser = shadowOf(Host.app()).getNextStartedActivity();
		// Mail goes through a chooser; the real send intent is its EXTRA_INTENT, with the
		// recipient written as name<mail>.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", send.getType());
		assertEquals("Ann<ann@mail.example>", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(mail.getString(R.string.InviteToGeoMe_InviteMessageEmail, "mei"), send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
