/*
 * Photo message whose payload carries a base64-encoded image through BitmapUtil. toJson sends the
 * full photo without a file name. toDbJson stores the thumbnail when one exists, plus the file
 * name. A message read back from either form holds the decoded image in photo with no thumbnail,
 * so getDisplayPhoto returns it. MessageStore.updatePhotoFileName calls setFileName and then
 * toDbJson to rewrite the stored row.
 */
package com.pririria.app.GeoMe.message;

import android.graphics.Bitmap;

import com.pririria.app.GeoMe.util.BitmapUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class PhotoMessage extends Message {
	private Bitmap photo = null;
	private Bitmap thumbnail = null;
	private String fileName = null;

	public PhotoMessage(String from, String roomId, Bitmap photo, Bitmap thumbnail, String fileName) {
		// The msg built here uses the database form. toJson ignores it, because
		// buildPayload(false) supplies a fresh network payload whenever encoding succeeds.
		super("photo", from, roomId, buildPhotoJson(true, photo, thumbnail, fileName), true);
		this.photo = photo;
		this.fileName = fileName;
		this.thumbnail = thumbnail;
	}

	public PhotoMessage(String json) {
		super(json);
		try {
			JSONObject obj = new JSONObject(msg);
			photo = BitmapUtil.decodeBase64(obj.optString("photo"));
			fileName = obj.optString("fileName");
		} catch (Exception e) {
		}
	}

	private static String buildPhotoJson(boolean dbJson, Bitmap photo, Bitmap thumbnail, String fileName) {
		String json = null;
		try {
			JSONObject obj = new JSONObject();
			// With dbJson true and a thumbnail present, the thumbnail is encoded. In every other
			// case the full photo is used.
			obj.put("photo", BitmapUtil.encodeBase64(dbJson && thumbnail != null ? thumbnail : photo));
			if (dbJson)
				obj.put("fileName", fileName);
			json = obj.toString();
		} catch (JSONException e) {
		}
		return json;
	}

	public final Bitmap getDisplayPhoto() {
		return thumbnail != null ? thumbnail : photo;
	}

	@Override
	protected final String buildPayload(boolean dbJson) {
		return buildPhotoJson(dbJson, photo, thumbnail, fileName);
	}
	
	public final void setPhoto(Bitmap photo ) {
		this.photo = photo;
	}
	
	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public final String getFileName( ) {
		return this.fileName;
	}
}
