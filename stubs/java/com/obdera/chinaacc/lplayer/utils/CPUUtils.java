package com.obdera.chinaacc.lplayer.utils;

import android.os.Build;

/**
 * Stand-in for the native player's CPU check, which can't be had here: a device counts as able to
 * play high-definition video when it runs a 64-bit ABI.
 */
public class CPUUtils {

	public static boolean checkFeature() {
		for (String abi : Build.SUPPORTED_ABIS) {
			if (abi.equals("arm64-v8a") || abi.equals("x86_64")) {
				return true;
			}
		}
		return false;
	}
}
