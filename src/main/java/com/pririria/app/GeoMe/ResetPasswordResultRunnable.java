package com.pririria.app.GeoMe;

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
        
        // A non-null message shows the error view (0 is VISIBLE). Null clears the text and hides
        // it with 4, INVISIBLE, which keeps its layout space.
        if(this.message != null) {
            this.activity.messageView.setText(this.message);
            this.activity.errorView.setVisibility(0);
            return;
        }
        
        this.activity.messageView.setText("");
        this.activity.errorView.setVisibility(4);
    }
}
