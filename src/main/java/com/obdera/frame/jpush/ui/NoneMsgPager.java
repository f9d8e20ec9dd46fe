/*
 * Empty-state view that shows a grey "no data" caption with an image above it, built in code
 * rather than from a layout. The base class's initViews hook builds the caption, and onErr
 * switches the whole view between shown and gone.
 */
package com.obdera.frame.jpush.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.AppResources;
import com.obdera.frame.util.ResourceUtils;
import com.obdera.frame.widget.BaseRelativeLayout;

/**
 * 没消息界面的View
 */
public class NoneMsgPager extends BaseRelativeLayout {

	private TextView load_msg;
	private static final int ID_RETRY = 89;

	
	public NoneMsgPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoneMsgPager(Context context) {
		super(context);
	}
	
	@Override
	protected void initViews(Context context) {
		initLoadText(context);
	}
	
	/**
	 * 初始化文字展示
	 */
	private void initLoadText(Context context) {
		load_msg = new TextView(context);
		load_msg.setText("暂无数据");
		load_msg.setTextColor(Color.parseColor("#CCCCCC"));
		// setLoadImage sets a drawable on load_msg, so it only works after the TextView above is
		// created; calling it before initViews would hit a null field.
		setLoadImage(AppResources.DrawableRes.jpush_icon_none_data);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ABOVE, ID_RETRY);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// The space between the top image and the caption comes from getIntForScalX(15).
		load_msg.setCompoundDrawablePadding(getIntForScalX(15));
		load_msg.setLayoutParams(lp);
		addView(load_msg);
	}
	
	/**
	 * 设置提示文字上方的图片
	 */
	public void setLoadImage(int resId) {
		load_msg.setCompoundDrawablesWithIntrinsicBounds(null,ResourceUtils.getDrawable(resId), null, null);
	}
	
	/**
	 * True shows the view; false uses GONE, so the hidden pager takes no space in its parent's
	 * layout.
	 */
	public void onErr(boolean err) {
		if (err) {
			this.setVisibility(VISIBLE);
		} else {
			this.setVisibility(GONE);
		}

	}
}
