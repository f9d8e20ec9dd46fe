/*
 * Defines the SQLite file course.db at schema version 1 with six tables: course, chapter, video,
 * download, history and user_study_action. onCreate builds all of them on first open, and
 * onUpgrade drops every table and then calls onCreate again. One helper instance is shared, and
 * CourseDatabase gets its writable database from it.
 */
package com.obdera.taizhou.course.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CourseDbHelper extends SQLiteOpenHelper {

	/**
	 * Holds the helper built by the first getInstance call; the Context passed on any later call
	 * is ignored.
	 */
	private static CourseDbHelper instance;

	private CourseDbHelper(Context context) {
		// Raising this version number makes Android call onUpgrade on existing installs, which
		// deletes every stored course, chapter, video, download, history and study-action row.
		super(context, "course.db", null, 1);
	}

	public static CourseDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new CourseDbHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every table has an autoincrement _id. The other columns are TEXT, except the NUMERIC
		// order columns and historyTime, so values such as process and closeDate are stored and
		// compared as strings unless cast.
		StringBuffer course = new StringBuffer();
		course.append("CREATE TABLE IF NOT EXISTS course (");
		course.append("_id integer primary key autoincrement, ");
		course.append("uid TEXT, ");
		course.append("cID TEXT, ");
		course.append("courseID TEXT, ");
		course.append("coursePrice TEXT, ");
		course.append("courseName TEXT, ");
		course.append("courseDesc TEXT, ");
		course.append("courseTeacher TEXT, ");
		course.append("studyGrade TEXT, ");
		course.append("courseHour TEXT, ");
		course.append("process TEXT, ");
		course.append("closeDate TEXT, ");
		course.append("coursePic TEXT, ");
		course.append("subjectName TEXT, ");
		course.append("updateTime TEXT, ");
		// boardID is read by CourseDao.getBoardId but is not among the columns that
		// CourseDao.saveCourse writes.
		course.append("boardID TEXT, ");
		course.append("courseOrder NUMERIC)");
		db.execSQL(course.toString());

		StringBuffer chapter = new StringBuffer();
		chapter.append("CREATE TABLE IF NOT EXISTS chapter (");
		chapter.append("_id integer primary key autoincrement, ");
		chapter.append("courseID TEXT, ");
		chapter.append("chapterID TEXT, ");
		chapter.append("chapterName TEXT,");
		chapter.append("chapterOrder NUMERIC)");
		db.execSQL(chapter.toString());

		StringBuffer video = new StringBuffer();
		video.append("CREATE TABLE IF NOT EXISTS video (");
		video.append("_id integer primary key autoincrement, ");
		video.append("videoHDUrl TEXT, ");
		video.append("videoType TEXT, ");
		video.append("updateTime TEXT, ");
		video.append("length TEXT, ");
		video.append("courseID TEXT, ");
		video.append("videoID TEXT, ");
		video.append("videoUrl TEXT, ");
		video.append("audioUrl TEXT, ");
		video.append("videoName TEXT, ");
		video.append("chapterID TEXT, ");
		video.append("chapterName TEXT, ");
		video.append("zipVideoHDUrl TEXT, ");
		video.append("zipVideoUrl TEXT, ");
		video.append("zipAudioUrl TEXT, ");
		video.append("videoOrder NUMERIC)");
		db.execSQL(video.toString());

		StringBuffer download = new StringBuffer();
		download.append("CREATE TABLE IF NOT EXISTS download (");
		download.append("_id integer primary key autoincrement, ");
		download.append("mediaType TEXT, ");
		download.append("isDownload TEXT, ");
		download.append("updateTime TEXT, ");
		download.append("courseID TEXT, ");
		download.append("videoID TEXT, ");
		download.append("downloadSize TEXT, ");
		download.append("size TEXT, ");
		download.append("uid TEXT, ");
		download.append("path TEXT)");
		db.execSQL(download.toString());

		StringBuffer history = new StringBuffer();
		history.append("CREATE TABLE IF NOT EXISTS history (");
		history.append("_id integer primary key autoincrement, ");
		history.append("videoID TEXT, ");
		history.append("uid TEXT, ");
		history.append("courseID TEXT, ");
		history.append("historyTime DATETIME, ");
		history.append("lastPlayPosition TEXT, ");
		history.append("synStatus TEXT)");
		db.execSQL(history.toString());
		
		StringBuffer user_study_action = new StringBuffer();
		user_study_action.append("CREATE TABLE IF NOT EXISTS user_study_action(");
		user_study_action.append("_id integer primary key autoincrement, ");
		user_study_action.append("courseID TEXT,");
		user_study_action.append("studyTime TEXT, ");
		user_study_action.append("videoPlayposition TEXT, ");
		user_study_action.append("duration TEXT, ");
		user_study_action.append("videoID TEXT, ");
		user_study_action.append("jyID TEXT, ");
		user_study_action.append("uid TEXT)");
		db.execSQL(user_study_action.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the schema survives an upgrade: all rows in the six tables are discarded before
		// onCreate rebuilds them empty.
		db.execSQL("DROP TABLE IF EXISTS course");
		db.execSQL("DROP TABLE IF EXISTS chapter");
		db.execSQL("DROP TABLE IF EXISTS video");
		db.execSQL("DROP TABLE IF EXISTS download");
		db.execSQL("DROP TABLE IF EXISTS history");
		db.execSQL("DROP TABLE IF EXISTS user_study_action");
		onCreate(db);
	}
}
