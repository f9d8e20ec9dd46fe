/*
 * Creates and versions the SQLite file that stores push message history in one table,
 * jpush_history. The public constants name its columns so other code can build queries and read
 * cursors without repeating literal strings.
 */
package com.obdera.frame.jpush.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 推送消息数据库
 * 
 * 
 */
public class JpushDbHelper extends SQLiteOpenHelper {

	/** 数据库名字 **/
	private static final String sDatabaseName = "jpush.db";

	/** 表 jpush_history **/
	public static final String TITLE = "title";
	public static final String MESSAGE = "message";
	public static final String DATA = "data";
	public static final String ACTION = "action";
	public static final String PACKAGE = "package";
	public static final String UID = "uid";
	public static final String URL = "url";
	public static final String STATE = "state";
	public static final String _ID = "_id";
	public static final String PUSHID = "pushID";
	public static final String PUSHCATEGORY = "pushCategory";
	public static final String PUSHDATE = "pushDate";
	public static final String CATEGORYNAME = "categoryName";
	public static final String PUSHSTYLE = "pushStyle";
	public static final String PUBLISHER = "publisher";
	public static final String MSG_ID = "msg_id";
	public static final String DATE = "date";

	/**
	 * When curVersion is higher than the version stored in the file, onUpgrade runs when the
	 * database is next opened.
	 */
	public JpushDbHelper(Context context, int curVersion) {
		super(context, sDatabaseName, null, curVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column names here must match the constants above. _id is the integer key used for
		// deletes, state is declared bit, and date is declared long, while pushDate is stored as
		// text.
		db.execSQL("create table jpush_history (_id INTEGER PRIMARY KEY,package TEXT,state bit,action text,data text,title text,message text,uid text,url text,pushID text,pushCategory text,pushDate text,categoryName text,pushStyle text,publisher text,msg_id text,date long)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops the table and recreates it empty, so every stored message is lost on any
		// version change.
		db.execSQL("DROP TABLE IF EXISTS jpush_history");
		onCreate(db);
	}

}
