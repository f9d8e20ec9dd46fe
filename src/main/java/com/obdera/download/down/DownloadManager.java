package com.obdera.download.down;

import android.content.Context;
import android.content.Intent;

import com.obdera.classroom.cwarepackage.CwareInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the app's downloads, as many at once as it was given threads; reports through its listener
 * and the local broadcast DownloadTask.ACTION ("cmd": -1 error with "errorType", 0 all stopped,
 * 5 progress, 8 done).
 */
public class DownloadManager {
	private final Context context;
	final DownloadListener listener;
	private final ExecutorService executor;
	/**
	 * Insertion order gives the queue order of getDownloadingList. Guarded by this.
	 */
	private final Map<DownloadIndex, DownloadTask> tasks = new LinkedHashMap<DownloadIndex, DownloadTask>();

	/** notifyTarget: the screen a download notice would open. */
	public DownloadManager(Context context, int threads, Class<?> notifyTarget, DownloadListener listener) {
		this.context = context.getApplicationContext();
		this.listener = listener;
		// threads sets how many downloads run at once. The rest wait in the executor.
		this.executor = Executors.newFixedThreadPool(threads);
		// Each new manager replaces the one the provider holds.
		DownloadManagerProvider.setManager(this);
	}

	/** The downloads waiting or running. */
	public synchronized List<DownloadIndex> getDownloadingList() {
		// A copy, so the caller can iterate while downloads change.
		return new ArrayList<DownloadIndex>(tasks.keySet());
	}

	/** Queues the item's download (once); the item then runs (state 2). */
	public synchronized void download(CwareInfo item) {
		DownloadTask task = new DownloadTask(context, this, item);
		// A key already waiting or running is ignored, and the item's state is left alone.
		if (!tasks.containsKey(task.getDownloadKey())) {
			item.setDownloadState(2);
			tasks.put(task.getDownloadKey(), task);
			// The service is started before each queued task. finished stops it once nothing waits
			// or runs.
			context.startService(new Intent(context, DownloadService.class));
			executor.execute(task);
		}
	}

	/** Stops the item's download; what is done stays for a resume (the item is paused, state 4). */
	public synchronized void stop(CwareInfo item) {
		// The key is built as DownloadTask builds it.
		DownloadTask task = tasks.remove(new DownloadIndex(item.getCwareId(), item.getVideoId()));
		if (task != null) {
			// stop only sets a flag. A running task ends at its next read, while the item is
			// marked paused at once.
			task.stop();
			item.setDownloadState(4);
		}
	}

	/** Stops the item's download and deletes its files. */
	public void delete(CwareInfo item) {
		stop(item);
		if (item.getLocalPath() != null) {
			deleteFiles(new File(item.getLocalPath()));
		}
	}

	private static void deleteFiles(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFiles(child);
			}
		}
		file.delete();
	}

	synchronized void stopAll() {
		for (DownloadTask task : tasks.values()) {
			task.stop();
		}
		// The tasks end on their own threads. finished then finds none of them in the map.
		tasks.clear();
	}

	synchronized void finished(DownloadTask task) {
		// Only the mapped task is removed, so a newer task for the same key, queued after a stop,
		// stays.
		if (tasks.get(task.getDownloadKey()) == task) {
			tasks.remove(task.getDownloadKey());
		}
		if (tasks.isEmpty()) {
			context.stopService(new Intent(context, DownloadService.class));
		}
	}
}
