/*
 * Keeps the list of this app's external files directories that sit on mounted volumes. The list is
 * filled when the single instance is first made and rebuilt by refresh.
 */
package com.obdera.frame.storage;

import android.os.Environment;

import com.obdera.frame.activity.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage places that are mounted now; refreshed when a card comes or goes.
 */
public class StorageManager {
	private static StorageManager instance;
	private final List<File> mounted = new ArrayList<File>();

	public static synchronized StorageManager getInstance() {
		if (instance == null) {
			instance = new StorageManager();
			instance.refresh();
		}
		return instance;
	}

	public synchronized void refresh() {
		mounted.clear();
		for (File dir : BaseApplication.appContext.getExternalFilesDirs(null)) {
			// An entry can be null for a volume that is not available now; such an entry is
			// skipped just like an unmounted one.
			if (dir != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
				mounted.add(dir);
			}
		}
	}
}
