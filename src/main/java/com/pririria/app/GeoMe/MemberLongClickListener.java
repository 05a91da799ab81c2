/*
 * A long press in the member list looks up the Contact at that position in memberList and opens
 * the contact options for its id.
 */
package com.pririria.app.GeoMe;

import android.view.View;
import android.widget.AdapterView;

import com.pririria.app.GeoMe.contact.Contact;

final class MemberLongClickListener
		implements
			AdapterView.OnItemLongClickListener {

	private ChatActivity activity;

	MemberLongClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(
			AdapterView<?> parent,
			View view,
			int position,
			long id) {

		Contact contact = (Contact) activity.memberList.get(position);
		String contactId = contact.contactId;
		ChatActivity.showContactOptions(this.activity, contactId);
		// Returning true consumes the long press, so no click event follows it.
		return true;
	}
}
