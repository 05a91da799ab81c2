/*
 * Finishes a successful signup on the UI. It dismisses the signup screen's progress dialog, then
 * shows the success message as a long toast.
 */
package com.pririria.app.GeoMe;

import android.widget.Toast;

final class SignupSuccessRunnable implements Runnable {
	private SignupResponseHandler responseHandler;
	
	SignupSuccessRunnable(SignupResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}
	
	public final void run() {
		responseHandler.signup.progressDialog.dismiss();
		Toast.makeText(responseHandler.signup, responseHandler.signup.getString(R.string.Signup_Succeed), Toast.LENGTH_LONG).show();
	}
}
