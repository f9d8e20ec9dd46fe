/*
 * Wraps one result, which may be null. It is made through of() and read back unchanged with get().
 */
package com.obdera.frame.request;

public class LocalResult<T> {
	private final T result;

	private LocalResult(T result) {
		this.result = result;
	}

	public static <T> LocalResult<T> of(T result) {
		return new LocalResult<T>(result);
	}

	public T get() {
		return result;
	}
}
