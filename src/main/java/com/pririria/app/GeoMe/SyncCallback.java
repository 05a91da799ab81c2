/*
 * Reacts to the outcome of adding a member by id. On success it posts a confirmation toast, stores
 * the contact in the app's contact cache, and requests the contact's read status and picture.
 * Failure and timeout each post their own toast to the activity's handler.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.ContactCallback;
import com.pririria.app.GeoMe.contact.Contact;
import com.pririria.app.GeoMe.contact.ContactCache;

final class SyncCallback implements ContactCallback {
	final AddMemberClickListener presenter;
	private final String contactId;
	
	SyncCallback(AddMemberClickListener presenter, String contactId) {
		this.presenter = presenter;
		this.contactId = contactId;
	}
	
	public final void onSuccess() {
		presenter.activity.handler.post(new AddContactSucceedToastRunnable(this, contactId));
		Contact contact;
		ContactCache cache = ((MyApp) presenter.activity.getApplicationContext()).getContactCache();
		contact = cache.get(contactId);
		
		// A contact already in the cache is reused and its name is overwritten with the id;
		// otherwise a new Contact is created.
		if (contact == null) {
			contact = new Contact();
		}
		
		contact.contactId = contactId;
		contact.name = contactId;
		cache.save(contact);
		
		// Both requests use the application context, so they do not depend on the activity staying
		// alive.
		GMRequestService.requestReadStatus(presenter.activity.getApplicationContext(), contactId);
		GMRequestService.requestReadPicture(presenter.activity.getApplicationContext(), contactId);
	}
	
	public final void onFailure() {
		presenter.activity.handler.post(new ErrorToastRunnable(this));
	}
	
	public final void onTimeout() {
		presenter.activity.handler.post(new ContactLogoutToastRunnable(this));
	}
}
