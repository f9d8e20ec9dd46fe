/*
 * Shows an update prompt as a centered dialog that is three quarters of the screen wide, with a
 * message, a version label, an update button and a close icon. The content view is built only in
 * onCreate, which runs when the dialog is first shown. So getContentView and hideCloseButton need
 * show() to have run first, after which callers fill in text and listeners through the view's
 * public fields.
 */
package com.obdera.frame.update;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.AppResources;
import com.obdera.frame.widget.BaseDialog;
import com.obdera.frame.widget.BaseLinearLayout;

public class UpdateDialog extends BaseDialog {

    public UpdateDialog(Context context) {
        super(context);
    }

    /**
     * Stays null until onCreate runs, and the accessors below dereference it without a check.
     */
    private UpdateDialogView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = new UpdateDialogView(getContext());
        setContentView(contentView);
        int screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        // Integer math: a 1080-pixel-wide display gives 1080 * 3 / 4 = 810 pixels.
        int width = screenWidth * 3 / 4;
        setWidthAndGravity(width, Gravity.CENTER);
    }

    /**
     * false 则不可dismiss
     *
     * @param boo
     */
    public void setDismissible(boolean boo) {
        this.setCancelable(boo);
    }

    public void hideCloseButton() {
        contentView.close.setVisibility(View.GONE);
    }

    public UpdateDialogView getContentView() {
        return contentView;
    }

    public class UpdateDialogView extends BaseLinearLayout {

        public TextView message, update;
        public ImageView close;
        public TextView version;

        public UpdateDialogView(Context context) {
            super(context);
        }

        @Override
        protected void initViews(Context context) {
            super.initViews(context);
            // Inflated with no parent and then added as this layout's child, so the four fields
            // point into the views that are shown.
            View view = View.inflate(context, AppResources.LayoutRes.update_layout, null);
            message = (TextView) view.findViewById(AppResources.IdRes.update_message);
            close = (ImageView) view.findViewById(AppResources.IdRes.update_close);
            update = (TextView) view.findViewById(AppResources.IdRes.update_btn);
            version = (TextView) view.findViewById(AppResources.IdRes.update_version);
            addView(view);
        }
    }

}
