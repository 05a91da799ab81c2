package com.pririria.app.GeoMe;

import android.content.DialogInterface;
import android.content.Intent;

/** The Class RecommandationOpenListener. */
final class RecommandationOpenListener implements DialogInterface.OnClickListener {
    
    /** The holder. */
    private ShowUploadSucceedRunnable holder;

    /**
     * Instantiates a new recommandation open listener.
     *
     * @param holder the holder
     */
    RecommandationOpenListener(ShowUploadSucceedRunnable holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Opens the recommendation screen from the activity reached through the holder. The button
        // pressed is not checked.
        holder.holder.activity.startActivity(new Intent(holder.holder.activity, Recommandation.class));
    }
}
