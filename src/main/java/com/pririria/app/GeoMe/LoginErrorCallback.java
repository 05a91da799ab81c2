package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.StatusCallback2;

final class LoginErrorCallback implements StatusCallback2 {
	final Login login;
	
	LoginErrorCallback(Login login) {
		this.login = login;
	}
	
	public final void onStatus(int errorCode, String errorMessage) {
		if (errorCode != -999) {
			login.handler.post(new ShowServiceMessageRunnable(this, errorMessage));
		}
	}
}
