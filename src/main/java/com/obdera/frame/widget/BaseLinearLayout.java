/*
 * LinearLayout base that keeps its context and calls the initViews hook from both constructors, so
 * subclasses build their children there. The scaling helpers multiply a value by DisplayScale
 * factors and truncate toward zero. The density variants also multiply by the display density; for
 * example, 10 with a scale of 1.5 and a density of 2 gives 30.
 */
package com.obdera.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obdera.frame.util.DisplayScale;

public class BaseLinearLayout extends LinearLayout {

	protected Context mContext;

	public BaseLinearLayout(Context context) {
		super(context);

		init(context);
		initViews(context);
	}
	
	/**
	 * Runs inside this constructor, before any subclass field initializers have run, so an
	 * override must not rely on those fields.
	 */
	protected void initViews(Context context) {

	}

	private void init(Context context) {
		mContext = context;
	}

	public BaseLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		initViews(context);
	}

	public int getIntForScalX(int num) {
		return (int) (num * DisplayScale.scaleX);
	}

	public int getIntForScalY(int num) {
		return (int) (num * DisplayScale.scaleY);
	}

	public int getDensityScalX(int num) {
		return (int) (num * DisplayScale.scaleX * DisplayScale.density);
	}

	public int getDensityScalY(int num) {
		return (int) (num * DisplayScale.scaleY * DisplayScale.density);
	}
}
