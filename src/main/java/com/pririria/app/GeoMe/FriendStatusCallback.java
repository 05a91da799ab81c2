/*
 * Handles the status list returned for one friend. The friend's entry is overwritten from the
 * matching status, saved to the service's conversations and announced by restarting
 * GMRequestService. A failure asks for that friend's status again, and a cancel requests logout.
 */
package com.pririria.app.GeoMe;

import android.content.Intent;

import com.pririria.app.GeoMe.api.UserStatus;
import com.pririria.app.GeoMe.api.StatusListCallback;
import com.pririria.app.GeoMe.contact.Contact;

import java.util.HashMap;

final class FriendStatusCallback implements StatusListCallback {

	private GMRequestService service;
	private final Contact friend;

	FriendStatusCallback(GMRequestService service, Contact friend) {
		this.service = service;
		this.friend = friend;
	}

	@Override
	public final void onLoaded(HashMap statusMap) {

		// Looked up by the friend's current id, which is then replaced by status.userId.
		UserStatus status = (UserStatus) statusMap.get(friend.contactId);

		if (friend != null) {

			if(status != null) {
				// Fixed mapping: userId to contactId, statusMsg to customStatus, nickname to name,
				// and so on.
				friend.contactId = status.userId;
				friend.customStatus = status.statusMsg;
				friend.state = status.status;
				friend.name = status.nickname;
				friend.loginTs = status.loginTs;
				friend.logoutTs = status.logoutTs;
				friend.fullname = status.fullname;
				friend.city = status.city;
				
				service.conversations.save(friend);
											
				// The extra is read after contactId was overwritten, so it carries the server's
				// userId rather than the id used for the lookup.
				Intent intent = new Intent(service, GMRequestService.class);
				intent.putExtra("brocastStatusCange", friend.contactId);
				service.startService(intent);
			}

		}

	}

	@Override
	public final void onFailure() {
		// Asks again with the same id; this callback keeps no retry count.
		GMRequestService.requestReadStatus(service, friend.contactId);
	}

	@Override
	public final void onCancelled() {
		GMRequestService.requestLogout(service);
	}

}
