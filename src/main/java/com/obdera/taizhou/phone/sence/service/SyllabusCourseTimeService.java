/*
 * Downloads the class timetable for the user's school and class and keeps it locally.
 * onHandleIntent calls fetchSyllabus, which sends a signed GET with Volley. On a reply with code 1
 * the handler replaces the type-0 rows in SenceDao with the new lessons. It then sets alarms for
 * the next two lessons through setReminders, starts AutoSignInService and records the fetch time
 * in the "Sence" preferences. Any other code, or a reply that is not JSON, leaves the stored
 * timetable as it was.
 */
package com.obdera.taizhou.phone.sence.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obdera.common.util.TimeUtil;
import com.obdera.frame.app.RequestBuilder;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.util.AppUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.prefs.AppPreferences;
import com.obdera.taizhou.phone.receiver.AlarmExtras;
import com.obdera.taizhou.phone.receiver.OneShotAlarm;
import com.obdera.taizhou.phone.sence.db.SenceDao;
import com.obdera.taizhou.phone.sence.syllabus.ScheduleItem;
import com.obdera.taizhou.phone.service.AutoSignInService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取课表数据并保存到本地
 */
public class SyllabusCourseTimeService extends IntentService {
    /**
     * Assigned only inside the success handler, just before the fetch time is written.
     */
    private SharedPreferences preferences;
    /**
     * Holds the start times read from SenceDao before the refresh. It is used only to decide
     * whether old type-0 rows exist to delete.
     */
    private List<String> cachedCourses;

    public SyllabusCourseTimeService() {
        super("SyllabusTimeService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /***
     * 课表接口
     */
    protected void fetchSyllabus() {
        String url = AppConfig.getInstance().getProperties().getProperty("courseapi")
                + AppConfig.getInstance().getProperties().getProperty("SYLLABUS_TIME_SUBJECT");
        Map<String, String> params = new HashMap<String, String>();
        String key3 = AppConfig.getInstance().getProperties().getProperty("PERSONAL_KEY3");
        String time = DateUtils.formatDate(new Date());
        String appVersion = AppUtils.getVersionName(getApplicationContext());
        String token = AppPreferences.getInstance().getPrivateKey();
        String schoolID = AccountStore.getSchoolId();
        String classID = AccountStore.getClassId();
        String longTime = AppPreferences.getInstance().getLongTime();
        // startDate is today's date in the same format as time, so the server is asked for lessons
        // from today on.
        String startDate = DateUtils.formatDate(new Date());
        // The signature concatenates schoolID, classID, the platform value "1", appVersion, key3,
        // token and time in this order. The same "1" is also sent as platformSource.
        params.put("pkey", EncryptUtils.encrypt(schoolID + classID + "1" + appVersion + key3 + token + time));
        params.put("time", time);
        params.put("platformSource", "1");
        params.put("version", appVersion);
        params.put("schoolID", schoolID);
        params.put("classID", classID);
        params.put("ltime", longTime);
        params.put("startDate", startDate);
        String requestUrl = RequestBuilder.appendParams(url, params);
        Log.v("sence", requestUrl);
        StringRequest request = new StringRequest(requestUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String result) {
                handleResponse(result);

            }

            public void handleResponse(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Only code 1 counts as success. A missing code falls back to 0, and the whole
                    // update is skipped.
                    int code = json.optInt("code", 0);
                    if (code == 1) {
                        // getJSONArray throws when the list is missing. That ends the handler in
                        // the catch after any earlier steps, before anything is inserted or
                        // deleted.
                        JSONArray rows = json.getJSONArray("classScheduleInfoList");
                        cachedCourses = SenceDao.getStartTimes(getApplicationContext());
                        if (cachedCourses != null && cachedCourses.size() > 0) {
                            // Old timetable rows of type 0 are cleared only when some start times
                            // were found. This keeps the insert loop from adding duplicates of
                            // earlier fetches.
                            SenceDao.deleteByType(getApplicationContext(), 0);
                        }
                        List<ScheduleItem> lessons = new ArrayList<ScheduleItem>();
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject obj = rows.getJSONObject(i);
                            ScheduleItem course = new ScheduleItem();
                            course.setCourse(obj.optString("schoolCourseName", ""));
                            course.setDate(obj.optString("lessonDate", ""));
                            // Start and end are stored as "lessonDate startTime" strings. For
                            // example, "2020-09-01" and "08:00" give "2020-09-01 08:00".
                            // setReminders and AutoSignInService later parse these after adding
                            // ":00".
                            course.setStartTime(obj.optString("lessonDate", "") + " " + obj.optString("startTime", ""));
                            course.setEndTime(obj.optString("lessonDate", "") + " " + obj.optString("endTime", ""));
                            course.setSyllabusId(obj.optString("syllabusID", ""));
                            course.setTeacher(obj.optString("teachName", ""));
                            // Each lesson is written with type 0, the same type deleted above.
                            SenceDao.insert(getApplicationContext(), course, 0);
                            lessons.add(course);
                        }
                        // The alarms are computed from the freshly parsed list, not from the
                        // database.
                        setReminders(lessons);
                        // the sign-in reads the timetable now stored
                        startService(new Intent(getApplicationContext(), AutoSignInService.class));
                        // The "syllabus" entry holds the wall-clock millis of the last successful
                        // timetable update.
                        preferences = getSharedPreferences("Sence", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putLong("syllabus", System.currentTimeMillis());
                        // commit writes synchronously on the Volley delivery thread.
                        editor.commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // A new request queue is created for every fetch.
        Volley.newRequestQueue(getApplicationContext()).add(request);
    }

    /**
     * Sets the reminders of the next two lessons of the timetable at their start times; OneShotAlarm
     * shows each with the lesson's course name and start time.
     */
    private void setReminders(List<ScheduleItem> lessons) {
        // now is formatted by TimeUtil so it can be compared as text with the stored "date time"
        // start strings.
        String now = TimeUtil.formatTime(new Date());
        List<ScheduleItem> next = new ArrayList<ScheduleItem>();
        for (ScheduleItem lesson : lessons) {
            // The text comparison gives chronological order only while both strings share the same
            // fixed-width date-time layout. Lessons starting exactly now or earlier are dropped.
            if (lesson.getStartTime().compareTo(now) > 0) {
                next.add(lesson);
            }
        }
        // Sorting by the same start string puts the soonest future lesson first.
        Collections.sort(next, new Comparator<ScheduleItem>() {
            @Override
            public int compare(ScheduleItem a, ScheduleItem b) {
                return a.getStartTime().compareTo(b.getStartTime());
            }
        });
        AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Two fixed request codes give two alarm slots. Each new run reuses them, so an alarm in a
        // slot is replaced rather than added.
        int[] requestCodes = { AlarmExtras.FIRST_REQUEST_CODE, AlarmExtras.SECOND_REQUEST_CODE };
        // The loop stops at whichever is smaller. With five future lessons only the first two get
        // alarms, and with one future lesson only the first slot is set.
        for (int i = 0; i < Math.min(requestCodes.length, next.size()); i++) {
            ScheduleItem lesson = next.get(i);
            Intent reminder = new Intent(getApplicationContext(), OneShotAlarm.class)
                    .putExtra(AlarmExtras.EXTRA_KEY, lesson.getCourse() + " " + lesson.getStartTime());
            // The ":00" suffix adds the seconds before parsing, as AutoSignInService also does.
            // RTC_WAKEUP fires at that wall-clock time even while the device sleeps.
            alarms.set(AlarmManager.RTC_WAKEUP, DateUtils.parseDate(lesson.getStartTime() + ":00").getTime(),
                    PendingIntent.getBroadcast(getApplicationContext(), requestCodes[i], reminder,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The work is only queued here, so the service can finish before the timetable reply
        // arrives.
        fetchSyllabus();
    }

    @Override
    public void onDestroy() {
        Log.e("sence", "获取课表数据完成");
        super.onDestroy();
    }

}
