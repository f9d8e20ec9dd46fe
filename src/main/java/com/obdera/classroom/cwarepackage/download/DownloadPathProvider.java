/*
 * Every call checks again: the chosen folder wins only while it is still a directory; otherwise
 * the folder named by the downloadpath property under external storage is created when needed.
 */
package com.obdera.classroom.cwarepackage.download;

import android.content.Context;
import android.os.Environment;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.AppConfig;
import com.obdera.taizhou.course.bean.VideoItem;

import java.io.File;

/**
 * Where downloads go: the place chosen in the download settings, else the download folder on the
 * external storage.
 */
public class DownloadPathProvider {

	/**
	 * Uses the application context held by BaseApplication, for callers that have no context of
	 * their own.
	 */
	public static String getDownloadPath() {
		return getDownloadPath(BaseApplication.appContext);
	}

	/** The folder, or "" when there is no usable storage. */
	public static String getDownloadPath(Context context) {
		String chosen = DownloadConfig.getDownloadPath();
		if (!chosen.isEmpty() && new File(chosen).isDirectory()) {
			return chosen;
		}
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return "";
		}
		File dir = new File(Environment.getExternalStorageDirectory(),
				AppConfig.getInstance().getProperties().getProperty("downloadpath"));
		// The result of mkdirs is not checked; isDirectory afterwards decides, so both an existing
		// folder and a newly made one pass.
		dir.mkdirs();
		return dir.isDirectory() ? dir.getAbsolutePath() : "";
	}

	/** 1 audio when the settings say so, else 0 video. */
	public static int resolvePlayType(VideoItem item) {
		return DownloadConfig.getDownloadMode() == 1 ? 1 : 0;
	}
}
