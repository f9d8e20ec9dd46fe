package com.obdera.frame.util;

import com.obdera.frame.crypto.CryptoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	/** Makes the folder and its parents; true only when it was made now. */
	public static boolean createDir(String path) {
		// A folder that already exists gives false.
		return new File(path).mkdirs();
	}

	/**
	 * Same as createDir, false included for a folder that exists.
	 */
	public static boolean mkdirs(String path) {
		return new File(path).mkdirs();
	}

	/** Deletes the file, or the folder with all in it. */
	public static void delete(String path) {
		File file = new File(path);
		// Children are deleted first, since a folder that isn't empty won't delete. listFiles
		// gives null for a plain file or a missing path, so then only the path itself is deleted.
		// Failures are not reported.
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
		// The encrypted text is written as UTF-8 bytes and replaces any earlier content.
		out.write(CryptoUtil.encrypt(key, content).getBytes("UTF-8"));
		out.close();
	}

	/** writeFile that reports a failure as false. */
	public static boolean write(String path, String content, String key) {
		try {
			writeFile(path, content, key);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Copies the stream to the output and closes the output; the input stays open. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			// read returns -1 at the end; with an 8192-byte buffer it never returns 0.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
		}
	}

	/** Sets the file's mode, e.g. "644", so that the installer can read it. */
	public static void chmod(String mode, String path) {
		try {
			// waitFor makes sure the mode is set before this returns. A failure is only printed.
			Runtime.getRuntime().exec(new String[] { "chmod", mode, path }).waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
