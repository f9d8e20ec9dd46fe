package com.obdera.taizhou.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;

import com.obdera.Network;
import com.obdera.common.util.TimeUtil;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.request.TokenManager;
import com.obdera.taizhou.phone.prefs.AppPreferences;
import com.obdera.taizhou.phone.sence.db.SenceDao;
import com.obdera.taizhou.phone.sence.service.SubjectCourseService;
import com.obdera.taizhou.phone.sence.service.SyllabusCourseTimeService;
import com.obdera.taizhou.phone.service.AutoSignInService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		JSONObject lesson = new JSONObject().put("syllabusID", id).put("schoolID", "1").put("classID", "1")
				.put("schoolCourseName", "课堂管理").put("teachName", "李明")
				.put("lessonDate", TimeUtil.formatDate(new Date())).put("startTime", start).put("endTime", end);
		SchoolService.lessons.add(lesson);
		return lesson;
	}

	@Test
	public void theTimetableIsStoredAndSignInHappensOnlyDuringALesson() throws Exception {
		Network.startServer();
		Context app = RuntimeEnvironment.getApplication();
		AccountStore.setUid("1001");
		String old = AppPreferences.getInstance3().getPrivateKey();
		TokenManager.getInstance().requestToken();
		Network.await(() -> !AppPreferences.getInstance3().getPrivateKey().equals(old));
		lesson("701", at(-30), at(30));
		lesson("702", at(5), at(60));

		Robolectric.buildIntentService(SyllabusCourseTimeService.class, new Intent()).create().handleIntent();
		String today = TimeUtil.formatDate(new Date());
		Network.await(() -> SenceDao.getStartTimes(app).contains(today + " " + at(5)));
		assertEquals("701", SenceDao.getCurrentSyllabus(app).getSyllabusId());
		Robolectric.buildIntentService(SubjectCourseService.class, new Intent()).create().handleIntent();

		Robolectric.buildService(AutoSignInService.class).create().startCommand(0, 1);
		Network.await(() -> SchoolService.signIns.contains("1001/701"));
		assertFalse(SchoolService.signIns.contains("1001/702"));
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
		receiver.onReceive(app, change);
		Network.await(() -> heard[0] > 0);
		assertEquals(1, heard[0]);
		Thread.sleep(1000);
		receiver.onReceive(app, change);
		Network.await(() -> heard[0] == 2);
	}
}
