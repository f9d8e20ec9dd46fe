/*
 * Stores and reads the scene module's five record kinds (syllabus, urge, notice, remind, subject)
 * through a ContentResolver, choosing a content URI under the SenceProvider authority from an
 * integer type code. insert turns an entity into ContentValues by its runtime class and writes it
 * to the table picked by the code. deleteByType clears a table, or for reminders only the old or
 * handled rows. The three syllabus queries read the lesson in progress, the lesson in progress or
 * due within ten minutes, and all start times. Every method is static and keeps no state between
 * calls.
 */
package com.obdera.taizhou.phone.sence.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obdera.common.util.TimeUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.DateUtils;
import com.obdera.taizhou.phone.sence.syllabus.ScheduleItem;
import com.obdera.taizhou.phone.sence.entity.RemindInfo;
import com.obdera.taizhou.phone.sence.entity.SubjectInfo;
import com.obdera.taizhou.phone.sence.entity.NoticeInfo;
import com.obdera.taizhou.phone.sence.entity.UrgeInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * @ClassName: SenceDao
 * @Description:场景数据表Dao，通过ContentProvider读写
 * 
 */
public class SenceDao {

	/**
	 * 
	 * @Title: insert
	 * @Description: 按类型插入一条记录（0 syllabus, 1 urge, 3 notice, 5 remind, 6 subject）
	 */
	public static void insert(Context context, Object po, int type) {
		// A null context or entity is ignored silently, so the caller gets no signal that nothing
		// was written.
		if (context == null || po == null) {
			return;
		}
		insertRow(context, po, type);
	}

	/**
	 * 
	 * @Title: insertRow
	 * @Description: 插入数据库的一行
	 */
	private static void insertRow(Context context, Object po, int type) {
		ContentResolver cr = context.getContentResolver();
		Uri uri;
		// The column set comes from the entity's class while the target table comes from type, and
		// the two are not checked against each other; a RemindInfo passed with type 0 yields
		// remind columns sent to the syllabus URI.
		ContentValues values = toContentValues(context, po);
		// Codes 0, 1, 3, 5 and 6 map to syllabus, urge, notice, remind and subject; any other
		// code, such as 2 or 4, falls to default and inserts nothing.
		switch (type) {
		case 0:
			uri = Uri.parse("content://com.obdera.taizhou.SenceProvider/syllabus");
			if (!TextUtils.isEmpty("content://com.obdera.taizhou.SenceProvider/syllabus")) {
				cr.insert(uri, values);
				Log.e("sence", "插入数据库syllabusUri =" + "" + uri);
			}
			break;
		case 3:
			uri = Uri.parse("content://com.obdera.taizhou.SenceProvider/notice");
			if (!TextUtils.isEmpty("content://com.obdera.taizhou.SenceProvider/notice")) {
				cr.insert(uri, values);
				Log.e("sence", "插入数据库noticeUri =" + "" + uri);
			}
			break;
		case 1:
			uri = Uri.parse("content://com.obdera.taizhou.SenceProvider/urge");
			if (!TextUtils.isEmpty("content://com.obdera.taizhou.SenceProvider/urge")) {
				cr.insert(uri, values);
				Log.e("sence", "插入数据库urgeUri =" + "" + uri);
			}
			
			break;
		case 5:
			uri = Uri.parse("content://com.obdera.taizhou.SenceProvider/remind");
			if (!TextUtils.isEmpty("content://com.obdera.taizhou.SenceProvider/remind")) {
				cr.insert(uri, values);
				Log.e("sence", "插入数据库remindUri =" + "" + uri);
			}
			
			break;
		case 6:
			uri = Uri.parse("content://com.obdera.taizhou.SenceProvider/subject");
			if (!TextUtils.isEmpty("content://com.obdera.taizhou.SenceProvider/subject")) {
				cr.insert(uri, values);
				Log.e("sence", "插入数据库subjectUri =" + "" + uri);
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * @Title: toContentValues
	 * @Description: 将po实体转为数据库中表的记录
	 */
	private static ContentValues toContentValues(Context context, Object po) {
		// Keys match the column names SenceDbHelper declares; an entity of none of the five
		// classes leaves the values empty, and that empty set is still handed to the insert.
		ContentValues values = new ContentValues();
		if (po instanceof ScheduleItem) {
			ScheduleItem si = ((ScheduleItem) po);
			values.put("syllabusID", si.getSyllabusId());
			values.put("schoolCourseName", si.getCourse());
			values.put("lessonDate", si.getDate());
			values.put("startTime", si.getStartTime());
			values.put("endTime", si.getEndTime());
			values.put("teachName", si.getTeacher());
		} else if (po instanceof RemindInfo) {
			RemindInfo ri = ((RemindInfo) po);
			values.put("style", ri.getStyle());
			values.put("flag", ri.getFlag());
			values.put("content", ri.getContent());
			// Unlike notice and urge, the remind row's currentDate is stamped with today's date at
			// insert time rather than taken from the entity; deleteByType later compares this
			// column against a cutoff seven days back.
			values.put("currentDate", TimeUtil.getCurrentDate());
			// Booleans are stored as 1 or 0 in the bit column, and 1 is the value deleteByType
			// treats as handled for reminders.
			if (ri.isState()) {
				values.put("state", 1);
			} else {
				values.put("state", 0);
			}
			values.put("updateDate", ri.getUpdateDate());
		} else if (po instanceof SubjectInfo) {
			SubjectInfo si = ((SubjectInfo) po);
			values.put("action", si.getAction());
			values.put("sceneTeachID", si.getSceneTeachId());
			values.put("siteCourseID", si.getSiteCourseId());
			values.put("content", si.getContent());
			values.put("time", si.getTime());
		} else if (po instanceof NoticeInfo) {
			NoticeInfo ni = ((NoticeInfo) po);
			values.put("noticeID", ni.getNoticeId());
			values.put("action", ni.getAction());
			values.put("content", ni.getContent());
			values.put("currentDate", ni.getCurrentDate());
			if (ni.isState()) {
				values.put("state", 1);
			} else {
				values.put("state", 0);
			}
		} else if (po instanceof UrgeInfo) {
			UrgeInfo ui = ((UrgeInfo) po);
			values.put("CwareID", ui.getCwareId());
			values.put("CwID", ui.getCwId());
			values.put("CwUrl", ui.getCwUrl());
			values.put("teacherName", ui.getTeacherName());
			values.put("CwShowName", ui.getCwShowName());
			values.put("action", ui.getAction());
			values.put("content", ui.getContent());
			values.put("currentDate", ui.getCurrentDate());
			if (ui.isState()) {
				values.put("state", 1);
			} else {
				values.put("state", 0);
			}
		}
		return values;
	}
	
	 /**
	  * Clears the table for the given type code, using the same code-to-URI mapping as insert; a
	  * null context or an unknown code does nothing.
	  */
	 public static void deleteByType(Context context, int type) {
			Uri uri;
			if (context == null) {
				return;
			}
			ContentResolver cr = context.getContentResolver();
			switch (type) {
			case 0:
				uri = Uri.parse("content://com.obdera.taizhou.SenceProvider/syllabus");
				if (TextUtils.isEmpty("content://com.obdera.taizhou.SenceProvider/syllabus")) {
					Logger.warn("sence", "can not find SENCE_SYLLABUS_URI at property");
					return;
				}
				// Null selection and arguments delete every row of the table.
				cr.delete(uri, null, null);
				break;

			case 5:
				// 删除REMIND表中的数据
				uri = Uri.parse("content://com.obdera.taizhou.SenceProvider/remind");
				if (TextUtils.isEmpty("content://com.obdera.taizhou.SenceProvider/remind")) {
					Logger.warn("sence", "can not find SENCE_SYLLABUS_URI at property");
					return;
				}
				
				// 删除7天前的或已处理的提醒
				long currentTime = new Date().getTime();
				// 604800000 ms is 7 × 24 × 3600 × 1000, so the cutoff is the same clock time seven
				// days ago.
				long timeLong = currentTime - 604800000L;
				String date = DateUtils.formatDate(new Date(timeLong));
				
				// Removes a reminder when its stored currentDate is before the cutoff or its state
				// is 1; the cutoff is bound as text and compared with what TimeUtil.getCurrentDate
				// wrote, so the two date formats must order alike.
				cr.delete(
				                uri,
				                "currentDate <? or state = ?",
				                new String[] { date, "1" });
				break;

			case 1:
				uri = Uri.parse("content://com.obdera.taizhou.SenceProvider/urge");
				if (TextUtils.isEmpty("content://com.obdera.taizhou.SenceProvider/urge")) {
					Logger.warn("sence", "can not find SENCE_LISTEN_URI at property");
					return;
				}
				cr.delete(uri, null, null);
				break;

			case 3:
				uri = Uri.parse("content://com.obdera.taizhou.SenceProvider/notice");
				if (TextUtils.isEmpty("content://com.obdera.taizhou.SenceProvider/notice")) {
					Logger.warn("sence", "can not find SENCE_NOTICE_URI at property");
					return;
				}
				cr.delete(uri, null, null);
				break;

			case 6:
				uri = Uri.parse("content://com.obdera.taizhou.SenceProvider/subject");
				if (TextUtils.isEmpty("content://com.obdera.taizhou.SenceProvider/subject")) {
					Logger.warn("sence", "can not find SENCE_SYLLABUS_URI at property");
					return;
				}
				cr.delete(uri, null, null);
				break;
			default:
				break;
			}
		}
	
	/**
	 * Returns the lesson running now: today's lessonDate, started at or before the current time
	 * and ending after it. When several rows match, the first one the provider returns wins since
	 * no sort order is given; no match or any query failure gives null, with the failure logged.
	 */
	public static ScheduleItem getCurrentSyllabus(Context context) {

        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        ScheduleItem schedule = null;
        String selection = "lessonDate = ? and startTime <= ? and endTime > ?";
        Date date = new Date();
        String lessonDate = TimeUtil.formatDate(date);
        String currentTime = TimeUtil.formatTime(date);
        try {
            cursor = cr.query(
                    Uri.parse("content://com.obdera.taizhou.SenceProvider/syllabus"),
                    null,
                    selection,
                    new String[] { lessonDate, currentTime, currentTime }, null);

            // moveToNext on a fresh cursor moves to the first row, so only one match is read.
            if (cursor != null && cursor.moveToNext()) {
                schedule = new ScheduleItem();
                schedule.setSyllabusId(cursor.getString(cursor
                        .getColumnIndex("syllabusID")));
                schedule.setCourse(cursor.getString(cursor
                        .getColumnIndex("schoolCourseName")));
                schedule.setStartTime(cursor.getString(cursor
                        .getColumnIndex("startTime")));
                schedule.setEndTime(cursor.getString(cursor
                        .getColumnIndex("endTime")));
                schedule.setTeacher(cursor.getString(cursor
                        .getColumnIndex("teachName")));
            }

        } catch (Exception e) {
            Logger.error("sence", e.toString());
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (null != cursor) {
            	cursor.close();
        	}
        }
        return schedule;
    }

	// 查询当前或10分钟内即将开始的课程ID
	public static String getCurrentSyllabusId(Context context) {
        String syllabusId = null;
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        // Compared with getCurrentSyllabus, the start bound is pushed ten minutes ahead and is
        // strict: a 10:00–10:45 lesson matches at 09:55 because 10:00 < 10:05 and 10:45 > 09:55,
        // but not at 09:49, where the advanced time is 09:59.
        String selection = "lessonDate = ? and startTime <? and endTime > ?";
        Date date = new Date();
        String lessonDate = TimeUtil.formatDate(date);
        String currentTime = TimeUtil.formatTime(date);
        // 600000 ms is 10 × 60 × 1000, the ten-minute lead.
        String advanceTime = TimeUtil.formatTime(new Date(date.getTime() + 600000L));
        try {
            cursor = cr.query(
                    Uri.parse("content://com.obdera.taizhou.SenceProvider/syllabus"),
                    null,
                    selection,
                    new String[] { lessonDate, advanceTime, currentTime }, null);

            if (cursor != null && cursor.moveToNext()) {
                syllabusId = cursor.getString(cursor
                        .getColumnIndex("syllabusID"));
            }

        } catch (Exception e) {
        	// A query error returns null without logging, the same result as no matching lesson.
        	return null;
        } finally {
            if (null != cursor) {
            	cursor.close();
        	}
        }
        return syllabusId;
    }

	/**
	 * @Title: getStartTimes
	 * @param context
	 * @return List<String>
	 */
	public static List<String> getStartTimes(Context context) {
		Cursor cursor = null;
		if (context == null) {
			return null;
		}
		ContentResolver cr = context.getContentResolver();
		List<String> listRows = new ArrayList<String>();
		if (!TextUtils.isEmpty("content://com.obdera.taizhou.SenceProvider/syllabus")) {
			try {

				cursor = cr.query(Uri.parse("content://com.obdera.taizhou.SenceProvider/syllabus"),
						null, null, null, null);

				if (cursor != null) {
					while (cursor.moveToNext()) {
						listRows.add(cursor.getString(cursor
								.getColumnIndex("startTime")));
					}
				}
			} catch (Exception e) {

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return listRows;
	}
}
