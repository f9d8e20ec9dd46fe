/*
 * Downloads an address to a file on the calling thread, turning any failure, from a non-200 status
 * to a write error, into false.
 */
package com.obdera.frame.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

	/** Fetches the address into the file, on the calling thread; false when that fails. */
	public static boolean download(String url, String path) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != 200) {
				return false;
			}
			new File(path).getParentFile().mkdirs();
			// This try closes the input and FileUtil.copy closes the file, so both are released
			// even when copying fails.
			try (InputStream in = conn.getInputStream()) {
				FileUtil.copy(in, new FileOutputStream(path));
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
