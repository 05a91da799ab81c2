/*
 * ServiceStatusRequest calls this from onResponse after a request that did not fail, when the
 * status is not 1.
 */
package com.pririria.app.GeoMe.api;

/**
 * Receives a non-success status code and its text from ServiceStatusRequest.
 */
public interface ServiceStatusCallback
{
	public void onStatus(int statusCode, String statusMessage);
}
