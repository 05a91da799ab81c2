/*
 * Callback shape that delivers either a raw HashMap of results or an integer error code.
 */
package com.pririria.app.GeoMe.api;

import java.util.HashMap;

public interface MapCallback {
	void onResults(HashMap map);
	void onError(int err);
}
