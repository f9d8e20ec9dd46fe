package com.obdera.frame.util;

import android.content.Context;

import java.io.File;

/**
 * Folders of the player.
 */
public class PlayerHelper {

	/** The player's own cache folder (made when absent); "" when it can't be made. */
	public static String getplayerPhantomCacheDir(Context context) {
		File dir = new File(context.getCacheDir(), "phantom");
		dir.mkdirs();
		// mkdirs also returns false when the folder already exists, so the folder itself is
		// checked.
		return dir.isDirectory() ? dir.getAbsolutePath() : "";
	}
}
