/*
 * Click listener that opens ChatActivity for one contact, passing contactId as the "id" extra.
 * When Main's sharedText or sharedSubject is set, it first shows a ShareNow confirmation and hands
 * the prepared intent to ShareIntentClickListener instead of starting it at once.
 */
package com.pririria.app.GeoMe;

import android.content.Intent;
import android.view.View;

import com.pririria.app.GeoMe.util.DialogUtil;
import com.pririria.app.GeoMe.contact.Contact;

final class OpenChatListener implements View.OnClickListener {
	final Main activity;
	private final Contact contact;

	OpenChatListener(Main mainActivity, Contact contact) {
		super();
		this.activity = mainActivity;
		this.contact = contact;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(this.activity, ChatActivity.class);
		intent.putExtra("id", this.contact.contactId);

		if ((this.activity.sharedText != null) || (this.activity.sharedSubject != null)) {
			DialogUtil.showConfirmDialog(this.activity, this.activity.getString(R.string.ShareNow), new ShareIntentClickListener(this, intent));
		} else {
			this.activity.startActivity(intent);
		}
	}
}
