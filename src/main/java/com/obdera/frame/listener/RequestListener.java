package com.obdera.frame.listener;

/**
 * Told when a request starts, fails with a message, or succeeds with its result.
 */
public interface RequestListener {
	void onRequestStart();

	/**
	 * The error arrives as text, not an exception. The result is untyped, so the receiver casts
	 * it.
	 */
	void onError(String result);

	void onSuccess(Object result);
}
