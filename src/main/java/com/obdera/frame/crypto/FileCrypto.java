package com.obdera.frame.crypto;

import com.obdera.frame.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a downloaded file for this device: AES with the MD5 of the key text (the device id).
 * FileDecryptor reverses it.
 */
public class FileCrypto {

	static Cipher cipher(int mode, String key) throws Exception {
		// Same derivation as CryptoUtil, except that a null key throws here. In encryptToFile that
		// throw gives false.
		byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(raw, "AES"));
		return cipher;
	}

	/** Writes the stream, encrypted, to the file; false when that fails. */
	public static boolean encryptToFile(InputStream in, File file, String key) {
		try {
			// Any failure, including a null key or a bad path, gives false.
			FileUtil.copy(in, new CipherOutputStream(new FileOutputStream(file), cipher(Cipher.ENCRYPT_MODE, key)));
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
