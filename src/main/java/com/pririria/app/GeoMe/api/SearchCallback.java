/*
 * SearchRequest delivers matching users here, null on a malformed reply, or an error code.
 */
package com.pririria.app.GeoMe.api;

public interface SearchCallback {
	void onError(int err);
	void onResults(UserSearchResult[] results);
}
