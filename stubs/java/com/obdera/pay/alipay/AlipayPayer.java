package com.obdera.pay.alipay;

/**
 * Stand-in for the Alipay payment SDK wrapper, a billing service that can't be had here: the
 * shapes through which the app hands in the signing of an order.
 */
public class AlipayPayer {

	/** Asks the shop server to sign an order. */
	public interface SignTask {
		void requestSign(SignCallback callback);
	}

	public interface SignCallback {
		void onSignSuccess(String orderInfo);

		void onSignFailure();
	}
}
