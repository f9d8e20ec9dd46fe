package com.obdera.taizhou.notice;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.app.RequestBuilder;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.AppUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.taizhou.R;
import com.obdera.taizhou.course.data.LoadErrLayout;
import com.obdera.taizhou.phone.model.AccountStore;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 公告页面
 * 
 */
@SuppressLint("HandlerLeak")
public class NoticeActivity extends BaseActivity {
	WebView webView;
	LoadErrLayout loadErrLayout;
	String noticeUrl = "";
	private final int closeMessageWhat = 1;
	/**
	 * Only closeMessageWhat is handled; posting to this main-thread handler lets the JavaScript
	 * bridge call close() from a non-UI thread and still finish the activity on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case closeMessageWhat:
				NoticeActivity.this.finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void setLayout() {
		setContentView(R.layout.notice_layout);
	}

	@Override
	protected void initData() {
		buildNoticeUrl();
	}

	@Override
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	protected void findViews() {
		webView = (WebView) findViewById(R.id.mywebView);
		loadErrLayout = (LoadErrLayout) findViewById(R.id.load_err);
		webView.getSettings().setJavaScriptEnabled(true);
		JavaScriptInterface jsi = new JavaScriptInterface();
		webView.addJavascriptInterface(jsi, "exam");
		// Loads whatever buildNoticeUrl() produced in initData(); if the device was offline then,
		// noticeUrl is still empty, but loadNotice shows the error layout instead of loading it.
		loadNotice(noticeUrl);
	}

	@Override
	protected void addListeners() {
		loadErrLayout.onRetry(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (NetUtil.isNetworkAvailable(context)) {
					// The URL is rebuilt on retry so the pkey and time match the current moment
					// rather than the first attempt.
					buildNoticeUrl();
					setContentVisible(true);
					loadNotice(noticeUrl);
				} else {
					Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// This client is replaced by UrlLoadingWebViewClient at the end of this method; only the
		// last setWebViewClient call takes effect.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				JavaScriptInterface jsi = new JavaScriptInterface();
				webView.addJavascriptInterface(jsi, "exam");
				return true;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		// Keeps every navigated link inside this WebView instead of handing it to an external
		// browser.
		webView.setWebViewClient(new UrlLoadingWebViewClient());
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void release() {

	}

	private void setContentVisible(boolean visible) {
		if (visible) {
			webView.setVisibility(View.VISIBLE);
			loadErrLayout.onErr(false);
		} else {
			webView.setVisibility(View.GONE);
			loadErrLayout.onErr(true);
			loadErrLayout.setErrText("网络断开,请连接后重试");
		}
	}

	private void loadNotice(String url) {
		if (NetUtil.isNetworkAvailable(context)) {
			setContentVisible(true);
			webView.loadUrl(url);
		} else {
			setContentVisible(false);
		}

	}

	/**
	 * Leaves noticeUrl unchanged when offline, so a caller must check connectivity before trusting
	 * it.
	 */
	public void buildNoticeUrl() {
		if (NetUtil.isNetworkAvailable(context)) {
			String time = DateUtils.formatTime(new Date());
			// The hash input concatenates user id, class id, platform id, version, configured key,
			// session id and time in this exact order; the same time string is sent as "time", so
			// reordering or reformatting either breaks the match with the value in the query.
			String pkey = EncryptUtils.encrypt(AccountStore.getUserId()
					+ AccountStore.getClassId() + "1"//  平台id=1
					+ AppUtils.getVersionName(context)
					+ AppConfig.getInstance().getProperties()
							.getProperty("PERSONAL_KEY3")
					+ AccountStore.getSid() + time);
			Map<String, String> map = new HashMap<String, String>();
			map.put("pkey", pkey);
			map.put("time", time);
			map.put("platformSource", "1");
			map.put("version", AppUtils.getVersionName(context));
			map.put("userID", AccountStore.getUserId());
			map.put("classID", AccountStore.getClassId());
			map.put("ltime", AccountStore.getDeviceToken());
			noticeUrl = RequestBuilder.appendParams(AppConfig.getInstance().getProperties()
					.getProperty("courseapi") + "/mobile/wap/notice/getNotice.shtm", map);
			Logger.log("url", noticeUrl);
		}
	}

	/**
	 * Exposed to page scripts under the name "exam"; close() only posts a message, so the finish
	 * happens on the main thread.
	 */
	class JavaScriptInterface {
		@JavascriptInterface
		public void close() {
			handler.sendEmptyMessage(closeMessageWhat);
		}
	}

	class UrlLoadingWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history and only closes the page when there is nothing left
		// to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				this.finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
