/*
 * Dialog button handler that sends the device's current location as a SendLocMessage into the chat
 * shown by ChatActivity.
 */
package com.pririria.app.GeoMe;

import android.content.DialogInterface;

import com.pririria.location.GeoPoint2;
import com.pririria.app.GeoMe.message.SendLocMessage;
import com.pririria.app.GeoMe.util.PrefsStore;

final class ChatSendDialogListener implements DialogInterface.OnClickListener {
	final ChatActivity activity;

	ChatSendDialogListener(ChatActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		GeoPoint2 loc = ((MyApp) this.activity.getApplicationContext()).getMyLocation();
		// Without a known location nothing is sent; a toast runnable is posted to the activity's
		// handler instead.
		if (loc == null) {
			this.activity.handler.post(new ShowNoLocationToastRunnable(this));
			return;
		}
		// The chat's contactId goes in as the group only when the target is a group chat; a
		// one-to-one chat passes null.
		SendLocMessage msg = new SendLocMessage(PrefsStore.getUserId(this.activity), this.activity.chatTarget.group ? this.activity.chatTarget.contactId : null, loc.getLatitude(), loc.getLongitude());
		ChatActivity.sendMessage(this.activity, msg);
	}
}
