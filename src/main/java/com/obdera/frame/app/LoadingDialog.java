/*
 * Keeps one app-wide loading dialog, where show replaces any open one and dismiss closes it. The
 * context must be an Activity, because both methods cast it.
 */
package com.obdera.frame.app;

import android.app.Activity;
import android.content.Context;

import com.obdera.frame.widget.LoadingProgressDialog;

public abstract class LoadingDialog {
	public static LoadingProgressDialog dialog = null;

	public static void show(Context context, String message) {
		if (context != null && !((Activity) context).isFinishing()) {
			if (dialog != null) {
				// Cancelling first keeps an earlier dialog from staying open.
				dialog.cancel();
			}
			dialog = new LoadingProgressDialog(context);
			dialog.show();
			dialog.showMessage(message);
		}
	}

	public static void dismiss(Context context) {
		if (context != null && dialog != null
				&& !((Activity) context).isFinishing()) {
			dialog.cancel();
			dialog = null;
		}
	}
}
