/*
 * Content provider that exposes five SQLite tables, syllabus, remind, subject, urge and notice,
 * under one authority. A UriMatcher maps each path to a code, and each table is chosen by that
 * code. query, insert, delete and update all resolve the code and run the same operation on the
 * matching table through SenceDbHelper. A URI that matches nothing touches no table.
 */
package com.obdera.taizhou.phone.sence.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

public class SenceProvider extends ContentProvider {

	/**
	 * Paths map to codes 1, 3, 4, 5 and 6, and the switches below must use these same codes. Any
	 * other URI yields NO_MATCH, which falls through every switch.
	 */
	private static UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	private SenceDbHelper dbHelper;
	static {
		uriMatcher.addURI("com.obdera.taizhou.SenceProvider", "syllabus",
				1);
		uriMatcher.addURI("com.obdera.taizhou.SenceProvider", "remind",
				5);
		uriMatcher.addURI("com.obdera.taizhou.SenceProvider", "subject",
				6);
		uriMatcher.addURI("com.obdera.taizhou.SenceProvider", "urge",
				3);
		uriMatcher.addURI("com.obdera.taizhou.SenceProvider", "notice",
				4);
	}

	@Override
	public boolean onCreate() {
		// The helper is created only once, and returning true tells the system the provider
		// loaded.
		if (dbHelper == null) {
			dbHelper = new SenceDbHelper(getContext());
		}
		return true;
	}
	@Override
	public String getType(Uri uri) {
		// Each matched path reports a directory MIME type; an unmatched URI returns null.
		String result = null;
		switch (this.uriMatcher.match(uri)) {
		case 1:
			result = "vnd.android.cursor.dir/syllabus";
			break;
		case 3:
			result = "vnd.android.cursor.dir/urge";
			break;
		case 4:
			result = "vnd.android.cursor.dir/notice";
			break;
		case 5:
			result = "vnd.android.cursor.dir/remind";
			break;
		case 6:
			result = "vnd.android.cursor.dir/subject";
			break;
		}
		return result;
	}
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Projection, selection, arguments and sort order pass straight to SQLiteDatabase.query.
		// An unmatched URI returns a null cursor.
		Cursor result = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		switch (this.uriMatcher.match(uri)) {
		case 1:
			result = db.query("syllabus", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case 3:
			result = db.query("urge", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case 4:
			result = db.query("notice", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case 5:
			result = db.query("remind", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case 6:
			result = db.query("subject", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		}
		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri result = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// rowId stays 0 for an unmatched URI, so that case returns null without throwing.
		long rowId = 0;
		switch (this.uriMatcher.match(uri)) {
		case 1:
			rowId = db.insert("syllabus", null, values);
			break;
		case 3:
			rowId = db.insert("urge", null, values);
			break;
		case 4:
			rowId = db.insert("notice", null, values);
			break;
		case 5:
			rowId = db.insert("remind", null, values);
			break;
		case 6:
			rowId = db.insert("subject", null, values);
			break;
		}
		// On success the new row id is appended to the URI, so the notice path with row 7 becomes
		// notice/7.
		if (rowId > 0) {
			result = Uri.withAppendedPath(uri, String.valueOf(rowId));
		}
		// SQLiteDatabase.insert returns -1 on failure, and that failure is reported as an
		// IllegalArgumentException.
		if (rowId < 0)
			throw new IllegalArgumentException("Unknown Uri");
		Log.i("sence", "插入数据rowId="+rowId);
		return result;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Returns the number of rows removed, or 0 for an unmatched URI. A null selection deletes
		// every row of the matched table.
		int delete = 0;
		switch (uriMatcher.match(uri)) {
		case 1:
			delete = db.delete("syllabus", selection, selectionArgs);
			break;
		case 3:
			delete = db.delete("urge", selection, selectionArgs);
			break;
		case 4:
			delete = db.delete("notice", selection, selectionArgs);
			break;
		case 5:
			delete = db.delete("remind", selection, selectionArgs);
			break;
		case 6:
			delete = db.delete("subject", selection, selectionArgs);
			break;
		}
		Log.i("sence", "delete="+delete);
		return delete;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Returns the number of rows changed, or 0 for an unmatched URI.
		int update = 0;
		switch (uriMatcher.match(uri)) {
		case 1:
			update = db.update("syllabus", values, selection, selectionArgs);
			break;
		case 3:
			update = db.update("urge", values, selection, selectionArgs);
			break;
		case 4:
			update = db.update("notice", values, selection, selectionArgs);
			break;
		case 5:
			update = db.update("remind", values, selection, selectionArgs);
			break;
		case 6:
			update = db.update("subject", values, selection, selectionArgs);
			break;
		}
		Log.i("sence", "update="+update);
		return update;
	}

}
