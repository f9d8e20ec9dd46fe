/*
 * Offers a two-item dialog, WeChat friend or WeChat moments, and passes the chosen index to
 * WeChatShare.shareWebpage. The app id comes from the "wxapppayid" property and the shared link
 * from the "courseapi" property, along with the app name as title, an empty description and an
 * icon.
 */
package com.obdera.taizhou.phone.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.obdera.frame.config.AppConfig;
import com.obdera.frame.share.WeChatShare;
import com.obdera.taizhou.R;

import java.util.Properties;

/**
 * The share board: shares the school's page to a WeChat friend or to the WeChat moments.
 */
public class ShareBoardView {

	public static void showSharePop(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("分享到")
				.setItems(new String[] { "微信好友", "微信朋友圈" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reads the configuration on each tap, so the values in force at that
						// moment are used.
						Properties properties = AppConfig.getInstance().getProperties();
						// which is 0 for the first item and 1 for the second, passed on as the
						// share target.
						new WeChatShare(activity, properties.getProperty("wxapppayid")).shareWebpage(which,
								activity.getString(R.string.app_name), "", properties.getProperty("courseapi"),
								R.drawable.course_main_class_icon);
					}
				}).setNegativeButton("取消", null).show();
	}
}
