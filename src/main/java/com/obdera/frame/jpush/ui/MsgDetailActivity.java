/*
 * Shows one push message, passed in the intent as a serialized PushMessage, inside a WebView. Its
 * action picks the source: a web action loads the message URL with a client that toggles the
 * progress bar, a text action fetches the body with a Volley request, and a short or empty action
 * shows the pushed content directly. Bodies go through showView, which rewrites root-relative
 * image paths against a per-site base URL before loading them as HTML. onCreate must set up the
 * views and read the message before the title bar and loading run.
 */
package com.obdera.frame.jpush.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.AppResources;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.jpush.entity.MsgDetail;
import com.obdera.frame.jpush.entity.PushMessage;
import com.obdera.frame.jpush.util.GetMsgDetailRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MsgDetailActivity extends BaseMsgTitleActivity {

	protected static final String TAG = "MsgDetailActivity";
	public static final String PUSH_INFO = "push_info";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(AppResources.LayoutRes.jpush_msg_detail);

		// Order matters: the views and pushMessage must exist before initTitleBar and
		// prepareForNetwork read them.
		prepareForUI();
		prepareForData();
		initTitleBar();
		prepareForNetwork();
	}

	private void prepareForNetwork() {
		// With no message, or an unknown non-empty action, nothing is loaded.
		if (pushMessage!=null) {
			if (!TextUtils.isEmpty(pushMessage.getAction())) {
				if (pushMessage.getAction().equals(
						"command_action_web")) {
					webView.setWebViewClient(new MyWebviewClient());
					webView.loadUrl(pushMessage.getUrl());
				} else if (pushMessage.getAction().equals(
						"command_action_text")) {
					getMsgDetailFromNet();
				} else if (pushMessage.getAction().equals(
						"command_action_short")) {
					showView(pushMessage.getPushContent());
				}
				
			}else {
				showView(pushMessage.getPushContent());
			}
		}
	}

	private void prepareForData() {
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().getSerializable(PUSH_INFO) !=null) {
				pushMessage = (PushMessage) getIntent().getExtras().getSerializable(PUSH_INFO);
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void prepareForUI() {
		webView = (WebView) findViewById(AppResources.IdRes.detail_view);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDefaultTextEncodingName("UTF-8");
		progressBar = (ProgressBar) findViewById(AppResources.IdRes.progressBar);
		progressBar.setIndeterminate(true);
	}

	private void initTitleBar() {
		if (pushMessage != null) {
			titleBar.setTitle(pushMessage.getPushTitle());
		}
		titleBar.setRightBtnBackgroundRes(0);
	}

	private GetMsgDetailRequest mRequest;

	/**
	 * 联网获取信息文本
	 */
	private void getMsgDetailFromNet() {
		// Cancel any request still in flight so only the latest response reaches the views.
		if (mRequest != null) {
			mRequest.cancel();
		}
		mRequest = null;
		progressBar.setVisibility(View.VISIBLE);
		mRequest = new GetMsgDetailRequest(this, pushMessage.getPushID(),
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						progressBar.setVisibility(View.GONE);
						webView.loadData("页面请求失败,请检查网络是否异常!",
								"text/html; charset=UTF-8", null);
					}
				}, new Response.Listener<MsgDetail>() {

					@Override
					public void onResponse(MsgDetail arg0) {
						MsgDetail msg = arg0;
						String body = msg.getPushContent();
						showView(body);
					}

				});
		// Both callbacks hide the progress bar: the error one directly, the success one through
		// showView.
		BaseApplication.getRequestQueue().add(mRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling keeps a late Volley callback from touching the views of a destroyed activity.
		if (mRequest != null) {
			mRequest.cancel();
		}
		mRequest = null;
	}

	public void onBtnClick_Ding(View view) {
		webView.scrollTo(0, 0);
	}

	private ProgressBar progressBar;
	private WebView webView;
	private PushMessage pushMessage;

	/**
	 * 网络响应后展示数据
	 * 
	 * @param body
	 */
	private void showView(String body) {
		progressBar.setVisibility(View.GONE);
		// A null or empty body shows a failure notice instead of a blank page.
		if (!TextUtils.isEmpty(body)) {
			String imgReplace = imgReplace(body, getImgSite());
			webView.loadData(imgReplace, "text/html; charset=UTF-8", null);
		} else {
			webView.loadData("页面请求失败!", "text/html; charset=UTF-8", null);
		}
	}

	/**
	 * Returns a base URL chosen by comparing BaseApplication.domainSuffix against a list of
	 * suffixes; every result ends in a slash so a path without its leading slash can be appended,
	 * and an unmatched suffix gets the first site's base.
	 */
	protected String getImgSite() {
		String url = "";
		if (BaseApplication.domainSuffix == "@site-one.example") {
			url = "http://m.site-one.example/";
		} else if (BaseApplication.domainSuffix == "@site-two.example") {
			url = "http://m.site-two.example/";
		} else if (BaseApplication.domainSuffix == "@site-three.example") {
			url = "http://m.site-three.example/";
		} else if (BaseApplication.domainSuffix == "@site-four.example") {
			url = "http://m.site-four.example/";
		} else if (BaseApplication.domainSuffix == "@site-five.example") {
			url = "http://m.site-five.example/";
		} else if (BaseApplication.domainSuffix == "@site-six.example") {
			url = "http://m.site-six.example/";
		} else if (BaseApplication.domainSuffix == "@site-seven.example") {
			url = "http://m.site-eight.example/";
		} else if (BaseApplication.domainSuffix == "@site-nine.example") {
			url = "http://m.site-ten.example/";
		} else if (BaseApplication.domainSuffix == "@site-eleven.example") {
			url = "http://m.site-eleven.example/";
		} else {
			url = "http://m.site-one.example/";
		}
		return url;
	}

	/**
	 * Used only for the web action, so the progress bar follows page loads there.
	 */
	private class MyWebviewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressBar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	private String imgReplace(String body, String contentUrl) {
		String regex = "('/([^>]+.[g|j][i|p][f|g])')";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(body);
		while (m.find()) {
			// literal replacement: image paths may contain regex characters
			body = body.replace(m.group(1), "\"" + contentUrl + m.group(2)
					+ "\"");
			// The body changed, so matching restarts on the new string; String.replace has already
			// swapped every copy of that match.
			m = p.matcher(body);
		}
		// Runs after the single-quote pass; its rewritten paths start with the base URL rather
		// than a slash, so the double-quote pattern does not match them again.
		return imgReplaceDoubleQuoted(body, contentUrl);
	}

	private String imgReplaceDoubleQuoted(String body, String contentUrl) {
		String regex = "(\"/([^>]+.[g|j][i|p][f|g])\")";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(body);
		while (m.find()) {
			body = body.replace(m.group(1), "'" + contentUrl + m.group(2)
					+ "'");
			m = p.matcher(body);
		}
		return body;
	}

}
