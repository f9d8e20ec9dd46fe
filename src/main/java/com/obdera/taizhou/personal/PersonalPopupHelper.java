package com.obdera.taizhou.personal;

import android.content.Context;

import com.obdera.taizhou.phone.ui.widget.PromptDialog;

public class PersonalPopupHelper {
	 public static void showPopup(Context  context,int message ,int positiveText){
			PromptDialog tipDialog = new PromptDialog(context);
			tipDialog.setMessage(message).setPositiveText(positiveText).showDialog();
	 }
}
