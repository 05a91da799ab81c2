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
		TextView message = (TextView) app.toast.getView().findViewById(R.id.toastMessage);
		message.setText(text);
		app.toast.show();
	}
}
