/*
 * Base dialog with a custom theme whose subclasses supply their views and data through two
 * abstract hooks.
 */
package com.obdera.taizhou.phone.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public abstract class CustomDialog extends Dialog implements DialogInterface {
    /**
     * name     CustomDialog
     * describe  自定义的对话框
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both hooks run before the superclass onCreate, and initView runs first, so initData can
        // use views that initView has already set up.
        initView();
        initData();
        super.onCreate(savedInstanceState);
    }

    /**
     * name     initView
     * describe   初始化View
     */
    public abstract void initView();

    /**
     * name     initData
     * describe  初始化数据
     */
    public abstract void initData();

}
