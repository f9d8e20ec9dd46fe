/*
 * Builds a failure panel in code: a grey text view with a drawable above the words and a fixed
 * network-failure message. onErr shows or hides the whole panel.
 */
package com.obdera.frame.jpush.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.AppResources;
import com.obdera.frame.util.ResourceUtils;
import com.obdera.frame.widget.BaseRelativeLayout;

public class LoadErrMsgPager extends BaseRelativeLayout {

	private static final int ID_RETRY = 89;

	public LoadErrMsgPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadErrMsgPager(Context context) {
		super(context);
	}

	private void initLoadText(Context context) {
		// --【TextView】--
		load_err = new TextView(context);
		load_err.setText("数据加载失败,请检查网络");
		load_err.setTextColor(Color.parseColor("#CCCCCC"));
		// load_err is assigned just above, which setLoadImage needs because it dereferences that
		// field.
		setLoadImage(AppResources.DrawableRes.load_err);
		// Both -2 values are RelativeLayout.LayoutParams.WRAP_CONTENT.
		RelativeLayout.LayoutParams text = new RelativeLayout.LayoutParams(-2, -2);
		text.addRule(RelativeLayout.ABOVE, ID_RETRY);
		text.addRule(RelativeLayout.CENTER_HORIZONTAL);
		text.addRule(RelativeLayout.CENTER_VERTICAL);
		
		int sth = getIntForScalX(15);
		load_err.setCompoundDrawablePadding(sth);
		
		load_err.setLayoutParams(text);
		addView(load_err);
	}

	private TextView load_err;

	@Override
	protected void initViews(Context context) {
		initLoadText(context);
	}

	/**
	 * The drawable is placed in the top compound slot at its intrinsic size. Calling this before
	 * initViews has run would find load_err null.
	 */
	public void setLoadImage(int drawable) {
		Drawable dr = ResourceUtils.getDrawable(drawable);
		load_err.setCompoundDrawablesWithIntrinsicBounds(null, dr, null, null);
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden panel takes up no layout space.
	 */
	public void onErr(boolean isErr) {
		if (isErr) {
			this.setVisibility(VISIBLE);
		} else {
			this.setVisibility(GONE);
		}
	}
}
