package com.obdera.frame.util;

import android.text.TextUtils;

/**
 * String checks.
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	public static boolean isNotEmpty(String str) {
		return !TextUtils.isEmpty(str);
	}

	/** Not empty and not the text "null". */
	public static boolean isNotNull(String str) {
		return isNotEmpty(str) && !"null".equalsIgnoreCase(str.trim());
	}

	/** null as "". */
	public static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}

	/** An 11-digit mobile number starting with 1. */
	public static boolean isMobile(String str) {
		return str != null && str.matches("1\\d{10}");
	}
}
