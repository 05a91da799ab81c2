package com.pririria.app.GeoMe;

import android.view.View;

/** Closes the invite screen. */
final class InviteCancelClickListener implements View.OnClickListener {
    
    /** The activity. */
    private InviteToGeoMe inviteActivity;

    /**
     * Instantiates a new invite cancel click listener.
     *
     * @param activity the activity
     */
    InviteCancelClickListener(InviteToGeoMe activity) {
        this.inviteActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        inviteActivity.finish();
    }
}
