package com.obdera.frame.util;

import com.obdera.frame.crypto.CryptoUtil;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtil {

	/** Makes the folder and its parents; true only when it was made now. */
	public static boolean createDir(String path) {
		return new File(path).mkdirs();
	}

	/** Writes the text encrypted with the key (CryptoUtil), as the notes are kept on the card. */
	public static void writeFile(String path, String content, String key) throws Exception {
		new File(path).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		out.write(CryptoUtil.encrypt(key, content).getBytes("UTF-8"));
		out.close();
	}
}
