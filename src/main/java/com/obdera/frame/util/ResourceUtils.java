/*
 * Reads strings and drawables by resource id through BaseApplication.appContext, so each call
 * works only once that field is set.
 */
package com.obdera.frame.util;

import android.graphics.drawable.Drawable;

import com.obdera.frame.activity.BaseApplication;

/**
 * Resources of the running app.
 */
public class ResourceUtils {

	public static String getString(int id) {
		return BaseApplication.appContext.getString(id);
	}

	public static Drawable getDrawable(int id) {
		return BaseApplication.appContext.getResources().getDrawable(id);
	}
}
