/*
 * Wraps Main.reloadContacts in a Runnable so it can be posted and run later.
 */
package com.pririria.app.GeoMe;

final class ReloadContactsRunnable implements Runnable {
	private Main main;
	
	ReloadContactsRunnable(Main m) {
		main = m;
	}
	
	public final void run() {
		main.reloadContacts();
	}
}
