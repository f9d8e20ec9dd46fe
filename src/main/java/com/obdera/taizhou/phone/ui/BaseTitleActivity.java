/*
 * Base activity for screens with a title bar: on create it registers itself with the application's
 * activity manager, sets a shared layout and wires the bar's views, and on destroy it unregisters.
 * The left bar button and the back key both close the screen, each with its own exit animation.
 * Subclasses show content by adding or replacing fragments in the layout's container view, set the
 * bar text through setTitle, and reach the two bar buttons through their getters.
 */
package com.obdera.taizhou.phone.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.activity.BaseFragmentActivity;
import com.obdera.frame.util.ViewUtil;
import com.obdera.taizhou.R;

/**
 * 带有标题栏的Activity
 * 
 */
public class BaseTitleActivity extends BaseFragmentActivity {

	/** 标题栏显示的标题 */
	private TextView titleView;
	/** 标题栏左按钮 */
	private TextView leftView;
	/** 标题栏右按钮 */
	private TextView rightView;
	/** 标题栏导航 */
	private View navigationView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((BaseApplication) getApplication()).getActivityManager().addActivity(this);
		// initTitleViews must run after setContentView, because findViewById returns null until
		// the layout is set.
		setContentView(R.layout.phone_base_layout);
		initTitleViews();
	}

	/**
	 * 初始化视图
	 */
	private void initTitleViews() {
		titleView = (TextView) findViewById(R.id.bar_title);
		rightView = (TextView) findViewById(R.id.bar_right);
		leftView = (TextView) findViewById(R.id.bar_left);
		navigationView = findViewById(R.id.navigation_bar);
		// 标题不需要背景
		navigationView.setBackgroundDrawable(null);
		if (null != leftView) {
			leftView.setCompoundDrawablePadding(10);
			leftView.setText("  ");
			leftView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The screen closes only while the button is shown, so hiding the left button
					// also disables going back through it.
					if (v.isShown()) {
						finish();
						overridePendingTransition(R.anim.course_major_anim,
								R.anim.course_activity_left_out);
					}
				}
			});
			ViewUtil.expandTouchArea(leftView, 100, 100, 100, 100);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		// A title set before initTitleViews runs, or with a layout that lacks bar_title, is
		// dropped.
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/** 获取右上方按钮 */
	public TextView getRightView() {
		return rightView;
	}

	/** 获取左上方按钮 */
	public TextView getLeftView() {
		return leftView;
	}

	@Override
	protected void setLayout() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void findViews() {
	}

	@Override
	protected void addListeners() {
	}

	@Override
	protected void fillViews() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((BaseApplication) getApplication()).getActivityManager().removeActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = false;

		switch (keyCode) {

		// Returning true stops the default back handling, so the down-out exit animation is the
		// one used; every other key goes to the superclass.
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			this.overridePendingTransition(0,
					com.obdera.taizhou.R.anim.activity_down_out);
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}

		return ret;
	}

	/**
	 * 将一个Fragment视图添加到界面中
	 */
	protected void addFragment(Fragment fragment) {
		// A null fragment is ignored; commit only schedules the transaction, so the fragment is
		// attached later on the main thread.
		if (null != fragment) {
			this.getSupportFragmentManager().beginTransaction()
					.add(R.id.container, fragment).commit();
		}
	}

	/**
	 * 用一个Fragment视图替换界面中的内容
	 */
	protected void replaceFragment(Fragment fragment) {
		if (null != fragment) {
			this.getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, fragment).commit();
		}
	}
}
