/*
 * Tracks the running background tasks in a synchronized set.
 */
package com.obdera.frame.app;

import java.util.HashSet;
import java.util.Set;

/**
 * The background tasks (downloads) running now.
 */
public class TaskManager {
	/**
	 * A set, so adding one task twice counts it once.
	 */
	private final Set<Object> tasks = new HashSet<Object>();

	public synchronized void addTask(Object task) {
		tasks.add(task);
	}

	public synchronized void removeTask(Object task) {
		tasks.remove(task);
	}

	public synchronized int getTaskCount() {
		return tasks.size();
	}
}
