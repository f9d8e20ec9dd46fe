package com.obdera.frame.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class ViewUtil {

	/** Widens where a small view takes touches, by the given pixels on each side. */
	public static void expandTouchArea(final View view, final int top, final int bottom, final int left,
			final int right) {
		final View parent = (View) view.getParent();
		if (parent == null) {
			return;
		}
		// Posted so that the hit rectangle is read after layout; before layout it is empty.
		parent.post(new Runnable() {
			@Override
			public void run() {
				Rect area = new Rect();
				view.getHitRect(area);
				area.top -= top;
				area.bottom += bottom;
				area.left -= left;
				area.right += right;
				// A view holds one touch delegate, so widening a second child of the same parent
				// replaces the first child's.
				parent.setTouchDelegate(new TouchDelegate(area, view));
			}
		});
	}

	/** Since Android 11 a text toast ignores its gravity, so no centred copy can be shown. */
	public static boolean needCustomToast() {
		return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R;
	}
}
