/*
 * Two callbacks, which WifiCollector calls on its own handler thread.
 */
package com.pririria.location.scan;

/**
 * Told of the cell the phone enters and of the Wi-Fi access points a scan finds.
 */
public interface ScanListener
{
	void onCellChanged(CellState cell);

	void onScanned(WifiAccessPoint[] points);
}
