package com.obdera.frame.crypto;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;

/**
 * Decrypts a file written by FileCrypto into the given output, which it closes.
 */
public class FileDecryptor {

	/** Throws BadPaddingException when the key is not the one the file was encrypted with. */
	public static boolean decrypt(File source, RandomAccessFile out, String key) throws BadPaddingException, IOException {
		try {
			byte[] plain;
			try {
				// The whole file is read into memory at once. Set-up failures other than IO are
				// rethrown as BadPaddingException, so they read as a wrong key.
				plain = FileCrypto.cipher(Cipher.DECRYPT_MODE, key).doFinal(Files.readAllBytes(source.toPath()));
			} catch (BadPaddingException | IOException e) {
				throw e;
			} catch (Exception e) {
				throw new BadPaddingException(e.toString());
			}
			// Truncated only after decryption succeeds, so a wrong key leaves the output as it
			// was. Truncating first keeps no longer old content behind.
			out.setLength(0);
			out.write(plain);
			return true;
		} finally {
			// Closed whether decryption succeeds or throws.
			out.close();
		}
	}
}
