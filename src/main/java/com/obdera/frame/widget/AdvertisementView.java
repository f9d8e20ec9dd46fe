/*
 * Overlays a web page on an activity's window: showAdvertisement slips this frame between the
 * decor view and its first child, then stacks a full-size WebView above that child.
 * closeAdvertisement removes only the WebView, so the original content stays wrapped in this
 * frame.
 */
package com.obdera.frame.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * 广告类
 */
public class AdvertisementView extends FrameLayout {

	private Context context;
	private String adUrl;
	ViewGroup viewGroup;
	WebView webView;

	/**
	 * 构造函数
	 */
	public AdvertisementView(Context context, String url) {
		this(context, null, url);
	}

	/**
	 * 构造函数
	 */
	public AdvertisementView(Context context, AttributeSet attrs, String url) {
		this(context, attrs, 0, url);
	}

	/**
	 * 构造函数
	 */
	public AdvertisementView(Context context, AttributeSet attrs, int defStyle,
			String url) {
		super(context, attrs, defStyle);
		this.context = context;
		this.adUrl = url;
	}

	/**
	 * 显示广告
	 */
	public void showAdvertisement() {
		// The context must be an Activity, or this cast throws ClassCastException.
		viewGroup = (ViewGroup) ((Activity) context).getWindow()
				.getDecorView();
		View v = viewGroup.getChildAt(0);
		// A view can have only one parent, so the child leaves the decor view before joining this
		// frame.
		viewGroup.removeView(v);
		viewGroup.addView(this);
		this.addView(v);

		webView = new WebView(context);
		// -1 is MATCH_PARENT for both sides, so the page covers the content.
		ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
		webView.setLayoutParams(lp);
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.loadUrl(adUrl);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 返回 false，由 WebView 自行加载该 URL
				return false;
			}

		});
		// Added after the content, so it is drawn above it.
		this.addView(webView);

	}

	/**
	 * 关闭广告
	 */
	public void closeAdvertisement() {
		// Null until showAdvertisement runs, so closing earlier does nothing.
		if (webView != null) {
			AdvertisementView.this.removeView(webView);
		}
	}
}
