package com.obdera.taizhou.course.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.frame.util.DateUtils;

import java.util.Date;

/**
 * Where the user left each video (table history); the newest row is the video played last.
 */
public class PlayHistory {

	/**
	 * All three ids pick the row. The same video in another course, or for another user, has its
	 * own history entry.
	 */
	private static final String WHERE = "videoID = ? and courseID = ? and uid = ?";

	/**
	 * Starts the entry at position 0 with synStatus "0". It stamps the current time, so this row
	 * becomes the newest one.
	 */
	public static void addHistory(String videoId, String uid, String courseId) {
		ContentValues values = new ContentValues();
		values.put("videoID", videoId);
		values.put("uid", uid);
		values.put("courseID", courseId);
		values.put("historyTime", DateUtils.formatTime(new Date()));
		values.put("lastPlayPosition", "0");
		values.put("synStatus", "0");
		CourseDatabase.getInstance().insert("history", null, values);
	}

	/** Keeps the position (seconds) and makes this the video played last. */
	public static void updateHistory(String videoId, String courseId, int position, String uid) {
		ContentValues values = new ContentValues();
		values.put("lastPlayPosition", String.valueOf(position));
		values.put("historyTime", DateUtils.formatTime(new Date()));
		// Only an existing row changes. If no row matches these three ids, nothing is written.
		CourseDatabase.getInstance().update("history", values, WHERE, new String[] { videoId, courseId, uid });
	}

	/** The position kept for the video, 0 when there is none. */
	public static int getLastPlayPosition(String videoId, String courseId, String uid) {
		Cursor c = CourseDatabase.getInstance().rawQuery(
				"select lastPlayPosition from history where " + WHERE, new String[] { videoId, courseId, uid });
		try {
			// The position is stored as text. A value that does not parse counts as 0, the same as
			// a missing row.
			return c.moveToFirst() ? Integer.parseInt(c.getString(0)) : 0;
		} catch (NumberFormatException e) {
			return 0;
		} finally {
			c.close();
		}
	}

	public static boolean hasHistory(String videoId, String courseId, String uid) {
		Cursor c = CourseDatabase.getInstance().rawQuery("select 1 from history where " + WHERE,
				new String[] { videoId, courseId, uid });
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}
}
