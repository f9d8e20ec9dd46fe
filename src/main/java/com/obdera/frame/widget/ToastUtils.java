package com.obdera.frame.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.obdera.frame.util.AppUtils;

/**
 * 类说明：对Toast的封装，用于显示各种信息提示
 *
 */

public class ToastUtils {

	/**
	 * 显示短提示
	 * 
	 * @param context
	 *            上下文
	 * @param resId
	 *            提示文字
	 * @Title: showShortToast
	 */
	public static void showShortToast(Context context, CharSequence resId) {
		showToast(context, resId, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示长提示
	 * 
	 * @param context
	 *            上下文
	 * @param resId
	 *            提示文字
	 * @Title: showLongToast
	 */
	public static void showLongToast(Context context, CharSequence resId) {
		showToast(context, resId, Toast.LENGTH_LONG);
	}

	/**
	 * 显示居中的短提示
	 * 
	 * @param context
	 *            上下文
	 * @param resId
	 *            提示文字
	 * @Title: showCenteredToast
	 */
	public static void showCenteredToast(Context context, CharSequence resId) {
		// Every method here shows nothing when AppUtil reports toasts disabled.
		if (AppUtils.isToastEnabled()) {
			Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * Same as showCenteredToast, but the text comes from a string resource id.
	 */
	public static void showCenteredToastRes(Context context, int resId) {
		if (AppUtils.isToastEnabled()) {
			Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * 显示提示
	 * 
	 * @param context
	 *            上下文
	 * @param resId
	 *            提示文字
	 * @Title: showToast
	 */
	public static void showToast(Context context, CharSequence resId,
								  int showLength) {
		if (AppUtils.isToastEnabled()) {
			Toast.makeText(context, resId, showLength).show();
		}
	}

}
