/*
 * StatusPictureRequest reports here its parsed avatar map, a cancel on error -2, or any other
 * failure.
 */
package com.pririria.app.GeoMe.api;

import java.util.HashMap;

/** for requests that return a list of user picture url
 * key = userId, value = UserHolder instance */
public interface PictureCallback {
	void onLoaded(HashMap pictureMap);
	void onCancelled();
	void onFailure();
}
