package com.pririria.app.GeoMe.api;

/**
 * Callback for room recommendations: an onNone outcome, a Recommendation array, or failure.
 */
public interface RoomListCallback
{
	public void onNone();
	public void onRooms(Recommendation[] recommendations);
	public void onFailure();
}
