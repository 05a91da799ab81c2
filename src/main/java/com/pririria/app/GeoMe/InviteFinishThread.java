package com.pririria.app.GeoMe;

/** The Class InviteFinishThread. */
final class InviteFinishThread extends Thread {
    
    /** The activity. */
    private InviteToGeoMe inviteActivity;

    /**
     * Instantiates a new invite finish thread.
     *
     * @param activity the activity
     */
    InviteFinishThread(InviteToGeoMe activity) {
        this.inviteActivity = activity;
    }

    @Override
    public final void run() {
        inviteActivity.loadContacts();
        inviteActivity.prepareAdapter();
        if (inviteActivity.progressDialog != null) {
            inviteActivity.progressDialog.dismiss();
        }
        super.run();
    }
}
