/*
 * Handles a two-item contact menu. Item 0 opens a new ChatActivity with the contact's id and the
 * current target's id as "lastId". Item 1 shows the contact's detail dialog.
 */
package com.pririria.app.GeoMe;

import android.content.DialogInterface;
import android.content.Intent;

import com.pririria.app.GeoMe.contact.Contact;

final class ContactMenuClickListener
		implements
			DialogInterface.OnClickListener {

	private final Contact contact;

	private ChatActivity activity;

	ContactMenuClickListener(ChatActivity activity, Contact contact) {
		this.activity = activity;
		this.contact = contact;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case 0 :
				Intent contactChat = new Intent(this.activity,
						ChatActivity.class);

				contactChat.putExtra("id", this.contact.contactId);
				contactChat.putExtra("lastId",
					this.activity.chatTarget.contactId);

				this.activity.startActivity(contactChat);
				break;
			case 1 :
				(new ContactDetailDialog(this.activity, this.contact)).show();
				break;
		}

		// Runs for every position, so the menu closes even for an index other than 0 or 1.
		dialog.dismiss();
	}
}
