package com.obdera.classroom.cwarepackage.download;

import com.obdera.frame.app.PreferenceStore;

/**
 * The download settings, kept in the app's preferences.
 */
public class DownloadConfig {

	/**
	 * The key strings below are where the choices are saved; renaming one loses the stored value.
	 */
	private static PreferenceStore store() {
		return PreferenceStore.getInstance();
	}

	/** Download over Wi-Fi only. */
	public static boolean isDownloadChecked() {
		// Defaults to true: Wi-Fi only until the user turns it off.
		return store().getBoolean("download_check", true);
	}

	public static void setDownloadChecked(boolean checked) {
		store().putBoolean("download_check", checked);
	}

	/** 4 downloads at once instead of 2. */
	public static boolean isMultiThread() {
		return store().getBoolean("download_multi_thread", false);
	}

	public static void setMultiThread(boolean multiThread) {
		store().putBoolean("download_multi_thread", multiThread);
	}

	/** Whether downloaded videos are encrypted by the native encoder instead of FileCrypto. */
	public static boolean isSelfEncode() {
		return store().getBoolean("download_self_encode", false);
	}

	/**
	 * Writes the same key that isSelfEncode reads.
	 */
	public static void setEncrypt(boolean selfEncode) {
		store().putBoolean("download_self_encode", selfEncode);
	}

	/** "1" high definition, "0" standard. */
	public static String getVideoType() {
		// Stored as a string. DownloadHelper compares it with "1".
		return store().getString("download_video_type", "0");
	}

	public static void setVideoType(String videoType) {
		store().putString("download_video_type", videoType);
	}

	/** 0 video, 1 audio. */
	public static int getDownloadMode() {
		return store().getInt("download_mode", 0);
	}

	public static void setDownloadMode(int mode) {
		store().putInt("download_mode", mode);
	}

	/**
	 * "" when never set. DownloadPathProvider checks for that.
	 */
	static String getDownloadPath() {
		return store().getString("download_path", "");
	}

	public static void setDownloadPath(String path) {
		store().putString("download_path", path);
	}
}
