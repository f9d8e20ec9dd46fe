/*
 * Callback for an asynchronous user-data load: it receives either the loaded value or a failure
 * signal.
 */
package com.obdera.taizhou.personal.data;

/**
 * 用于接收获取用户数据的结果
 */
public interface UserInfoLoader<T> {
	void onSuccess(T t);
	void onFailure();
}
