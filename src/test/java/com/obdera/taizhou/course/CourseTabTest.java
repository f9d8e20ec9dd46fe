/*
 * Drives the course list screen and a course's video screen against the local test server. The
 * tests check what the screens show, which activities they start, and what ends up in the download
 * table and on the card. Each test starts from studentOnWifiWithCard, which the player tests
 * reuse. Waits go through Network.await. Network.holdServer hands back a latch that the test
 * counts down to let the held server go on. The list helper lays out a ListView's rows again
 * before every look, so each check sees rows bound from the adapter's current items.
 */
package com.obdera.taizhou.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.Network;
import com.obdera.classroom.cwarepackage.download.DownloadPathProvider;
import com.obdera.download.down.DownloadManagerProvider;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.app.AppPreferences;
import com.obdera.taizhou.R;
import com.obdera.taizhou.course.bean.CourseItem;
import com.obdera.taizhou.course.bean.VideoItem;
import com.obdera.taizhou.course.data.CourseDataDao;
import com.obdera.taizhou.course.player.PlayerController;
import com.obdera.taizhou.course.ui.CourseActivity;
import com.obdera.taizhou.course.ui.DownloadVideoActivity;
import com.obdera.taizhou.phone.model.AccountStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

/** The courses tab: the course list, a course's chapters and videos, and a download from its row. */
@RunWith(RobolectricTestRunner.class)
public class CourseTabTest {

	@Before
	public void setUp() throws Exception {
		studentOnWifiWithCard();
	}

	/** The seed student on Wi-Fi with the server running and a mounted card with free space. */
	static void studentOnWifiWithCard() throws Exception {
		// The stats give the card's root 100000 blocks, 50000 of them free and available, which
		// leaves room for the test videos. Both AccountStore and AppPreferences get the student
		// 1001.
		Network.startServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		AccountStore.setUid("1001");
		AppPreferences.setUid("1001");
		Network.connect(ConnectivityManager.TYPE_WIFI);
	}

	private static ListView list(Activity screen, int id) {
		ListView list = (ListView) screen.findViewById(id);
		// populateItems creates the rows as child views, so getChildAt and clicks on rows have
		// views to work with.
		shadowOf(list).populateItems();
		return list;
	}

	@Test
	public void theCourseListComesFromTheServerAndItsCacheKeepsOnlyOpenCourses() throws Exception {
		Activity online = Robolectric.setupActivity(CourseActivity.class);
		// A count of 3 with the courses at 1 and 2 means position 0 is not a course, so every
		// course index here starts at 1.
		Network.await(() -> list(online, R.id.courseListView).getAdapter() != null
				&& list(online, R.id.courseListView).getAdapter().getCount() == 3);
		ListView courses = list(online, R.id.courseListView);
		assertEquals("继续教育公需课", ((CourseItem) courses.getAdapter().getItem(1)).getTitle());
		assertEquals("职业道德", ((CourseItem) courses.getAdapter().getItem(2)).getTitle());

		courses.performItemClick(courses.getChildAt(1), 1, 1);
		Intent opened = shadowOf(online).getNextStartedActivity();
		assertEquals(DownloadVideoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("c1", opened.getStringExtra("courseID"));

		// pullTwice leaves the network off, so the screen built next can only show the cached
		// list.
		pullTwice(online, courses); // the list refreshes at every pull, online and off

		Activity offline = Robolectric.setupActivity(CourseActivity.class);
		ListView cached = list(offline, R.id.courseListView);
		// Online the count was 3 and offline it is 2. With position 0 not a course, the cache
		// holds only 继续教育公需课, and 职业道德, the expired course, is left out.
		assertEquals(2, cached.getAdapter().getCount()); // the expired course is left out
		assertEquals("继续教育公需课", ((CourseItem) cached.getAdapter().getItem(1)).getTitle());
	}

	/**
	 * Pulls the list down and lets it go, online until the refresh ends, then offline: the second
	 * pull is taken too and asks for the network. The header keeps the last refresh's time.
	 */
	static void pullTwice(Activity screen, ListView list) throws InterruptedException {
		pull(list);
		// The progress bar going away marks the end of the refresh. After that the time label must
		// no longer read 尚未刷新, the text it has before any refresh.
		Network.await(() -> screen.findViewById(R.id.xlistview_header_progressbar).getVisibility() == View.GONE);
		assertNotEquals("尚未刷新", ((TextView) screen.findViewById(R.id.xlistview_header_time)).getText().toString());
		// connect(-1) takes the network away. The toasts are reset so that the check below sees
		// only the second pull's toast.
		Network.connect(-1);
		ShadowToast.reset();
		pull(list);
		assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
	}

	private static void pull(ListView list) {
		// The down and up events are 600 apart in y with no move between them, which the list
		// takes as a pull down and release.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 600, 0));
	}

	/**
	 * Builds the video screen for course c1 with the same extras the course list puts in its
	 * intent, without going through the list.
	 */
	private static Activity courseScreen() {
		Intent intent = new Intent(BaseApplication.appContext, DownloadVideoActivity.class)
				.putExtra("courseID", "c1").putExtra("courseName", "继续教育公需课");
		return Robolectric.buildActivity(DownloadVideoActivity.class, intent).setup().get();
	}

	@Test
	public void aCourseShowsItsChaptersAndVideosOnlineAndFromTheCache() throws Exception {
		Activity online = courseScreen();
		Network.await(() -> list(online, R.id.videoListView).getAdapter() != null
				&& list(online, R.id.videoListView).getAdapter().getCount() == 4);
		ListView videos = list(online, R.id.videoListView);
		// Row 1 is a plain string, the chapter title, while row 3 is a VideoItem, so the adapter
		// mixes chapter headings and videos.
		assertEquals("第一章 继续教育", videos.getAdapter().getItem(1));
		assertEquals("第二讲 学习方法", ((VideoItem) videos.getAdapter().getItem(3)).getVideoName());

		pullTwice(online, videos);
		Activity offline = courseScreen();
		Network.await(() -> list(offline, R.id.videoListView).getAdapter() != null);
		// The offline screen gets the same four rows from the cache.
		assertEquals(4, list(offline, R.id.videoListView).getAdapter().getCount());
	}

	@Test
	public void aVideoDownloadsFromItsRowWithItsNotesAndThenPlaysFromTheFile() throws Exception {
		Activity screen = courseScreen();
		Network.await(() -> list(screen, R.id.videoListView).getAdapter() != null
				&& list(screen, R.id.videoListView).getAdapter().getCount() == 4);
		// a second tap on the running download pauses it, and its row shows it paused
		CountDownLatch slow = Network.holdServer();
		list(screen, R.id.videoListView).getChildAt(2).findViewById(R.id.progressLayout).performClick();
		list(screen, R.id.videoListView).getChildAt(2).findViewById(R.id.progressLayout).performClick();
		ListView videos = list(screen, R.id.videoListView);
		assertEquals(4, ((VideoItem) videos.getAdapter().getItem(2)).getDownloadState());
		assertEquals(View.VISIBLE, videos.getChildAt(2).findViewById(R.id.downloadProgressTextView).getVisibility());
		slow.countDown();

		videos.getChildAt(2).findViewById(R.id.progressLayout).performClick(); // goes on
		File folder = new File(DownloadPathProvider.getDownloadPath(screen), "c1" + File.separator + "v1");
		// The download counts as done only when the table marks it finished and the notes files
		// paper.xml and timepoint.xml sit beside the video in c1/v1.
		Network.await(() -> CourseDataDao.isDownloadFinished("c1", "v1") && new File(folder, "paper.xml").exists()
				&& new File(folder, "timepoint.xml").exists());
		assertTrue(folder.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
		assertTrue(Files.readAllBytes(new File(folder, "videofile.dat").toPath()).length > 307200); // encrypted
		assertEquals(1, ((VideoItem) videos.getAdapter().getItem(2)).getDownloadState());
		assertEquals("已下载", ((TextView) list(screen, R.id.videoListView).getChildAt(2)
				.findViewById(R.id.videoDownloadStatusTextView)).getText().toString());

		Network.connect(-1);
		videos = list(screen, R.id.videoListView);
		// With the network off, the finished video still opens the player. Its index extra is 1
		// though the tapped row is 2, so the extra is not the list position.
		videos.performItemClick(videos.getChildAt(2), 2, 2);
		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals(PlayerController.class.getName(), play.getComponent().getClassName());
		assertEquals(1, play.getIntExtra("index", -1));
	}

	@Test
	public void theMenuDownloadsAllAndALongPressDeletesOne() throws Exception {
		Activity screen = courseScreen();
		Network.await(() -> list(screen, R.id.videoListView).getAdapter() != null
				&& list(screen, R.id.videoListView).getAdapter().getCount() == 4);
		menu(screen, R.id.download_all_button);
		// Download all fetches both videos of the course. State 1 on row 3 means v2's row has
		// caught up with the finished download.
		Network.await(() -> CourseDataDao.isDownloadFinished("c1", "v1") && CourseDataDao.isDownloadFinished("c1", "v2")
				&& ((VideoItem) list(screen, R.id.videoListView).getAdapter().getItem(3)).getDownloadState() == 1);

		// Deleting row 3 removes v2's table row and folder and sets its state back to 0, while v1
		// stays finished.
		longPressDelete(screen, 3);
		Network.await(() -> !CourseDataDao.hasDownloadRow("c1", "v2"));
		File folder = new File(DownloadPathProvider.getDownloadPath(screen), "c1" + File.separator + "v2");
		assertFalse(folder.exists());
		assertEquals(0, ((VideoItem) list(screen, R.id.videoListView).getAdapter().getItem(3)).getDownloadState());
		assertTrue(CourseDataDao.isDownloadFinished("c1", "v1"));

		// 全部暂停 pauses the running download; a long press deletes the half one with its folder
		CountDownLatch slow = Network.holdServer();
		menu(screen, R.id.download_all_button);
		// The folder appearing shows that the held download has begun. The pause then empties the
		// manager's running list and leaves the row in state 4.
		Network.await(() -> folder.exists()); // under way
		menu(screen, R.id.download_pause_button);
		Network.await(() -> DownloadManagerProvider.getManager().getDownloadingList().isEmpty());
		assertEquals(4, ((VideoItem) list(screen, R.id.videoListView).getAdapter().getItem(3)).getDownloadState());
		longPressDelete(screen, 3);
		Network.await(() -> !CourseDataDao.hasDownloadRow("c1", "v2"));
		assertFalse(folder.exists());
		// The latch is released only at the end, so the server stays held through the delete of
		// the half download.
		slow.countDown();
	}

	/** Taps an entry of the course screen's menu. */
	private static void menu(Activity screen, int entry) {
		// bar_right opens the menu as a popup window. The entry is then looked up in the latest
		// popup the application's shadow recorded.
		screen.findViewById(R.id.bar_right).performClick();
		shadowOf(BaseApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
	}

	private static void longPressDelete(Activity screen, int row) {
		ListView videos = list(screen, R.id.videoListView);
		// The long-press listener is called directly. Clicking the dialog's positive button
		// confirms the delete.
		videos.getOnItemLongClickListener().onItemLongClick(videos, videos.getChildAt(row), row, row);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aDownloadFoundOnTheCardIsRestoredWhenTheTabOpens() throws Exception {
		// The card: the app's files folder lies on it, and downloads go to it.
		File files = BaseApplication.appContext.getExternalFilesDirs(null)[0];
		// The app's external files folder is marked mounted, and the storage root is set three
		// levels above it, so the download path lies on that card.
		ShadowEnvironment.setExternalStorageState(files, Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(files.getParentFile().getParentFile().getParentFile().toPath());
		File found = new File(DownloadPathProvider.getDownloadPath(BaseApplication.appContext),
				"c9" + File.separator + "v9" + File.separator + "videofile.mp4");
		found.getParentFile().mkdirs();
		Files.write(found.toPath(), new byte[1000]);
		// Opening the course tab is enough for the 1000-byte video found at c9/v9 to be restored
		// as a finished download, with the video's folder stored as its path.
		Robolectric.setupActivity(CourseActivity.class);
		assertTrue(CourseDataDao.isDownloadFinished("c9", "v9"));
		assertEquals(found.getParent(), CourseDataDao.queryDownloadPath("c9", "v9"));
	}
}
