/*
 * Used by Main for service status. A StatusMessageRunnable that holds this callback and the text
 * is posted to Main's handler, so the message is shown on that handler's thread.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.ServiceStatusCallback;

/**
 * Forwards status text to the main activity's handler thread.
 */
final class MainServiceStatusCallback implements ServiceStatusCallback {
    final Main activity;
    
    MainServiceStatusCallback(Main mainActivity) {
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
