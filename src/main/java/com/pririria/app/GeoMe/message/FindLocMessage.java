/*
 * Location request with no payload. buildPayload returns null, so toJson falls back to the stored
 * msg field.
 */
package com.pririria.app.GeoMe.message;

public final class FindLocMessage extends Message {

	private boolean processed = false;

	public FindLocMessage(String from, String roomId) {
		super("findloc", from, roomId, null, true);
	}

	public FindLocMessage(String json) {
		super(json);
	}

	@Override
	protected final String buildPayload(boolean dbJson) {
		return null;
	}
}
