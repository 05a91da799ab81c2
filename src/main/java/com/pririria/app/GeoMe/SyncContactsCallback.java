/*
 * Reconciles local non-group conversations with the server's user list. Unknown ids are saved as
 * contacts named by their id, and local non-group ids missing from the list are removed. Listed
 * ids are then marked read. A failure requests logout, and a cancel requests the contact list
 * again.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.UserListCallback;
import com.pririria.app.GeoMe.contact.Contact;

import java.util.HashMap;

final class SyncContactsCallback implements UserListCallback {

	private GMRequestService service;

	SyncContactsCallback(GMRequestService service) {
		this.service = service;
	}

	@Override
	public final void onLoaded(String[] array) {

		Contact[] local = service.conversations.getAll();

		// Example: local non-group {a, b} and server [b, c] saves c, keeps b and removes a.
		HashMap filter = new HashMap();

		for (Contact cv : local) {
			if (!cv.group) {
				filter.put(cv.contactId, cv.contactId);
			}
		}

		for (String fd : array) {

			if (service.conversations
					.get(fd) == null) {
				Contact contact = new Contact();
				contact.contactId = fd;
				contact.name = fd;

				service.conversations.save(contact);
			}

			filter.remove(fd);

		}

		for (Object fd : filter.values()) {

			service.conversations
					.remove((String) fd);
		}

		GMRequestService.markAllRead(service, array);
		
	}

	@Override
	public final void onFailure() {
		GMRequestService.requestLogout(service);
	}

	@Override
	public final void onCancelled() {
		GMRequestService.requestContactList(service);
	}

}
