/*
 * Runs DownloadManager directly against the local test server, without the course screens, and
 * follows downloads from start to file. A local broadcast receiver records the cmd of every
 * update, and the errorType of those whose cmd is -1. The listener collects the finished indexes,
 * and waits end on one or the other. The steps share the manager and the card's stats, so the full
 * download, the resumed one, the delete and the out-of-room failure must run in this order.
 */
package com.obdera.taizhou.course;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;

import com.obdera.Network;
import com.obdera.classroom.cwarepackage.download.DownloadHelper;
import com.obdera.classroom.cwarepackage.download.DownloadPathProvider;
import com.obdera.download.down.DownloadIndex;
import com.obdera.download.down.DownloadListener;
import com.obdera.download.down.DownloadManager;
import com.obdera.taizhou.R;
import com.obdera.taizhou.course.adapter.DownloadVideoAdapter;
import com.obdera.taizhou.course.bean.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.CourseService;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/** A video row as the chapter list holds it, readied for download as the download screen does. */
	private static VideoItem video(Context context, String id) {
		VideoItem video = new VideoItem();
		video.setCwareId("c1");
		video.setVideoId(id);
		video.setVideoName("第一讲");
		video.setVideoUrl("http://video.taizhou.example/videos/" + id + ".mp4");
		// The download URL is built from the video, the play type resolved from it, and the string
		// sid. The file goes under the download path in c1/<id>, named after the video.
		int playType = DownloadPathProvider.resolvePlayType(video);
		video.setPlayType(playType);
		video.setFileName(video.getVideoName());
		video.setDownloadUrl(DownloadHelper.buildDownloadUrl(video, playType, "sid"));
		video.setLocalPath(DownloadPathProvider.getDownloadPath(context) + File.separator + "c1" + File.separator + id);
		return video;
	}

	@Test
	public void aVideoDownloadsWithProgressIntoTheDownloadFolderAndResumesAfterAStop() throws Exception {
		Network.startServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		Activity screen = Robolectric.setupActivity(Activity.class);
		List<Integer> commands = new ArrayList<Integer>();
		List<Integer> errors = new ArrayList<Integer>();
		LocalBroadcastManager.getInstance(screen).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// An update without a cmd extra is recorded as -9, so it still shows in the list.
				commands.add(intent.getIntExtra("cmd", -9));
				if (intent.getIntExtra("cmd", 0) == -1) {
					errors.add((Integer) intent.getSerializableExtra("errorType"));
				}
			}
		}, new IntentFilter("com.obdera.frame.downloadUpdate"));
		List<DownloadIndex> finished = new ArrayList<DownloadIndex>();
		DownloadManager manager = new DownloadManager(screen, 2, Activity.class, new DownloadListener() {
			public void onDownloadSize(DownloadIndex index, int size) {
			}

			public void onSize(DownloadIndex index, int size) {
			}

			public void onFinish(DownloadIndex index) {
				finished.add(index);
			}

			public boolean onFileDownloaded(File file, DownloadIndex index) {
				return false;
			}

			public boolean shouldStop() {
				return false;
			}
		});

		VideoItem first = video(screen, "v1");
		ArrayList<Object> rows = new ArrayList<Object>();
		rows.add(first);
		DownloadVideoAdapter adapter = new DownloadVideoAdapter(screen, rows, manager);
		// The row is inflated first, so that binding it after the start is quick.
		View row = adapter.getView(0, null, new FrameLayout(screen));
		manager.download(first);
		// The same row is bound again after download(), and must now show the running download's
		// progress text.
		row = adapter.getView(0, row, new FrameLayout(screen));
		assertEquals(View.VISIBLE, row.findViewById(R.id.downloadProgressTextView).getVisibility());

		// The wait ends on either a finish or an error, so a failure stops it at once and the
		// assert below prints every cmd that was seen.
		Network.await(() -> finished.contains(new DownloadIndex("c1", "v1")) || commands.contains(-1));
		assertTrue(commands.toString(), !commands.contains(-1));
		assertTrue(commands.contains(5) && commands.contains(8));
		File file = new File(first.getLocalPath(), first.getFileName());
		assertTrue(file.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
		// The saved file must match, byte for byte, the 307200 bytes of content the server sends.
		assertArrayEquals(CourseService.content(307200), Files.readAllBytes(file.toPath()));
		assertTrue(manager.getDownloadingList().isEmpty());

		// a download stopped half way goes on from where it stopped
		VideoItem second = video(screen, "v2");
		File partial = new File(second.getLocalPath(), second.getFileName());
		partial.getParentFile().mkdirs();
		// The first 100000 of v2's 204800 bytes are already in place where the download writes.
		// The finished file must equal the full content.
		Files.write(partial.toPath(), java.util.Arrays.copyOf(CourseService.content(204800), 100000));
		manager.download(second);
		Network.await(() -> finished.contains(new DownloadIndex("c1", "v2")));
		assertArrayEquals(CourseService.content(204800), Files.readAllBytes(partial.toPath()));

		// delete removes the video's whole folder, not only its file.
		manager.delete(second);
		assertTrue(!partial.getParentFile().exists());

		// no room on the card: the download reports error 15
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 1, 1);
		manager.download(video(screen, "v2"));
		Network.await(() -> commands.contains(-1));
		assertEquals("[15]", errors.toString());
	}
}
