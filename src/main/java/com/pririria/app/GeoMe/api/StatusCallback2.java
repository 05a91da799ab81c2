package com.pririria.app.GeoMe.api;

/**
 * Receives a non-success status code and its text from StatusRequest2.
 */
public interface StatusCallback2
{
	public void onStatus(int statusCode, String statusMessage);
}
