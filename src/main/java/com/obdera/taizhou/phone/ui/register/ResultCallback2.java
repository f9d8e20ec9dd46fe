package com.obdera.taizhou.phone.ui.register;

//选择窗口确认回调
public interface ResultCallback2<T> {
    /**
     * Called once on OK with the chosen item; cancel never calls it.
     */
    void onResult(T item);
}
