/*
 * Receives the server's answer to a group-creation dispatch and reaches the AddGroupMembers screen
 * through the listener's activity. On success it caches a placeholder group contact, joins the
 * room, invites the picked names and then replaces the screen with the chat. Failure and
 * cancellation only dismiss the progress and show an error toast.
 */
package com.pririria.app.GeoMe;

import android.content.Intent;

import com.pririria.app.GeoMe.api.DispatchCallback;
import com.pririria.app.GeoMe.contact.Contact;

import java.util.HashMap;

/**
 * Handles the dispatch outcome for creating a group. Each path first posts a progress dismissal to
 * the UI thread.
 */
final class AddGroupMembersDispatchCallback implements DispatchCallback {

	final ConfirmMembersClickListener listener;

	/**
	 * The names picked on the screen, passed unchanged to the invite request.
	 */
	private final String[] selectedNames;

	AddGroupMembersDispatchCallback(
		ConfirmMembersClickListener listener, String[] selectedNames) {

		this.listener = listener;
		this.selectedNames = selectedNames;
	}

	@Override
	public final void onFailure() {
		listener.activity.handler.post(new DismissProgressOnErrorRunnable(this));

		AddGroupMembers.postToast(
			listener.activity,
			listener.activity.getString(R.string.Error_999));
	}

	@Override
	public final void onDispatched(String chatroomId, String roomHost) {
		listener.activity.handler.post(new DismissProgressOnSuccessRunnable(
				this));

		// The chat opens on the room at once, so the room is kept until its join and member check
		// fill it in.
		Contact room = new Contact();
		room.contactId = chatroomId;
		room.name = chatroomId;
		room.host = roomHost;
		room.group = true;
		room.groupType = 1;
		// An empty map rather than null, so code that reads the cached room before the member
		// check runs finds no members instead of nothing at all.
		room.chatroomMembers = new HashMap();
		((MyApp) listener.activity.getApplicationContext()).getContactCache().save(room);

		// The room is joined before the selected names are invited into it.
		GMRequestService.addToChatroom(listener.activity, chatroomId, roomHost);
		GMRequestService.inviteToChatroom(
			listener.activity,
			this.selectedNames,
			chatroomId,
			roomHost);

		AddGroupMembers.postToast(
			listener.activity, listener.activity
					.getString(R.string.AddGroupMembers_Created));

		// The chat screen opens and this activity finishes, so Back does not return here.
		Intent toChat = new Intent(listener.activity, ChatActivity.class);
		// The chat is opened by the same room id the placeholder contact was cached under.
		toChat.putExtra("id", chatroomId);
		listener.activity.startActivity(toChat);
		listener.activity.finish();
	}

	@Override
	public final void onCancelled() {
		listener.activity.handler.post(new DismissProgressOnLogoutRunnable(
				this));

		AddGroupMembers.postToast(
			listener.activity,
			listener.activity.getString(R.string.Error_Logout));
	}
}
