package com.obdera.frame.crypto;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of stored text (the video addresses in course.db), AES with a key made
 * from the given key text (the device id).
 */
public class CryptoUtil {

	static Cipher cipher(int mode, String key) throws Exception {
		// The key is the 16-byte MD5 of the key text, which gives AES-128. A null key becomes the
		// text "null".
		byte[] raw = MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(raw, "AES"));
		return cipher;
	}

	/** The text encrypted, in Base64; null stays null. */
	public static String encrypt(String key, String text) {
		if (text == null) {
			return null;
		}
		try {
			// NO_WRAP keeps the output on one line. Any failure gives null.
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")),
					Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	/** The text back, or "" when it doesn't decrypt with this key. */
	public static String decrypt(String key, String text) {
		if (text == null) {
			return null;
		}
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
