package com.obdera.frame.util;

import com.obdera.frame.crypto.CryptoUtil;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtil {

	/** Makes the folder and its parents; true only when it was made now. */
	public static boolean createDir(String path) {
		return new File(path).mkdirs();
	}

	public static boolean mkdirs(String path) {
		return new File(path).mkdirs();
	}

	/** Deletes the file, or the folder with all in it. */
	public static void delete(String path) {
		File file = new File(path);
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child.getPath());
			}
		}
		file.delete();
	}

	/** Writes the text encrypted with the key (CryptoUtil), as the notes are kept on the card. */
	public static void writeFile(String path, String content, String key) throws Exception {
		new File(path).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		out.write(CryptoUtil.encrypt(key, content).getBytes("UTF-8"));
		out.close();
	}
}
