/*
 * Reads and writes Contact rows in a per-user SQLite database opened through ContactDbHelper.
 * Callers call open before save, delete or loadAll, and close afterwards; ContactCache and the
 * sync thread do this around each batch. Plain fields get their own columns, while the photo is
 * stored as Base64 text, members as a comma list, and the remaining profile fields as JSON in
 * data.
 */
package com.pririria.app.GeoMe.contact;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pririria.app.GeoMe.util.BitmapUtil;
import com.pririria.app.GeoMe.util.GeoLocation;
import com.pririria.app.GeoMe.util.PrefsStore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class ContactDao {

	private ContactDbHelper helper = null;
	private SQLiteDatabase db = null;

	public ContactDao(Context context) {
		// The helper names the database file after this user id, so each signed-in user has a
		// separate contact store.
		String userId = PrefsStore.getUserId(context);
		this.helper = new ContactDbHelper(this, context, userId);
	}

	public final void close() {
		this.helper.close();
	}

	public final void save(Contact c) {
		ContentValues values = new ContentValues();
		values.put("contactId", c.contactId);
		values.put("name", c.name);
		values.put("state", c.state);
		values.put("customStatus", c.customStatus);
		values.put("photo", BitmapUtil.encodeBase64(c.photo));
		values.put("data", c.toJson());
		values.put("chatroomMember", Contact.joinMembers(c.chatroomMembers));
		values.put("unreadCount", c.unreadCount);
		values.put("isBlock", c.blocked ? 1 : 0);
		values.put("isPin", c.pinned ? 1 : 0);
		values.put("isGroup", c.group ? 1 : 0);
		values.put("lastReadMid", c.lastReadMid);

		// Null locations and a zero chat time are not put, so an update keeps what the row already
		// holds and an insert gets the column default or null.
		if (c.lastLoc != null)
			values.put("lastLoc", c.lastLoc.toString());

		if (c.lastGeoLoc != null)
			values.put("lastGeoLoc", c.lastGeoLoc.toString());

		if (c.lastChatTs != 0)
			values.put("lastChatTS", c.lastChatTs);

		// Updates by contactId first and inserts only when no row matched, so saving the same
		// contact twice leaves one row.
		int nUpdated = this.db.update("contact", values, "contactId=?",
				new String[] { c.contactId });
		if (nUpdated <= 0)
			this.db.insert("contact", null, values);
	}

	public final void delete(String contactId) {
		this.db.delete("contact", "contactId=?", new String[] { contactId });
	}

	public final Contact[] loadAll() {
		Cursor cursor = this.db.query("contact", null, null, null, null, null,
				null);
		// Rows are read in query order, one moveToNext per loop pass.
		cursor.moveToFirst();
		int count = cursor.getCount();
		Contact[] rows = new Contact[count];
		for (int i = 0; i < count; i++) {
			rows[i] = new Contact();
			rows[i].rowId = cursor.getInt(cursor.getColumnIndex("_id"));
			rows[i].contactId = cursor.getString(cursor
					.getColumnIndex("contactId"));
			rows[i].phonebookId = cursor.getString(cursor
					.getColumnIndex("phonebookId"));
			String photoStr = cursor.getString(cursor.getColumnIndex("photo"));
			rows[i].photo = BitmapUtil.decodeBase64(photoStr);
			rows[i].name = cursor.getString(cursor.getColumnIndex("name"));
			String memberStr = cursor.getString(cursor
					.getColumnIndex("chatroomMember"));
			// A null member column gives an empty map, not null, so later code can iterate it
			// directly.
			HashMap members = new HashMap();
			if (memberStr != null) {
				for (String member : memberStr.split(",")) {
					members.put(member, member);
				}
			}
			rows[i].chatroomMembers = members;
			rows[i].blocked = cursor.getInt(cursor.getColumnIndex("isBlock")) == 1;
			rows[i].pinned = cursor.getInt(cursor.getColumnIndex("isPin")) == 1;
			rows[i].group = cursor.getInt(cursor.getColumnIndex("isGroup")) == 1;
			rows[i].customStatus = cursor.getString(cursor
					.getColumnIndex("customStatus"));
			rows[i].state = cursor.getInt(cursor.getColumnIndex("state"));
			rows[i].lastLoc = GeoLocation.parse(cursor.getString(cursor
					.getColumnIndex("lastLoc")));
			rows[i].lastGeoLoc = GeoLocation.parse(cursor.getString(cursor
					.getColumnIndex("lastGeoLoc")));
			rows[i].lastChatTs = cursor.getLong(cursor
					.getColumnIndex("lastChatTS"));
			rows[i].unreadCount = cursor.getInt(cursor
					.getColumnIndex("unreadCount"));
			rows[i].lastReadMid = cursor.getLong(cursor
					.getColumnIndex("lastReadMid"));
			String dataStr = cursor.getString(cursor.getColumnIndex("data"));
			// When data is null or not valid JSON, fullname, city, host, the login times and
			// groupType keep their defaults.
			if (dataStr != null)
				try {
					JSONObject jobj = new JSONObject(dataStr);
					rows[i].fullname = jobj.optString("fullname");
					rows[i].city = jobj.optString("city");
					rows[i].host = jobj.optString("host");
					rows[i].loginTs = jobj.optLong("loginTs");
					rows[i].logoutTs = jobj.optLong("logoutTs");
					rows[i].groupType = jobj.optInt("groupType");
					// For example, a group row whose JSON lacks groupType loads with groupType 1,
					// while a single contact keeps 0.
					if (rows[i].groupType == 0)
						rows[i].groupType = rows[i].group ? 1 : 0; // default taken from the group flag
				} catch (JSONException e) {
				}
			cursor.moveToNext();
		}
		cursor.close();

		return rows;
	}

	public final ContactDao open() {
		// getWritableDatabase creates the file and runs onCreate on first use. Returning this lets
		// callers chain open with other calls.
		this.db = this.helper.getWritableDatabase();
		return this;
	}
}
