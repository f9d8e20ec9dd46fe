package com.obdera.frame.listener;

/**
 * A callback that hands on one value of type T (Void when it carries none).
 */
public interface Callback<T> {
	/**
	 * When T is Void, the value is always null.
	 */
	void call(T value);
}
