/*
 * Registered by MyApp.initServices and dropped by shutdown. Every report is forwarded, and
 * onCellChanged ignores a cell equal to the last one it stored.
 */
package com.pririria.app.GeoMe;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;

/**
 * Tells MyApp when the phone reports another cell location.
 */
final class CellChangeListener extends PhoneStateListener {
	private MyApp app;

	CellChangeListener(MyApp app) {
		this.app = app;
	}

	@Override
	public final void onCellLocationChanged(CellLocation location) {
		app.onCellChanged();
	}
}
