package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.ContactCallback;
import com.pririria.app.GeoMe.contact.Contact;
import com.pririria.app.GeoMe.contact.ContactCache;

final class SyncCallback implements ContactCallback {
	final AddMemberClickListener presenter;
	private final String token;
	
	SyncCallback(AddMemberClickListener p, String e) {
		presenter = p;
		token = e;
	}
	
	public final void onSuccess() {
		presenter.activity.handler.post(new AddContactSucceedToastRunnable(this, token));
		Contact contact;
		ContactCache cache = ((MyApp) presenter.activity.getApplicationContext()).getContactCache();
		contact = cache.get(token);
		
		if (contact == null) {
			contact = new Contact();
		}
		
		contact.contactId = token;
		contact.name = token;
		cache.save(contact);
		
		GMRequestService.requestReadStatus(presenter.activity.getApplicationContext(), token);
		GMRequestService.requestReadPicture(presenter.activity.getApplicationContext(), token);
	}
	
	public final void onFailure() {
		presenter.activity.handler.post(new ErrorToastRunnable(this));
	}
	
	public final void onTimeout() {
		presenter.activity.handler.post(new ContactLogoutToastRunnable(this));
	}
}
