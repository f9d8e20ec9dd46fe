/*
 * A WebView that shows paper HTML by calling JavaScript functions of the loaded page, and that
 * lets the page call back into Java through the "js" bridge. The constructor enables JavaScript,
 * installs the clients, registers the bridge and loads a blank asset page. Content calls made
 * before a page has finished are re-posted every 100 ms on mhandler until onPageFinished sets
 * paperFinished. syncPaper only moves to a question once isReady is set, and the bridge passes the
 * page's sync requests on to the listener. Text size is read from PlayerSettings at creation and
 * mapped between percentages and WebSettings sizes.
 */
package com.obdera.classroom.cdelplayer.paper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdera.classroom.R;
import com.obdera.classroom.cdelplayer.PlayerSettings;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.EscapeUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtils;

/**
 *	试卷基类，要实现JavaScriptInterface，WebViewClient 两个回调接口
 */

public class BasePaper extends WebView {

	public static final String TAG = "BasePaper";

	/**
	 * This is the first page loaded, and onPageFinished matches its URL exactly against this
	 * string.
	 */
	private static final String BLANK_PAGE = "file:///android_asset/blank.html";
	/** 上下文对象 */
	protected Activity context;

	/** 该标识为true，可以切题 正常显示 ，否则不能切题 不能显示 */
	protected boolean isReady = false;

	/** html数据 */
	protected String html;

	/** 同步时切题标识id */
	protected String divID = "";

	/**
	 * The shared instance is taken from TimeListManager.getInstance in the constructor, and
	 * PaperForClass uses it directly.
	 */
	TimeListManager timelist;

	/**
	 * When true, onTouchEvent returns false, so the view ignores touches.
	 */
	protected boolean lockscreen = false;

	protected BasePaperListener basePaperListener;
	/** 判断是否加载完空白空面 */
	private boolean isBlankpageload = false;

	private JavaScriptInterface js;

	/**
	 * Bridge methods run off the UI thread, so they post their loadUrl calls through this
	 * main-looper handler. release() sets it to null.
	 */
	private Handler handler;

	/** 判断webview是否pageFinished */
	private boolean paperFinished = false;

	public boolean isReady() {
		return isReady;
	}

	protected void setReady(boolean isReady) {
		this.isReady = isReady;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getDivID() {
		return divID;
	}

	public void setDivID(String divID) {
		this.divID = divID;
	}

	public TimeListManager getTimelist() {
		return timelist;
	}

	public void setTimelist(TimeListManager timelist) {
		this.timelist = timelist;
	}

	public boolean isLockscreen() {
		return lockscreen;
	}

	public void setLockscreen(boolean lockscreen) {
		this.lockscreen = lockscreen;
	}

	/**
	 * The text size from PlayerSettings is applied after the WebView has been configured and the
	 * blank page requested.
	 */
	public BasePaper(Activity context) {
		super(context);
		this.context = context;
		timelist = TimeListManager.getInstance(context);
		init();
		findViews();
	}

	public void setBasePaperListener(BasePaperListener basePaperListener) {
		this.basePaperListener = basePaperListener;
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void init() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setSupportZoom(true);
		
		setWebChromeClient(new JsAlertChromeClient());
		setWebViewClient(new PageFinishedClient());

		handler = new Handler(Looper.getMainLooper());
		js = new JavaScriptInterface();
		addJavascriptInterface(js, "js");
		// loadUrl is asynchronous, so paperFinished stays false until this page finishes and
		// earlier content calls are deferred.
		loadUrl(BLANK_PAGE);
		// This value is View.SCROLLBARS_OUTSIDE_OVERLAY.
		setScrollBarStyle(0x02000000);
	}

	/**
	 * 直接显示整份试卷内容
	 * 
	 * @param html 要显示的试卷
	 */
	public void showPaper(String html) {
		// The text is placed unchanged inside a single-quoted JavaScript string, and callers in
		// this package pass text already run through EscapeUtil.escape. Null or empty text is
		// ignored.
		if(StringUtils.isNotEmpty(html)){
			// 如果WebView还没有加载完，那就等100ms
			if(!paperFinished) {
				// Message 1 carries the text. mhandler calls this method again, so the text keeps
				// being re-posted every 100 ms until the page has finished.
				Message msg = mhandler.obtainMessage(1, html);
				mhandler.sendMessageDelayed(msg, 100);
			}else{
				loadUrl("javascript:setContent('" + html + "')");
			}
		}
	}

	/** 直接显示整份试卷内容 */
	public void showPaper() {
		// Shows the stored html field. It does nothing when setHtml has not been given content or
		// reset() has cleared it.
		if (StringUtils.isNotEmpty(html)) {
			loadContent(html);
		}
	}

	/**
	 * 加载试卷内容
	 * @param html 要加载的试卷
	 */
	private void loadContent(String html){
		if(paperFinished) {
			loadUrl("javascript:setContent('" + EscapeUtil.escape(html) + "')");
		}else{
			// The text is escaped once here, and the retry goes through showPaper(String), which
			// does not escape it again.
			Message msg = mhandler.obtainMessage(1, EscapeUtil.escape(html));
			mhandler.sendMessageDelayed(msg, 100);
		}
	}
	
	/**
	 * 当前页面显示当前id的试题
	 */
	public void syncPaper(String divID) {
		// While the paper is not ready, the request is dropped and divID keeps its old value.
		if (isReady() && StringUtils.isNotEmpty(divID)) {
			this.divID = divID;
			loadUrl("javascript:setDIV('" + toJsStringContent(this.divID) + "')");
		}
	}

	/**
	 * 调用js代码修改背景色
	 * @param color 背景色color string
	 */
	public void setIBackgroundColor(String color) {
		loadUrl("javascript:setBackgroundColor('" + toJsStringContent(color) + "')");
	}

	/**
	 * 将文本转换为js单引号字符串中的内容，非字母数字字符以\\uXXXX形式表示
	 */
	private static String toJsStringContent(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}

	/**
	 * 调用js代码设置白天背景
	 */
	public void setStyleDay() {
		loadUrl("javascript:setStyleDay()");
	}
	
	/**
	 * 调用js代码设置夜间背景
	 */
	public void setStyleNight() {
		loadUrl("javascript:setStyleNight()");
	}

	/** 设置字体大小 */
	private void findViews() {
		WebSettings settings = getSettings();
		// Values other than 40, 70, 100, 130 and 160 leave the size at NORMAL.
		int paperTextSize = PlayerSettings.getPaperTextSize();
		TextSize textSize = TextSize.NORMAL;
		switch (paperTextSize) {
		case 40:
			textSize = TextSize.SMALLEST;
			break;
		case 70:
			textSize = TextSize.SMALLER;
			break;
		case 100:
			textSize = TextSize.NORMAL;
			break;
		case 130:
			textSize = TextSize.LARGER;
			break;
		case 160:
			textSize = TextSize.LARGEST;
			break;
		default:
			break;
		}
		settings.setTextSize(textSize);
	}

	/**
	 * 获得字体大小
	 * 
	 * @return fontSize
	 */
	public int getFontSize() {
		// Maps the WebView's current TextSize back to the percentage that setFontSize accepts, and
		// gives 100 when no size matches.
		int fontSize = 100;
		WebSettings settings = getSettings();
		int paperTextSize = PlayerSettings.getPaperTextSize();

		TextSize textSize = settings.getTextSize();

		if (textSize == TextSize.SMALLEST)
			fontSize = 40;
		else if (textSize == TextSize.SMALLER)
			fontSize = 70;
		else if (textSize == TextSize.NORMAL)
			fontSize = 100;
		else if (textSize == TextSize.LARGER)
			fontSize = 130;
		else if (textSize == TextSize.LARGEST)
			fontSize = 160;
		return fontSize;
	}

	/**
	 * 设置字体大小
	 * 
	 * @param fontSize
	 */
	public void setFontSize(int fontSize) {
		WebSettings settings = getSettings();
		// Unknown percentages fall back to NORMAL, so after setFontSize(120) getFontSize returns
		// 100.
		switch (fontSize) {
		case 40:
			settings.setTextSize(TextSize.SMALLEST);
			break;
		case 70:
			settings.setTextSize(TextSize.SMALLER);
			break;
		case 100:
			settings.setTextSize(TextSize.NORMAL);
			break;
		case 130:
			settings.setTextSize(TextSize.LARGER);
			break;
		case 160:
			settings.setTextSize(TextSize.LARGEST);
			break;
		default:
			settings.setTextSize(TextSize.NORMAL);
			break;
		}
	}

	/** 完全释放 */
	public void reset() {
		// After this, showPaper() does nothing and syncPaper is ignored until the ready flag is
		// set again.
		setReady(false);
		html = "";
	}

	/** 回收内存 */
	public void release() {
		context = null;
		// Cancels requests queued under TAG in the application-wide request queue.
		BaseApplication.getInstance().cancelPendingRequests(TAG);
		handler = null;
	}

	final class JsAlertChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView arg0, String arg1, String arg2, JsResult result) {
			// Confirms every alert without showing a dialog, so page alerts never block the
			// script.
			result.confirm();
			return true;
		}
	}

	class PageFinishedClient extends WebViewClient {
		
		@Override
		public void onPageFinished(WebView view, String url) {
			if (url.equals(BLANK_PAGE)) {
				isBlankpageload = true;
			}

			// This flag is set for any finished page, including the blank one.
			paperFinished = true;
			super.onPageFinished(view, url);
		}
	}

	class JavaScriptInterface {
		
		@JavascriptInterface
		public void clickOnAndroid() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					loadUrl("javascript:setContent()");
				}
			});
		}
		
		@JavascriptInterface
		public String unescape(String txt) {
			try {
				return EscapeUtil.unescape(txt);
			} catch (Exception e) {
				e.printStackTrace();
				// If unescaping fails, the page receives the localized error string in place of
				// the text.
				String errorString = context.getString(R.string.player_error_paper);
				Logger.error(TAG, errorString);
				return errorString;
			}
		}

		@JavascriptInterface
		public void syncPlayer(String divId) {
			if (basePaperListener != null) {
				// Forwards the question id reported by the page. The call is ignored when no
				// listener is set.
				basePaperListener.onSyncPlayer(divId);
			}
		}
	}

	/**
	 * This handler is bound to the looper of the constructing thread. Only message 1 is handled,
	 * and it re-enters showPaper(String).
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String html = (String) msg.obj;
				showPaper(html);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * 锁屏时不处理触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (lockscreen) {
			return false;
		} else {
			return super.onTouchEvent(event);
		}
	}

}
