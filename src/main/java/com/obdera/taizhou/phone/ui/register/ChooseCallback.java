/*
 * onResult receives the item the user confirmed, typed by T.
 */
package com.obdera.taizhou.phone.ui.register;

//选择窗口确认回调
public interface ChooseCallback<T> {
    void onResult(T item);
}
