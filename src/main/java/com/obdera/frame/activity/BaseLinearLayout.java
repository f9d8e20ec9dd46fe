/*
 * Base LinearLayout whose constructors store the context in mContext and then call the initViews
 * hook, where subclasses build their content.
 */
package com.obdera.frame.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BaseLinearLayout extends LinearLayout {

	protected Context mContext;

	public BaseLinearLayout(Context context) {
		super(context);
		// Must come before initViews so mContext is already set there.
		init(context);
		initViews(context);

	}

	public BaseLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		initViews(context);
	}

	protected void initViews(Context context) {
	}

	private void init(Context context) {
		mContext = context;
	}

}
