/*
 * Builds the telephony manager, a WifiScanner and a WifiCollector once, from the given context,
 * and hands them out. The fields are final, so every caller of one instance shares the same
 * scanner and collector.
 */
package com.pririria.location;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.pririria.location.scan.WifiCollector;
import com.pririria.location.scan.WifiScanner;

/**
 * The device as the push engine sees it: the SIM, the connectivity changes (the scanner) and the
 * cell and Wi-Fi access points around (the collector).
 */
public final class LocationService
{
	private final TelephonyManager telephony;
	private final WifiScanner scanner;
	private final WifiCollector collector;

	public LocationService(Context context)
	{
		telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		scanner = new WifiScanner(context);
		collector = new WifiCollector(context);
	}

	/** TelephonyManager's SIM state; 5 is ready. */
	public final int getSimState()
	{
		// The value from TelephonyManager.getSimState is passed through unchanged.
		return telephony.getSimState();
	}

	public final WifiScanner getWifiScanner()
	{
		return scanner;
	}

	public final WifiCollector getWifiCollector()
	{
		return collector;
	}
}
