/*
 * Opens the SQLite file userlogin.db through a single shared helper and defines its three tables:
 * login accounts, the user profile and area levels. On a version change it re-runs the same
 * creation statements, so existing tables and their rows are kept and only missing tables are
 * added.
 */
package com.obdera.taizhou.personal.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDbHelper extends SQLiteOpenHelper {
	private static UserDbHelper instance;
	/**
	 * Raising this number makes the framework call onUpgrade on devices that already hold an older
	 * copy of the database.
	 */
	private static final int DB_VERSION = 2;

	private UserDbHelper(Context context) {
		// 参数2表示数据库名字
		super(context, "userlogin.db", null, DB_VERSION);
	}

	/**
	 * The first caller's context builds the helper; contexts passed in later calls are ignored.
	 */
	public static UserDbHelper getInstance(Context context) {
		if (null == instance) {
			instance = new UserDbHelper(context);
		}
		return instance;
	}

	/**
	 * Every statement uses IF NOT EXISTS, so this method can also run on a database that already
	 * has some of these tables, as onUpgrade does.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 用户账户信息表
	    db.execSQL("CREATE TABLE IF NOT EXISTS user_login_data"
	    		+"(_id integer primary key autoincrement, uid TEXT,adnimName TEXT, userPsw TEXT)");
		//用户个人信息表
		db.execSQL("CREATE TABLE IF NOT EXISTS user_info"
				+"(_id integer primary key autoincrement,"+"isPassport TEXT,"+"userID TEXT,"
				+"adminName TEXT,"
				+"userName TEXT,"
				+"idCard TEXT,"
				+"sex TEXT,"
				+"birthday TEXT,"
				+"deptName TEXT,"
				+"areaName TEXT,"
				+"unitName TEXT,"
				+"address TEXT,"
				+"post TEXT,"
				+"positionID TEXT,"
				+"lastStudyLevelID TEXT,"
				+"telePhone TEXT,"
				+"email TEXT,"
				+"photoName TEXT)");
		//地区表
		db.execSQL("CREATE TABLE IF NOT EXISTS user_area_info"
				+"(_id integer primary key autoincrement,"
				 +"levelID TEXT,"
				 +"levelName TEXT,levelPart TEXT)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// An existing user_info table is left as it is: no columns are added to it, and its rows
		// are not dropped.
		db.execSQL("CREATE TABLE IF NOT EXISTS user_info"
				+"(_id integer primary key  autoincrement,"+"isPassport TEXT,"+"userID TEXT,"
				+"adminName TEXT,"
				+"userName TEXT,"
				+"idCard TEXT,"
				+"sex TEXT,"
				+"birthday TEXT,"
				+"deptName TEXT,"
				+"areaName TEXT,"
				+"unitName TEXT,"
				+"address TEXT,"
				+"post TEXT,"
				+"positionID TEXT,"
				+"lastStudyLevelID TEXT,"
				+"telePhone TEXT,"
				+"email TEXT,"
				+"photoName TEXT)");
		//地区表
		db.execSQL("CREATE TABLE IF NOT EXISTS user_area_info"
				+"(_id integer primary key autoincrement,"
				 +"levelID TEXT,"
				 +"levelName TEXT,levelPart TEXT)");

		// Repeats the creation statements, including the one for user_login_data; tables that
		// already exist are skipped.
		onCreate(db);

	}

}
