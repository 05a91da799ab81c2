/*
 * Handles the picture fetched for one friend's id. A matching entry's avatar is decoded into the
 * cached Contact, which is saved to conversations, and GMRequestService is started with the
 * contact id.
 */
package com.pririria.app.GeoMe;

import android.content.Intent;

import com.pririria.app.GeoMe.api.PictureCallback;
import com.pririria.app.GeoMe.api.UserHolder;
import com.pririria.app.GeoMe.contact.Contact;
import com.pririria.app.GeoMe.util.BitmapUtil;

import java.util.HashMap;

final class FriendPictureCallback implements PictureCallback {

	private GMRequestService service;
	private final String ppId;
	private final Contact friend;

	FriendPictureCallback(GMRequestService service, String ppId, Contact friend) {
		this.service = service;
		this.ppId = ppId;
		this.friend = friend;
	}

	@Override
	public final void onLoaded(HashMap pictureMap) {

		// The result map is keyed by the ppId given at construction.
		UserHolder holder = (UserHolder) pictureMap.get(ppId);

		// Nothing is saved or broadcast when friend is null or the map has no entry for the ppId.
		if (friend != null) {
			if(holder != null) {
				// The avatarUrl string goes to the Base64 decoder, so the photo becomes whatever
				// bitmap that decoding yields.
				friend.photo = BitmapUtil.decodeBase64(holder.avatarUrl);
				
				service.conversations.save(friend);
											
				// The "brocastStatusCange" extra carries the id of the changed contact to the
				// service.
				Intent intent = new Intent(service, GMRequestService.class);
				intent.putExtra("brocastStatusCange", friend.contactId);
				// startService on a service that is already running only delivers the intent, so
				// the running GMRequestService receives the contact id.
				service.startService(intent);
			}
		}

	}

	/**
	 * A failure asks for the status again, not the picture.
	 */
	@Override
	public final void onFailure() {
		GMRequestService.requestReadStatus(service, ppId);
	}

	@Override
	public final void onCancelled() {
		// Cancellation always logs out.
		GMRequestService.requestLogout(service);
	}

}
