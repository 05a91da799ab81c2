package com.pririria.app.GeoMe.message;

/**
 * Holds any unrecognised type. A null payload makes toJson write msg back unchanged.
 */
final class UnknownMessage extends Message {

	UnknownMessage(String json) {
		super(json);
	}

	@Override
	protected final String buildPayload(boolean dbJson) {
		return null;
	}

}
