package com.pririria.app.GeoMe;

import android.view.View;

/**
 * Shows or clears the reset-password error text after dismissing any progress dialog.
 */
final class ResetPasswordResultRunnable implements Runnable {
    private ResetPassword activity;
    private final String message;
    
    ResetPasswordResultRunnable(ResetPassword resetPassword, String message) {
        super();
        this.activity = resetPassword;
        this.message = message;
    }
    
    @Override
    public final void run() {
        if(this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
        }
        
        // A non-null message shows the error view. Null clears the text and hides it with
        // INVISIBLE, which keeps its layout space.
        if(this.message != null) {
            this.activity.messageView.setText(this.message);
            this.activity.errorView.setVisibility(View.VISIBLE);
            return;
        }
        
        this.activity.messageView.setText("");
        this.activity.errorView.setVisibility(View.INVISIBLE);
    }
}
