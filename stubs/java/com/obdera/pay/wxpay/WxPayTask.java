package com.obdera.pay.wxpay;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Stand-in for the WeChat Pay SDK, a billing service that can't be had here. It pays nothing:
 * started with {url, key, userName, amount}, it reports the result as the real one does, a local
 * broadcast "<package>.action.WXPayResult", always with WXPayResult = false (unpaid).
 */
public class WxPayTask {
	private final Context context;
	private final WxPayCallback callback;

	public WxPayTask(Context context, String appId, WxPayCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	public void execute(String[] params) {
		callback.onStart();
		callback.onFinish();
		Intent result = new Intent(context.getPackageName() + ".action.WXPayResult");
		result.putExtra("WXPayResult", false);
		LocalBroadcastManager.getInstance(context).sendBroadcast(result);
	}
}
