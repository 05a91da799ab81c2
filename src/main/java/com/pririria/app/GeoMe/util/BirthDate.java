/*
 * Holds a mutable birth date that starts at year 1980, month 0 and day 1. toJson writes it as a
 * JSON object with year, month and day.
 */
package com.pririria.app.GeoMe.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class BirthDate 
{
	public int year;
	public int month;
	public int day;
	
	public BirthDate()
	{
		year = 1980;
		month = 0;
		day = 1;
	}
	
	public final String toJson()
	{
		JSONObject json = new JSONObject();
		try {
			json.put("year", year);
			json.put("month", month);
			json.put("day", day);
		} catch (JSONException e) {}
		return json.toString();
	}
}
