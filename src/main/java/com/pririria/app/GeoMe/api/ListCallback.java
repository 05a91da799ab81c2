/*
 * Callback receiving a raw List of results or an int error code.
 */
package com.pririria.app.GeoMe.api;

import java.util.List;

public interface ListCallback
{
	public void onList(List topics);
	public void onError(int errorCode);
}
