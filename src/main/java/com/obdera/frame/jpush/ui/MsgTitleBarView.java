/*
 * Wraps an inflated title-bar layout that holds a title text and left and right text buttons, and
 * lets callers change their text, listeners, visibility and background. Each constructor calls
 * init, which inflates the layout into this view and looks up the three children, so every setter
 * relies on those lookups having found their views; a layout lacking one of the ids leaves that
 * field null.
 */
package com.obdera.frame.jpush.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.AppResources;
import com.obdera.frame.util.ViewUtil;

/**
 * 标题栏
 */
public class MsgTitleBarView extends RelativeLayout {

	private TextView tvTitle;
	private TextView btnLeft;
	private TextView btnRight;

	public MsgTitleBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MsgTitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MsgTitleBarView(Context context) {
		super(context);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Inflating with this as the root attaches the layout's children directly to this
		// RelativeLayout, which is why findViewById below finds them.
		View.inflate(getContext(), AppResources.LayoutRes.jpush_title_bar, this);
		tvTitle = (TextView) findViewById(AppResources.IdRes.titlebarTextView);
		btnLeft = (TextView) findViewById(AppResources.IdRes.leftButton);
		btnRight = (TextView) findViewById(AppResources.IdRes.rightButton);
		// Only the left button is passed to expandTouchArea, with 100 on each side; the right
		// button keeps its own bounds.
		ViewUtil.expandTouchArea(btnLeft, 100, 100, 100, 100);
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		tvTitle.setText(title);
		// The title is made visible on every call, so a layout that starts with it hidden shows it
		// once text is set.
		tvTitle.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置标题
	 * 
	 * @param titleId
	 */
	public void setTitle(int titleId) {
		tvTitle.setText(titleId);
		tvTitle.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置右侧按钮的文字
	 * 
	 * @param text
	 */
	public void setRightBtnText(String text) {
		btnRight.setText(text);
	}

	/**
	 * 设置右侧按钮的文字
	 * 
	 * @param textId
	 */
	public void setRightBtnText(int textId) {
		btnRight.setText(textId);
	}

	/**
	 * 设置右侧按钮点击事件
	 */
	public void setRightOnClickListener(OnClickListener listener) {
		// Clickable is turned back on here because hideRightBtn turns it off, but visibility is
		// not restored, so a button hidden earlier stays gone.
		btnRight.setClickable(true);
		btnRight.setOnClickListener(listener);
	}

	/**
	 * 设置左侧按钮点击事件
	 */
	public void setLeftOnClickListener(OnClickListener listener) {
		btnLeft.setClickable(true);
		btnLeft.setOnClickListener(listener);
	}

	/**
	 * 隐藏右边的按钮
	 */
	public void hideRightBtn() {
		btnRight.setVisibility(View.GONE);
		btnRight.setClickable(false);
	}

	/**
	 * 隐藏左边的按钮
	 */
	public void hideLeftBtn() {
		btnLeft.setVisibility(View.GONE);
		btnLeft.setClickable(false);
	}

	/**
	 * 设置右边按钮的背景资源
	 * 
	 * @param resId
	 */
	public void setRightBtnBackgroundRes(int resId) {
		btnRight.setBackgroundResource(resId);
	}

}
