/*
 * Forwards every click on its view to the chat activity's shareNow, ignoring which view was
 * clicked.
 */
package com.pririria.app.GeoMe;

import android.view.View;

final class ChatClickListener implements View.OnClickListener {
	private ChatActivity activity;
	
	ChatClickListener(ChatActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		activity.shareNow();
	}
}
