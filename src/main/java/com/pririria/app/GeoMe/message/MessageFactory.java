/*
 * Turns a JSON envelope string into the matching Message subclass by its "type" value. JSON that
 * cannot be parsed, or that has no "type" key, yields null. Any other unmatched type becomes an
 * UnknownMessage, so a parseable envelope with a type always yields a non-null result. Both
 * "findloc" and "loc" are built as FindLocMessage.
 */
package com.pririria.app.GeoMe.message;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageFactory {

	public static Message parse(String strJson) {
		Message msg = null;
		try {
			JSONObject jsonObj = new JSONObject(strJson);
			// A missing type returns null here rather than an UnknownMessage.
			if (!jsonObj.has("type")) {
				return msg;
			}
			String msgType = jsonObj.optString("type");
			if (msgType == null) {
				return msg;
			}
			if (msgType.equals("chat")) {
				msg = new ChatMessage(strJson);
			} else if (msgType.equals("invite")) {
				msg = new InviteMessage(strJson);
			} else if (msgType.equals("findloc")) {
				msg = new FindLocMessage(strJson);
			} else if (msgType.equals("sendloc")) {
				msg = new SendLocMessage(strJson);
			} else if (msgType.equals("loc")) {
				msg = new FindLocMessage(strJson);
			} else if (msgType.equals("status")) {
				msg = new StatusMessage(strJson);
			} else if (msgType.equals("socket")) {
				msg = new SocketMessage(strJson);
			} else if (msgType.equals("sendfile")) {
				msg = new FileMessage(strJson);
			} else if (msgType.equals("pushmsg")) {
				msg = new PushMessage(strJson);
			} else if (msgType.equals("read")) {
				msg = new ReadMessage(strJson);
			} else if (msgType.equals("changeroomname")) {
				msg = new ChangeRoomNameMessage(strJson);
			} else if (msgType.equals("photo")) {
				msg = new PhotoMessage(strJson);
			} else if (msgType.equals("topic_incoming")) {
				msg = new TopicMessage(strJson);
			}
			if (msg != null) {
				return msg;
			} else {
				// Unmatched types are still wrapped, so the raw msg text is kept when the message
				// is re-serialised.
				msg = new UnknownMessage(strJson);
				return msg;
			}
		} catch (JSONException e) {
		}
		return msg;
	}
}
