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
		// Trimmed and case-blind, so " NULL " counts as null.
		return isNotEmpty(str) && !"null".equalsIgnoreCase(str.trim());
	}

	/** The id as sent in a request: without surrounding spaces. */
	public static String formatId(String id) {
		return id == null ? "" : id.trim();
	}

	/** The text URL-encoded as UTF-8. */
	public static String encode(String text) {
		try {
			// The catch only serves the checked exception that encode declares.
			return java.net.URLEncoder.encode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	/** The last part of a path or address. */
	public static String getFileName(String path) {
		// Text without a slash is returned whole, since lastIndexOf gives -1.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** null as "". */
	public static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}

	/** An 11-digit mobile number starting with 1. */
	public static boolean isMobile(String str) {
		// No separators or country code are allowed.
		return str != null && str.matches("1\\d{10}");
	}

	/** A plain e-mail address: name@host.domain. */
	public static boolean isEmail(String str) {
		return str != null && str.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** The address with its host (and port) replaced by the given one. */
	public static String replaceIp(String url, String ip) {
		// Everything between "://" and the next slash is replaced, port and any user part
		// included. An address without "://" stays as it is.
		return url.replaceFirst("://[^/]+", "://" + ip);
	}

	/** The address with spaces and characters outside ASCII percent-encoded as UTF-8. */
	public static String convertUrl(String url) {
		StringBuilder out = new StringBuilder();
		for (char c : url.toCharArray()) {
			// Control characters, space, DEL and non-ASCII characters are encoded. URLEncoder
			// writes a space as "+", which is turned into "%20". Characters kept as they are, '%'
			// and '?' included, are not encoded.
			out.append(c > ' ' && c < 127 ? String.valueOf(c) : encode(String.valueOf(c)).replace("+", "%20"));
		}
		return out.toString();
	}
}
