package com.obdera.frame.crypto;

import java.security.MessageDigest;

/**
 * The MD5 digest that signs every request (pkey), as lower-case hex.
 */
public class EncryptUtils {

	public static String encrypt(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff makes the byte unsigned, so %02x always writes two digits. 16 bytes give
				// 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Null text also lands here and gives "".
			return "";
		}
	}

	/** The first length characters of the digest. */
	public static String encryptWithLength(String text, int length) {
		return encrypt(text).substring(0, length);
	}
}
