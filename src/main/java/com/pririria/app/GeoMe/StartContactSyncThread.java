/*
 * Runs contactStore.startSync on its own thread. The caller must use start(), not run(), or the
 * sync runs on the calling thread.
 */
package com.pririria.app.GeoMe;

/**
 * Starts the contact cache's sync off the UI thread.
 */
final class StartContactSyncThread extends Thread {
    private Main activity;
    
    StartContactSyncThread(Main mainActivity) {
        super();
        this.activity = mainActivity;
    }
    
    @Override
    public final void run() {
        this.activity.contactStore.startSync();
        // No Runnable target was given, so this call does nothing.
        super.run();
    }
}
