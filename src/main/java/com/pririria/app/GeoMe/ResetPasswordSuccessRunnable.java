/*
 * Dismisses the ResetPassword progress dialog and shows the success message, whose button goes to
 * a LoginRedirectListener built from this runnable. progressDialog must be non-null here because
 * it is dismissed without a check.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.util.DialogUtil;

final class ResetPasswordSuccessRunnable implements Runnable {
    final ResetPasswordVerifyCallback callback;
    
    ResetPasswordSuccessRunnable(ResetPasswordVerifyCallback verifyCallback) {
        super();
        this.callback = verifyCallback;
    }
    
    @Override
    public final void run() {
        this.callback.activity.progressDialog.dismiss();
        DialogUtil.showMessage(this.callback.activity, this.callback.activity.getString(R.string.ResetPassword_Succeed), new LoginRedirectListener(this));
    }
}
