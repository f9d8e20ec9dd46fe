/*
 * Callback with one method for a delivered result and one for completion.
 */
package com.obdera.taizhou.phone.inject;

public interface DataCallback<T> {

	public void onResult(T t);

	public void onComplete();
}
