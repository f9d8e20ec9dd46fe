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

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
