package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.util.DialogUtil;

/**
 * Shows a titled service message on Login; dismissing it goes through ExitOnClickListener.
 */
final class ShowServiceMessageRunnable implements Runnable {
    final LoginServiceStatusCallback activity;
    private final String message;
    
    ShowServiceMessageRunnable(LoginServiceStatusCallback errorCallback, String message) {
        super();
        this.activity = errorCallback;
        this.message = message;
    }
    
    @Override
    public final void run() {
        DialogUtil.showTitledMessage(this.activity.login, this.activity.login.getString(R.string.GeoMeServiceMessage), this.message, new ExitOnClickListener(this));
    }
}
