/*
 * Shows a dialog on the Login screen titled GeoMeServiceMessage with the given text. Its button
 * goes to an ExitOnClickListener built from this runnable, which reaches the screen through
 * callback.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.util.DialogUtil;

final class ShowServiceMessageRunnable implements Runnable {
    final LoginServiceStatusCallback callback;
    private final String message;
    
    ShowServiceMessageRunnable(LoginServiceStatusCallback errorCallback, String message) {
        super();
        this.callback = errorCallback;
        this.message = message;
    }
    
    @Override
    public final void run() {
        DialogUtil.showTitledMessage(this.callback.login, this.callback.login.getString(R.string.GeoMeServiceMessage), this.message, new ExitOnClickListener(this));
    }
}
