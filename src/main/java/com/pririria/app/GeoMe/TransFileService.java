/*
 * Bound service that returns the same TransFileBinder instance to every client that binds to it.
 */
package com.pririria.app.GeoMe;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TransFileService extends Service {
	private final IBinder binder = new TransFileBinder(this);
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
