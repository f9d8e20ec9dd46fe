/*
 * LinearLayout that reports each size change, with the new and old width and height, to at most
 * one listener.
 */
package com.obdera.taizhou.phone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SoftInputResizeLayout extends LinearLayout {

	public SoftInputResizeLayout(Context context) {
		super(context);
	}

	public SoftInputResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The superclass runs first. With no listener set, the change is handled by LinearLayout
		// alone.
		super.onSizeChanged(w, h, oldw, oldh);
		if (this.sizeChangeListener != null) {
			this.sizeChangeListener.onSizeChanged(w, h, oldw, oldh);
		}
	}

	/**
	 * A single slot; each setOnSizeChangeListener call replaces the previous listener, and passing
	 * null stops the reports.
	 */
	private OnSizeChangeListener sizeChangeListener;

	public void setOnSizeChangeListener(OnSizeChangeListener sizeChangeListener) {
		this.sizeChangeListener = sizeChangeListener;
	}

	public interface OnSizeChangeListener {
		public void onSizeChanged(int w, int h, int oldw, int oldh);
	}
}
