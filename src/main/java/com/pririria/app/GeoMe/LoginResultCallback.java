/*
 * Receives the outcome of a login request for the login screen. Each failure shows its own
 * localized message through showMessage. A success saves the returned session, server and profile
 * data, requests the contact list if needed, then opens the main screen and finishes the login
 * activity.
 */
package com.pririria.app.GeoMe;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pririria.app.GeoMe.api.LoginInfoCallback;
import com.pririria.app.GeoMe.util.PrefsStore;

final class LoginResultCallback implements LoginInfoCallback {
	private Login login;
	
	LoginResultCallback(Login login) {
		this.login = login;
	}
	
	public final void onWrongPassword() {
		login.showMessage(login.getString(R.string.Verify_Mismatch));
	}

	public final void onLoginInfo(String token, String deviceToken, String clusterDomain, String pushDomain, String pushPort, String statusCode, String statusDesc,
			String userPhoto, String userBirth, String userName, String userId, String[] earliestPushSequence,
			String userNickName, int innerGroupCount, int outerGroupCount, long lastConnectionLogoutTs) {
		
		String enteredId = login.idInput.getText().toString();
		String password = login.passwordInput.getText().toString();
		// The device token and server endpoints are committed to WWSetting first, and the session
		// token follows in a separate synchronous edit.
		login.getSharedPreferences("WWSetting", Context.MODE_PRIVATE).edit().putString("DeviceToken", deviceToken).putString("clusterDomain", clusterDomain).putString("pushDomain", pushDomain)
				.putString("pushPort", pushPort).commit();
		
		login.getSharedPreferences("WWSetting", Context.MODE_PRIVATE).edit().putString("Token", token).commit();
		// statusCode is parsed with Integer.valueOf, so a code that is not numeric throws
		// NumberFormatException here, before the profile is saved.
		PrefsStore.saveMyStatus(login, Integer.valueOf(statusCode), statusDesc);
		// The id the user typed is stored, not the userId returned by the server. The password is
		// kept only when rememberPassword is set and is removed otherwise, and isSave records that
		// choice.
		SharedPreferences.Editor editor = login.getSharedPreferences("WWSetting", Context.MODE_PRIVATE).edit().putString("userId", enteredId);
		if (login.rememberPassword) {
			editor.putString("password", password);
		} else {
			editor.remove("password");
		}
		editor.putBoolean("isSave", login.rememberPassword).commit();
		
		String seqNum = null;
		// Only the first push sequence is kept; a null or empty array saves null.
		if (earliestPushSequence != null && earliestPushSequence.length > 0) {
			seqNum = earliestPushSequence[0];
		}
		
		PrefsStore.saveUserProfile(login, userId, userName, userPhoto, userBirth, seqNum);
		PrefsStore.setLoggedIn(login, true);
		PrefsStore.saveUserNickname(login, userNickName);
		PrefsStore.saveConnectCounts(login, innerGroupCount, outerGroupCount, lastConnectionLogoutTs);
		
		String lastReadContactId = login.getSharedPreferences("WWSetting", Context.MODE_PRIVATE).getString("lastReadContact", null);
		
		// The contact list is requested only when the entered id differs from lastReadContact, for
		// example for another account or when no value is stored.
		if (!enteredId.equals(lastReadContactId)) {
			GMRequestService.requestContactList(login);
		}
		
		Intent intent = new Intent(login, Main.class);
		login.startActivity(intent);
		Login.skipLoadingScreen(login);
		login.finish();
	}

	public final void onNotActivated() {
		login.showMessage(login.getString(R.string.Verify_IdNotActive));
	}

	public final void onUnknownError() {
		login.showMessage(login.getString(R.string.Error_999));
	}
}
