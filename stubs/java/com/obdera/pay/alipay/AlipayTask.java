package com.obdera.pay.alipay;

import android.app.Activity;

/**
 * Stand-in for the Alipay payment SDK, a billing service that can't be had here. It asks for the
 * order's signature as the real one does, then answers unpaid: no payment is ever made, unless a
 * test's own call to setPaid says otherwise.
 */
public class AlipayTask {

	public interface PayListener {
		void onAlipaySuccess();

		void onAlipayFailure();
	}

	private static boolean paid;

	private final Activity activity;
	private final AlipayPayer.SignTask signTask;
	private PayListener listener;

	public AlipayTask(Activity activity, AlipayPayer.SignTask signTask) {
		this.activity = activity;
		this.signTask = signTask;
	}

	/** For tests only: whether the next payments succeed. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public void setPayListener(PayListener listener) {
		this.listener = listener;
	}

	public void pay() {
		signTask.requestSign(new AlipayPayer.SignCallback() {
			@Override
			public void onSignSuccess(String orderInfo) {
				answer(paid && orderInfo != null);
			}

			@Override
			public void onSignFailure() {
				answer(false);
			}
		});
	}

	private void answer(final boolean success) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (success) {
					listener.onAlipaySuccess();
				} else {
					listener.onAlipayFailure();
				}
			}
		});
	}
}
