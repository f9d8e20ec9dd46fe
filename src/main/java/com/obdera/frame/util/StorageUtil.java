package com.obdera.frame.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import com.obdera.frame.activity.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageUtil {

	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The roots of the storage places that are mounted now (internal card, SD cards). */
	public static String[] getStoragePaths() {
		List<String> roots = new ArrayList<String>();
		for (File dir : BaseApplication.appContext.getExternalFilesDirs(null)) {
			if (dir != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
				// <root>/Android/data/<package>/files
				String path = dir.getPath();
				// Cutting at "/Android/data/" leaves the volume's root, such as
				// /storage/emulated/0.
				String root = path.contains("/Android/data/") ? path.substring(0, path.indexOf("/Android/data/")) : path;
				// Two app folders on one root give the same root, and it is listed once.
				if (!roots.contains(root)) {
					roots.add(root);
				}
			}
		}
		return roots.toArray(new String[roots.size()]);
	}

	/** The space used on the storage that holds path, as text. */
	public static String getSizeText(Context context, String path) {
		StatFs stat = new StatFs(path);
		// Used space is the total less the available space.
		return Formatter.formatFileSize(context, stat.getTotalBytes() - stat.getAvailableBytes());
	}

	/** The whole space of the storage that holds path, as text. */
	public static String getTotalSizeText(Context context, String path) {
		return Formatter.formatFileSize(context, new StatFs(path).getTotalBytes());
	}

	/** Whether path (or the folder that would hold it) can be written and has minMb megabytes free. */
	public static boolean isPathAvailable(String path, int minMb) {
		File dir = new File(path);
		// A path not yet made is judged by the nearest folder above it that exists. If none
		// exists, the result is false.
		while (dir != null && !dir.exists()) {
			dir = dir.getParentFile();
		}
		// The size is computed in long: 100 MB is 104857600 bytes, and in int the product would
		// overflow from 2048 MB on.
		return dir != null && dir.canWrite() && dir.getUsableSpace() >= minMb * 1024L * 1024L;
	}
}
