/*
 * Builds a toast view, not a dialog window, that shows an optional icon and one message taken from
 * the builder's fields.
 */
package com.obdera.taizhou.phone.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.inject.ContentLayout;
import com.obdera.taizhou.phone.inject.ViewId;

@ContentLayout(layoutId = R.layout.phone_error_dailog)
public class PromptDialog extends ToastBuilder {

    @ViewId(viewId = R.id.error_icon)
    ImageView iconView;

    @ViewId(viewId = R.id.error_text)
    TextView messageView;

    public PromptDialog(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        View ret = super.createView(context);
        // An icon id of 0 keeps the layout's own image.
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
        }

        // A message resource id takes precedence over the plain text. With neither set, setText
        // gets null, which a TextView shows as empty.
        if (messageRes != 0) {
            messageView.setText(context.getResources().getString(messageRes));
        } else {
            messageView.setText(message);
        }
        return ret;
    }
}
