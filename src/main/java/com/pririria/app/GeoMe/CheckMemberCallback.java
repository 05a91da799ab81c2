/*
 * Turns chatroom info into a group contact saved in the service's conversation store. It then
 * starts GMRequestService with the contact id under "brocastStatusCange". Error -100 repeats the
 * member check, -2 requests logout, and other codes are ignored.
 */
package com.pririria.app.GeoMe;

import android.content.Intent;

import com.pririria.app.GeoMe.api.RoomInfoCallback;
import com.pririria.app.GeoMe.contact.Contact;
import com.pririria.app.GeoMe.util.BitmapUtil;

import java.util.HashMap;

final class CheckMemberCallback implements RoomInfoCallback {
	private GMRequestService service;

	private final String contactId;

	private final String host;

	CheckMemberCallback(
			GMRequestService service, String contactId, String host) {
		this.service = service;
		this.contactId = contactId;
		this.host = host;
	}

	@Override
	public final void onError(int code) {
		switch (code) {
			case -100:
				GMRequestService.checkChatroomMember(this.service, this.contactId, this.host);
				break;
			case -2:
				GMRequestService.requestLogout(this.service);
				break;
		}
	}

	@Override
	public final void onRoomInfo(
		String roomName, String[] members, String roomImage, int groupType) {

		// An existing stored contact is reused so fields not set here keep their values. Otherwise
		// the contact starts from a new Contact.
		Contact contact = service.conversations.get(contactId);

		if (contact == null) {
			contact = new Contact();
		}

		contact.contactId = contactId;
		contact.name = roomName;
		contact.host = host;
		contact.groupType = groupType;
		contact.photo = BitmapUtil.decodeBase64(roomImage);

		// Each member id maps to itself, so duplicates collapse; members [a, b, a] give {a=a,
		// b=b}.
		HashMap<String, String> memberMap = new HashMap<String, String>();
		for (String member : members) {
			memberMap.put(member, member);
		}

		contact.chatroomMembers = memberMap;
		contact.group = true;
		service.conversations.save(contact);

		Intent statusChange = new Intent(service, GMRequestService.class);
		statusChange.putExtra("brocastStatusCange", contact.contactId);
		service.startService(statusChange);
	}
}
