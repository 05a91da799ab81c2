/*
 * Mutable holder of public fields with no behavior; readers and writers access the fields
 * directly.
 */
package com.pririria.app.GeoMe.api;

/** A light-weight encapsulation for server-side user-related model data*/
public final class UserInfo {
	public String   nickname;
	public String   userId;
	public String   fullName;
	public String   city;
	public String   pictureUrl;
	public int 	    status;
}
