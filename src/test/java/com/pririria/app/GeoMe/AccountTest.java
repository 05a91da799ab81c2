/*
 * Drives each account screen through Robolectric by typing into fields with User.type and clicking
 * buttons. The tests then check the outcome through the error TextView, the intents opened,
 * toasts, dialogs and PrefsStore. Input the screen rejects itself is checked right after
 * Host.pump, with no progress dialog shown. Answers from the server are awaited through Host.until
 * with a 20000 limit.
 */
package com.pririria.app.GeoMe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.pririria.app.GeoMe.util.PrefsStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The start and the account screens, each as a new user would use it, against the server stand-in. */
public class AccountTest extends HostedTest {

	/**
	 * Reads a view's current text so that error lines can be compared with string resources rather
	 * than literal wording.
	 */
	private static String shown(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void loadingOffersLoginAndSignupAndGoesOnToMainWhenLoggedIn() {
		// While logged out, Loading offers both buttons. A fresh Loading is built for the second
		// click.
		Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
		loading.findViewById(R.id.Button_Signup).performClick();
		assertNotNull(Host.opened(Signup.class));
		loading = Robolectric.buildActivity(Loading.class).setup().get();
		loading.findViewById(R.id.Button_Login).performClick();
		assertNotNull(Host.opened(Login.class));

		// Once the logged-in flag is set, building Loading alone opens Main and finishes Loading,
		// with no click needed.
		PrefsStore.setLoggedIn(Host.app(), true);
		loading = Robolectric.buildActivity(Loading.class).setup().get();
		assertNotNull(Host.opened(Main.class));
		assertTrue(loading.isFinishing());
	}

	@Test
	public void signupCreatesTheAccountAndOpensLogin() throws Exception {
		// All five fields are filled with matching passwords, so only the server's answer decides
		// the outcome.
		String id = User.newId();
		Signup signup = Robolectric.buildActivity(Signup.class).setup().get();
		User.type(signup, R.id.EditText_ID, id);
		User.type(signup, R.id.EditText_Password, "secret1");
		User.type(signup, R.id.EditText_RetypePassword, "secret1");
		User.type(signup, R.id.EditText_Email, id + "@mail.example");
		User.type(signup, R.id.EditText_Phone, "0912345678");
		signup.findViewById(R.id.Button_Ok).performClick();
		// Signup finishes first. Login is awaited separately, and the success toast is checked
		// last.
		Host.until(signup::isFinishing, 20000);
		assertNull("Login takes Loading's place", Host.opened(Loading.class));
		Host.until(() -> Host.opened(Login.class) != null, 20000);
		assertEquals(signup.getString(R.string.Signup_Succeed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signupShowsWhyItRefuses() throws Exception {
		// The id is already signed up and the email is left empty. The empty email is caught on
		// the spot, with no progress dialog. Only after an email is given does the server's
		// existing-account refusal show.
		String id = User.signup(User.newId());
		Signup signup = Robolectric.buildActivity(Signup.class).setup().get();
		User.type(signup, R.id.EditText_ID, id);
		User.type(signup, R.id.EditText_Password, "secret1");
		User.type(signup, R.id.EditText_RetypePassword, "secret1");
		signup.findViewById(R.id.Button_Ok).performClick();
		Host.pump();
		assertEquals(signup.getString(R.string.Verify_NoEmail), shown(signup, R.id.TextView_ErrorMsg));
		assertNull(signup.progressDialog);

		// A different email, so the refusal can come only from the duplicate id.
		User.type(signup, R.id.EditText_Email, "other-" + id + "@mail.example");
		signup.findViewById(R.id.Button_Ok).performClick();
		String exists = signup.getString(R.string.Verify_ExistAccount);
		Host.until(() -> exists.equals(shown(signup, R.id.TextView_ErrorMsg)), 20000);
	}

	@Test
	public void loginStoresTheSessionAsksForContactsAndRemembersThePassword() throws Exception {
		String id = User.signup(User.newId());
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		User.type(login, R.id.EditText_ID, id);
		// A wrong password first, to see the mismatch message before the right one is tried.
		User.type(login, R.id.EditText_Password, "wrong");
		login.findViewById(R.id.Button_Login).performClick();
		String mismatch = login.getString(R.string.Verify_Mismatch);
		Host.until(() -> mismatch.equals(shown(login, R.id.TextView_ErrorMsg)), 20000);

		User.type(login, R.id.EditText_Password, "pw-" + id);
		// Remember-password is clicked before logging in; the last step checks that a fresh Login
		// is prefilled with it.
		login.findViewById(R.id.Button_RememberPW).performClick();
		login.findViewById(R.id.Button_Login).performClick();
		Host.until(() -> Host.opened(Main.class) != null, 20000);
		assertTrue(PrefsStore.isLoggedIn(Host.app()));
		assertNotNull(PrefsStore.getToken(Host.app()));
		// Every captured log message is scanned, so the device token from the login answer must
		// never be written to the log.
		String device = User.settings().getString("DeviceToken", null); // only the login answer holds it
		for (ShadowLog.LogItem line : ShadowLog.getLogs())
			assertFalse(line.msg, line.msg.contains(device));
		assertEquals("core.service.example", PrefsStore.getClusterDomain(Host.app()));
		assertNotNull(User.settings().getString("pushPort", null));
		// Loading contacts after login is asynchronous, so the test waits for the timestamp to
		// become nonzero.
		Host.until(() -> Host.app().getSharedPreferences("GMSettingClear", 0).getLong("lastLoadContactTs", 0) != 0, 20000);

		Login again = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals("pw-" + id, shown(again, R.id.EditText_Password));
	}

	@Test
	public void resetPasswordAndResendMailShowTheirResults() throws Exception {
		// After a successful reset the test expects User.token(id) to be null.
		String id = User.signup(User.newId());
		ResetPassword reset = Robolectric.buildActivity(ResetPassword.class).setup().get();
		User.type(reset, R.id.EditText_ID, id);
		User.type(reset, R.id.EditText_Email, id + "@mail.example");
		reset.findViewById(R.id.Button_Ok).performClick();
		String done = reset.getString(R.string.ResetPassword_Succeed);
		Host.until(() -> done.equals(User.dialogText()), 20000);
		assertNull(User.token(id));

		ResendEmail resend = Robolectric.buildActivity(ResendEmail.class).setup().get();
		User.type(resend, R.id.EditText_ID, id);
		User.type(resend, R.id.EditText_Email, id + "@mail.example");
		resend.findViewById(R.id.Button_Ok).performClick();
		String sent = resend.getString(R.string.ResendEmail_Succeed);
		Host.until(() -> sent.equals(User.dialogText()), 20000);

		// Prefixing the id gives one that was never signed up, so the server answers with the
		// not-existing message.
		User.type(resend, R.id.EditText_ID, "nobody" + id);
		resend.findViewById(R.id.Button_Ok).performClick();
		String unknown = resend.getString(R.string.Verify_NotExistAccount);
		Host.until(() -> unknown.equals(shown(resend, R.id.TextView_ErrorMsg)), 20000);
	}

	@Test
	public void teachIsShownOnceAtFirstUse() {
		// Starts with fresh prefs, so the flag is false before Teach is shown and true once Ok
		// opens Main.
		assertFalse(PrefsStore.isTeached(Host.app()));
		Teach teach = Robolectric.buildActivity(Teach.class).setup().get();
		teach.findViewById(R.id.Button_Ok).performClick();
		assertNotNull(Host.opened(Main.class));
		assertTrue(PrefsStore.isTeached(Host.app()));
	}

	@Test
	public void changePasswordTakesEffectAtTheNextLogin() throws Exception {
		// Three stages: a retype mismatch is caught locally with no dialog; a wrong old password
		// is refused by the server; the right one shows the success dialog.
		String id = User.signup(User.newId());
		User.login(id);
		ChangePassword change = Robolectric.buildActivity(ChangePassword.class).setup().get();
		User.type(change, R.id.EditText_OldPassword, "pw-" + id);
		User.type(change, R.id.EditText_Password, "new-" + id);
		User.type(change, R.id.EditText_RetypePassword, "typo");
		change.findViewById(R.id.Button_Ok).performClick();
		Host.pump();
		assertEquals(change.getString(R.string.Verify_NewPasswordIncorrect), shown(change, R.id.TextView_ErrorMsg));
		assertNull(change.progressDialog);

		User.type(change, R.id.EditText_OldPassword, "not-it");
		User.type(change, R.id.EditText_RetypePassword, "new-" + id);
		change.findViewById(R.id.Button_Ok).performClick();
		String wrongOld = change.getString(R.string.Verify_OldPasswordIncorrect);
		Host.until(() -> wrongOld.equals(shown(change, R.id.TextView_ErrorMsg)), 20000);

		User.type(change, R.id.EditText_OldPassword, "pw-" + id);
		change.findViewById(R.id.Button_Ok).performClick();
		Host.until(() -> change.getString(R.string.ChangePassword_Succeed).equals(User.dialogText()), 20000);
		// After the change the token is expected to be null, and logging in succeeds only with the
		// new password.
		assertNull(User.token(id));
		User.login(id, "new-" + id);
	}
}
