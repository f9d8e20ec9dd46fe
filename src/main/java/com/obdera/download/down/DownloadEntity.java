package com.obdera.download.down;

import java.io.Serializable;

/**
 * Something that can be downloaded: the base of a courseware video.
 */
public abstract class DownloadEntity implements Serializable {
	/** 0 none, 1 done, 3 timed out, 4 paused; above 1 otherwise while it runs */
	private int downloadState;
	/** bytes done */
	private int downloadSize;
	/** bytes in all */
	private int size;
	/** percent done */
	private int progress;
	private DownloadIndex downloadKey;

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setDownloadKey(DownloadIndex downloadKey) {
		this.downloadKey = downloadKey;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public int getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(int downloadSize) {
		this.downloadSize = downloadSize;
	}

	/**
	 * Sizes are int bytes, so at most 2147483647. DownloadTask casts its long sizes to int.
	 */
	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
