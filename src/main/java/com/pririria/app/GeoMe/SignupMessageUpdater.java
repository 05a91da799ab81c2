package com.pririria.app.GeoMe;

import android.view.View;

/** The Class SignupMessageUpdater. */
final class SignupMessageUpdater implements Runnable {
    
    /** The message. */
    private final String message;
    
    /** The signup. */
    private Signup signup;

    /**
     * Instantiates a new signup message updater.
     *
     * @param signup the signup
     * @param message the message
     */
    SignupMessageUpdater(Signup signup, String message) {
        this.signup = signup;
        this.message = message;
    }

    @Override
    public final void run() {
        // The dialog may never have been shown, so it is checked for null before dismissing.
        if (signup.progressDialog != null) {
            signup.progressDialog.dismiss();
        }
        // A null message clears the error. INVISIBLE keeps the icon's layout space, so the form
        // does not shift.
        if (message != null) {
            signup.errorText.setText(message);
            signup.errorImage.setVisibility(View.VISIBLE);
        } else {
            signup.errorText.setText("");
            signup.errorImage.setVisibility(View.INVISIBLE);
        }
    }
}
