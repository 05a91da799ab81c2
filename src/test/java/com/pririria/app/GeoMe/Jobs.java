package com.pririria.app.GeoMe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.pririria.app.GeoMe.api.LoginInfoCallback;
import com.pririria.app.GeoMe.api.LoginRequest;
import com.pririria.app.GeoMe.api.SignupRequest;
import com.pririria.app.GeoMe.api.SimpleCallback;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What the job tests share: fresh accounts on the server stand-in, made and logged in through the
 * app's own request classes and screens.
 */
final class Jobs {
	private static int count;

	private Jobs() {
	}

	/** An id no earlier test has used on this stand-in. */
	static String newId() {
		return "u" + Long.toString(System.currentTimeMillis() % 100000000L, 36) + (++count);
	}

	/** Signs the id up through SignupRequest, with password "pw-" + id. */
	static String signup(String id) {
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
		String[] token = new String[1];
		new LoginRequest(new LoginInfoCallback() {
			public void onLoginInfo(String t, String deviceToken, String clusterDomain, String pushDomain, String pushPort,
					String status, String statusMsg, String fullname, String city, String birthday, String picture,
					String[] phoneNo, String nickname, int googleConnect, int liveConnect, long phoneTs) {
				token[0] = t;
			}

			public void onFailure() {
			}

			public void onCancelled() {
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
		Host.until(() -> Host.opened(Main.class) != null, 20000);
	}

	/** The text of the newest dialog, or null. */
	static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}
}
