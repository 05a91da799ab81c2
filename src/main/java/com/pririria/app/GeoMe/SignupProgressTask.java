package com.pririria.app.GeoMe;

import android.app.ProgressDialog;

/** The Class SignupProgressTask. */
final class SignupProgressTask implements Runnable {
    
    /** The signup. */
    private Signup signup;

    /**
     * Instantiates a new signup progress task.
     *
     * @param signup the signup
     */
    SignupProgressTask(Signup signup) {
        this.signup = signup;
    }

    @Override
    public final void run() {
        // Kept in the activity field so SignupMessageUpdater can dismiss it later. The title and
        // body come from string resources.
        signup.progressDialog = ProgressDialog.show(signup, signup.getString(R.string.Hint_Signing), signup.getString(R.string.Hint_Wait));
    }
}
