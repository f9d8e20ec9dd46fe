/*
 * Checks the download settings screen. Its switches, video type and mode write through to
 * DownloadConfig and are read back by a fresh screen. The folder shown depends on whether external
 * storage is mounted, and with one card a dialog asks before any search.
 */
package com.obdera.taizhou.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.obdera.classroom.cwarepackage.download.DownloadConfig;
import com.obdera.classroom.cwarepackage.download.DownloadPathProvider;
import com.obdera.taizhou.R;
import com.obdera.taizhou.course.ui.DownloadSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadSettingTest {

	/**
	 * Builds a new screen on each call, so a second open shows only what was saved, not state left
	 * on the first screen.
	 */
	private DownloadSettingActivity open() {
		return Robolectric.buildActivity(DownloadSettingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DownloadSettingActivity.class)).setup().get();
	}

	@Test
	public void theSwitchesAndTheModeAreSaved() {
		DownloadSettingActivity screen = open();
		// Downloading is on by default; each click below flips one setting.
		assertTrue(DownloadConfig.isDownloadChecked());
		screen.findViewById(R.id.download_check).performClick();
		screen.findViewById(R.id.download_thread).performClick();
		screen.findViewById(R.id.download_video_isType).performClick();
		assertFalse(DownloadConfig.isDownloadChecked());
		assertTrue(DownloadConfig.isMultiThread());
		// Clicking the video-type switch stores video type "1".
		assertEquals("1", DownloadConfig.getVideoType());

		screen.findViewById(R.id.download_default).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the mode list is mode 1, shown as the label 音频 once the looper runs the click.
		shadowOf(dialog.getListView()).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, DownloadConfig.getDownloadMode());
		assertEquals("音频", ((TextView) screen.findViewById(R.id.download_setting)).getText().toString());
		// A second screen reads the mode back from DownloadConfig.
		assertEquals("音频", ((TextView) open().findViewById(R.id.download_setting)).getText().toString());
	}

	@Test
	public void theDownloadFolderIsOnTheMountedStorageAndOneCardAsksBeforeSearching() {
		TextView path = (TextView) open().findViewById(R.id.defaultDownloadPathTextView);
		// Without mounted storage the path field keeps its placeholder text.
		assertEquals("下载路径", path.getText().toString());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DownloadSettingActivity screen = open();
		String folder = ((TextView) screen.findViewById(R.id.defaultDownloadPathTextView)).getText().toString();
		// Once mounted, the folder is taizhou/download under the storage root.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "taizhou/download").getPath(), folder);

		screen.findViewById(R.id.download_path_default).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// With one card found the screen asks first; declining closes the dialog and leaves the
		// saved path unchanged.
		assertEquals("只识别了一张存储卡", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(folder, DownloadPathProvider.getDownloadPath());
	}
}
