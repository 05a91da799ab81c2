/*
 * Mutable holder for a user id and avatar URL, tied to its owning StatusPictureRequest.
 */
package com.pririria.app.GeoMe.api;

public final class UserHolder
{
	private StatusPictureRequest owner;

	public String userId;
	public String avatarUrl;

	public UserHolder(StatusPictureRequest owner)
	{
		this.owner = owner;
	}
}
