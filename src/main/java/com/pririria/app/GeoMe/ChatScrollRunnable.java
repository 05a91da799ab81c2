/*
 * Scrolls the activity's contact gallery to the selected contact's last position in the member
 * list; it does nothing when no contact is selected or it is absent.
 */
package com.pririria.app.GeoMe;

final class ChatScrollRunnable implements Runnable {
	private ChatActivity activity;

	ChatScrollRunnable(ChatActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		if (this.activity.selectedContact != null) {
			int idx = this.activity.memberList.lastIndexOf(this.activity.selectedContact);
			if (idx != -1) {
				this.activity.contactGallery.setSelection(idx, true);
			}
		}
	}
}
