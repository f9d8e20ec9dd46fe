/*
 * Runs one download on the manager's executor. It resumes from the file's current length with a
 * Range request and writes with a RandomAccessFile. It reports size and progress to the manager's
 * listener and as local broadcasts, and on completion hands the file to the listener for
 * processing. stop() only sets a flag, which is checked before starting and after each read.
 */
package com.obdera.download.down;

import android.content.Context;
import android.content.Intent;
import android.os.StatFs;
import android.support.v4.content.LocalBroadcastManager;

import com.obdera.classroom.cwarepackage.CwareInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * One download over HTTP into the item's local folder; it goes on from the bytes already there
 * (Range), so a stopped download resumes where it stopped.
 */
public class DownloadTask implements Runnable {
	public static final String ACTION = "com.obdera.frame.downloadUpdate";
	/**
	 * Sent as "errorType" in the cmd -1 broadcast.
	 */
	static final int ERROR_PROCESS = 11, ERROR_TIMEOUT = 12, ERROR_FAILED = 13, ERROR_NO_PATH = 14,
			ERROR_NO_SPACE = 15;

	private final Context context;
	private final DownloadManager manager;
	private final DownloadIndex key;
	private final String url;
	private final File file;
	/**
	 * Volatile because stop() is called from the manager's thread while run() loops on an executor
	 * thread.
	 */
	private volatile boolean stopped;

	DownloadTask(Context context, DownloadManager manager, CwareInfo item) {
		this.context = context;
		this.manager = manager;
		this.key = new DownloadIndex(item.getCwareId(), item.getVideoId());
		this.url = item.getDownloadUrl();
		// Null when the path or the name is missing; run then reports ERROR_NO_PATH.
		this.file = item.getLocalPath() == null || item.getFileName() == null ? null
				: new File(item.getLocalPath(), item.getFileName());
	}

	public DownloadIndex getDownloadKey() {
		return key;
	}

	void stop() {
		stopped = true;
	}

	@Override
	public void run() {
		if (stopped) {
			return;
		}
		DownloadService.currentTask = this;
		try {
			if (url == null || url.isEmpty() || file == null) {
				error(ERROR_NO_PATH);
				return;
			}
			download();
		} catch (SocketTimeoutException e) {
			error(ERROR_TIMEOUT);
		} catch (IOException e) {
			error(ERROR_FAILED);
		} finally {
			// Runs on every path past the first stopped check, including errors and stops inside
			// the loop, so the manager drops the task and stops the service once no tasks remain.
			manager.finished(this);
		}
	}

	private void download() throws IOException {
		file.getParentFile().mkdirs();
		// Bytes already on disk, or 0 for a new file; this is where a resumed download starts.
		long done = file.length();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		if (done > 0) {
			conn.setRequestProperty("Range", "bytes=" + done + "-");
		}
		int status = conn.getResponseCode();
		// 416 means the requested range starts past the end, so the file on disk is taken as
		// complete.
		if (status == 416) {
			conn.disconnect();
			finish(done);
			return;
		}
		if (status != 200 && status != 206) {
			throw new IOException("HTTP " + status);
		}
		// 200 means the server ignored Range and sends the whole body, so writing restarts at 0;
		// setLength(0) below then truncates the old bytes.
		if (status == 200) {
			done = 0;
		}
		// Example: 1000 bytes on disk, a 206 reply with Content-Length 4000, gives size 5000. An
		// unknown length (-1) gives done - 1.
		long size = done + conn.getContentLength();
		// Only the remaining bytes, size - done, need free space.
		if (new StatFs(file.getParent()).getAvailableBytes() < size - done) {
			conn.disconnect();
			error(ERROR_NO_SPACE);
			return;
		}
		manager.listener.onSize(key, (int) size);
		try (InputStream in = conn.getInputStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			out.setLength(done);
			out.seek(done);
			byte[] buffer = new byte[8192];
			long lastReport = 0;
			for (int n; (n = in.read(buffer)) > 0;) {
				if (stopped) {
					return;
				}
				if (manager.listener.shouldStop()) {
					// Stops every task, this one included, and broadcasts cmd 0.
					manager.stopAll();
					broadcast(new Intent(ACTION).putExtra("cmd", 0));
					return;
				}
				out.write(buffer, 0, n);
				done += n;
				// Throttles reports to one every 500 ms, plus the one when done reaches size.
				if (System.currentTimeMillis() - lastReport > 500 || done == size) {
					lastReport = System.currentTimeMillis();
					progress(done, size);
				}
			}
		}
		// Catches a stop that landed after the last read, so a stopped download is not finished.
		if (!stopped) {
			finish(size);
		}
	}

	private void progress(long done, long size) {
		manager.listener.onDownloadSize(key, (int) done);
		// Percent example: done 2500 of size 5000 gives 50; size 0 gives 0, which avoids dividing
		// by zero.
		broadcast(new Intent(ACTION).putExtra("cmd", 5).putExtra("downloadIndex", key)
				.putExtra("downloadSize", (int) done).putExtra("size", (int) size)
				.putExtra("percent", size > 0 ? (int) (done * 100 / size) : 0));
	}

	private void finish(long size) {
		progress(size, size);
		// True from the listener means processing failed, which sends ERROR_PROCESS and skips
		// onFinish and cmd 8.
		if (manager.listener.onFileDownloaded(file, key)) {
			error(ERROR_PROCESS);
			return;
		}
		manager.listener.onFinish(key);
		broadcast(new Intent(ACTION).putExtra("cmd", 8).putExtra("downloadIndex", key));
	}

	private void error(int type) {
		broadcast(new Intent(ACTION).putExtra("cmd", -1).putExtra("downloadIndex", key)
				.putExtra("errorType", Integer.valueOf(type)));
	}

	private void broadcast(Intent intent) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
