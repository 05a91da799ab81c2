/*
 * Saves and loads a room's messages through MessageDbHelper. open() must run before any other
 * method, since db stays null until then. Each row holds the message's toDbJson text plus columns
 * for time, sender flag, mid, status and type. Reads go back through MessageFactory.parse, and
 * fromMe, status and mid are then restored from the columns. The status updates only move rows
 * 2→4, or 2/4→5, for the user's own messages.
 */
package com.pririria.app.GeoMe.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pririria.app.GeoMe.util.PrefsStore;

public final class MessageStore {
	private SQLiteDatabase db = null;
	private MessageDbHelper helper = null;
	/**
	 * Package-private so MessageDbHelper's constructor can fill it.
	 */
	String dbName;

	public MessageStore(Context ctxt, String roomId) {
		helper = new MessageDbHelper(this, ctxt, PrefsStore.getUserId(ctxt),
				roomId);
	}

	/**
	 * Returns the rows updated when an existing (mid, isMe) row matches. Otherwise it returns the
	 * new row id from insert, or -1 if the insert fails.
	 */
	public final long saveMessage(Message msg) {
		final String TABLE_NAME = "message";
		ContentValues val = new ContentValues();
		val.put("message", msg.toDbJson());
		val.put("isMe", msg.isFromMe() ? 1 : 0);
		val.put("msgStatus", msg.getStatus());
		val.put("type", msg.getType());
		val.put("time", msg.getTimestamp());
		val.put("mid", msg.getMid());
		long nRet = -1;
		// A mid of 0 skips the update, so each such save inserts a new row. For example, saving
		// the user's own message with mid 57 twice updates the same row the second time.
		if (msg.getMid() != 0) {
			final String wherecls = "mid=" + msg.getMid() + " AND "
					+ "isMe" + "=" + (msg.isFromMe() ? "1" : "0");
			nRet = db.update(TABLE_NAME, val, wherecls, null);
		}

		// 尚未存在於Database
		if (nRet <= 0) {
			nRet = db.insert(TABLE_NAME, null, val);
		}
		return nRet;
	}

	/**
	 * Reads at most the 100 newest rows by time and returns them oldest first. With 3 rows, the
	 * newest (i = 0) goes to index 2 and the oldest to index 0. An empty table gives an empty
	 * array.
	 */
	public final Message[] getRecentMessages() {
		Cursor c = db.query("message", null, null, null, null, null,
				"time DESC", String.valueOf(100));
		Message ret[] = null;
		if (c != null) {
			c.moveToFirst();
		}
		c.moveToFirst();
		final int total = c.getCount();
		ret = new Message[total];

		for (int i = 0; i < total; i++) {
			ret[total - 1 - i] = MessageFactory.parse(c.getString(c
					.getColumnIndex("message")));
			// Column values replace what parsing set, since fromMe and status are not in the
			// stored JSON.
			ret[total - 1 - i].setFromMe(c.getInt(c
					.getColumnIndex("isMe")) == 1);
			ret[total - 1 - i].setStatus(c.getInt(c
					.getColumnIndex("msgStatus")));
			ret[total - 1 - i].setMid(c.getLong(c
					.getColumnIndex("mid")));
			c.moveToNext();
		}
		c.close();
		return ret;
	}

	/**
	 * Finds a row by mid alone, without isMe, and takes the first match. If it is a PhotoMessage,
	 * the file name is set and only the message column is rewritten. Returns the number of rows
	 * updated, or -1 when no row matches or the row is not a photo.
	 */
	public final long updatePhotoFileName(long mid, String filename) {
		final String TABLE_NAME = "message";
		final Cursor cursor = db.query(TABLE_NAME, null, "mid=?",
				new String[] { String.valueOf(mid) }, null, null, null, null);
		final long nRet = -1;
		Message msg = null;

		if (cursor != null)
			cursor.moveToFirst();
		if (!cursor.moveToFirst()) {
			cursor.close();
			return nRet;
		}

		msg = MessageFactory.parse(cursor.getString(cursor
				.getColumnIndex("message")));
		msg.setFromMe(cursor.getInt(cursor
				.getColumnIndex("isMe")) == 1);
		msg.setStatus(cursor.getInt(cursor
				.getColumnIndex("msgStatus")));
		msg.setMid(cursor.getLong(cursor
				.getColumnIndex("mid")));
	
		cursor.close();
		
		if(msg instanceof PhotoMessage) {
			((PhotoMessage)msg).setFileName(filename);
			ContentValues val = new ContentValues();
			val.put("message", msg.toDbJson());
			return db.update(TABLE_NAME, val, "mid=?", new String[] { String.valueOf(mid) });
		} else { 
			return nRet;
		}
	}

	public final MessageStore open() {
		db = helper.getWritableDatabase();
		return this;
	}

	public final void close() {
		helper.close();
	}

	/**
	 * Moves the user's own messages with mid up to the given value from status 2 to 4. Rows at 5
	 * are not matched, so this never lowers them.
	 */
	public final void markDeliveredUpTo(long mid) {
		final String TABLE_NAME = "message";

		ContentValues val = new ContentValues();
		val.put("msgStatus", 4);
		db.update(
				TABLE_NAME,
				val,
				"msgStatus=2 AND isMe=1 AND mid<=?", new String[] { String.valueOf(mid) });
	}

	public final String getDbName() {
		return this.dbName;
	}

	/**
	 * Sets status 5 on the user's own messages at 2 or 4 with mid up to the given value.
	 */
	public final void markReadUpTo(final long mid) {
		final String TABLE_NAME = "message";

		ContentValues val = new ContentValues();
		val.put("msgStatus", 5);
		final String where = "(msgStatus=2 OR msgStatus=4) AND isMe=1 AND mid<=?";
		db.update(TABLE_NAME, val, where,
				new String[] { String.valueOf(mid) });
	}

	public final void clearAll() {
		db.delete("message", null, null);
		// VACUUM rebuilds the file so the space freed by the delete is returned.
		db.execSQL("VACUUM");
	}

}
