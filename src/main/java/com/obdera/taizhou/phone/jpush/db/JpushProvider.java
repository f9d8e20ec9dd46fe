/*
 * Serves the single jpush_table URI of the com.obdera.taizhou.JpushProvider authority over the
 * SQLite table defined by DBOpenHelper. Query, insert, update and delete each match the URI
 * through a UriMatcher before running the table operation. Update and delete notify observers of
 * the URI only when rows changed, so cursors registered on it can refresh. For any other URI,
 * query and getType return null, and update and delete return 0.
 */
package com.obdera.taizhou.phone.jpush.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

/**
 * 推送消息记录--内容处理器--对数据的操作
 */
public class JpushProvider extends ContentProvider {

    private static final String TAG = "jpush";

	private static final int TAI_ZHOU = 1;
	/**
	 * The platform runs onCreate before the other callbacks, and the other methods rely on this
	 * field being set there.
	 */
	private DBOpenHelper helper;
	
	/**
	 * Only the table path is registered, so a path with a row id appended, such as jpush_table/5,
	 * matches nothing.
	 */
	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private static final String JPUSH_TABLE = "jpush_table";

	public static final Uri URI_JPUSH_HISTORY = Uri.parse("content://com.obdera.taizhou.JpushProvider/jpush_table");
	
	static{
		// 自定义URI
		uriMatcher.addURI("com.obdera.taizhou.JpushProvider", JPUSH_TABLE, TAI_ZHOU);

	}
	/**
	 * 创建时初始化数据库帮助类
	 */
	@Override
	public boolean onCreate() {
		if(helper == null){
			helper = new DBOpenHelper(getContext());
		}
		
		return true;
	}
	
	/**
	 * 当内容URI 返回 MIME类型
	 */
	@Override
	public String getType(Uri uri) {
		String result = null;
		switch (uriMatcher.match(uri)) {
		case TAI_ZHOU:
			// The dir MIME type marks this URI as a set of rows rather than a single item.
			result = "vnd.android.cursor.dir/jpush_table";
			break;
		}
		return result;
	}
	
	/**
	 * 删除
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int flag = 0;
		switch (uriMatcher.match(uri)) {
		case TAI_ZHOU:
			flag = db.delete(JPUSH_TABLE, selection, selectionArgs);
			break;
		}
		// Observers are told only when at least one row was removed.
		if (flag > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
        Log.i("jpush", "delete=" + flag);
		return flag;
	}
	
	/**
	 * 插入
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = helper.getWritableDatabase();
		long rowId = 0;
		switch (uriMatcher.match(uri)) {
		case TAI_ZHOU:
			rowId = db.insert(JPUSH_TABLE, null, values);
			break;
	
		}
		Uri insertUri = null;
		// SQLite returns -1 on failure, so a negative id throws below. A positive id becomes the
		// table URI with the id appended, for example jpush_table/12.
		if (rowId > 0) {
			insertUri = Uri.withAppendedPath(uri, String.valueOf(rowId));
		}
		if (rowId < 0) {
			throw new IllegalArgumentException("Unknown Uri");
		}
		getContext().getContentResolver().notifyChange(insertUri, null);
        Log.i("jpush", "插入数据rowId=" + rowId);
		return insertUri;
	}
	
	/**
	 *查询数据库
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		switch (uriMatcher.match(uri)) {
		case TAI_ZHOU:
			// The returned cursor stays open, and the caller must close it, as
			// DatabaseTools.isAllRead does.
			cursor = db.query(JPUSH_TABLE, projection, selection, selectionArgs, null,
					null, null);
			break;
		}
		return cursor;
	}
	
	/**
	 * 更新
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int flag = 0;
		switch (uriMatcher.match(uri)) {
		case TAI_ZHOU:
			flag = db.update(JPUSH_TABLE, values, selection, selectionArgs);
			break;
		
		}
		if (flag > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
        Log.i("jpush", "update=" + flag);
		return flag;
	}
	
}
