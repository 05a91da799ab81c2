package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.ChatRoomInfo;
import com.pririria.app.GeoMe.api.ChatRoomListCallback;
import com.pririria.app.GeoMe.contact.Contact;

import java.util.HashMap;
import java.util.List;

final class SyncFriendsCallback implements ChatRoomListCallback {

	private GMRequestService service;

	SyncFriendsCallback(GMRequestService service) {

		this.service = service;

	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onList(List rooms) {

		Contact[] local = service.conversations.getAll();

		// Same pruning as for contacts, but only group conversations can be removed; rooms the
		// server lists are kept.
		HashMap filter = new HashMap();

		for (Contact cv : local) {
			if (cv.group) {
				filter.put(cv.contactId, cv.contactId);
			}
		}

		for (Object room : rooms) {

			ChatRoomInfo info = (ChatRoomInfo) room;

			filter.remove(info.roomId);

			Contact contact = service.conversations.get(info.roomId);

			// An unknown room is checked for membership rather than saved here; a known one only
			// takes its host from the room server.
			if (contact == null) {

				GMRequestService.checkChatroomMember(service, info.roomId, info.roomServer);

			} else {

				contact.host = info.roomServer;

			}

		}

		for (Object fd : filter.values()) {

			service.conversations
					.remove((String) fd);
		}

	}

	@Override
	public final void onNone() {

		// An empty list logs out instead of clearing the local groups.
		GMRequestService.requestLogout(service);

	}

	@Override
	public final void onFailure() {

		// A failure requests the contact list again.
		GMRequestService.requestContactList(service);

	}

}
