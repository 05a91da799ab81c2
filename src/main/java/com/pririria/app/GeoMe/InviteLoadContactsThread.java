/*
 * Loads InviteToGeoMe's phone-book rows off the UI thread and builds the adapter, which
 * InviteToGeoMe then puts on the list on the UI thread. Last, it closes the wait dialog opened by
 * sendInvites.
 */
package com.pririria.app.GeoMe;

/** The Class InviteLoadContactsThread. */
final class InviteLoadContactsThread extends Thread {
    
    /** The activity. */
    private InviteToGeoMe inviteActivity;

    /**
     * Instantiates a new invite load contacts thread.
     *
     * @param activity the activity
     */
    InviteLoadContactsThread(InviteToGeoMe activity) {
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
