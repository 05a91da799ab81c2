package com.pririria.app.GeoMe;

final class MainStartRunnable implements Runnable {
	private Main main;
	
	MainStartRunnable(Main m) {
		main = m;
	}
	
	public final void run() {
		main.reloadContacts();
	}
}
