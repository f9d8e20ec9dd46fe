/*
 * Builds, without showing, a spinner ProgressDialog with the given message that runs indefinitely
 * and that the user can cancel with the back key; the caller must call show.
 */
package com.obdera.frame.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 提供静态方法来创建对话框
 *
 */
public class DialogFactory {

	/**
	 * ProgressDialog
	 * 
	 * @param context
	 * @param message
	 * @return
	 * @Title: createProgressDialog
	 */
	public static ProgressDialog createProgressDialog(Context context,
			String message) {
		ProgressDialog pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(message);
		pd.setIndeterminate(true);
		pd.setCancelable(true);
		return pd;
	}

}
