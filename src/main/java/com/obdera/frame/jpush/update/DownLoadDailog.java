/*
 * Activity that turns an update notification into a confirm dialog: it reads the message, download
 * address and title from the launching intent, shows them, and closes itself whatever the user
 * picks. Confirming starts the download through UpdateDownAppService on SDK 11 and above, or by
 * handing the address to a browser below that.
 */
package com.obdera.frame.jpush.update;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;

/**
 * 版本更新
 * 
 */
public class DownLoadDailog extends Activity {
	private String msg, downloadUrl, title;
	private static String TEMPAPK = System.currentTimeMillis() + "_" + ".apk";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initData();
		showDialog(msg);
	}

	private void initData() {
		Intent intent = getIntent();
		downloadUrl = intent
				.getStringExtra("NOTIFICATION_URI");
		msg = intent.getStringExtra("NOTIFICATION_MESSAGE");
		title = intent.getStringExtra("NOTIFICATION_TITLE");
	}

	/**
	 * 弹Dialog显示消息
	 *
	 * @param msg
	 */

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void showDialog(String msg) {
		// The message is passed through Html.fromHtml, so a missing extra becomes an empty string
		// and the dialog shows an empty body.
		if (msg == null) {
			msg = "";
		}
		// Holo dark is the fallback theme; from SDK 14 the device default dark theme replaces it,
		// and the themed builder is only used from SDK 11, where the two-argument constructor
		// exists.
		int layout = AlertDialog.THEME_HOLO_DARK;
		if (Build.VERSION.SDK_INT >= 14) {
			layout = AlertDialog.THEME_DEVICE_DEFAULT_DARK;
		}
		(Build.VERSION.SDK_INT >= 11 ? new AlertDialog.Builder(
				this, layout) : new AlertDialog.Builder(this)).setCancelable(true)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling by the back key also ends the activity, so it does not stay
						// open once the dialog is gone.
						finish();
					}
				}).setTitle("升级提醒").setMessage(Html.fromHtml(msg))
				.setPositiveButton("马上更新",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								doDownLoad();
								finish();
							}
						}).setNegativeButton("以后再说",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).create().show();
	}

	/**
	 * 下载apk
	 */
	private void doDownLoad() {
		// SDK above 10 is the same cut-off as the themed builder; the service gets the title and
		// address under the keys "title" and "url".
		if (Build.VERSION.SDK_INT > 10) {
			Intent intent = new Intent(
					DownLoadDailog.this.getApplicationContext(),
					UpdateDownAppService.class);
			intent.putExtra("title", title);
			intent.putExtra("url", downloadUrl);
			startService(intent);
		} else {
			webDownload(downloadUrl);
		}

	}

	/**
	 * 使用系统浏览器下载
	 * 
	 * @param downloadUrl
	 */
	private void webDownload(String downloadUrl) {
		Uri uri;
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		// If parsing throws, the trace is printed and no activity is started.
		try {
			uri = Uri.parse(downloadUrl);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		intent.setData(uri);
		startActivity(intent);
	}
}
