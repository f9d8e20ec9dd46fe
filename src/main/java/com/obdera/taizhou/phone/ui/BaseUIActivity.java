/*
 * Abstract activity base whose click listener sends clicks on the title bar's left and right
 * buttons to the onLeftClick and onRightClick hooks; both hooks do nothing unless a subclass
 * overrides them.
 */
package com.obdera.taizhou.phone.ui;

import android.view.View;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.taizhou.R;

/**
 * Activity基类
 * 
 */
public abstract class BaseUIActivity extends BaseActivity {

	/** 点击监听 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatch goes by view id, so any view with these ids triggers the same hook, and any
			// other id is ignored.
			switch (v.getId()) {
			case R.id.bar_left: {
				onLeftClick();
			}
				break;
			case R.id.bar_right: {
				onRightClick();
			}
				break;
			default:
				break;
			}
		}
	};

	/** 标题栏左按钮点击事件 */
	protected void onLeftClick() {
	}

	/** 标题栏右按钮点击事件 */
	protected void onRightClick() {
	}
}
