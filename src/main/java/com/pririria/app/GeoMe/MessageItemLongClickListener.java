/*
 * A long press on a chat row copies that row's text message into the message input. The return
 * value tells whether the press was consumed.
 */
package com.pririria.app.GeoMe;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

final class MessageItemLongClickListener
		implements
			AdapterView.OnItemLongClickListener {

	private ChatActivity activity;

	MessageItemLongClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(
			AdapterView<?> parent,
			View view,
			int position,
			long id) {

		boolean hasTextMessage = false;
		HashMap item = (HashMap) this.activity.messageItems.get(position);
		Object message = item.get("message");

		// Only text payloads qualify; any other message type leaves the input untouched and
		// returns false, so the press is not consumed.
		if ((message instanceof String) || (message instanceof CharSequence)) {
			CharSequence content = (CharSequence) message;

			if (content != null) {
				activity.messageInput.setText(content);
			}

			hasTextMessage = true;
		}

		return hasTextMessage;
	}
}
