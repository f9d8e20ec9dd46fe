package com.obdera.download.down;

/**
 * Holds the app's DownloadManager, the one made last.
 */
public class DownloadManagerProvider {
	private static DownloadManager manager;

	static void setManager(DownloadManager downloadManager) {
		// Null until the first manager is made.
		manager = downloadManager;
	}

	public static DownloadManager getManager() {
		return manager;
	}
}
