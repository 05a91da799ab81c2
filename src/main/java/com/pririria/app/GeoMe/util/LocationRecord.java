/*
 * Immutable record of a titled, described location with coordinates, address and timestamp. It is
 * built either from raw values or by copying the fields of a GeoLocation.
 */
package com.pririria.app.GeoMe.util;

public final class LocationRecord
{    
	private String title;
	/**
	 * Both constructors overwrite these -1.0 and 0 initial values.
	 */
	private double latitude = -1.0;
	private double longitude = -1.0;
	private String address;
	private long timestamp = 0L;
	private String description;
	
	public LocationRecord(String title, String description, double latitude, double longitude, String address, long timestamp)
	{
		this.title = title;
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
		this.timestamp = timestamp;
		this.description = description;
	}
    
	/**
	 * geoLocation must not be null, because its fields are read directly.
	 */
	public LocationRecord(GeoLocation geoLocation, String title, String description)
	{
		this.title = title;
		this.latitude = geoLocation.latitude;
		this.longitude = geoLocation.longitude;
		this.address = geoLocation.address;
		this.timestamp = geoLocation.timestamp;
		this.description = description;
	}	
	
	public final String getTitle()
	{
		return title;
	}
	
	public final double getLatitude()
	{
		return latitude;
	}
	
	public final double getLongitude()
	{
		return longitude;
	}
	
	public final String getAddress()
	{
		return address;
	}
	
	public final long getTimestamp()
	{
		return timestamp;
	}
	
	public final String getDescription()
	{
		return description;
	}
}
