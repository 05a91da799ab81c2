/*
 * A Runnable to be posted to the UI thread; the SendResultCallback's activity serves both as the
 * toast's context and to resolve the string.
 */
package com.pririria.app.GeoMe;

import android.widget.Toast;

/**
 * Shows the logout error as a short toast.
 */
final class SendLogoutToastRunnable implements Runnable {
    private SendResultCallback callback;
    
    SendLogoutToastRunnable(SendResultCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        Toast.makeText(this.callback.activity, this.callback.activity.getString(R.string.Error_Logout), Toast.LENGTH_SHORT).show();
    }
}
