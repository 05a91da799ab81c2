/*
 * An immutable pair of latitude and longitude in degrees; the E6 getters scale them to whole
 * numbers.
 */
package com.pririria.location;

/**
 * A position in degrees, as the device reported it.
 */
public final class GeoPoint2
{
	private final double latitude;
	private final double longitude;

	public GeoPoint2(double latitude, double longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public final double getLatitude()
	{
		return latitude;
	}

	public final double getLongitude()
	{
		return longitude;
	}

	/** Degrees times 1E6, as map points take them. */
	public final int getLatE6()
	{
		// The cast cuts toward zero: 25.0123456 gives 25012345 and -121.5000005 gives -121500000.
		return (int) (latitude * 1E6);
	}

	public final int getLonE6()
	{
		return (int) (longitude * 1E6);
	}
}
