package com.pririria.app.GeoMe.api;

public interface LoginResultCallback {
	void onLoggedIn(String roomName, String[] userIds, String roomPictureUrl, int roomType);
	void onError(int err);
}
