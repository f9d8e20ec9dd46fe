/*
 * Detects taps closer together than a given number of milliseconds, using one static timestamp
 * shared by every caller.
 */
package com.obdera.taizhou.shopping.task;

/**
 * 防按钮抖动
 * 
 * 
 */
public class ClickThrottle {
	public static long lastClickTime;// 点击屏幕的最后一次时间戳

	public static boolean isRapidClick(int time) {
		long t = System.currentTimeMillis();
		if (t - ClickThrottle.lastClickTime < time) {
			// The time is recorded even for a rapid tap. With time 500, taps at 0, 300 and 700 ms
			// are all rapid after the first.
			ClickThrottle.lastClickTime = t;
			return true;
		}
		ClickThrottle.lastClickTime = t;
		return false;
	}

}
