/*
 * Follows what logging in sets off: the timetable service stores today's lessons, the current
 * lesson is signed in and alarms remind the next ones. A second test checks that connectivity
 * changes are passed on at most once a second. Lessons are added to SchoolService at times
 * relative to now. Robolectric only records service starts, so runStartedServices runs each
 * recorded one in place.
 */
package com.obdera.taizhou.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.obdera.Network;
import com.obdera.common.util.TimeUtil;
import com.obdera.frame.util.DateUtils;
import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.receiver.OneShotAlarm;
import com.obdera.taizhou.phone.request.TokenManager;
import com.obdera.taizhou.phone.prefs.AppPreferences;
import com.obdera.taizhou.phone.sence.db.SenceDao;
import com.obdera.taizhou.phone.ui.login.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Date;

import server.SchoolService;

@RunWith(RobolectricTestRunner.class)
public class SenceServicesTest {

	/** Today's HH:mm, minutes from now, kept within today. */
	private static String at(int minutes) {
		Calendar day = Calendar.getInstance();
		long time = Math.max(day.getTimeInMillis() + minutes * 60000L, 0);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		if (c.get(Calendar.DAY_OF_YEAR) != day.get(Calendar.DAY_OF_YEAR)) {
			return minutes < 0 ? "00:00" : "23:59";
		}
		return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}

	private static JSONObject lesson(String id, String start, String end) throws Exception {
		// Every lesson shares school 1, class 1 and the course name that the reminder ticker
		// shows; only the id and the times differ.
		JSONObject lesson = new JSONObject().put("syllabusID", id).put("schoolID", "1").put("classID", "1")
				.put("schoolCourseName", "课堂管理").put("teachName", "李明")
				.put("lessonDate", TimeUtil.formatDate(new Date())).put("startTime", start).put("endTime", end);
		SchoolService.lessons.add(lesson);
		return lesson;
	}

	/** Runs the services that the app started, as the system runs them. */
	private static void runStartedServices(Application app) throws Exception {
		// Takes recorded starts one at a time until none is left, including any recorded while an
		// earlier one ran.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
			Class<?> type = Class.forName(started.getComponent().getClassName());
			if (IntentService.class.isAssignableFrom(type)) {
				// An IntentService's work runs through handleIntent on the test thread; other
				// services get onCreate and then onStartCommand with flags 0 and start id 1.
				Robolectric.buildIntentService(type.asSubclass(IntentService.class), started).create().handleIntent();
			} else {
				Robolectric.buildService(type.asSubclass(Service.class), started).create().startCommand(0, 1);
			}
		}
	}

	@Test
	public void afterLogInTheTimetableIsStoredTheLessonSignedInAndTheNextTwoReminded() throws Exception {
		Network.startServer();
		Network.connect(ConnectivityManager.TYPE_WIFI);
		Application app = RuntimeEnvironment.getApplication();
		String old = AppPreferences.getInstance().getPrivateKey();
		TokenManager.getInstance().requestToken(); // as the splash does
		Network.await(() -> !AppPreferences.getInstance().getPrivateKey().equals(old));
		// 701 is running now, 702 starts in five minutes and 703 in seventy. So only 701 is
		// current, and the next two are 702 and 703.
		lesson("701", at(-30), at(30));
		String next = at(5);
		lesson("702", next, at(60));
		lesson("703", at(70), at(120));

		Activity login = Robolectric.setupActivity(LoginActivity.class);
		((TextView) login.findViewById(R.id.user_editText)).setText("zhangsan");
		((TextView) login.findViewById(R.id.psw_editText)).setText("123456");
		login.findViewById(R.id.login_btn_submit).performClick();
		Network.await(() -> AccountStore.isLogin());
		runStartedServices(app); // the session's services: the timetable among them
		String today = TimeUtil.formatDate(new Date());
		// A stored start time is the lesson's date and start time joined by a space, both as
		// lesson put them on the server.
		Network.await(() -> SenceDao.getStartTimes(app).contains(today + " " + next));
		assertEquals("701", SenceDao.getCurrentSyllabus(app).getSyllabusId());

		runStartedServices(app); // the sign-in, once the timetable is stored
		// Sign-ins are recorded on the server as the user id and the syllabus id joined by a
		// slash.
		Network.await(() -> SchoolService.signIns.contains("1001/701"));
		assertFalse(SchoolService.signIns.contains("1001/702"));

		// the next two lessons are reminded at their start times, and a reminder shows
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// There are two alarms, one per upcoming lesson, and the earliest fires at 702's start
		// with the seconds at zero.
		assertEquals(2, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm first = alarms.getNextScheduledAlarm();
		assertEquals(DateUtils.parseDate(today + " " + next + ":00").getTime(), first.getTriggerAtMs());
		Intent reminder = shadowOf(first.operation).getSavedIntent();
		assertEquals(OneShotAlarm.class.getName(), reminder.getComponent().getClassName());
		new OneShotAlarm().onReceive(app, reminder);
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("课堂管理 " + today + " " + next, shadowOf(notices).getNotification(20120826).tickerText);
	}

	@Test
	public void aNetworkChangeIsPassedOnOncePerSecond() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		final int[] heard = { 0 };
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				heard[0]++;
			}
		}, new IntentFilter("BRAOADCAST_ACTION_NET_CONNECTED"));
		// the system hands the change to the receiver that the manifest declares for it
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		ResolveInfo declared = app.getPackageManager().queryBroadcastReceivers(change, 0).get(0);
		BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(declared.activityInfo.name).newInstance();
		receiver.onReceive(app, change);
		// Two changes in quick succession: the second falls within a second of the first and is
		// dropped.
		receiver.onReceive(app, change);
		Network.await(() -> heard[0] > 0);
		// Checked after the first broadcast has arrived, so the count proves the second call was
		// not passed on.
		assertEquals(1, heard[0]);
		// Waiting a full second lets the next change through again.
		Thread.sleep(1000);
		receiver.onReceive(app, change);
		Network.await(() -> heard[0] == 2);
	}
}
