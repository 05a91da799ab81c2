/*
 * Callback with a no-argument onNone outcome or an onError outcome carrying an int code.
 */
package com.pririria.app.GeoMe.api;

public interface ErrorCallback
{
	public void onNone();
	public void onError(int errorCode);
}
