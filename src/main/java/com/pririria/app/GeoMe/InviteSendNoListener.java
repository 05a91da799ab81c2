package com.pririria.app.GeoMe;

import android.content.DialogInterface;

/** Chooses to send the invitation by SMS. */
final class InviteSendNoListener implements DialogInterface.OnClickListener {
    
    /** The activity. */
    private InviteToGeoMe inviteActivity;

    /**
     * Instantiates a new invite send no listener.
     *
     * @param activity the activity
     */
    InviteSendNoListener(InviteToGeoMe activity) {
        this.inviteActivity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // false selects SMS, and it is set before sendInvites so the sending takes that branch.
        inviteActivity.sendByEmail = false;
        inviteActivity.sendInvites();
    }
}
