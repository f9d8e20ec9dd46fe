package com.obdera.frame.callback;

/**
 * Tells a task's caller how it went: it started, ended (onSuccess or onError, for request tasks),
 * failed with a message, or succeeded with a result of type T. Each is optional.
 */
public interface ResultCallback<T> {
	/**
	 * Every method has an empty default, so an implementation overrides only what it uses.
	 */
	default void onStart() {
	}

	default void onSuccess() {
	}

	default void onError(Throwable ex) {
	}

	default void onFailure(String error) {
	}

	default void onSuccess(T result) {
	}
}
