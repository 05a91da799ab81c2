/*
 * Item click listener for a ChatActivity whose onItemClick body is empty, so clicking an item
 * changes nothing.
 */
package com.pririria.app.GeoMe;

import android.view.View;
import android.widget.AdapterView;

final class MessageItemClickListener
		implements
			AdapterView.OnItemClickListener {

	private ChatActivity activity;

	MessageItemClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(
			AdapterView<?> parent,
			View view,
			int position,
			long id) {
	}
}
