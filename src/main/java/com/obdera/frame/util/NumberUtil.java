package com.obdera.frame.util;

public class NumberUtil {

	/** The number in the text, or 0 when there is none. */
	public static int parseInt(String text) {
		try {
			// Null, an empty text, a fraction such as "12.5" and a number beyond int range all
			// give 0.
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
