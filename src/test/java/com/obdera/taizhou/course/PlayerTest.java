/*
 * Robolectric tests that drive the lecture player the way a user reaches it. openLecture opens
 * course c1's video screen and waits for its four-row list to load. It taps position 2, builds the
 * player from the intent that tap started, and hands the fake surface to every surface callback;
 * it also keeps the controller in lecture so a test can drive the lifecycle. play advances
 * simulated time one second per step while letting background work run, and engine and progress
 * read the player's internal engine and its on-screen position. setUp reuses the course tab
 * suite's prepared state and selects the app's own media player before each test.
 */
package com.obdera.taizhou.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.Network;
import com.obdera.baseplayer.BasePlayer;
import com.obdera.chinaacc.lplayer.MediaPlayer;
import com.obdera.classroom.cdelplayer.paper.PaperForClass;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.taizhou.R;
import com.obdera.taizhou.course.player.AndroidVideoPlayer;
import com.obdera.taizhou.course.player.PlayerController;
import com.obdera.taizhou.course.player.pointtest.PointTestManager;
import com.obdera.taizhou.course.player.PlayerSettingActivity;
import com.obdera.taizhou.course.player.service.StudyActionDb;
import com.obdera.taizhou.course.player.service.StudyRecordGateway;
import com.obdera.taizhou.course.player.service.SyncService;
import com.obdera.taizhou.course.ui.DownloadVideoActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import server.PlayerService;

/** Video lessons: playing, the notes beside them, point tests, study records, player settings. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	@Before
	public void setUp() throws Exception {
		// Shares the starting state of the course tab tests, so both suites run against the same
		// prepared data.
		CourseTabTest.studentOnWifiWithCard();
		// With the system player off, engine() returns an engine that has a mediaPlayer field,
		// which the speed test reads; that test later checks the system-player box and then
		// expects AndroidVideoPlayer.
		com.obdera.taizhou.phone.prefs.AppPreferences.getInstance().setUseSysMediaPlayer(false);
	}

	/**
	 * Static so the sync test can pause, stop and destroy the very activity openLecture built;
	 * every openLecture call replaces it.
	 */
	private static ActivityController<PlayerController> lecture;

	/** Opens the first lecture of course c1 from its course screen, as a user does, and shows it. */
	private static PlayerController openLecture() throws Exception {
		Intent course = new Intent(BaseApplication.appContext, DownloadVideoActivity.class)
				.putExtra("courseID", "c1").putExtra("courseName", "继续教育公需课");
		Activity screen = Robolectric.buildActivity(DownloadVideoActivity.class, course).setup().get();
		// A one-element array lets the polling lambda hand the found list back out.
		ListView[] videos = new ListView[1];
		// The list is read again on every poll; populateItems makes the shadow build child views,
		// so getChildAt works for the click below.
		Network.await(() -> {
			videos[0] = (ListView) screen.findViewById(R.id.videoListView);
			shadowOf(videos[0]).populateItems();
			return videos[0].getAdapter() != null && videos[0].getAdapter().getCount() == 4;
		});
		videos[0].performItemClick(videos[0].getChildAt(2), 2, 2);
		// The player is built from the exact intent the tap started, so the test follows the
		// screen's own extras rather than composing them.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		lecture = Robolectric.buildActivity(PlayerController.class, intent).setup();
		PlayerController player = lecture.get();
		// Robolectric creates no real surface, so surfaceCreated is called by hand on each
		// registered callback with the fake holder.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) player.findViewById(R.id.surfaceView))
				.getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return player;
	}

	/** Lets the given seconds of playing pass. */
	private static void play(int seconds) throws Exception {
		// Each step is one simulated second: the empty await and the 100 ms real sleep give
		// off-main-thread work time, then the main looper runs everything due in the next second.
		for (int i = 0; i < seconds; i++) {
			Network.await(() -> true);
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	private static BasePlayer engine(PlayerController player) {
		// Reads the private field videoPlayer by reflection, so renaming that field breaks every
		// test here that calls engine.
		return ReflectionHelpers.getField(player, "videoPlayer");
	}

	private static String progress(PlayerController player) {
		return ((TextView) player.findViewById(R.id.progressTextView)).getText().toString();
	}

	@Test
	public void aLessonPlaysOnlineFromTheAssignedHostAndResumesWhereItWasLeft() throws Exception {
		// Off so nothing stops the six seconds of playing; it is switched back on at the end of
		// the test.
		com.obdera.taizhou.phone.prefs.AppPreferences.getInstance().setUseExamCheck(false); // no point tests
		PlayerController player = openLecture();
		ListView playlist = (ListView) player.findViewById(R.id.videoListView);
		View row = playlist.getAdapter().getView(1, null, playlist); // row 0 is the chapter's title
		assertEquals("第一讲 继续教育概述", ((TextView) row.findViewById(R.id.videoname)).getText().toString());
		play(6);
		assertTrue(engine(player).isOnline());
		assertTrue(engine(player).isPlaying());
		// The stream URL must point at the local test server.
		String host = ReflectionHelpers.getField(engine(player), "fullUrl");
		assertTrue(host, host.startsWith("http://127.0.0.1:"));
		int at = engine(player).getCurrentPosition();
		// The label reads mm:ss/total, so for a position of 5400 ms the expected text is
		// 00:05/10:00. The check only fits positions under 10000 ms, which six simulated seconds
		// keep.
		assertTrue(progress(player), at >= 4000 && progress(player).equals("00:0" + at / 1000 + "/10:00"));

		// back, then 退出 in the exit popup: the position is kept
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The exit popup is read from the application shadow, where it is the latest popup shown
		// anywhere.
		PopupWindow exit = shadowOf(BaseApplication.getInstance()).getLatestPopupWindow();
		exit.getContentView().findViewById(R.id.bt_exit).performClick();
		assertTrue(player.isFinishing());
		// The stored duration for v1 may differ from the position read before leaving by at most
		// 1000.
		assertEquals(at, new StudyRecordGateway(player, "1001", "c1").queryDuration("v1"), 1000);

		PlayerController again = openLecture();
		play(2);
		// substring(3, 5) takes the seconds of the label, for example 07 from 00:07/10:00, and
		// they must not be below where the first visit stopped.
		assertTrue(progress(again), Integer.parseInt(progress(again).substring(3, 5)) >= at / 1000); // goes on
		com.obdera.taizhou.phone.prefs.AppPreferences.getInstance().setUseExamCheck(true);
	}

	@Test
	public void theNotesFollowTheVideoBySection() throws Exception {
		PlayerController player = openLecture();
		play(2);
		PaperForClass paper = ReflectionHelpers.getField(player, "paperView");
		// The timeline arrives after the player starts, so the lookups below wait until one node
		// resolves.
		Network.await(() -> paper.getTimelist().getNodeIdAt(1) != null);
		// The section boundary sits at 300: 100 falls in n1 and 301 already in n2.
		assertEquals("n1", paper.getTimelist().getNodeIdAt(100));
		assertEquals("n2", paper.getTimelist().getNodeIdAt(301));
		assertEquals(300, paper.getTimelist().getNodeTime("n2"));
	}

	@Test
	public void aPointTestStopsTheVideoAtItsSecondAndItsAnswerIsScored() throws Exception {
		// Results are shared across tests, so the new entry is found at the index counted before
		// this test.
		int before = PlayerService.results.size();
		PlayerController player = openLecture();
		play(1);
		Network.await(() -> { // the video's point tests have come from the server
			PointTestManager tests = ReflectionHelpers.getField(player, "pointTestManager");
			return tests != null && tests.selectedIds != null && !tests.selectedIds.isEmpty();
		});
		// Four more seconds carry playback to the point test's second.
		play(4);
		Network.await(() -> !engine(player).isPlaying()); // then its questions
		ListView options = (ListView) player.findViewById(R.id.question_opions_list);
		shadowOf(options).populateItems();
		options.performItemClick(options.getChildAt(1), 1, 1); // A. 终身学习
		player.findViewById(R.id.Button_post).performClick();
		// Waits for the server to record the hand-in before reading it.
		Network.await(() -> PlayerService.results.size() > before);
		assertEquals(2.0, PlayerService.results.get(before).getDouble("score"), 0);
		JSONObject handedIn = PlayerService.results.get(before).getJSONArray("questions").getJSONObject(0);
		assertEquals(2.0, handedIn.getDouble("userScore"), 0); // the user's score, as the screen has it
		assertEquals(2.0, handedIn.getDouble("score"), 0); // the question's
		assertTrue(((TextView) player.findViewById(R.id.userAnswerTextView)).getText().toString().contains("正确"));

		// After continuing, the engine plays again.
		player.findViewById(R.id.Button_continue).performClick();
		assertTrue(engine(player).isPlaying());
	}

	@Test
	public void playingTimeIsRecordedAndTheSyncStartsOnExit() throws Exception {
		PlayerController player = openLecture();
		play(2);
		player.findViewById(R.id.playButton).performClick(); // pause
		// The played time is expected in the study action store once playback is paused.
		assertTrue(StudyActionDb.hasStudyRecords());
		assertTrue(StudyActionDb.buildStudyJson("1001", "").contains("\"videoID\":\"v1\""));

		// Leaving the lecture through its lifecycle is what must start SyncService.
		lecture.pause().stop().destroy();
		Intent sync = shadowOf(BaseApplication.getInstance()).getNextStartedService();
		assertEquals(SyncService.class.getName(), sync.getComponent().getClassName());
	}

	@Test
	public void theSpeedPopupSetsTheSpeedAndTheSettingsChooseThePlayer() throws Exception {
		PlayerController player = openLecture();
		play(2);
		player.findViewById(R.id.speed_btn).performClick();
		PopupWindow speeds = shadowOf(BaseApplication.getInstance()).getLatestPopupWindow();
		TextView four = (TextView) speeds.getContentView().findViewById(R.id.speed_btn_four);
		assertEquals("1.5x", four.getText().toString()); // the label says the speed it sets
		assertEquals("1.3x", ((TextView) speeds.getContentView().findViewById(R.id.speed_btn_three)).getText().toString());
		four.performClick();
		play(1);
		// The engine's native player is read to check that the 1.5x button really changed the
		// playing speed.
		MediaPlayer native_ = ReflectionHelpers.getField(engine(player), "mediaPlayer");
		assertEquals(1.5f, native_.getSpeed(), 0.01f);

		player.findViewById(R.id.video_setting).performClick();
		Intent settings = shadowOf(player).getNextStartedActivity();
		// The settings screen is built from the intent the player started; checking the
		// system-player box changes which engine the next lecture gets.
		Activity screen = Robolectric.buildActivity(PlayerSettingActivity.class, settings).setup().get();
		((CheckBox) screen.findViewById(R.id.player_system)).setChecked(true);
		assertTrue(engine(openLecture()) instanceof AndroidVideoPlayer);
	}
}
