/*
 * Marks one Topic row as selected by setting its "selectImg" to the clicked add icon, then has the
 * topic adapter redraw the list.
 */
package com.pririria.app.GeoMe;

import java.util.HashMap;

final class SelectImageUpdater implements Runnable {
    private TopicJoinedCallback callback;
    private final HashMap map;
    
    SelectImageUpdater(TopicJoinedCallback callback, HashMap map) {
        super();
        this.callback = callback;
        this.map = map;
    }
    
    @Override
    public final void run() {
        this.map.put("selectImg", R.drawable.btn_add_click);
        this.callback.topic.adapter.notifyDataSetChanged();
    }
}
