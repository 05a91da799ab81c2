package com.pririria.app.GeoMe;

import android.widget.Toast;

final class SignupSuccessRunnable implements Runnable {
	private SignupResponseHandler signupActivity;
	
	SignupSuccessRunnable(SignupResponseHandler a) {
		signupActivity = a;
	}
	
	public final void run() {
		signupActivity.signup.progressDialog.dismiss();
		Toast.makeText(signupActivity.signup, signupActivity.signup.getString(R.string.Signup_Succeed), Toast.LENGTH_LONG).show();
	}
}
