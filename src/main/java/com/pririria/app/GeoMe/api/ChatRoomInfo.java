/*
 * Fields are public and stay null until a reader assigns them.
 */
package com.pririria.app.GeoMe.api;

/**
 * One chat room the user is in: its id, server and name.
 */
public final class ChatRoomInfo
{
	public String roomServer;
	public String roomId;
	public String roomName;
}
