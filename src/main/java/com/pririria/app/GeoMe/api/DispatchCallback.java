/*
 * Dispatch outcomes: a room id and server on success, a cancellation, or a failure.
 */
package com.pririria.app.GeoMe.api;

public interface DispatchCallback {
	void onDispatched(String roomId, String roomServer);
	void onCancelled();
	void onFailure();
}
