package com.obdera.frame.callback;

/**
 * Tells a request task's caller how the task ended.
 */
public interface ResultCallback {
	void onSuccess();

	void onError(Throwable ex);
}
