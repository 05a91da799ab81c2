/*
 * Resets one AddContact row's "selectImg" entry to the plain add icon, then calls
 * notifyDataSetChanged on the screen's adapter so the list redraws.
 */
package com.pririria.app.GeoMe;

import java.util.HashMap;

final class ContactSelectImageRunnable implements Runnable {
	private AddContact activity;
	private final HashMap map;

	ContactSelectImageRunnable(AddContact activity, HashMap map) {
		super();
		this.activity = activity;
		this.map = map;
	}

	@Override
	public final void run() {
		this.map.put("selectImg", R.drawable.btn_add);
		this.activity.entryAdapter.notifyDataSetChanged();
	}
}
