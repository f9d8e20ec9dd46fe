package com.obdera.frame.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen scale against the 720 x 1280 design size, filled at the app's start.
 */
public class DisplayScale {
	public static float scaleX = 1f;
	public static float scaleY = 1f;
	public static float density = 1f;

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		scaleX = dm.widthPixels / 720f;
		scaleY = dm.heightPixels / 1280f;
		density = dm.density;
	}

	/** Height over width of the screen. */
	public static float getRatio(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return (float) dm.heightPixels / dm.widthPixels;
	}
}
