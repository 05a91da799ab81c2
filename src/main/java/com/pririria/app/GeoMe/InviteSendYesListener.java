package com.pririria.app.GeoMe;

import android.content.DialogInterface;

/** Chooses to send the invitation by e-mail. */
final class InviteSendYesListener implements DialogInterface.OnClickListener {
    
    /** The activity. */
    private InviteToGeoMe inviteActivity;

    /**
     * Instantiates a new invite send yes listener.
     *
     * @param activity the activity
     */
    InviteSendYesListener(InviteToGeoMe activity) {
        this.inviteActivity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The flag is set before sendInvites, so the sending that follows takes the e-mail branch.
        inviteActivity.sendByEmail = true;
        inviteActivity.sendInvites();
    }
}
