package com.obdera.frame.crypto;

import android.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;

/**
 * Decrypts text kept with CryptoUtil (the lecture notes on the card), telling a wrong key apart.
 */
public class CryptUtil {

	/** The text back; BadPaddingException when the key is not the one it was kept with. */
	public static String decrypt(String key, String text) throws BadPaddingException {
		// This uses CryptoUtil's cipher, so the key derivation matches. A wrong key rethrows
		// BadPaddingException, and every other failure gives null.
		try {
			return new String(CryptoUtil.cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP)),
					"UTF-8");
		} catch (BadPaddingException e) {
			throw e;
		} catch (Exception e) {
			return null;
		}
	}
}
