package com.obdera.frame.util;

public class ImageUtil {

	/** Whether the address names a picture file (jpg, jpeg, png, gif, bmp), ignoring a query. */
	public static boolean isImage(String url) {
		// The address is cut at the first '?' and lower-cased, so "a.JPG?x=1" counts. matches
		// needs the whole path, so the extension must end it.
		String path = url.split("\\?")[0].toLowerCase();
		return path.matches(".*\\.(jpg|jpeg|png|gif|bmp)");
	}
}
