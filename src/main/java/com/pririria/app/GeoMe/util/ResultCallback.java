/*
 * Receives one untyped result, and LazyImage.load takes one to deliver what it loads.
 */
package com.pririria.app.GeoMe.util;

public interface ResultCallback 
{
	void onResult(Object result);
}
