/*
 * Two-outcome callback: success without data, or failure with an integer error code.
 */
package com.pririria.app.GeoMe.api;

public interface StatusCallback {
	void onSuccess();
	void onError(int err);
}
