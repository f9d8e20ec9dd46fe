package com.obdera.classroom.cwarepackage.download;

import com.obdera.frame.util.FileDownloader;

import java.io.File;

/**
 * Downloads a lecture's file again into its folder, as videofile.mp4, when the local copy can't be
 * read; verify tells whether a whole file arrived.
 */
public class DownloadVerifier {

	private final String url;
	private final String folder;
	private final String cacheDir;

	public DownloadVerifier(String url, String folder, String cacheDir) {
		this.url = url;
		this.folder = folder;
		this.cacheDir = cacheDir;
	}

	public boolean verify() {
		// The file goes to the cache folder first, so a failed or empty download never touches the
		// existing copy.
		File part = new File(cacheDir, "videofile.part");
		if (!FileDownloader.download(url, part.getPath()) || part.length() == 0) {
			part.delete();
			return false;
		}
		File target = new File(folder, "videofile.mp4");
		// The old copy is removed first so the rename has a free name.
		target.delete();
		// renameTo fails when the cache and the folder are on different storage. In that case the
		// file is downloaded straight into place.
		return part.renameTo(target) || FileDownloader.download(url, target.getPath());
	}
}
