/*
 * Creates a loading dialog, centered on screen, from a style and a layout resource. It restarts a
 * rotation animation on its image whenever the window focus changes. The most recently created
 * dialog is kept in a static field, and the focus handler and setMessage act on that field rather
 * than on this.
 */
package com.obdera.taizhou.phone.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.util.LoadingAnimationUtil;

public class LoadingDialog extends Dialog {
    private Context context;
    /**
     * Shared by every instance: each createDialog call overwrites it, so an older dialog's
     * setMessage and focus handler act on the newest one.
     */
    private static LoadingDialog instance = null;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public static LoadingDialog createDialog(Context context) {
        // Returns null when the context is null, is not an Activity, or is an Activity that is
        // finishing, so callers must check the result before showing it.
        if (context != null && context instanceof Activity
                && !((Activity) context).isFinishing()) {

            instance = new LoadingDialog(context, R.style.MyDialogStyle);
            instance.setContentView(R.layout.phone_custom_progress_dialog);
            instance.getWindow().getAttributes().gravity = Gravity.CENTER;
            return instance;
        } else {
            return null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on focus gain and loss alike, so startRotate is called on every focus change.
        if (instance != null) {
            ImageView imageView = (ImageView) instance
                    .findViewById(R.id.loadingImageView);
            LoadingAnimationUtil.startRotate(context, imageView);
        }
    }

    public LoadingDialog setMessage(String strMessage) {

        TextView tvMsg = (TextView) instance.findViewById(R.id.id_tv_loadingmsg);

        // If the layout has no message view, the text is left unchanged.
        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }

        return instance;
    }
}
