package com.pririria.app.GeoMe;

import java.util.HashMap;

/** The Class PhotoSelectedTask. */
final class PhotoSelectedTask implements Runnable {
    
    /** The list row to mark. */
    private final HashMap row;
    
    /** The holder. */
    private RecommendationAddContactCallback holder;

    /**
     * Instantiates a new photo selected task.
     *
     * @param holder the holder
     * @param row the list row to mark
     */
    PhotoSelectedTask(RecommendationAddContactCallback holder, HashMap row) {
        this.holder = holder;
        this.row = row;
    }

    @Override
    public final void run() {
        // Marks the row as added by swapping its image. The adapter refresh is needed for the list
        // to show it.
        row.put("selectImg", Integer.valueOf(R.drawable.btn_add_click));
        holder.listener.activity.adapter.notifyDataSetChanged();
    }
}
