package com.obdera.frame.util;

import java.io.File;

public class FileUtil {

	/** Makes the folder and its parents; true only when it was made now. */
	public static boolean createDir(String path) {
		return new File(path).mkdirs();
	}
}
