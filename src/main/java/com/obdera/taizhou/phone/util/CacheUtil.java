/*
 * Stores a string as UTF-8 bytes in a file in the application's cache directory and reads it back,
 * so a reply can be shown without the network. The key-only methods build the path as the key plus
 * .dat and pass it to the path-taking versions. Those versions print and swallow any exception, so
 * a missing or unreadable file reads as null.
 */
package com.obdera.taizhou.phone.util;

import com.obdera.frame.activity.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Replies kept as text files in the app's cache folder, so that they can be shown offline.
 */
public class CacheUtil {
	/** 缓存键后缀 */
	public static String cacheSuffix = "_cache";

	public static String getCacheDir() {
		return BaseApplication.appContext.getCacheDir().getAbsolutePath() + File.separator;
	}

	public static String getCacheFileName(String name) {
		return name + ".dat";
	}

	/** Keeps data under the key, in the key's own file. */
	public static void save(String key, String data) {
		save(key, getCacheDir() + getCacheFileName(key), data);
	}

	public static String read(String key) {
		return read(key, getCacheDir() + getCacheFileName(key));
	}

	/** Keeps data in the given file. */
	public static void save(String key, String path, String data) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			out.write(data.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The text kept in the given file, or null when there is none. */
	public static String read(String key, String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		try {
			// The buffer is sized from the file's length at this moment. The loop reads until the
			// buffer is full or the stream ends early. Only the bytes actually read are decoded,
			// so a file that shrank in between gives shorter text, not trailing zero bytes.
			byte[] data = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			in.close();
			return new String(data, 0, read, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
