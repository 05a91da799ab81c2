/*
 * RenewProfileRequest reports success here, or hands over any non-zero error code unchanged.
 */
package com.pririria.app.GeoMe.api;

public interface ProfileCallback {
	/** Upon this call, the profile has been renewed successfully */
	void onSuccess();
	/** Called with the error code of the failed request */
	void onError(int err);
}
