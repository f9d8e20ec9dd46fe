/*
 * Shows a LoadMsgProgress view in its loading state, on the loading background, as the whole
 * dialog content, with one method to change its text.
 */
package com.obdera.frame.widget;

import android.content.Context;
import android.os.Bundle;

import com.obdera.AppResources;
import com.obdera.frame.jpush.ui.LoadMsgProgress;

/**
 * 显示加载中视图
 * 
 */
public class LoadingProgressDialog extends BaseDialog {

	/**
	 * Null until onCreate, which Dialog calls the first time the dialog is shown.
	 */
	LoadMsgProgress loadingView;

	public LoadingProgressDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is built from getContext(), which comes from BaseDialog.
		loadingView = new LoadMsgProgress(getContext());
		loadingView.onLoading();
		loadingView.setBackgroundResource(AppResources.DrawableRes.loading_background);
		// The view must exist before showMessage is called, so that call only works after
		// onCreate.
		setContentView(loadingView);
	}

	/**
	 * 设置loading文字
	 * 
	 * @param message
	 * @Title: showMessage
	 */
	public void showMessage(CharSequence message) {
		loadingView.setLoadText(message);
	}

}
