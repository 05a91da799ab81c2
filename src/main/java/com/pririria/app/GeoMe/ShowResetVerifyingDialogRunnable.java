/*
 * Shows the same verifying and wait dialog for ResetPassword, and must run on the UI thread. Each
 * run overwrites activity.progressDialog, so only the latest dialog can be reached from there.
 */
package com.pririria.app.GeoMe;

import android.app.ProgressDialog;

/**
 * Shows ResetPassword's verifying dialog and stores it so result handlers can dismiss it.
 */
final class ShowResetVerifyingDialogRunnable implements Runnable {
    private ResetPassword activity;
    
    ShowResetVerifyingDialogRunnable(ResetPassword resetPassword) {
        super();
        this.activity = resetPassword;
    }
    
    @Override
    public final void run() {
        this.activity.progressDialog = ProgressDialog.show(this.activity, this.activity.getString(R.string.Hint_Verifying), this.activity.getString(R.string.Hint_Wait));
    }
}
