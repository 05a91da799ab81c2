/*
 * Updates the login screen's error area. It dismisses any progress dialog, then shows the given
 * text with the error icon visible, or clears the text and hides the icon when the text is null.
 */
package com.pririria.app.GeoMe;

import android.view.View;

final class LoginMessageRunnable implements Runnable {
	private final String text;
	private Login login;
	
	LoginMessageRunnable(Login login, String text) {
		this.login = login;
		this.text = text;
	}
	
	public final void run() {
		if (login.progressDialog != null) {
			login.progressDialog.dismiss(); 
		}
		
		if (text != null) {
			login.errorMsg.setText(text);
			login.errorIcon.setVisibility(View.VISIBLE);
			
		} else {
			login.errorMsg.setText("");
			login.errorIcon.setVisibility(View.INVISIBLE);
		}
	}
}
