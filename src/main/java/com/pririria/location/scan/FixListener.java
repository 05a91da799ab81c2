/*
 * A single no-argument callback, which WifiScanner calls on each connectivity broadcast.
 */
package com.pririria.location.scan;

/**
 * Told when the device's connectivity changes.
 */
public interface FixListener
{
	void onConnectivityChanged();
}
