/*
 * The rooms list is untyped, so a receiver must cast each element itself.
 */
package com.pririria.app.GeoMe.api;

import java.util.List;

/**
 * Chat room list outcomes: nothing found, the list, or a failure.
 */
public interface ChatRoomListCallback
{
	public void onNone();
	public void onList(List rooms);
	public void onFailure();
}
