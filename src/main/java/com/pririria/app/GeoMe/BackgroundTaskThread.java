/*
 * Worker thread that calls startSync on the contact cache of the StartupRunnable's app, then calls
 * Thread.run, which does nothing here because no target Runnable was given.
 */
package com.pririria.app.GeoMe;

final class BackgroundTaskThread extends Thread {
    private StartupRunnable service;
    
    BackgroundTaskThread(StartupRunnable service) {
        super();
        this.service = service;
    }
    
    @Override
    public final void run() {     
        this.service.app.contactCache.startSync();
        super.run();
    }
}
