package com.pririria.app.GeoMe.api;

/**
 * Base of the requests that GMRequestService and the screens run on their own threads.
 */
public abstract class ApiRequest extends GMHttpRequest {
}
