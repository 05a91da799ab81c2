package com.pririria.app.GeoMe;

import android.view.View;
import android.widget.AdapterView;

import com.pririria.app.GeoMe.contact.Contact;

final class MemberSelectedListener
		implements
			AdapterView.OnItemSelectedListener {

	final ChatActivity activity;

	MemberSelectedListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(
			AdapterView<?> parent,
			View view,
			int position,
			long id) {

		// position indexes memberList directly, so that list must stay in the adapter's order.
		Contact contact = (Contact) activity.memberList.get(position);
		// Posting to feelText shows the member's status on the UI thread after this event returns.
		activity.feelText.post(new ShowMemberStatusRunnable(this, contact));
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
