/*
 * Marks one search-result row as added by setting its selectImg entry to the clicked add-button
 * drawable, then makes the entry adapter redraw.
 */
package com.pririria.app.GeoMe;

import java.util.HashMap;

final class SelectImageRunnable implements Runnable {

	private SearchAddContactCallback holder;
	private final HashMap map;

	SelectImageRunnable(SearchAddContactCallback holder, HashMap map) {
		this.holder = holder;
		this.map = map;
	}

	@Override
	public final void run() {
		/*
		 * 畫面上記錄修改為已選擇
		 */
		map.put("selectImg", R.drawable.btn_add_click);
		holder.holder.activity.entryAdapter.notifyDataSetChanged();
	}

}
