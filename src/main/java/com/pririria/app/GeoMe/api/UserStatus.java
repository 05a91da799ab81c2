/*
 * Public fields keep their defaults (null, or 0 for the numbers) until the reader sets them. owner
 * is the StatusRequest given at construction.
 */
package com.pririria.app.GeoMe.api;

import com.pririria.app.GeoMe.util.GeoLocation;

/**
 * One user's status, as a StatusRequest reads it; status starts at 0.
 */
public final class UserStatus
{
	private StatusRequest owner;

	public String nickname;
	public String fullname;
	public String city;
	public GeoLocation location;
	public String userId;
	public String statusMsg;
	public long logoutTs;
	public int status;
	public long loginTs;

	public UserStatus(StatusRequest owner)
	{
		this.owner = owner;
		status = 0;
	}
}
