/*
 * Confirming the dialog starts a ClearHistoryThread, so the chat history is cleared off the thread
 * that handled the click.
 */
package com.pririria.app.GeoMe;

import android.content.DialogInterface;

final class ClearHistoryClickListener implements DialogInterface.OnClickListener {
	final ChatActivity activity;

	ClearHistoryClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		(new ClearHistoryThread(this)).start();
	}
}
