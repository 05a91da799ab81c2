/*
 * Sets the map's selectImg entry to the add-button drawable and then notifies the topic adapter so
 * its views redraw with the new entry.
 */
package com.pririria.app.GeoMe;

import java.util.HashMap;

final class ImageSelectRunnable implements Runnable {
	private TopicAddContactCallback callback;
	private final HashMap map;
	
	ImageSelectRunnable(TopicAddContactCallback callback, HashMap map) {
		this.callback = callback;
		this.map = map;
	}
	
	/**
	 * The map is a raw HashMap, so the put is unchecked.
	 */
	@SuppressWarnings("unchecked")
	public final void run() {
		map.put("selectImg", R.drawable.btn_add_click);
		callback.holder.topic.adapter.notifyDataSetChanged();
	}
}
