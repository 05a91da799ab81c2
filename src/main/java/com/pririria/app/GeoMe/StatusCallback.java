package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.StatusCallback2;

/**
 * Forwards status text to the main activity's handler thread.
 */
final class StatusCallback implements StatusCallback2 {
    final Main activity;
    
    StatusCallback(Main mainActivity) {
        super();
        this.activity = mainActivity;
    }
    
    @Override
    public final void onStatus(int statusCode, String status) {
        // Results with code -999 are dropped and nothing is shown.
        if(statusCode != -999)  {
            this.activity.handler.post(new StatusMessageRunnable(this, status));
        }
    }
}
