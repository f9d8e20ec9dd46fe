/*
 * Subclasses get the dialog style through the constructor and can size the window once it exists.
 */
package com.obdera.frame.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.obdera.AppResources;

/**
 * The base of the app's dialogs: no title, the dialog style, and one call for width and gravity.
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context, AppResources.StyleRes.MyDialogStyle);
	}

	/** Sets the window width in pixels and where it sits. */
	public void setWidthAndGravity(int width, int gravity) {
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = width;
		params.gravity = gravity;
		// Changed attributes take effect only once they are written back to the window.
		window.setAttributes(params);
	}
}
