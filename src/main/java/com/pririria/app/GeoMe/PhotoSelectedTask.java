package com.pririria.app.GeoMe;

import java.util.HashMap;

/** The Class PhotoSelectedTask. */
final class PhotoSelectedTask implements Runnable {
    
    /** The map. */
    private final HashMap map;
    
    /** The holder. */
    private AddContactCallback holder;

    /**
     * Instantiates a new photo selected task.
     *
     * @param holder the holder
     * @param map the map
     */
    PhotoSelectedTask(AddContactCallback holder, HashMap map) {
        this.holder = holder;
        this.map = map;
    }

    @Override
    public final void run() {
        // Marks the row as added by swapping its image. The adapter refresh is needed for the list
        // to show it.
        map.put("selectImg", Integer.valueOf(R.drawable.btn_add_click));
        holder.activity.contact.adapter.notifyDataSetChanged();
    }
}
