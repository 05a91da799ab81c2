/*
 * Reads the phone's current cell from TelephonyManager into an immutable value of four ints.
 * Equality and hash cover all four fields, so two reads of the same cell compare equal.
 */
package com.pririria.location.scan;

import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

/**
 * The cell the phone is in: country code (mcc), network code (mnc), location area (lac) and cell
 * id (cid), as the TelephonyManager reports them.
 */
public final class CellState
{
	private final int mcc;
	private final int mnc;
	private final int lac;
	private final int cid;

	/**
	 * Package-private, so outside code gets instances only through read.
	 */
	CellState(int mcc, int mnc, int lac, int cid)
	{
		this.mcc = mcc;
		this.mnc = mnc;
		this.lac = lac;
		this.cid = cid;
	}

	/**
	 * The current cell, or null while the phone is in no network.
	 */
	public static CellState read(TelephonyManager telephony)
	{
		String operator = telephony.getNetworkOperator();
		// The operator string holds the three-digit country code followed by the network code, so
		// anything shorter than five characters yields null.
		if (operator == null || operator.length() < 5)
			return null;
		// Both stay -1 when the reported location isn't a GsmCellLocation.
		int lac = -1;
		int cid = -1;
		CellLocation location = telephony.getCellLocation();
		if (location instanceof GsmCellLocation)
		{
			lac = ((GsmCellLocation) location).getLac();
			cid = ((GsmCellLocation) location).getCid();
		}
		try
		{
			// For example, "46001" gives mcc 460 and mnc 1, because parsing drops the network
			// code's leading zeros; a non-numeric operator string yields null.
			return new CellState(Integer.parseInt(operator.substring(0, 3)),
					Integer.parseInt(operator.substring(3)), lac, cid);
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	public final int getMcc()
	{
		return mcc;
	}

	public final int getMnc()
	{
		return mnc;
	}

	public final int getLac()
	{
		return lac;
	}

	public final int getCid()
	{
		return cid;
	}

	@Override
	public final boolean equals(Object o)
	{
		if (!(o instanceof CellState))
			return false;
		CellState c = (CellState) o;
		return mcc == c.mcc && mnc == c.mnc && lac == c.lac && cid == c.cid;
	}

	@Override
	public final int hashCode()
	{
		// Combines the same four fields that equals compares, so equal cells hash alike; overflow
		// just wraps.
		return ((mcc * 31 + mnc) * 31 + lac) * 31 + cid;
	}
}
