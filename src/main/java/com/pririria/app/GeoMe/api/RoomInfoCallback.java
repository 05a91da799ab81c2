/*
 * Receives a room's name, member ids, picture URL and type, or an integer error code.
 */
package com.pririria.app.GeoMe.api;

public interface RoomInfoCallback {
	void onRoomInfo(String roomName, String[] userIds, String roomPictureUrl, int roomType);
	void onError(int err);
}
