/*
 * Records a block change on the chat target, then posts a refresh through the contact gallery so
 * the UI update runs on its thread.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.BlockCallback;

final class ChatStatusListener implements BlockCallback {
	final ChatActivity activity;

	ChatStatusListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onBlockChanged(boolean blocked) {
		this.activity.chatTarget.blocked = blocked;
		this.activity.contactGallery.post(new RefreshRunnable(this));
	}
}
