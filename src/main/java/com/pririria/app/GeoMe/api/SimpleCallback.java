package com.pririria.app.GeoMe.api;

/**
 * Same shape as ErrorCallback: a no-argument onNone or onError with an int code.
 */
public interface SimpleCallback
{
	public void onNone();
	public void onError(int errorCode);
}
