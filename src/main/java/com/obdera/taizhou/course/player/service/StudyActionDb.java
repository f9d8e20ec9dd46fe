/*
 * Keeps per-user study records in the user_study_action table of CourseDatabase and turns them
 * into upload JSON. Records are keyed by uid plus jyID. upsertRecord, reached directly or through
 * saveAll, calls queryRecord and then either mergeRecord, which adds the stored and new durations,
 * or insertRecord. buildStudyJson and hasStudyRecords read the same 30-row window for a user,
 * ordered by courseID and then newest studyTime first. deleteOldRecords removes rows chosen by
 * that ordering once an upload is accepted. Each method that runs a query or statement prints and
 * swallows its exceptions, except mergeRecord, whose update can throw to its callers.
 */
package com.obdera.taizhou.course.player.service;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.classroom.cdelplayer.paper.StudyRecord;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.DateUtils;
import com.obdera.taizhou.course.data.CourseDatabase;
import com.obdera.taizhou.phone.model.AccountStore;

import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudyActionDb {

	/**
	 * 生成提交的学习记录的json
	 * 
	 * @param uid
	 *            用户id
	 * @param timestamp
	 * @return 随堂记录
	 */
	public static String buildStudyJson(String uid, String timestamp) {
		// With no uid there is nothing to select, so the caller gets the same empty string as for
		// a user without records.
		if (StringUtils.isEmpty(uid)) {
			return "";
		}

		String ptime = "1";
		if (StringUtils.isNotEmpty(timestamp)) {
			timestamp = ptime + timestamp + "000000000";
			timestamp = timestamp.substring(0, 10);
		} else {
			timestamp = ptime + "000000000";
		}

		try {

			CourseDatabase db = CourseDatabase.getInstance();
			String sql = "select courseID,studyTime,videoPlayposition,duration,videoID,jyID,uid";
			sql += " from user_study_action where uid = ? order by courseID, studyTime DESC limit 0,30";
			String s[] = new String[] { uid };

			// Only the first 30 rows are read: grouped by courseID, and within a course the newest
			// studyTime first. deleteOldRecords uses the same ordering to remove what was sent.
			Cursor cursor = db.rawQuery(sql, s);
			JSONArray json = null;
			if (cursor.getCount() > 0) {
				json = new JSONArray();
				while (cursor.moveToNext()) {
					String courseID = cursor.getString(0);
					// Rows with a null or empty courseID are left out of the array but still count
					// toward the 30-row limit.
					if (!StringUtils.isNotEmpty(courseID)) {
						continue;
					}
					JSONObject item = new JSONObject();
					item.put("userID", uid);
					item.put("cwareID", courseID);
					item.put("videoID", cursor.getString(4));
					String endTime = cursor.getString(1);
					Date date = DateUtils.parseDate(endTime);
					String studyDate = DateUtils.formatDate(date);
					item.put("studyDate", studyDate);
					// duration is whole seconds, and the start time is the end time minus it: an
					// end of 10:00:00 with duration 90 gives 09:58:30. A non-numeric duration
					// throws NumberFormatException, and the outer catch turns the whole call into
					// an empty string.
					int time = Integer.parseInt(cursor.getString(3));
					String startTime = DateUtils.formatTime(new Date(date.getTime()
							- time * 1000));
					item.put("studyTimes", "" + time);
					item.put("startTime", "" + startTime);
					item.put("endTime", "" + endTime);
					if (item != null) {
						json.put(item);
					}
				}
				cursor.close();
				// The array is returned even if every row was skipped, which gives "[]" rather
				// than an empty string.
				return json.toString();
			} else {
				cursor.close();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		// Reached when no rows match or when anything above threw.
		return "";
	}

	/**
	 * 将指定的播放统计记录插入到本地
	 * 
	 * @param record
	 *            时间统计记录数据
	 */
	public static void insertRecord(StudyRecord record) {
		if (record == null) {
			return;
		}
		String sql = "insert into user_study_action(courseID,studyTime,videoPlayposition,duration,";
		sql += "videoID,jyID,uid)";
		sql += " values (?,?,?,?,?,?,?)";
		// The array order must match the column list above; duration is concatenated into a string
		// so every argument is a String.
		String s[] = new String[] { record.courseId, record.studyTime, record.playPosition,
				"" + record.duration, record.videoId, record.jyId, record.uid };
		try {
			CourseDatabase db = CourseDatabase.getInstance();
			db.execSql(sql, (Object[]) s);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * 保存所有播放统计记录到本地
	 * 
	 * @param records
	 *            统计记录集合
	 */
	public static void saveAll(Hashtable<String, StudyRecord> records) {
		if (records == null) {
			return;
		}
		// Each value is upserted in turn, so records that share uid and jyID end up merged into a
		// single row.
		Iterator<?> itr = records.keySet().iterator();
		Object object = null;
		while (itr.hasNext()) {
			object = itr.next();
			upsertRecord(records.get(object));
		}
	}

	/**
	 * 查询本地是否存在同一条统计记录
	 * 
	 * @param record
	 *            统计记录
	 * @return 若不存在，则返回null
	 */
	public static StudyRecord queryRecord(StudyRecord record) {
		if (record == null) {
			return null;
		}
		StudyRecord matchedRecord = null;
		// Matching uses only uid and jyID; course, video and time fields play no part, and only
		// the first matching row is read.
		String sql = "select duration from user_study_action where uid = ? and jyID = ?";
		String s[] = new String[] { record.uid, record.jyId };
		try {
			CourseDatabase db = CourseDatabase.getInstance();
			Cursor cursor = db.rawQuery(sql, s);
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					// The result copies every field from the passed record except duration, which
					// comes from the stored row, so mergeRecord can add the two.
					matchedRecord = new StudyRecord();
					matchedRecord.courseId = record.courseId;
					matchedRecord.duration = cursor.getString(0);
					matchedRecord.jyId = record.jyId;
					matchedRecord.studyTime = record.studyTime;
					matchedRecord.uid = record.uid;
					matchedRecord.videoId = record.videoId;
					matchedRecord.playPosition = record.playPosition;
				}
			}
			cursor.close();
		} catch (Exception e) {

			e.printStackTrace();
		}
		// null when nothing matches or the query throws, which makes upsertRecord insert a new
		// row.
		return matchedRecord;
	}

	/**
	 * 合并播放统计记录
	 * 
	 * @param oldRecord
	 *            旧的统计记录
	 * @param newRecord
	 *            新的统计记录
	 */
	public static void mergeRecord(StudyRecord oldRecord, StudyRecord newRecord) {

		String sql = "uid = ? and jyID = ?";
		String[] s = new String[] { newRecord.uid, newRecord.jyId };
		ContentValues values = new ContentValues();
		values.put("courseID", newRecord.courseId);
		// If either duration is not a number, the sum stays 0 and 0 is written. Otherwise a stored
		// "120" plus a new "30" is saved as "150".
		int duration = 0;
		try {
			duration = Integer.parseInt(newRecord.duration)
					+ Integer.parseInt(oldRecord.duration);
		} catch (Exception e) {
			Logger.error("UserActionService", "NumberFormatException");
		}
		values.put("duration", "" + duration);
		values.put("jyID", newRecord.jyId);
		values.put("studyTime", newRecord.studyTime);
		values.put("uid", newRecord.uid);
		values.put("videoID", newRecord.videoId);
		values.put("videoPlayposition", newRecord.playPosition);
		CourseDatabase db = CourseDatabase.getInstance();
		// Every row with this uid and jyID is overwritten with the new record's fields and the
		// summed duration.
		int rwoNumber = db.update("user_study_action", values, sql, s);
		// When the update touches no row, the new record is inserted with its own duration only.
		if (rwoNumber <= 0) {
			insertRecord(newRecord);
		}
	}

	/**
	 * 更新或插入播放统计记录
	 * 
	 * @param record
	 *            播放统计记录
	 */
	public static void upsertRecord(StudyRecord record) {
		if (record == null) {
			return;
		}
		StudyRecord matchedRecord = queryRecord(record);
		if (matchedRecord != null) {
			mergeRecord(matchedRecord, record);
		} else {
			insertRecord(record);
		}
	}

	/**
	 * 查询是否有未上传的学习记录
	 * 
	 * @return boolean
	 */
	public static boolean hasStudyRecords() {
		// Uses the signed-in account rather than a parameter; returns false when none is set or
		// the query throws.
		String uid = AccountStore.getUid();
		if (StringUtils.isEmpty(uid)) {
			return false;
		}
		boolean hasRecords = false;
		try {

			CourseDatabase db = CourseDatabase.getInstance();
			String sql = "select courseID,studyTime,videoPlayposition,duration,videoID,jyID,uid";
			sql += " from user_study_action where uid = ? order by courseID, studyTime DESC limit 0,30";
			String s[] = new String[] { uid };

			Cursor cursor = db.rawQuery(sql, s);
			int count = cursor.getCount();
			// Any matching row makes this true; the 30-row limit does not change the outcome.
			if (count > 0) {
				hasRecords = true;
			}
			cursor.close();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return hasRecords;
	}

	/**
	 * 删除已提交完成的记录
	 * 
	 * @param uid
	 *            用户id
	 */
	public static void deleteOldRecords(String uid) {
		if (StringUtils.isNotEmpty(uid)) {
			// The subquery picks the first 30 studyTime values in buildStudyJson's ordering but
			// across all users. Only rows of this uid whose studyTime appears among them are
			// deleted, and an empty uid deletes nothing.
			String sql = "delete from user_study_action where uid = ? and studyTime in (select studyTime from user_study_action order by courseID, studyTime DESC limit 30)";

			try {
				CourseDatabase db = CourseDatabase.getInstance();
				db.execSql(sql, new Object[] { uid });
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

}
