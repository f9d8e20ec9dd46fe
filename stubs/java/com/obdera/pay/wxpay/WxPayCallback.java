package com.obdera.pay.wxpay;

/** Part of the WeChat Pay stand-in (see WxPayTask). */
public interface WxPayCallback {
	void onStart();

	void onFinish();
}
