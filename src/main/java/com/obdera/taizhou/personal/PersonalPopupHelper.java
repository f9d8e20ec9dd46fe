/*
 * Builds a PromptDialog from an icon and message resource id and shows it toast-style.
 */
package com.obdera.taizhou.personal;

import android.content.Context;

import com.obdera.taizhou.phone.ui.widget.PromptDialog;

public class PersonalPopupHelper {
	 public static void showPopup(Context  context,int icon ,int message){
			PromptDialog tipDialog = new PromptDialog(context);
			tipDialog.setIconRes(icon).setMessageRes(message).showToast();
	 }
}
