/*
 * Toast view annotated with a layout and two text views, filled from the message resource ids set
 * on the builder.
 */
package com.obdera.taizhou.phone.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.inject.ContentLayout;
import com.obdera.taizhou.phone.inject.ViewId;

@ContentLayout(layoutId = R.layout.phone_login_toast)
public class LoginToast extends ToastBuilder {

    @ViewId(viewId = R.id.login_toast_txt)
    TextView messageView;

    @ViewId(viewId = R.id.login_toast_txt2)
    TextView subMessageView;

    public LoginToast(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        // The annotated views are only touched after the superclass builds the view.
        View ret = super.createView(context);

        // With no main message resource, both views keep their layout text, and a sub message set
        // on its own is ignored. With a main message but no sub message, the sub view is hidden.
        // With both, both views are filled.
        if (messageRes != 0) {
            if (subMessageRes == 0) {
                messageView.setText(context.getResources().getString(messageRes));
                subMessageView.setVisibility(View.GONE);
            } else {
                messageView.setText(context.getResources().getString(messageRes));
                subMessageView.setText(context.getResources().getString(subMessageRes));
            }
        }
        return ret;
    }


}
