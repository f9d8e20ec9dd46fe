package com.obdera.database.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * One app database: the subclass opens it, on first use and again once it was closed.
 */
public abstract class BaseDbManager {
	protected SQLiteDatabase database;

	/** Sets database to the open database. */
	public abstract void openDatabase();

	/**
	 * Synchronized so two threads never open at once. openDatabase must set database, or every
	 * call below fails on null.
	 */
	protected synchronized SQLiteDatabase getDatabase() {
		if (database == null || !database.isOpen()) {
			openDatabase();
		}
		return database;
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return getDatabase().insert(table, nullColumnHack, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return getDatabase().update(table, values, whereClause, whereArgs);
	}

	public void execSql(String sql) {
		getDatabase().execSQL(sql);
	}

	public void execSql(String sql, Object[] bindArgs) {
		getDatabase().execSQL(sql, bindArgs);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return getDatabase().rawQuery(sql, selectionArgs);
	}
}
