package com.pririria.app.GeoMe;

import java.util.HashMap;

final class ImageSelectRunnable implements Runnable {
	private AddContactCallback2 callback;
	private final HashMap map;
	
	ImageSelectRunnable(AddContactCallback2 callback, HashMap map) {
		this.callback = callback;
		this.map = map;
	}
	
	@SuppressWarnings("unchecked")
	public final void run() {
		map.put("selectImg", R.drawable.btn_add_click);
		callback.holder.topic.adapter.notifyDataSetChanged();
	}
}
