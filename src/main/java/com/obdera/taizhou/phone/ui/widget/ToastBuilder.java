/*
 * Fluent builder that stores an icon, message text or resource ids, and a gravity, then makes a
 * short toast (centered unless a subclass changes the gravity). The toast's view comes from
 * createView, called with the context given at construction. Subclasses read the protected fields
 * in their createView overrides, and showToast builds and shows the toast in one step.
 */
package com.obdera.taizhou.phone.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.obdera.frame.log.Logger;
import com.obdera.taizhou.phone.inject.BaseView;

public class ToastBuilder extends BaseView {
    protected int iconRes = 0;
    protected CharSequence message;
    protected int messageRes = 0;
    protected int subMessageRes = 0;
    /**
     * There is no setter for this field, so only subclasses can change the toast position.
     */
    protected int gravity = Gravity.CENTER;
    private String tag = "ToastManager";
    /**
     * The only context used to build the toast and its view.
     */
    protected Context context2;

    public ToastBuilder(Context context) {
        this.context2 = context;
    }

    public ToastBuilder setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public ToastBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public ToastBuilder setMessageRes(int messageRes) {
        this.messageRes = messageRes;
        return this;
    }

    public ToastBuilder setSubMessageRes(int subMessageRes) {
        this.subMessageRes = subMessageRes;
        return this;
    }

    /**
     * Only a NullPointerException raised while building or showing the toast is caught and logged;
     * other exceptions reach the caller.
     */
    public void showToast() {
        try {
            createToast().show();
        } catch (NullPointerException e) {
            Logger.error(tag, e.toString());
            e.printStackTrace();
        }
    }

    public Toast createToast() {
        Toast toast = new Toast(context2);
        toast.setGravity(gravity, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        // The view is built afresh on every call, so each toast reflects the fields as they are at
        // that moment.
        toast.setView(createView(context2));
        return toast;
    }

    @Override
    protected boolean shouldSetContentView() {
        return false;
    }
}
