/*
 * Confirming the dialog asks the server to add one contact. An "add" modification for that id is
 * sent on a new thread, and SyncCallback receives the outcome with this listener and the id.
 */
package com.pririria.app.GeoMe;

import android.content.DialogInterface;

import com.pririria.app.GeoMe.api.ModifyContactRequest;
import com.pririria.app.GeoMe.util.PrefsStore;

final class AddMemberClickListener implements DialogInterface.OnClickListener {
	final ChatActivity activity;

	private final String contactId;

	AddMemberClickListener(ChatActivity activity, String contactId) {
		this.activity = activity;
		this.contactId = contactId;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The request carries the stored token and a one-element id array. Running it on a
		// separate Thread keeps the network call off the thread that delivered the click.
		ModifyContactRequest request = new ModifyContactRequest(
				new SyncCallback(this, contactId),
				PrefsStore.getToken(this.activity.getApplicationContext()),
				ModifyContactRequest.buildModiJson("add", new String[]{contactId}));

		(new Thread(request)).start();
	}
}
