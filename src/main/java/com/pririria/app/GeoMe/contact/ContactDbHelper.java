/*
 * Creates and opens the per-user contact database, whose file name is the user id followed by
 * "Contacts.db", at schema version 1. onCreate builds the one contact table that ContactDao reads
 * and writes, and onUpgrade does nothing.
 */
package com.pririria.app.GeoMe.contact;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ContactDbHelper extends SQLiteOpenHelper {
	@SuppressWarnings("unused")
	private ContactDao dao = null;

	public ContactDbHelper(ContactDao dao, Context context, String userId) {
		super(context, userId + "Contacts.db", null, 1);
		this.dao = dao;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// contactId is not declared unique, so ContactDao's update-then-insert is what keeps one
		// row per id. The defaults apply when an insert leaves a column out, as ContactDao does
		// for lastChatTS when it is zero, and 0 there matches Contact's never-chatted value.
		String sqlCreateTable = "CREATE TABLE contact (_id INTEGER PRIMARY KEY AUTOINCREMENT";
		sqlCreateTable += ",contactId TEXT";
		sqlCreateTable += ",phonebookId TEXT";
		sqlCreateTable += ",name TEXT";
		sqlCreateTable += ",customStatus TEXT";
		sqlCreateTable += ",data TEXT";
		sqlCreateTable += ",photo TEXT";
		sqlCreateTable += ",chatroomMember TEXT";
		sqlCreateTable += ",unreadCount INTEGER DEFAULT 0";
		sqlCreateTable += ",isGroup INTEGER DEFAULT 0";
		sqlCreateTable += ",isBlock INTEGER DEFAULT 0";
		sqlCreateTable += ",lastLoc TEXT";
		sqlCreateTable += ",lastGeoLoc TEXT";
		sqlCreateTable += ",lastReadMid INTEGER DEFAULT 0";
		sqlCreateTable += ",lastChatTS INTEGER DEFAULT 0";
		sqlCreateTable += ",isPin INTEGER DEFAULT 0";
		sqlCreateTable += ",state INTEGER DEFAULT -1)";
		db.execSQL(sqlCreateTable);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
	}
}
