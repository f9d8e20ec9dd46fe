/*
 * Shows an exam paper in a WebView by loading a blank HTML page from the app assets, then pushing
 * text into it through javascript: URLs that call the page's setContent and setParent functions.
 * Those pushes wait for the onPageFinished callback, which sets paperFinished; until then
 * loadContent and loadParent post themselves back through the handler every 100 ms. After each
 * push, a script is injected that makes every img element call window.demo.openImage, the bridge
 * registered in init. Remote image loads are checked against a folder on external storage, and
 * when no copy is there the image is downloaded on a background thread. Touch down and up events
 * go to an optional TouchListener.
 */
package com.obdera.taizhou.course.player.pointtest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdera.frame.crypto.EscapeUtil;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.FileDownloader;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StorageUtil;

import java.io.File;

/**
 * 用HTML测试卷实现的试卷显示
 */
@SuppressLint("HandlerLeak")
public class ExamView extends WebView {

	/**
	 * HTML空白测试卷页面
	 */
	public static final String BLANK_PAGE = "file:///android_asset/ExamView.html";

	/**
	 * Absolute folder on external storage for cached images, built in init; a cached image is
	 * named from EncryptUtils.encrypt of its URL plus .gif.
	 */
	private String imagepath;
	private Context context;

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

	/**
	 * Called by every constructor. The bridge is added before loadUrl so the scripts injected into
	 * the blank page can reach it as window.demo.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setSupportZoom(true);
		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);  
		setWebViewClient(new ExamWebViewClient());
		setWebChromeClient(new ExamChromeClient());
		javaScriptInterface = new JavaScriptInterface();
		addJavascriptInterface(javaScriptInterface, "demo");
		loadUrl(BLANK_PAGE);

		// The folder comes from the imagepath property. If reading it throws or it is empty,
		// Android is used, so a property of exam gives <external storage>/exam and no property
		// gives <external storage>/Android.
		String folder = "";
		try {
			folder = AppConfig.getInstance().getProperties().getProperty("imagepath");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String imageparentpath = "Android";
		if (!TextUtils.isEmpty(folder)) {
			imageparentpath = folder;
		}
		imagepath = Environment.getExternalStorageDirectory().getPath() + File.separator + imageparentpath;
	}

	/**
	 * 加载试卷的主体内容
	 * 
	 * @param content
	 *            主体内容
	 */
	public void loadContent(String content) {
		// Content is escaped with EscapeUtil before it goes inside the single-quoted JavaScript
		// string. The img listeners are added again because the new content may bring new images.
		if (paperFinished) {
			loadUrl("javascript:setContent" + "('" + EscapeUtil.escape(content) + "')");
			addImageClickListner();
		} else {
			// Before the page has finished, the content goes to the handler as message 1 and is
			// retried after 100 ms; this repeats with no limit until paperFinished is true.
			Message msg = handler.obtainMessage(1, content);
			handler.sendMessageDelayed(msg, 100);
		}
	}

	/**
	 * 加载试卷的材料内容
	 * 
	 * @param parent
	 *            材料内容
	 */
	public void loadParent(String parent) {
		if (paperFinished) {
			loadUrl("javascript:setParent" + "('" + EscapeUtil.escape(parent) + "')");
			addImageClickListner();
		} else {
			// Same retry as loadContent, but as message 2, so the handler routes it back to
			// loadParent.
			Message msg = handler.obtainMessage(2, parent);
			handler.sendMessageDelayed(msg, 100);
		}
	}

	/**
	 * Set to true by ExamWebViewClient.onPageFinished and never cleared in this class.
	 */
	private boolean paperFinished = false;

	/** 每个图片注入监听 */
	// *实现方法,在html页面里注入js。通过js获取点击一个图片时候改图名称，再回调js接口，让js结果作为参数返回
	private void addImageClickListner() {
		// 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
		loadUrl("javascript:(function(){" + "var objs = document.getElementsByTagName(\"img\"); "
				+ "for(var i=0;i<objs.length;i++)  " + " {" + "    objs[i].onclick=function()  " + "      {  "
				+ "          window.demo.openImage(this.src);  " + "      }  " + " }" + "})()");
	}



	/**
	 * Reports down and up to the listener here as well as in onTouchEvent, then returns the
	 * superclass result so the WebView's own touch handling is unchanged.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent m) {
		switch (m.getAction()) {
		// 见下touch事件的判断
		case MotionEvent.ACTION_UP:
			if (onExamViewTouchEvent != null) {
				onExamViewTouchEvent.onTouchUp();
			}
			break;
		case MotionEvent.ACTION_DOWN:
			if (onExamViewTouchEvent != null) {
				onExamViewTouchEvent.onTouchDown();
			}
			break;
		}

		return super.onInterceptTouchEvent(m);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// 见下touch事件的判断
		case MotionEvent.ACTION_UP:
			if (onExamViewTouchEvent != null) {
				onExamViewTouchEvent.onTouchUp();
			}
			break;
		case MotionEvent.ACTION_DOWN:
			if (onExamViewTouchEvent != null) {
				onExamViewTouchEvent.onTouchDown();
			}
			break;
		}

		return super.onTouchEvent(event);
	}

	// 事件触发的一方
	private TouchListener onExamViewTouchEvent;

	/**
	 * Passing null stops the callbacks, since both touch methods check for null.
	 */
	public void setOnExamViewTouchEvent(TouchListener listener) {
		this.onExamViewTouchEvent = listener;
	}

	// 事件的监听者
	public interface TouchListener {
		void onTouchUp();// 松开后触发的事件

		void onTouchDown();// 按下后触发的事件
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the view, and the retried load calls run there too.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 主体内容
				loadContent((String) msg.obj);
				break;
			case 2:// 材料内容
				loadParent((String) msg.obj);
				break;
			}
			super.handleMessage(msg);
		}

	};
	/**
	 * 自动确认网页中的JS弹窗
	 */
	final class ExamChromeClient extends WebChromeClient {
		/**
		 * Confirms every alert at once and returns true, so no dialog appears and the page script
		 * carries on.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			result.confirm();
			return true;
		}

	}


	/** 注入js函数监听 */
	private JavaScriptInterface javaScriptInterface;

	final class JavaScriptInterface {

		@JavascriptInterface
		public void clickOnAndroid() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// 一个handler用于html中js调用时，View本身在线程中非法问题;
					loadUrl("javascript:setContent()");
				}
			});
		}

		@JavascriptInterface
		public String unescape(String url) {
			// Returns an empty string instead of an exception when EscapeUtil.unescape throws.
			String content = "";
			try {
				content = EscapeUtil.unescape(url);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return content;
		}

		@JavascriptInterface
		public void openImage(String url) {
			System.out.println(url);
			if (url.contains("http://")) {
				String path = imagepath + "/" + EncryptUtils.encrypt(url) + ".gif";
				if (new File(path).isFile()) {
					url = path;
				}
			}
			System.out.println(url);
		}

	}
	
	class ExamWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Unblocks the pending loadContent and loadParent retries.
			paperFinished = true;

		}

		@Override
		public void onLoadResource(WebView view, String url) {
			Logger.debug("ExamView", "thread:" + Thread.currentThread());
			Logger.debug("ExamView", "ExamView---image------url:" + url);
			if (url.contains("http://")) {
				String path = imagepath + "/" + EncryptUtils.encrypt(url) + ".gif";
				if (new File(path).isFile()) {
					url = "file://" + path;
				} else if (NetUtil.isNetworkAvailable(context) && StorageUtil.isAvailable()) {
					final String src = url;
					final String dest = path;
					new Thread(new Runnable() {
						@Override
						public void run() {
							boolean success = FileDownloader.download(src, dest);
							if (success) {
								Logger.debug("ExamView", "ExamView---image------url:" + "file://" + dest);
							}
						}
					}).start();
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
			// JavaScript is switched on again at the start of every page load.
			WebSettings wSet = view.getSettings();
			wSet.setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
}
