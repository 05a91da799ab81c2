package com.pririria.app.GeoMe;

import android.widget.Toast;

/**
 * Shows the logout error as a toast; 0 is Toast.LENGTH_SHORT.
 */
final class LogoutToastRunnable2 implements Runnable {
    private SendResultCallback activity;
    
    LogoutToastRunnable2(SendResultCallback callback) {
        super();
        this.activity = callback;
    }
    
    @Override
    public final void run() {
        Toast.makeText(this.activity.activity, this.activity.activity.getString(R.string.Error_Logout), 0).show();
    }
}
