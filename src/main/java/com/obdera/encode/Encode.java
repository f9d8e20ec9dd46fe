/*
 * Exposes native calls from the hproxy library to encrypt, re-encrypt or decrypt a file through a
 * temp path, check a file, and start or stop a proxy, each returning an int.
 */
package com.obdera.encode;

public class Encode {
	static {
		try {
			// Runs once when the class is first loaded, before any native call.
			System.loadLibrary("hproxy");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 本地加密 */
	public static native int Encodefile4self(String localFilePath, String tempFilePath);

	/** 本地重新加密 */
	public static native int reEncodefile4self(String localFilePath, String tempFilePath);

	/** 本地解密 */
	public static native int Decodefile(String localFilePath, String tempFilePath);

	/** hproxy 在线启动 */
	public static native int startHProxyOnLine(String parameter);

	/** hproxy 本地启动 */
	public static native int startHProxyOnLocal(String parameter);

	/** hproxy 停止 */
	public static native int stopHProxy();
	
	public static native int isEncode(String filename);
}
