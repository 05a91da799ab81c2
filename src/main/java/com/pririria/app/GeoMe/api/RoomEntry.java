package com.pririria.app.GeoMe.api;

/**
 * Holds a key, label and value, tied to the given SearchRequest.
 */
public final class RoomEntry
{
	private SearchRequest owner;

	public String key;
	public String label;
	public String value;

	public RoomEntry(SearchRequest owner)
	{
		this.owner = owner;
	}
}
