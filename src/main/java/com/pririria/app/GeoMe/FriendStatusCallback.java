package com.pririria.app.GeoMe;

import android.content.Intent;

import com.pririria.app.GeoMe.api.MessageHolder;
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

		// Looked up by the friend's current id, which is then replaced by status.title.
		MessageHolder status = (MessageHolder) statusMap.get(friend.contactId);

		if (friend != null) {

			if(status != null) {
				// Fixed mapping: title to contactId, body to customStatus, sentAt to loginTs,
				// messageId to logoutTs, and so on.
				friend.contactId = status.title;
				friend.customStatus = status.body;
				friend.state = status.status;
				friend.name = status.fromUserId;
				friend.loginTs = status.sentAt;
				friend.logoutTs = status.messageId;
				friend.fullname = status.toUserId;
				friend.city = status.roomId;
				
				service.conversations.save(friend);
											
				// The broadcast carries the id after the update, which can differ from the lookup
				// key.
				Intent intent = new Intent(service, GMRequestService.class);
				intent.putExtra("brocastStatusCange", friend.contactId);
				service.startService(intent);
			}

		}

	}

	@Override
	public final void onFailure() {
		// A failure asks again for the same contact's status.
		GMRequestService.requestReadStatus(service, friend.contactId);
	}

	@Override
	public final void onCancelled() {
		GMRequestService.requestLogout(service);
	}

}
