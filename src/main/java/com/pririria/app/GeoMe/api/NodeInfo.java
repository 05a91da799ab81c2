package com.pririria.app.GeoMe.api;

/**
 * Holds a key, label and value, with no behaviour of its own.
 */
public final class NodeInfo
{
	public String key;
	public String label;
	public String value;
}
