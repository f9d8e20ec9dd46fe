/*
 * Lazily created single manager for the course database; openDatabase fills the inherited database
 * field with CourseDbHelper's writable database, opened with the application context.
 */
package com.obdera.taizhou.course.data;

import com.obdera.database.base.BaseDbManager;
import com.obdera.taizhou.phone.ui.ModelApplication;

public class CourseDatabase extends BaseDbManager {
	private static CourseDatabase instance;

	public static CourseDatabase getInstance() {
		if (instance == null) {
			instance = new CourseDatabase();
		}
		return instance;
	}

	@Override
	public void openDatabase() {
		database = CourseDbHelper.getInstance(ModelApplication.appContext)
				.getWritableDatabase();
	}
}
