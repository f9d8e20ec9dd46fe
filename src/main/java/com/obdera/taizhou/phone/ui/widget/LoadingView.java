/*
 * Shows one of three states from the inflated faq loading layout, or none of them: a loading
 * panel, a load-failed panel with a retry button, or a no-network notice. Each show method makes
 * one of these visible and hides the other two.
 */
package com.obdera.taizhou.phone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.taizhou.R;

public class LoadingView extends BaseRelative {
	/**
	 * These fields have no initializers because BaseRelative's constructor fills them through
	 * initViews; an initializer would run afterwards and reset them.
	 */
	private View view;
	private LinearLayout faq_loadding;
	private LinearLayout faq_loadFail;
	protected TextView faq_loadFail_reTry;
	private TextView faq_isnot_net;
	protected TextView faq_text_loading;

	public LoadingView(Context context) {
		super(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * BaseRelative calls this before initViews, so params is ready when the inflated view uses it.
	 */
	@Override
	protected void initUiParams() {
		super.initUiParams();
		setUiParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				CENTER_HORIZONTAL);
	}

	@Override
	protected void initViews(Context context) {
		view = View.inflate(context, R.layout.faq_loading_dialog, null);
		view.setLayoutParams(params);
		addView(view);
		findViews();
	}

	/**
	 * The inflated layout must contain all five ids. A missing one leaves its field null, and the
	 * show methods then fail on it.
	 */
	private void findViews() {
		faq_loadding = (LinearLayout) findViewById(R.id.faq_loadding);
		faq_loadFail = (LinearLayout) findViewById(R.id.faq_loadFail);
		faq_loadFail_reTry = (TextView) findViewById(R.id.faq_loadFail_reTry);
		faq_isnot_net = (TextView) findViewById(R.id.faq_isnot_net);
		faq_text_loading = (TextView) findViewById(R.id.faq_text_loading);
	}

	/**************************************public method ******************************************/

	/*** 开始加载数据 */
	public void showLoading() {
		visble(faq_loadding);
		gone(faq_loadFail, faq_isnot_net);
	}

	/** 开始加载数据 并设置提示文字 */
	public void showLoading(String text) {
		visble(faq_loadding);
		gone(faq_loadFail, faq_isnot_net);
		setText(faq_text_loading, text);
	}

	/*** 数据加载完成 */
	public void dismissLoading() {
		gone(faq_loadding, faq_loadFail, faq_isnot_net);
	}

	/*** 加载数据失败 */
	public void showLoadingFail() {
		gone(faq_loadding, faq_isnot_net);
		visble(faq_loadFail);
	}

	/*** 网络有问题 */
	public void showNetFail() {
		gone(faq_loadFail, faq_loadding);
		visble(faq_isnot_net);

	}

	/** 设置tryLoading 点击事件 */
	public void tryLoading(OnClickListener listener) {
		faq_loadFail_reTry.setOnClickListener(listener);
	}
}
