/*
 * Fields are public and null until whoever builds the result sets them.
 */
package com.pririria.app.GeoMe.api;

/**
 * One user that a SearchRequest found: id, full name and city.
 */
public final class UserSearchResult
{
	private SearchRequest owner;

	public String fullname;
	public String userId;
	public String city;

	public UserSearchResult(SearchRequest owner)
	{
		this.owner = owner;
	}
}
