/*
 * Callback that receives an array of ids, or a cancel or failure signal.
 */
package com.pririria.app.GeoMe.api;

public interface UserListCallback {
	void onLoaded(String[] ids);
	void onCancelled();
	void onFailure();
}
