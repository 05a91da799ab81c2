package com.pririria.app.GeoMe;

import android.view.View;

/** Closes the message map. */
final class AllGeoMessageCloseListener implements View.OnClickListener {
    
    /** The message activity. */
    private AllGeoMessage messageActivity;

    /**
     * Instantiates a new all geo message close listener.
     *
     * @param activity the activity
     */
    AllGeoMessageCloseListener(AllGeoMessage activity) {
        this.messageActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Closes the map screen. Nothing is saved or sent first.
        messageActivity.finish();
    }
}
