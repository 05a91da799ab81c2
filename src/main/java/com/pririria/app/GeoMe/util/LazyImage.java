/*
 * An image that loads itself when asked and passes the result to a callback.
 */
package com.pririria.app.GeoMe.util;

public interface LazyImage {
	void load(ResultCallback callback);
}
