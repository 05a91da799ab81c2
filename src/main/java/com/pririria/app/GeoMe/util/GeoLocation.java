/*
 * A value object for a place, time and text. Fields are public and mutable, and clone makes a
 * separate object with the same four values. toString and parse use the same comma form with the
 * address last, so an address may contain commas.
 */
package com.pririria.app.GeoMe.util;

/**
 * A place someone was at a time, with the text left there (a geo message) or null. Its text form
 * "lat,lon,timestamp,address" is what the contact table keeps, and parse reads it back.
 */
public final class GeoLocation implements Cloneable
{
	public double latitude;
	public double longitude;
	public String address;
	public long timestamp;

	public GeoLocation(double latitude, double longitude, String address, long timestamp)
	{
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
		this.timestamp = timestamp;
	}

	public final double getLat()
	{
		return latitude;
	}

	public final double getLon()
	{
		return longitude;
	}

	public final String getName()
	{
		return address;
	}

	public final long getTime()
	{
		return timestamp;
	}

	/**
	 * Null for a null or unreadable text.
	 */
	public static GeoLocation parse(String text)
	{
		if (text == null)
			return null;
		// The limit of 4 keeps commas inside the address. "25.0,121.5,1000,A, B" gives latitude
		// 25.0, longitude 121.5, time 1000 and address "A, B". Text with three or fewer parts
		// gives null.
		String[] parts = text.split(",", 4);
		if (parts.length < 4)
			return null;
		try
		{
			return new GeoLocation(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), parts[3],
					Long.parseLong(parts[2]));
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	@Override
	public final String toString()
	{
		// The order is latitude, longitude, timestamp, address: the same order parse reads, with
		// the time third and the address last.
		return latitude + "," + longitude + "," + timestamp + "," + address;
	}

	@Override
	public final GeoLocation clone()
	{
		return new GeoLocation(latitude, longitude, address, timestamp);
	}
}
