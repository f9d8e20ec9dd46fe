/*
 * Provides an activity base with a fixed title-bar template, into which each subclass's layout is
 * inserted. onCreate installs the template and wires the title bar's left button to finish the
 * activity. The setContentView overrides then add content to the template's container instead of
 * replacing the whole window. Helpers toggle an inline progress layer and show or dismiss a single
 * modal progress dialog.
 */
package com.obdera.frame.jpush.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.obdera.AppResources;

/**
 * 带标题栏的消息页面基类
 * 
 * 
 */
public class BaseMsgTitleActivity extends FragmentActivity {

	protected MsgTitleBarView titleBar;

	@Override
	protected void onCreate(Bundle arg0) {
		// Window features have to be requested before any content is set, so this call comes ahead
		// of super.onCreate and the template inflation.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		// 基类设置模板
		super.setContentView(AppResources.LayoutRes.jpush_msg_title);
		titleBar = (MsgTitleBarView) findViewById(AppResources.IdRes.title_bar);
		container = (FrameLayout) findViewById(AppResources.IdRes.container);
		layerProgress = findViewById(AppResources.IdRes.layerProgress);
		titleBar.setLeftOnClickListener(leftBtnOnClickListener);
	}

	private View.OnClickListener leftBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BaseMsgTitleActivity.this.finish();
		}
	};

	/**
	 * Subclasses must call setContentView only after this class's onCreate has run, since
	 * container is assigned there. Repeated calls add more children to the container rather than
	 * replacing earlier ones.
	 */
	@Override
	public void setContentView(int layoutResId) {
		View child = View.inflate(this, layoutResId, null);
		if (child == null) {
			throw new RuntimeException("setContentView param is null");
		}
		container.addView(child);
	}

	@Override
	public void setContentView(View view) {
		if (view == null) {
			throw new RuntimeException("setContentView param is null");
		}

		container.addView(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		if (view == null) {
			throw new RuntimeException("setContentView param is null");
		}
		container.addView(view, params);
	}

	/**
	 * 显示加载中
	 */
	protected void showLoadingProgress() {
		// Posting to the UI thread lets background work call this method directly.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				layerProgress.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * 隐藏加载中
	 */
	protected void hideLoadingProgress() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				layerProgress.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * 设置标题
	 * 
	 * @param strTitle
	 */
	protected void setTitle(String strTitle) {
		titleBar.setTitle(strTitle);
	}

	private FrameLayout container;
	private View layerProgress;
	private ProgressDialog mLoadingDialog;

	/**
	 * Nulling the field after cancel lets a second call do nothing and keeps showLoadingDialog
	 * from cancelling the same dialog twice.
	 */
	protected void hideLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.cancel();
			mLoadingDialog = null;
		}
	}

	protected void showLoadingDialog(String message) {
		// Any dialog that is already showing is cancelled first, so at most one is held at a time.
		if (mLoadingDialog != null) {
			mLoadingDialog.cancel();
			mLoadingDialog = null;
		}
		mLoadingDialog = new ProgressDialog(this,ProgressDialog.THEME_HOLO_LIGHT);
		mLoadingDialog.setMessage(message);
		mLoadingDialog.setIndeterminate(true);
		// The dialog cannot be dismissed with the back button, so it stays visible until
		// hideLoadingDialog is called.
		mLoadingDialog.setCancelable(false);
		mLoadingDialog.show();
	}

}
