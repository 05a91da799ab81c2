/*
 * Immutable holder of one scan result's BSSID; only this package can construct it.
 */
package com.pririria.location.scan;

/**
 * A Wi-Fi access point a scan found, known by its BSSID.
 */
public final class WifiAccessPoint
{
	private final String mac;

	WifiAccessPoint(String mac)
	{
		this.mac = mac;
	}

	public final String getMac()
	{
		return mac;
	}
}
