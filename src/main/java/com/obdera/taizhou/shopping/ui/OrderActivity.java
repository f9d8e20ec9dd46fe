/*
 * Shows an order's details and takes payment for it. onCreate reads the OrderInfo under "info" and
 * requestOrder fetches an OrderDetail, and onOrderDetailLoaded stores the amount and order number
 * and either fills the widget or, for a "0.0" amount, goes straight to the status query. Payment
 * runs through AlipayTask with this activity as its PayListener, or through WxPayTask with a local
 * broadcast reporting the result. After a successful payment, a message delayed by three seconds
 * triggers queryOrder, whose BackgroundTask reports to onSuccess, which opens
 * OrderSuccessActivity, or to onFailure, which shows a retryable error. The screen is always in
 * one of three states, loading, error or content, switched by showLoading, showLoadError,
 * showOrderError and showContent.
 */
package com.obdera.taizhou.shopping.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.widget.DialogFactory;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.pay.alipay.AlipayTask;
import com.obdera.pay.wxpay.WxPayCallback;
import com.obdera.pay.wxpay.WxPayTask;
import com.obdera.taizhou.R;
import com.obdera.taizhou.course.data.LoadErrLayout;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.ui.widget.LoadingLayout;
import com.obdera.taizhou.shopping.model.OrderDetail;
import com.obdera.taizhou.shopping.model.OrderInfo;
import com.obdera.taizhou.shopping.model.OrderStatus;
import com.obdera.taizhou.shopping.request.AlipaySignRequest;
import com.obdera.taizhou.shopping.request.OrderDetailRequest;
import com.obdera.taizhou.shopping.request.OrderStatusRequest;
import com.obdera.taizhou.shopping.task.BackgroundTask;
import com.obdera.taizhou.shopping.task.ClickThrottle;
import com.obdera.taizhou.shopping.task.RequestDispatcher;
import com.obdera.taizhou.shopping.task.WarningHelper;
import com.obdera.taizhou.shopping.task.WarningHelper.WarningType;
import com.obdera.taizhou.shopping.widget.ShoppingOrderWidget;

/**
 * 购物车- 订单详情
 */
public class OrderActivity extends BaseActivity implements AlipayTask.PayListener, BackgroundTask.Callback {

     /**
      * Extra key under which the OrderStatus is passed to OrderSuccessActivity.
      */
     public static String orderExtraKey = "order";

    private Button payButton;
    private TextView leftButton;
    private ImageView weixinRadio, aliRadio;
    private OrderActivity activity;
    private ProgressDialog progressDialog;
    private RelativeLayout aliPayLayout, weixinPayLayout;
    private TextView titleView;
    private WxPayResultReceiver wxPayReceiver;

    private View contentView;
    private ShoppingOrderWidget orderWidget;
    private Handler timeoutHandler;
    private LoadingLayout loadingLayout; // 加载动画
    private LoadErrLayout errorLayout; // 加载错误提示

    /**
     * Set only in onOrderDetailLoaded; while empty, both payment methods return without starting a
     * request.
     */
    private String payAmount;
    /**
     * Also set only from the loaded detail; while empty, queryOrder does nothing.
     */
    private String orderNo;

    private OrderInfo orderInfo;

    private boolean useAliPay = true;

    @Override
    protected void onDestroy() {
        // The receiver may still be registered when the screen closes before any WeChat result
        // arrives, so it is removed here.
        if(wxPayReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(wxPayReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.shopping_order_new_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadOrderFromIntent();

    }

    // 加载订单详情
    private void loadOrderFromIntent() {

        // Without an "info" extra, no request is made and the layout stays as inflated.
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("info");
        if(orderInfo != null) {
            requestOrder(orderInfo);
        }
    }

    // 全屏加载错误提示
    private void showLoadError(String err) {
        // Retry from this error screen re-runs the status query, unlike showOrderError, whose
        // retry reloads the order detail.
        errorLayout.onRetry(new OnClickListener() {

            @Override
            public void onClick(View v) {
                queryOrder();
            }
        });
        errorLayout.setLoadImage(R.drawable.load_err);
        if(err == null) {
            errorLayout.setErrText(R.string.order_loading_error_retry);
        } else {
            errorLayout.setErrText(err);
        }
        errorLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
    }

    private void requestOrder(OrderInfo info) {
        // When offline, only the toast and the NET_WARN prompt appear; the visible screen state is
        // left unchanged.
        if(NetUtil.isNetworkAvailable(this)) {
            showLoading(null); // 显示加载订单详情
            // Uses the activity field assigned in initData, so that step must have run before this
            // request.
            RequestDispatcher dispatcher = new RequestDispatcher(new OrderDetailRequest(activity, AccountStore.getUid(), info));
            dispatcher.setListener(new RequestDispatcher.ResultListener() {
                public void onSuccess(Object result) {
                    onOrderDetailLoaded(result);
                }

                public void onError(Object result) {
                    OrderActivity.this.onError(result);
                }
            });
            dispatcher.start();
        } else {
            ToastUtils.showCenteredToast(this, "网络异常,请检查");
            WarningHelper.showWarning(getApplicationContext(), WarningType.NET_WARN);
        }
    }

    @Override
    protected void initData() {
        activity = this;
    }

    @Override
    protected void findViews() {
        orderWidget = (ShoppingOrderWidget) findViewById(R.id.order_view);
        payButton = (Button) findViewById(R.id.pay_account);
        aliPayLayout = (RelativeLayout) findViewById(R.id.rl_Ali);
        weixinPayLayout = (RelativeLayout) findViewById(R.id.rl_weixin);
        weixinRadio = (ImageView) findViewById(R.id.wei_radio);
        aliRadio = (ImageView) findViewById(R.id.ali_radio);
        findViewById(R.id.rightButton).setVisibility(View.GONE);
        leftButton = (TextView) findViewById(R.id.leftButton);
        leftButton.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.titlebarTextView);
        titleView.setText("交费");
        titleView.setVisibility(View.VISIBLE);
        contentView = findViewById(R.id.content);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading);
        errorLayout = (LoadErrLayout) findViewById(R.id.loading_err);

    }

    @Override
    protected void addListeners() {
        payButton.setOnClickListener(payListener);
        aliPayLayout.setOnClickListener(payTypeListener);
        weixinPayLayout.setOnClickListener(payTypeListener);
        errorLayout.setOnClickListener(this);
        leftButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void initListeners() {

        // Message 10 comes from scheduleTimeout and triggers the status query; any other code just
        // switches to the content view.
        timeoutHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what) {
                case 10:
                    // 发起订单状态请求
                    if(NetUtil.isNetworkAvailable(activity)) {
                        queryOrder();
                    } else {
                        ToastUtils.showCenteredToast(activity, "请连接网络");
                        WarningHelper.showWarning(getApplicationContext(), WarningType.NET_WARN);
                        // With no network, the error screen appears, and its retry calls
                        // queryOrder again.
                        showLoadError((String) null);
                    }

                    break;
                default:
                    showContent();
                    break;
                }
                super.handleMessage(msg);
            }
        };
    }

    protected void queryOrder() {

        // With no order number yet, the call is a no-op and the loading view is not shown.
        if(!TextUtils.isEmpty(orderNo)) {
            showLoading(null); // 显示订单详情
            // The task binds its result handler to the calling thread's Looper (or the main
            // Looper), and onSuccess or onFailure below run there.
            BackgroundTask task = new BackgroundTask(new OrderStatusRequest(AccountStore.getUid(), orderNo));
            task.setCallback(this);
            task.execute();
        }
    }

    @Override
    protected void release() {

    }

    // 全屏加载成功,将数据展示
    public void onOrderDetailLoaded(Object object) {
        // Content is shown before the null check, so a null result leaves the content view visible
        // with no data filled in.
        showContent();// 显示(父布局): 订单完整信息
        if(object != null) {
            OrderDetail info = (OrderDetail) object;
            payAmount = info.getAccount();
            orderNo = info.getOrderNum();
            // The check is an exact string match: "0.0" skips payment and queries the status at
            // once, while "0" or "0.00" would still be shown in the widget for payment.
            if(TextUtils.equals(payAmount, "0.0")) {// 金额为0时,直接查询订单状态
                queryOrder();
            } else {
                orderWidget.setData(info);
            }
        }
    }

    /**
     * showOrderError hides the content again right away, leaving the error screen, whose retry
     * reloads the order detail.
     */
    public void onError(Object object) {
        showContent();
        showOrderError(getResources().getString(R.string.buy_order_fault));
    }

    // 全屏加载错误提示
    private void showOrderError(String err) {
        errorLayout.onRetry(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestOrder(orderInfo);
            }
        });
        errorLayout.setLoadImage(R.drawable.load_err);

        if(err == null) {
            errorLayout.setErrText(R.string.order_loading_error_retry);
        } else {
            errorLayout.setErrText(err);
        }
        errorLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
    }

    @Override
    public void onAlipaySuccess() {
        onPaySuccess();
    }

    @Override
    public void onAlipayFailure() {
        onPayFailure();
    }

    /**
     * Replaces the content with an "opening course" loading view until the delayed status query
     * reports back.
     */
    private void onPaySuccess() {
        showContent();
        // 开课中...
        showLoading(getResources().getString(R.string.buy_opening_course));
        scheduleTimeout();
    }

    private void onPayFailure() {
        // 显示 支付出错提示
        showContent();
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.buy_pay_error), Toast.LENGTH_LONG).show();
    }

    private void scheduleTimeout() {
        // what = 10 matches the case in timeoutHandler; 3 * 1000 gives a 3000 ms delay before
        // queryOrder runs.
        Message message = new Message();
        message.what = 10;
        // 3秒
        timeoutHandler.sendMessageDelayed(message, 3 * 1000);
    }

    private OnClickListener payListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            if(useAliPay) {

                payWithAlipay();
            } else {
                payWithWeixin();
            }
        }
    };

    // 显示全屏加载
    private void showLoading(String loadMsg) {
        loadingLayout.setLoadImage(R.drawable.common_load);
        if(loadMsg == null) {
            loadingLayout.setLoadText(R.string.global_loading);
        } else {
            loadingLayout.setLoadText(loadMsg);
        }
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    /**
     * 表明 加载成功, 显示父布局
     */
    private void showContent() {
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    protected void payWithAlipay() {
    	// 防止多次点击
		if(ClickThrottle.isRapidClick(1500)){
	    	return;
	    }
        Logger.info(tag, "支付宝支付,正在获取签名...");
        if(!TextUtils.isEmpty(payAmount)) {
            // The sign request is built from the account uid and the loaded amount; the task
            // reports back through onAlipaySuccess and onAlipayFailure.
            AlipayTask signTask = new AlipayTask(this, new AlipaySignRequest(AccountStore.getUid(), payAmount));
            signTask.setPayListener(this);
            signTask.pay();
        }
    }

    protected void payWithWeixin() {
    	// 防止多次点击
		if(ClickThrottle.isRapidClick(1500)){
	    	return;
	    }
        if(!TextUtils.isEmpty(payAmount)) {
            // ----------------- 注册广播 ------------------
            IntentFilter wxPayResultIntentFilter = new IntentFilter();
            // The action string must match both the broadcast that reports the WeChat result and
            // the check in WxPayResultReceiver.
            wxPayResultIntentFilter.addAction(getPackageName() + ".action.WXPayResult");
            wxPayReceiver = new WxPayResultReceiver();
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(wxPayReceiver, wxPayResultIntentFilter);

            // ----------------- 调用支付 ------------------
            String wxappPayId = AppConfig.getInstance().getProperties().getProperty("wxapppayid");
            String url = AppConfig.getInstance().getProperties().getProperty("WEI_XIN_API");
            url = url + AppConfig.getInstance().getProperties().getProperty("WX_PAY_REQUEST");
            String key = AppConfig.getInstance().getProperties().getProperty("PERSONAL_KEY");
            WxPayCallback callback = new WxPayCallback() {
                @Override
                public void onStart() {
                    // The pay button stays unclickable from onStart until onFinish re-enables it.
                    payButton.setClickable(false);
                    showProgress(getResources().getString(R.string.global_loading));
                }

                @Override
                public void onFinish() {
                    payButton.setClickable(true);
                    dismissProgress();

                }
            };
            // The task receives its inputs by position: URL, key, account domain, then amount.
            new WxPayTask(getApplicationContext(), wxappPayId, callback).execute(new String[] { url, key, AccountStore.getDomain(), payAmount });
        }
    }

    private OnClickListener payTypeListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch(v.getId()) {
            case R.id.rl_weixin:
                // Tapping the WeChat row only shows a toast; useAliPay and the radio images stay
                // unchanged.
                ToastUtils.showCenteredToast(activity, "暂未开通");
                break;
            case R.id.rl_Ali:
                useAliPay = true;
                // Swapping the two backgrounds keeps exactly one radio image shown as selected.
                aliRadio.setBackgroundResource(R.drawable.payment_radiobutton_selected);
                weixinRadio.setBackgroundResource(R.drawable.payment_radiobutton_unselected);
                break;
            default:
                break;
            }
        }
    };

    class WxPayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing WXPayResult extra defaults to false and is treated as a payment failure.
            if(intent != null && intent.getAction().equals(getPackageName() + ".action.WXPayResult")) {
                boolean payResult = intent.getBooleanExtra("WXPayResult", false);
                if(payResult) {
                    onPaySuccess();
                } else {
                    onPayFailure();
                }
                // The receiver unregisters itself after the first matching broadcast, so a later
                // duplicate result is not handled.
                if(wxPayReceiver != null) {
                    LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(wxPayReceiver);
                }
            }
        }
    };

 // --------------------------- 处理异步任务后的结果回调 -------------------------------

    /**
     * 支付宝与微信定单完成，后台异步请求定单结果，这里获得返回的定单状态
     */
    @Override
    public void onSuccess(Object obj) {
        // AccountStore.items is cleared whenever a status result arrives, even when obj is null.
        AccountStore.items.clear();
        if(obj != null) {
            orderWidget.setVisibility(View.GONE);
            payButton.setVisibility(View.GONE);
            OrderStatus status = (OrderStatus) obj;
            // The OrderStatus is passed under orderExtraKey, and this screen finishes so going
            // back does not return to the paid order.
            Intent intent = new Intent(activity, OrderSuccessActivity.class);
            intent.putExtra(orderExtraKey, status);
            activity.startActivity(intent);
            showContent();
            finish();
        }
    }

    @Override
    public void onFailure(Object obj) {
        // Leads to the error screen whose retry re-runs the status query.
        showContent();
        showLoadError((String) null);
    }

    private void dismissProgress() {
        // Guarded and nulled so that calling it twice, or before showProgress, does nothing.
        if(activity != null && progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    private void showProgress(String message) {
        if(activity != null) {
            // Any earlier dialog is cancelled first, so at most one progress dialog is shown at a
            // time.
            if(progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
            progressDialog = DialogFactory.createProgressDialog(this, message);
            progressDialog.show();
        }
    }

}
