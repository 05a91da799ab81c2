package com.pririria.app.GeoMe.message;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a per-user, per-room SQLite file named userId + roomId + ".db" at schema version 1.
 * onCreate creates one message table, which holds each message's JSON plus separate columns
 * MessageStore uses for filtering and ordering.
 */
public final class MessageDbHelper extends SQLiteOpenHelper {
	private MessageStore store = null;

	public MessageDbHelper(MessageStore store, Context ctxt, String userId, String roomId) {
		super(ctxt, userId + roomId + ".db", null, 1);
		this.store = store;
		// MessageStore has no other source for this name, and getDbName returns it.
		store.dbName = userId + roomId + ".db";
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT,time INTEGER,"
				+ "isMe INTEGER,mid INTEGER,msgStatus INTEGER,type TEXT,message TEXT)");
		// The time index serves getRecentMessages' ordering, and the mid index serves the mid
		// lookups and range updates in MessageStore.
		db.execSQL("CREATE INDEX msgs_ts ON message (time ASC)");
		db.execSQL("CREATE INDEX msgs_id ON message (mid ASC)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
