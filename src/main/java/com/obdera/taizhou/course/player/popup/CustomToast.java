/*
 * Shows a short message as a toast centred on screen. The text is set into an inflated
 * lock_toast_layout, wrapped in a padded vertical LinearLayout, and shown by a new CustomToast
 * built for each call.
 */
package com.obdera.taizhou.course.player.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.taizhou.R;

/**
 * Toast框
 */
public class CustomToast extends Toast {

	public CustomToast(Context context) {
		super(context);
	}

	/**
	 * 显示Toast
	 * @param content 文本
	 */
	public static void showToast(Context context, CharSequence content) {
		View layout = createToastView(context, content);
		// No duration is set, so the toast uses Toast's default short length.
		makeToast(context, layout).show();
	}

	/**
	 * 
	 * @param context context
	 * @param layout toast的view
	 */
	private static CustomToast makeToast(Context context, View layout) {
		CustomToast result = newToast(context);
		result.setView(layout);
		result.setGravity(Gravity.CENTER, 0, 0);
		return result;
	}

	/**
	 * @param context context
	 * @return Toast
	 */
	private static CustomToast newToast(Context context) {
		CustomToast result = new CustomToast(context);
		return result;
	}

	/**
	 * @param context context
	 * @param content 文本
	 * @return toast的view
	 */
	private static View createToastView(Context context, CharSequence content) {
		// RelativeLayout params asking to be centred; they only take effect if the parent that
		// lays out the wrapper reads RelativeLayout rules.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		LinearLayout cuttuimage = new LinearLayout(context);
		View ToastView = View.inflate(context, R.layout.lock_toast_layout, null);

		TextView textView = (TextView) ToastView.findViewById(R.id.text0);

		textView.setText(content);

		cuttuimage.addView(ToastView);
		cuttuimage.setOrientation(LinearLayout.VERTICAL);
		// Padding is 20 raw pixels, not dp, so it looks smaller on denser screens.
		cuttuimage.setPadding(20, 20, 20, 20);
		cuttuimage.setGravity(Gravity.CENTER);
		cuttuimage.setLayoutParams(param);
		return cuttuimage;
	}

}
