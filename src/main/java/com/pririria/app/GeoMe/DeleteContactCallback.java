/*
 * Finishes deleting a contact for Main. Every outcome posts its toast to Main's handler, and only
 * success drops the contact from contactStore.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.ContactCallback;
import com.pririria.app.GeoMe.contact.Contact;

final class DeleteContactCallback implements ContactCallback {
	final Main main;
	private final Contact contact;
	
	DeleteContactCallback(Main m, Contact c) {
		main = m;
		contact = c;
	}
	
	public final void onSuccess() {
		main.handler.post(new DeleteSucceedToastRunnable(this, contact));
		// The removal runs on the calling thread right after the post, so it may happen before the
		// toast appears.
		main.contactStore.remove(contact.contactId);
	}
	
	public final void onFailure() {
		main.handler.post(new Error999ToastRunnable(this));
	}
	
	public final void onTimeout() {
		main.handler.post(new LogoutToastRunnable(this));
	}
}
