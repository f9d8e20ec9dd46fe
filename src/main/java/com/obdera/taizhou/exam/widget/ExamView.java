/*
 * Shows exam content in a WebView. It first loads a bundled HTML page, then pushes text in through
 * that page's JavaScript functions setContent and setParent. Until onPageFinished sets
 * paperFinished, loadContent and loadParent post themselves to the handler and retry every 100 ms,
 * so callers may use them right after construction. The page calls back into Java through the
 * bridge registered as "demo" to save drafts, unescape strings and open tapped images in
 * TouchActivity. Remote http images are mirrored into a folder on external storage, and press and
 * release touches go to an optional ExamTouchListener.
 */
package com.obdera.taizhou.exam.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdera.frame.config.AppConfig;
import com.obdera.frame.app.PreferenceStore;
import com.obdera.frame.crypto.EscapeUtil;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.FileDownloader;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StorageUtil;
import com.obdera.taizhou.exam.ui.TouchActivity;

import java.io.File;

/**
 * 试题的显示控件
 */
@SuppressLint("HandlerLeak")
public class ExamView extends WebView {

	private JavaScriptBridge javaScriptInterface;
	/**
	 * Set only by PageWebViewClient.onPageFinished and never reset, so after the first page load
	 * every later injection runs at once.
	 */
	private boolean paperFinished = false;
	public static final String BLANK_PAGE = "file:///android_asset/ExamView.html";
	private Context context;
	/**
	 * Absolute cache folder built in init; onLoadResource and openImage both look up files here
	 * named by the encrypted URL plus ".gif".
	 */
	private String imagepath;
	/**
	 * May stay null; both touch handlers check for null before calling it.
	 */
	private ExamTouchListener onExamViewTouchEvent;

	public ExamView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ExamView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public ExamView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	// 绑定js
	public void reLoadJaveScript() {
		// Replaces the bridge under the same JavaScript name "demo", so page scripts keep calling
		// window.demo.
		javaScriptInterface = new JavaScriptBridge();
		addJavascriptInterface(javaScriptInterface, "demo");
	}

	// 初始化webview
	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		WebSettings webSettings = getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webSettings.setSupportZoom(true);
		setScrollBarStyle(0);
		setWebViewClient(new PageWebViewClient());
		setWebChromeClient(new ExamChromeClient());
		javaScriptInterface = new JavaScriptBridge();
		addJavascriptInterface(javaScriptInterface, "demo");
		// The page loads asynchronously, which is why the load methods must wait for paperFinished
		// instead of injecting at once.
		loadUrl(BLANK_PAGE);

		// This local shadows the field; a failure reading the "imagepath" property, or an empty
		// value, falls back to the folder name "Android".
		String imagepath = "";
		try {
			imagepath = AppConfig.getInstance().getProperties().getProperty("imagepath");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(imagepath)) {
			imagepath = "Android";
		}
		// For example, a property value "exam" under storage root /storage/emulated/0 gives
		// /storage/emulated/0/exam.
		this.imagepath = Environment.getExternalStorageDirectory().getPath()
				+ File.separator + imagepath;
	}

	// 加载富文本
	public void loadContent(String content) {
		if (paperFinished) {
			// Content is escaped before it is placed inside a single-quoted JavaScript string;
			// image click handlers are attached again because the new content may add img
			// elements.
			loadUrl("javascript:setContent('" + EscapeUtil.escape(content) + "')");
			addImageClickListner();
		} else {
			// Message code 1 routes back to loadContent through the handler, so the retry repeats
			// every 100 ms with no limit until the page is finished.
			Message msg = handler.obtainMessage(1, content);
			handler.sendMessageDelayed(msg, 100);
		}
	}

	// 加载题目
	public void loadParent(String content) {
		if (paperFinished) {
			loadUrl("javascript:setParent('" + EscapeUtil.escape(content) + "')");
			addImageClickListner();
		} else {
			// Same retry as loadContent, but with code 2 so the handler calls loadParent.
			Message msg = handler.obtainMessage(2, content);
			handler.sendMessageDelayed(msg, 100);
		}
	}

	/**
	 * 负责使html页面的js支持Java写的桥接器
	 */
	final class JavaScriptBridge {

		// 调用js的接口
		@JavascriptInterface
		public void clickOnAndroid() {
			// Bridge methods are called off the thread that created this view, so the loadUrl call
			// is posted to the handler, which runs on that thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					loadUrl("javascript:setContent()");
				}

			});
		}

		/**
		 * js的保存草稿的接口
		 * 
		 * @param str
		 */
		@JavascriptInterface
		public void saveOnAndroid(String str) {
			// Every save overwrites the single "calc_exam" entry, so only the latest draft is
			// kept.
			PreferenceStore.getInstance().putString(
					"calc_exam", str);
		}

		/**
		 * 解码
		 * 
		 * @param str
		 */
		@JavascriptInterface
		public String unescape(String str) {
			// Returns an empty string when unescaping throws, so the page always gets a string
			// back.
			String s = "";
			try {
				s = EscapeUtil.unescape(str);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}

		@JavascriptInterface
		public void openImage(String url) {
			System.out.println(url);
			if(url.contains("http://")){
				String queName = EncryptUtils.encrypt(url) + ".gif";
				File file = new File(imagepath + "/" + queName);
				if(file.isFile()){
					url = imagepath + "/" + queName;
				}
			}
			Intent intent = new Intent();
			intent.putExtra("image", url);
			intent.setClass(context, TouchActivity.class);
			context.startActivity(intent);
			System.out.println(url);
		}
	}

	// 以下是javascript加载富文本的处理方案
	// 加载文本浏览器
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Code 1 comes from loadContent and code 2 from loadParent; any other code is ignored.
			switch (msg.what) {
			case 1:
				String str1 = (String) msg.obj;
				loadContent(str1);
				break;
			case 2:
				String str2 = (String) msg.obj;
				loadParent(str2);
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 控制页面的标准事件监听
	class PageWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			paperFinished = true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			Logger.debug("ExamView","thread:"+Thread.currentThread());
			Logger.debug("ExamView", "ExamView---image------url:" + url);
			if (url.contains("http://")) {
				String queName = EncryptUtils.encrypt(url) + ".gif";
				File file = new File(imagepath + "/" + queName);
				if (file.isFile()) {
					url = "file://" + imagepath + "/" + queName;
				} else if (NetUtil.isNetworkAvailable(context)) {
					if (StorageUtil.isSdCardMounted()) {
						final String remoteUrl = url;
						final String localPath = imagepath + "/" + queName;
						new Thread(new Runnable() {
							@Override
							public void run() {
								boolean isDown = FileDownloader.download(remoteUrl, localPath);
								if (isDown) {
									Logger.debug("ExamView", "ExamView---image------url:" + "file://" + localPath);
								}
							}
						}).start();
					}
				}
				Logger.debug("ExamView", "ExamView---image------url:" + url);
			}
			super.onLoadResource(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@SuppressLint("SetJavaScriptEnabled")
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// JavaScript is turned on again at each page start, so the injected setContent and
			// setParent calls keep working.
			view.getSettings().setJavaScriptEnabled(true);

			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	// 控制js
	final class ExamChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Alerts are confirmed at once without a dialog, so page scripts that call alert
			// continue immediately.
			result.confirm();
			return true;
		}
	}

	public void setOnExamViewTouchEvent(
			ExamTouchListener onExamViewTouchEvent) {
		this.onExamViewTouchEvent = onExamViewTouchEvent;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Both this method and onTouchEvent report DOWN and UP; the return value always comes from
		// the superclass, so reporting never consumes or redirects the event.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (onExamViewTouchEvent != null) {
				onExamViewTouchEvent.onPressed();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (onExamViewTouchEvent != null) {
				onExamViewTouchEvent.onReleased();
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (onExamViewTouchEvent != null) {
				onExamViewTouchEvent.onPressed();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (onExamViewTouchEvent != null) {
				onExamViewTouchEvent.onReleased();
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	public interface ExamTouchListener {
		void onPressed();

		void onReleased();
	}
	// 为页面中的图片绑定点击事件，点击后打开大图
	private void addImageClickListner(){
		// Gives every img element present at this moment an onclick that calls
		// window.demo.openImage with its src; images added later get no handler until this runs
		// again.
		loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++)  {    objs[i].onclick=function()      {          window.demo.openImage(this.src);      }  }})()");
	}
}
