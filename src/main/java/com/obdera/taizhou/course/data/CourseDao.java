/*
 * Persists a user's course list in the local course table and reads it back. saveCourse upserts
 * one row per user and course number. queryCourses returns that user's rows ordered by
 * courseOrder, with expired ones dropped through isOpen. getBoardId reads the forum board column
 * for a course. All access goes through the shared CourseDatabase instance.
 */
package com.obdera.taizhou.course.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.taizhou.course.bean.CourseItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CourseDao {
    /**
     * 存储课程
     *
     * @param course
     */
    public static void saveCourse(String uid, CourseItem course) {

        // Written to updateTime on every save, whether the row ends up updated or inserted.
        String date = DateUtils.formatTime(new Date());
        // Rows are keyed by uid plus course number, so the same course saved for two users gives
        // two separate rows.
        String sql = "uid = ? and courseID = ?";
        String[] args = {uid, course.getCourseNo()};
        ContentValues cv = new ContentValues();

        // Column names don't match the bean getters: coursePrice holds the subject name, closeDate
        // the total count and courseOrder the tag. queryCourses reads the columns back with the
        // same pairing, so any change here must be mirrored there.
        cv.put("uid", uid);
        cv.put("cID", course.getCourseId());
        cv.put("courseID", course.getCourseNo());
        cv.put("coursePrice", course.getSubjectName());
        cv.put("courseName", course.getTitle());
        cv.put("courseDesc", course.getSummary());
        cv.put("courseTeacher", course.getTeacher());
        cv.put("studyGrade", course.getTeacherIntro());
        cv.put("courseHour", course.getStartTime());
        cv.put("process", course.getFinishedCount());
        cv.put("closeDate", course.getTotalCount());
        cv.put("coursePic", course.getImageUrl());
        cv.put("subjectName", course.getStatus());
        cv.put("courseOrder", course.getTag());
        cv.put("updateTime", date);

        // Update first and insert only when no row matched. This keeps one row per uid and course
        // number as long as every write comes through here. If several matching rows already
        // exist, the update rewrites all of them.
        int count = CourseDatabase.getInstance().update("course", cv, sql, args);
        if (count <= 0) {
            CourseDatabase.getInstance().insert("course", null, cv);
        }

    }

    /**
     * 查询用户所有未到期的课程
     */
    public static ArrayList<CourseItem> queryCourses(String uid) {
        ArrayList<CourseItem> list = null;
        // The column order here fixes the cursor indexes 0 to 11 used below. courseOrder and
        // updateTime are used only for sorting or not at all.
        String sql = "select cID,courseID,coursePrice,courseName,courseDesc,"
                + "courseTeacher,studyGrade,courseHour,"
                + "process,closeDate,coursePic,subjectName from course where uid = ? "
                + "order by courseOrder asc";
        Cursor cursor = CourseDatabase.getInstance().rawQuery(sql,
                new String[]{uid});

        // When the user has no rows the method returns null, not an empty list, so callers must
        // check for null. If rows exist but all have expired, an empty list is returned.
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            list = new ArrayList<CourseItem>();
            do {
                CourseItem course = new CourseItem();
                course.setCourseId(cursor.getString(0));
                course.setCourseNo(cursor.getString(1));
                course.setSubjectName(cursor.getString(2));
                course.setTitle(cursor.getString(3));
                course.setSummary(cursor.getString(4));
                course.setTeacher(cursor.getString(5));
                course.setTeacherIntro(cursor.getString(6));
                course.setStartTime(cursor.getString(7));
                course.setFinishedCount(cursor.getString(8));
                course.setTotalCount(cursor.getString(9));
                course.setImageUrl(cursor.getString(10));
                course.setStatus(cursor.getString(11));
                // The closeDate column, read into totalCount, serves as the expiry date. A row
                // with a missing or unparseable value is left out.
                if (isOpen(course.getTotalCount())) {
                    list.add(course);
                }

            } while (cursor.moveToNext());

        }
        cursor.close();
        return list;
    }

    // 日期格式化,判断课程是否到期,未到期返回 true 否则 false
    public static boolean isOpen(String overDate) {
        // First tries a plain yyyy-MM-dd value, which parses to midnight at the start of that day,
        // so a course counts as expired once its close date begins. Null or empty input returns
        // false.
        boolean res = false;
        Date today = new Date();
        try {
            if (StringUtils.isNotNull(overDate)) {
                SimpleDateFormat sf = new SimpleDateFormat(
                        "yyyy-MM-dd");
                res = today.before(sf.parse(overDate));
            }
        } catch (ParseException e1) {
            // Fallback for the Date.toString() form (weekday, month name, time, zone and year in
            // US English). If this also fails, the trace is printed and false is returned.
            try {
                if (StringUtils.isNotNull(overDate)) {
                    SimpleDateFormat sf2 = new SimpleDateFormat(
                            "EEE MMM dd HH:mm:ss z yyyy", Locale.US);
                    res = today.before(sf2.parse(overDate));
                }
            } catch (ParseException e2) {
                e2.printStackTrace();
            }

        }
        return res;
    }

    /**
     * 获取论坛板块ID
     *
     * @param courseId 课程id
     */
    public static String getBoardId(String courseId) {
        // Matches on courseID alone, not uid, so when several users hold the course the first row
        // found decides.
        String sql = "select boardID from course where courseID = ?";
        String[] args = {courseId};
        Cursor cursor = CourseDatabase.getInstance().rawQuery(sql, args);
        // Returned when no row matches. A matching row whose boardID is NULL yields null instead,
        // and saveCourse never writes this column.
        String boardID = "";
        if (cursor.moveToNext()) {
            boardID = cursor.getString(0);
        }
        cursor.close();
        return boardID;
    }
}
