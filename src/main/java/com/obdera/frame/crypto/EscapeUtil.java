/*
 * Converts text to and from the percent form of JavaScript's escape(). unescape reads back
 * two-digit %XX and four-digit %uXXXX codes, and leaves any other character as it is.
 */
package com.obdera.frame.crypto;

/**
 * JavaScript's escape() and unescape(), for text handed to and from the notes page.
 */
public class EscapeUtil {

	public static String escape(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			// Only ASCII letters and digits and the seven marks @*_+-./ are kept as they are. A
			// space becomes %20, é becomes %E9, and 中 becomes %u4E2D.
			if (Character.isLetterOrDigit(c) && c < 128 || "@*_+-./".indexOf(c) >= 0) {
				sb.append(c);
			} else if (c < 256) {
				sb.append(String.format("%%%02X", (int) c));
			} else {
				sb.append(String.format("%%u%04X", (int) c));
			}
		}
		return sb.toString();
	}

	public static String unescape(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '%' && i + 5 < text.length() + 0 && text.charAt(i + 1) == 'u') {
				sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
				i += 5;
			} else if (c == '%' && i + 2 < text.length()) {
				sb.append((char) Integer.parseInt(text.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
