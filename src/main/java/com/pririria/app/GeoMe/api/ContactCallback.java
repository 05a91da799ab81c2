/*
 * Receives the outcome of a ModifyContactRequest, with one method called per completed request.
 */
package com.pririria.app.GeoMe.api;

public interface ContactCallback {
	/** Upon this call, the contact list has been modified successfully */
	void onSuccess();
	/** Called on error code -2 */
	void onTimeout();
	/** Called on any other error code */
	void onFailure();
}
