package com.obdera.chinaacc.lplayer.utils;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.SurfaceHolder;

/**
 * Stand-in for the native player's CPU checks, which can't be had here: a device counts as able to
 * play high-definition video when it runs a 64-bit ABI; the engine stand-in runs on any device and
 * draws in RGB 565.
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

	public static boolean isCdelPlayerSupport() {
		return true;
	}

	public static void setPixelFormat(SurfaceHolder holder) {
		holder.setFormat(PixelFormat.RGB_565);
	}
}
