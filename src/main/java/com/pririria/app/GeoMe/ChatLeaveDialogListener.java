/*
 * Dialog button handler that asks GMRequestService to leave the activity's current chatroom, using
 * the chat target's contact id and host, then closes the activity.
 */
package com.pririria.app.GeoMe;

import android.content.DialogInterface;

final class ChatLeaveDialogListener implements DialogInterface.OnClickListener {
	private ChatActivity activity;

	ChatLeaveDialogListener(ChatActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		GMRequestService.leaveChatroom(this.activity, this.activity.chatTarget.contactId, this.activity.chatTarget.host);
		this.activity.finish();
	}
}
