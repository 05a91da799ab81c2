/*
 * Sends the typed chat text when the keyboard reports a send action or an Enter key press; other
 * actions return false and fall to default handling.
 */
package com.pririria.app.GeoMe;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class MessageEditorActionListener
		implements
			TextView.OnEditorActionListener {

	private ChatActivity activity;

	MessageEditorActionListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(
			TextView v,
			int actionId,
			KeyEvent event) {

		boolean isOptionSend = (actionId == EditorInfo.IME_ACTION_SEND);
		// Soft keyboard actions come without a key event
		boolean isEnterDown = (event != null)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER);

		// Only the Enter key-down counts, so the key-up of the same press does not send a second
		// time.
		if (isOptionSend || isEnterDown) {
			this.activity.sendText();
			return true;
		}

		return false;
	}
}
