package com.pririria.app.GeoMe.api;

import com.pririria.app.GeoMe.util.GeoLocation;

/**
 * Mutable message record tied to a StatusRequest; status starts at 0.
 */
public final class MessageHolder
{
	private StatusRequest owner;

	public String fromUserId;
	public String toUserId;
	public String roomId;
	public GeoLocation sender;
	public String title;
	public String body;
	public long messageId;
	public int status;
	public long sentAt;

	public MessageHolder(StatusRequest owner)
	{
		this.owner = owner;
		status = 0;
	}
}
