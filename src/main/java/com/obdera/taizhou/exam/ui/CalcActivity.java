/*
 * Shows a calculator page from the app assets in an ExamView and moves its content in and out
 * through JavaScript. When the calculator page finishes loading, a delayed handler message reads
 * the text saved under "calc_exam" in PreferenceStore and passes it to the page's setContent
 * function. On release, the page's getContent function is called. The activity adds itself to
 * ExamUtils.activities and to a static instance field, and closes from the title bar button.
 */
package com.obdera.taizhou.exam.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.app.PreferenceStore;
import com.obdera.frame.log.Logger;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.taizhou.R;
import com.obdera.taizhou.exam.util.ExamUtils;
import com.obdera.taizhou.exam.widget.ExamView;

/**
 * 计算器
 */
public class CalcActivity extends BaseActivity {

    private static final String TAG = CalcActivity.class.getSimpleName();

    /** 计算器页面地址 */
    private String calculatorUrl = "file:///android_asset/calc/calculator1.html";

    /** 标题view */
    private TextView titleTextView;

    /** 关闭view */
    private TextView closeButton;

    /** 考试试图 */
    private ExamView examView;

    /** 进度框 */
    private ProgressDialog progressDialog;

    /**
     * Set on the first page start and never cleared, so the progress dialog appears only for the
     * first load, while every page finish still dismisses it.
     */
    private boolean pageLoading;

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // "0" is used when nothing has been stored yet, and the value is inserted
                    // between single quotes in the script.
                    String calcCon = PreferenceStore.getInstance().getString(
                            "calc_exam", "0");
                    examView.loadUrl("javascript:setContent('" + calcCon + "')");
                    break;
            }
        }
    };

    /**
     * Holds the most recently created activity. Nothing in this class clears it.
     */
    public static CalcActivity instance;

    @Override
    protected void readIntent() {
        setContentView(R.layout.exam_calc_activity);
        ExamUtils.activities.add(this);
        instance = this;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        titleTextView = (TextView) findViewById(R.id.titlebarTextView);
        closeButton = (TextView) findViewById(R.id.rightButton);
        closeButton.setBackgroundResource(R.drawable.title_close_button);
        titleTextView.setText("计算器");
        findViewById(R.id.leftButton).setVisibility(View.GONE);
        examView = (ExamView) findViewById(R.id.ev_cals);
    }

    @Override
    protected void initListeners() {
        closeButton.setOnClickListener(this);

        examView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!pageLoading) {
                    pageLoading = true;
                    progressDialog = android.app.ProgressDialog.show(
                            CalcActivity.this,
                            null, "正在加载...");
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Only the calculator page triggers a restore. The 100 ms delayed message makes
                // setContent run after this callback has returned.
                if (url.equalsIgnoreCase(calculatorUrl)) {
                    messageHandler.sendEmptyMessageDelayed(0, 100);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link navigation loads in this same view instead of leaving the app.
                view.loadUrl(url);
                return true;
            }

        });
        examView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                Logger.debug(TAG, "onJsAlert " + message);
                ToastUtils.showShortToast(getApplicationContext(),
                        message);
                // The alert text appears as a toast, and confirming the result lets the page
                // script continue past the alert.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url,
                                       String message, JsResult result) {
                Logger.debug(TAG, "onJsConfirm " + message);
                return super
                        .onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url,
                                      String message, String defaultValue, JsPromptResult result) {
                Logger.debug(TAG, "onJsPrompt " + url);
                return super.onJsPrompt(view, url, message,
                        defaultValue, result);
            }
        });
        examView.loadUrl(calculatorUrl);
        examView.reLoadJaveScript();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void loadData() {
        WebSettings webSettings = examView
                .getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");// 设置字符编码
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Only cached resources are used and the network is never consulted. The page itself comes
        // from the assets URL.
        webSettings.setCacheMode(android.webkit.WebSettings.LOAD_CACHE_ONLY);
        // 开启DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        // 开启database storage API功能
        webSettings.setDatabaseEnabled(true);
        // 获取缓存路径
        String cacheDirPath = getFilesDir().getAbsolutePath()
                + "/webcache";
        // One folder under the app's files directory serves both the database storage and the
        // application cache.
        Logger.info(TAG, "cacheDirPath=" + cacheDirPath);
        // 设置 Application Caches 缓存目录
        webSettings.setDatabasePath(cacheDirPath);// 设置数据库路径
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setAppCacheEnabled(true);// 开启应用程序缓存
        examView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only key code 0, which is KeyEvent.KEYCODE_UNKNOWN, dismisses the dialog and finishes.
        // Every key, including that one, still goes on to the default handling.
        if (keyCode == 0) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            this.finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void releaseResources() {
        // Calls the page's getContent function on release. No result is read back here.
        examView.loadUrl("javascript:getContent()");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightButton:
                finish();
                break;
            default:
                break;
        }
    }
}
