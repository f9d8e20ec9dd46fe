/*
 * Opens one shared SQLite database, frame.db at version 1, with two id-and-name tables: one for
 * push categories and one for push styles. The single instance is made on the first getInstance
 * call, and update and insert each write through the writable database that it opens.
 */
package com.obdera.frame.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdera.frame.activity.BaseApplication;

/**
 * The message centre's own tables: the push categories and styles that the server names.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static DatabaseHelper instance;

	private DatabaseHelper() {
		super(BaseApplication.appContext, "frame.db", null, 1);
	}

	public static synchronized DatabaseHelper getInstance() {
		if (instance == null) {
			instance = new DatabaseHelper();
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS jpush_catefory (_id INTEGER PRIMARY KEY, categoryName TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS jpush_style (_id INTEGER PRIMARY KEY, styleName TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Rerunning the CREATE TABLE IF NOT EXISTS statements leaves existing tables and rows as
		// they are, so a version bump adds only the tables that are missing.
		onCreate(db);
	}

	public int update(String table, ContentValues values, String where, String[] args) {
		return getWritableDatabase().update(table, values, where, args);
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return getWritableDatabase().insert(table, nullColumnHack, values);
	}
}
