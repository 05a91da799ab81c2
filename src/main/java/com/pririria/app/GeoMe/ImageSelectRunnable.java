package com.pririria.app.GeoMe;

import java.util.HashMap;

final class ImageSelectRunnable implements Runnable {
	private AddContactCallback2 adapterHolder;
	private final HashMap map;
	
	ImageSelectRunnable(AddContactCallback2 h, HashMap m) {
		adapterHolder = h;
		map = m;
	}
	
	@SuppressWarnings("unchecked")
	public final void run() {
		map.put("selectImg", R.drawable.btn_add_click);
		adapterHolder.holder.topic.adapter.notifyDataSetChanged();
	}
}
