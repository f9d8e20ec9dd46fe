/*
 * Builds a PromptDialog for each call and shows it as a toast, taking the icon from a PromptType
 * or a raw drawable id and the message as text or a string resource.
 */
package com.obdera.taizhou.phone.util;

import android.content.Context;

import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.ui.widget.PromptDialog;

/**
 * Short prompts with an icon that tells a warning from an error.
 */
public class PromptUtil {

	public enum PromptType {
		WARNING(R.drawable.course_labelzy), ERR(R.drawable.prompt_err_icon);

		final int icon;

		PromptType(int icon) {
			this.icon = icon;
		}
	}

	public static void showPrompt(Context context, PromptType type, CharSequence message) {
		new PromptDialog(context).setIconRes(type.icon).setMessage(message).showToast();
	}

	public static void showPromptRes(Context context, PromptType type, int message) {
		// Hands on the type's drawable id, so typed prompts and raw-icon prompts build the same
		// dialog.
		showIconPrompt(context, type.icon, message);
	}

	public static void showIconPrompt(Context context, int icon, int message) {
		new PromptDialog(context).setIconRes(icon).setMessageRes(message).showToast();
	}
}
