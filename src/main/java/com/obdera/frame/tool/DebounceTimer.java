/*
 * Holds a pending flag and a task that clears it, with a three-second delay value.
 */
package com.obdera.frame.tool;

/**
 * 去抖动
 * 
 */
public class DebounceTimer {
	private static int delayMillis = 3 * 1000;
	private boolean pending = false;
	private Runnable resetTask = new Runnable() {
		public void run() {
			pending = false;
		}
	};
}
