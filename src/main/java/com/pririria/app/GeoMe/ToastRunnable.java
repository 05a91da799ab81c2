/*
 * Reuses the app's single custom toast. Each call writes its text into the toastMessage view and
 * shows it, overwriting the previous text.
 */
package com.pririria.app.GeoMe;

import android.widget.TextView;

final class ToastRunnable implements Runnable {
	private MyApp app;
	private final CharSequence text;
	
	ToastRunnable(MyApp app, CharSequence text) {
		this.app = app;
		this.text = text;
	}
	
	public final void run() {
		TextView messageView = (TextView) app.toast.getView().findViewById(R.id.toastMessage);
		messageView.setText(text);
		app.toast.show();
	}
}
