/*
 * Defines the SQLite database sence.db at schema version 1 with five tables, syllabus, remind,
 * subject, urge and notice, whose column names are the keys SenceDao writes and queries. onCreate
 * builds all tables when the database is first created, and any version change drops and rebuilds
 * them.
 */
package com.obdera.taizhou.phone.sence.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * @ClassName: SenceDbHelper
 * @Description:场景模块的数据库
 * 
 */
public class SenceDbHelper extends SQLiteOpenHelper {

	// 数据库名
	private static final String db_name = "sence.db";

	// 课程表 SYLLABUS
	private static final String table_name1 = "syllabus";

	// 提醒表 REMIND
	private static final String table_name3 = "remind";

	// 通知表NOTICE
	private static final String table_name4 = "notice";

	// 催更表 URGE
	private static final String table_name2 = "urge";

	// SUBJECT
	private static final String table_name5 = "subject";

	
	/**
	 * The null factory selects the default cursor; the version passed here is what decides when
	 * onUpgrade runs.
	 */
	public SenceDbHelper(Context context) {
		super(context, db_name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each table's _id integer primary key aliases the SQLite rowid, so inserts that omit _id
		// get the next id automatically. DATETIME and bit are not native SQLite types; those
		// columns take numeric affinity and keep non-numeric text such as formatted times as text.
		String Create_table1 = "create table " + table_name1 + " ("
				+ "_id integer primary key," + "syllabusID text,"
				+ "schoolCourseName text," + "teachName text,"
				+ "lessonDate DATETIME," + "startTime DATETIME,"
				+ "endTime DATETIME" + ")";

		String Create_table3 = "create table " + table_name3 + " ("
				+ "_id integer primary key," + "style integer," + "flag integer,"
				+ "state bit," + "currentDate DATETIME,"
				+ "updateDate DATETIME," + "content text" + ")";

		String Create_table5 = "create table " + table_name5 + " ("
		        + "_id integer primary key," + "sceneTeachID text," + "siteCourseID text,"
		        + "time DATETIME," + "action text," + "currentDate DATETIME," + "content text" + ")";
		
		String Create_table2 = "create table " + table_name2 + " ("
				+ "_id integer primary key," + "state bit," + "CwID text,"
				+ "CwareID text," + "CwShowName text," + "CwUrl text,"
				+ "content text," + "action text," + "currentDate DATETIME,"
				+ "teacherName text" + ")";

		String Create_table4 = "create table " + table_name4 + " ("
				+ "_id integer primary key," + "state bit," + "noticeID text,"
				+ "content text," + "currentDate DATETIME," + "action text" + ")";

		db.execSQL(Create_table1);

		db.execSQL(Create_table3);

		db.execSQL(Create_table5);

		db.execSQL(Create_table2);

		db.execSQL(Create_table4);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS "+table_name1);
		db.execSQL("DROP TABLE IF EXISTS "+table_name3);
		db.execSQL("DROP TABLE IF EXISTS "+table_name5);
		db.execSQL("DROP TABLE IF EXISTS "+table_name2);
		db.execSQL("DROP TABLE IF EXISTS "+table_name4);
	    onCreate(db);
	}
}
