/*
 * Runs the app's startup work. It reports the stored login state to the request service. Only when
 * the user is logged in does it start a background task thread and refresh the contact list if the
 * last load was more than a day ago.
 */
package com.pririria.app.GeoMe;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.Log;

final class StartupRunnable implements Runnable {
	final MyApp app;
	
	StartupRunnable(MyApp app) {
		this.app = app;
	}
	
	public final void run() {
		boolean loggedIn = app.isLoggedIn();
		Log.d("test", "" + loggedIn);
		GMRequestService.setOnline(app, loggedIn);
		
		if (loggedIn) {
			new BackgroundTaskThread(this).start();
			
			SharedPreferences prefs = app.getSharedPreferences("GMSettingClear", Context.MODE_PRIVATE);
			// With no stored time the default 0 makes the difference exceed a day, so the list is
			// requested.
			long lastSync = prefs.getLong("lastLoadContactTs", 0);
			long now = System.currentTimeMillis();
			
			if (now - lastSync > DateUtils.DAY_IN_MILLIS) {
				// more than one day
				GMRequestService.requestContactList(app);
			}
		}
	}
}
