package com.pririria.app.GeoMe;

import android.view.View;

final class LoginMessageRunnable implements Runnable {
	private final String text;
	private Login login;
	
	LoginMessageRunnable(Login l, String t) {
		login = l;
		text = t;
	}
	
	public final void run() {
		if (login.progress != null) {
			login.progress.dismiss(); 
		}
		
		if (text != null) {
			login.messageView.setText(text);
			login.messageContainer.setVisibility(View.VISIBLE);
			
		} else {
			login.messageView.setText("");
			login.messageContainer.setVisibility(View.INVISIBLE);
		}
	}
}
