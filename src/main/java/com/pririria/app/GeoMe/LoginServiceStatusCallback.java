/*
 * Passes the service status text to the Login screen's handler, so it shows on that handler's
 * thread; code -999 is dropped without any message.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.ServiceStatusCallback;

final class LoginServiceStatusCallback implements ServiceStatusCallback {
	final Login login;
	
	LoginServiceStatusCallback(Login login) {
		this.login = login;
	}
	
	public final void onStatus(int errorCode, String errorMessage) {
		if (errorCode != -999) {
			login.handler.post(new ShowServiceMessageRunnable(this, errorMessage));
		}
	}
}
