package com.obdera.download.down;

import java.io.File;

/**
 * Told by the DownloadManager how each download goes.
 */
public interface DownloadListener {

	/** Bytes done so far. */
	void onDownloadSize(DownloadIndex index, int downloadSize);

	/** The whole size, once the server gives it. */
	void onSize(DownloadIndex index, int size);

	/** The download is done and its file made ready. */
	void onFinish(DownloadIndex index);

	/** Makes the downloaded file ready (unpack, encrypt); true when that failed. */
	boolean onFileDownloaded(File file, DownloadIndex index);

	/** Asked while downloads run: true stops them all (say, the Wi-Fi went away). */
	boolean shouldStop();
}
