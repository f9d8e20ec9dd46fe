package com.obdera.frame.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen scale against the 720 x 1280 design size, filled at the app's start.
 */
public class DisplayScale {
	/**
	 * The defaults equal the design size, so every scale is 1 before init.
	 */
	public static float scaleX = 1f;
	public static float scaleY = 1f;
	public static float density = 1f;
	public static int screenWidth = 720;
	public static int screenHeight = 1280;

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// A 1080 x 1920 screen gives scaleX = scaleY = 1.5.
		scaleX = dm.widthPixels / 720f;
		scaleY = dm.heightPixels / 1280f;
		density = dm.density;
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/** Height over width of the screen. */
	public static float getRatio(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return (float) dm.heightPixels / dm.widthPixels;
	}

	/** Pixels for the given density-independent size. */
	public static int dip2px(float dp) {
		// Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 and gives 28. The
		// density is the one read at init, or 1 before it.
		return (int) (dp * density + 0.5f);
	}
}
