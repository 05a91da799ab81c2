/*
 * Runnable that passes one stored value to a ResultCallback when run, so a result can be delivered
 * through another thread's message queue.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.util.ResultCallback;

final class ChatCallbackRunnable implements Runnable {
	private AvatarCallback owner;
	private final ResultCallback callback;
	private final Object value;

	ChatCallbackRunnable(AvatarCallback owner, ResultCallback callback, Object value) {
		this.owner = owner;
		this.callback = callback;
		this.value = value;
	}

	public final void run() {
		this.callback.onResult(this.value);
	}
}
