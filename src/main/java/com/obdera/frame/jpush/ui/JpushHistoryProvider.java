/*
 * Serves insert, query, update and delete on the jpush_history table; the URI path plays no part
 * in choosing rows. An insert always notifies observers of the given URI. Updates and deletes
 * notify only when at least one row changed.
 */
package com.obdera.frame.jpush.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The frame's pushed-message history (table jpush_history of JpushDbHelper), behind the URI of the
 * property URI_JPUSH_HISTORY; every change is notified on the table's URI.
 */
public class JpushHistoryProvider extends ContentProvider {
	private static final String TABLE = "jpush_history";
	private JpushDbHelper helper;

	@Override
	public boolean onCreate() {
		helper = new JpushDbHelper(getContext(), 1);
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Every URI gets the same directory type, even one with a row id appended by insert.
		return "vnd.android.cursor.dir/" + TABLE;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// insertOrThrow raises SQLException instead of returning -1, so a failed insert neither
		// notifies nor returns a URI. Row 7 returns the given URI with /7 added.
		long rowId = helper.getWritableDatabase().insertOrThrow(TABLE, null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return Uri.withAppendedPath(uri, String.valueOf(rowId));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return changed(uri, helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return changed(uri, helper.getWritableDatabase().delete(TABLE, selection, selectionArgs));
	}

	private int changed(Uri uri, int rows) {
		if (rows > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return rows;
	}
}
