package com.obdera.download.down;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the app alive while downloads run; stopping it stops them.
 */
public class DownloadService extends Service {
	/**
	 * Set by each task as it starts, on pool threads, hence volatile.
	 */
	static volatile DownloadTask currentTask;

	/** The download that started last, or null. */
	public static DownloadTask getCurrentTask() {
		return currentTask;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Not restarted by the system after being killed.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Stopping the service stops every download.
		if (DownloadManagerProvider.getManager() != null) {
			DownloadManagerProvider.getManager().stopAll();
		}
		super.onDestroy();
	}
}
