/*
 * Handles the reply of the reset-password verify request. Success posts
 * ResetPasswordSuccessRunnable to the activity's handler. Each known negative code shows its own
 * message string.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.ErrorCallback;

final class ResetPasswordVerifyCallback implements ErrorCallback {
	final ResetPassword activity;

	ResetPasswordVerifyCallback(ResetPassword resetPassword) {
		super();
		this.activity = resetPassword;
	}

	@Override
	public final void onNone() {
		this.activity.handler.post(new ResetPasswordSuccessRunnable(this));
	}

	@Override
	public final void onError(int errorCode) {
		// Example: -3 shows Verify_EmailMismatch, while a code with no case, such as -1, shows
		// Error_Default. Errors call showMessage directly rather than posting to the handler.
		switch (errorCode) {
			case -999: {
				this.activity.showMessage(this.activity.getString(R.string.Error_999));
				break;
			}
			case -255: {
				this.activity.showMessage(this.activity.getString(R.string.Error_255));
				break;
			}
			case -4: {
				this.activity.showMessage(this.activity.getString(R.string.Verify_IdNotActive));
				break;
			}
			case -3: {
				this.activity.showMessage(this.activity.getString(R.string.Verify_EmailMismatch));
				break;
			}
			case -2: {
				this.activity.showMessage(this.activity.getString(R.string.Verify_NotExistAccount));
				break;
			}
			default: {
				this.activity.showMessage(this.activity.getString(R.string.Error_Default));
			}
		}
	}
}
