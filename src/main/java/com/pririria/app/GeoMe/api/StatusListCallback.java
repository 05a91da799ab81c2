/*
 * StatusRequest delivers here its userId-keyed status map, a cancel on error -2, or any other
 * failure.
 */
package com.pririria.app.GeoMe.api;

import java.util.HashMap;

/** for requests that return a list of user status,
 * key = userId, value = UserStatus instance */
public interface StatusListCallback {
	void onLoaded(HashMap statusMap);
	void onCancelled();
	void onFailure();
}
