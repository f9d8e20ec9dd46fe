/*
 * Generic callback that reports a result together with an integer reason code.
 */
package com.obdera.taizhou.phone.ui.register;

public interface ResultCallback<T> {
    public void onResult(T result, int why);
}
