/*
 * Defines the SQLite schema for pushed messages and hands out one shared writable database through
 * a static accessor. The single table is keyed by _id and holds the message id, title, content,
 * time and a read flag. onUpgrade drops the table and recreates it, so raising VERSION clears
 * every stored message.
 */
package com.obdera.taizhou.phone.jpush.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

    private final static String DBNAME = "tai_zhou_jpush.db";

    private final static int VERSION = 1;

    private static DBOpenHelper dbOpenHelper;

    private static SQLiteDatabase database;

    /**
     * CursorAdapter needs an _id column to identify rows, which is why the key uses this name.
     */
    public static final String _ID = "_id";

    public static final String MSG_ID = "msg_id";

    public static final String TITLE = "title";

    public static final String CONTENT = "content";

    public static final String TIME = "time";

    public static final String STATE = "state";

    /**
     * STATE is declared as bit and is written as 0 for unread or 1 for read.
     */
    private final static String JPUSH_TABLE = "create table jpush_table (" + _ID + " integer primary key," + MSG_ID
            + " long," + TITLE + " text," + CONTENT + " text," + TIME + " long," + STATE + " bit)";

    public DBOpenHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    /**
     * The first caller's context builds the helper, and later calls reuse both static fields, so
     * every caller gets the same open database object.
     */
    public static SQLiteDatabase getInstance(Context context) {
        if (dbOpenHelper == null) {
            dbOpenHelper = new DBOpenHelper(context);
        }
        if (database == null) {
            database = dbOpenHelper.getWritableDatabase();
        }
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(JPUSH_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS jpush_table");
        onCreate(db);
    }

}
