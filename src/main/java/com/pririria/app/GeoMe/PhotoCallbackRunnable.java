/*
 * Passes the loader's cachedData to the listener; the field is read at run time, so the listener
 * gets whatever the loader holds then.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.util.ResultCallback;

final class PhotoCallbackRunnable implements Runnable {

	private ContactPhotoLoader holder;
	private final ResultCallback listener;

	PhotoCallbackRunnable(ContactPhotoLoader holder, ResultCallback listener) {
		this.holder = holder;
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.onResult(holder.cachedData);
	}

}
