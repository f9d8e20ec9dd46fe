/*
 * Downloads an APK over HTTP into a temporary file under a given directory, shows progress in a
 * notification the user cannot swipe away, and opens the package installer once the file is
 * written. The constructor stores its arguments and calls initNotify, which builds the
 * notification and a Handler on the main looper. startDownload then prepares the file and starts
 * DownloadThread. The worker thread never touches the notification itself: it posts
 * DOWNLOAD_PROGRESS, DOWNLOAD_SUCCESS or DOWNLOAD_FAULT messages, and the Handler updates or
 * cancels the notification and calls startUpdate on the main thread.
 */
package com.obdera.frame.jpush.update;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.obdera.AppResources;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.FileUtil;
import com.obdera.frame.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * Apk下载器<br>
 */
public class ApkDownloader {
	/** 用于显示下载进度 */
	public static final int DOWNLOAD_PROGRESS = 16385;
	/** 下载成功 */
	public static final int DOWNLOAD_SUCCESS = 16386;
	/** 下载失败 */
	public static final int DOWNLOAD_FAULT = 262163;
	/** 临时的apk的文件名 */
	public static String TEMPAPK = "/temp.apk";
	/** 服务器apk的下载地址 */
	private String url;
	/** 下载文件保存的路径地址 */
	private String path;
	/** 应用的上下文 */
	private Context context;

	/**
	 * @param context
	 * @param url
	 *            服务器URL
	 * @param path
	 *            下载apk保存的路径
	 * @param title
	 *            下载显示的标题
	 */
	public ApkDownloader(Context context, String url, String path, String title) {
		this.context = context;
		this.url = url;
		this.path = path;
		// title must be set before initNotify runs, because the notification is built with it as
		// its ticker text.
		this.title = title;
		initNotify();
	}

	private static final String TAG = "ApkDownloader";
	/** 文件对象 */
	private File file;
	/** notification标识 */
	private static final int NOTIFICATION_ID = 0x14;
	/** 下载进度通知 */
	private Notification notification = null; // 实例化Notification
	/** 通知管理器对象 */
	private NotificationManager manager = null;

	private String title;

	@SuppressLint("HandlerLeak")
	private void initNotify() {
		// The icon comes from the NOTIFICATION_ICON entry in client_preferences, with the launcher
		// icon as the fallback, and it is used both in the status bar and in the custom layout.
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				"client_preferences", Context.MODE_PRIVATE);
		notification = new Notification(mSharedPreferences.getInt(
				"NOTIFICATION_ICON",
				AppResources.DrawableRes.ic_launcher), title,
				System.currentTimeMillis());
		notification.contentView = new RemoteViews(context.getPackageName(),
				AppResources.LayoutRes.notifi_layout);
		notification.contentView.setImageViewResource(
				AppResources.IdRes.notify_imageView,
				mSharedPreferences.getInt(
						"NOTIFICATION_ICON",
						AppResources.DrawableRes.ic_launcher));
		// The bar starts at 0 of 100 and is determinate, matching the percentages DownloadThread
		// sends.
		notification.contentView.setProgressBar(
				AppResources.IdRes.notify_progressBar, 100, 0, false);
		notification.contentView.setTextViewText(
				AppResources.IdRes.notify_textView, "0%");
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				new Intent(), 0);
		notification.contentIntent = contentIntent;
		// FLAG_NO_CLEAR stops the user from clearing the notification; only manager.cancel, on
		// success or failure, removes it.
		notification.flags = Notification.FLAG_NO_CLEAR;
		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// The Handler is bound to the main looper, so notification updates and startActivity run
		// on the main thread even though the messages come from DownloadThread.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWNLOAD_FAULT:
					manager.cancel(NOTIFICATION_ID);
					break;
				case DOWNLOAD_PROGRESS:
					Logger.info(TAG, msg.obj + "");
					// msg.obj is the boxed int progress that DownloadThread put there.
					notification.contentView.setProgressBar(
							AppResources.IdRes.notify_progressBar, 100,
							(Integer) msg.obj, false);
					notification.contentView.setTextViewText(
							AppResources.IdRes.notify_textView, msg.obj + "%");
					System.out.println((Integer) msg.obj);
					manager.notify(NOTIFICATION_ID, notification);
					break;
				case DOWNLOAD_SUCCESS:
					manager.cancel(NOTIFICATION_ID);
					startUpdate();
					break;
				}
			}
		};
	}

	/**
	 * 更新下载进度
	 */
	private Handler handler;

	/**
	 * 开始下载
	 */
	public void startDownload() {
		manager.notify(NOTIFICATION_ID, notification);
		if (StringUtils.isEmpty(url) || StringUtils.isEmpty(path)) {
			return;
		}
		FileUtil.createDir(path);
		// The target is path plus TEMPAPK; the FileOutputStream opened later truncates any earlier
		// content of that file.
		file = new File(path + TEMPAPK);
		System.out.println(path + TEMPAPK);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
				return;
			}
		}
		new DownloadThread().start();
	}

	/**
	 * 更新应用<br>
	 */
	private void startUpdate() {
		try {
			String fileName = file.getAbsolutePath();
			FileUtil.chmod("644", fileName);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that may not be
			// an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + fileName),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 下载的线程
	 */
	class DownloadThread extends Thread {

		@Override
		public void run() {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			// The connect timeout and the read timeout are both 50 seconds.
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 50 * 1000);
			httpclient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 50 * 1000);

			try {
				HttpGet httpget = new HttpGet(url);
				HttpResponse response = httpclient.execute(httpget);
				HttpEntity entity = response.getEntity();
				long length = entity.getContentLength();
				InputStream is = entity.getContent();

				if (is != null) {
					FileOutputStream fileOutputStream = new FileOutputStream(
							file);
					byte[] buf = new byte[1024];
					int ch = -1;
					int count = 0;
					int lastProgress = 0;
					while ((ch = is.read(buf)) != -1) {
						count += ch;
						// The long multiply keeps count * 100 from overflowing int on large files;
						// for example, 1024 of 2048 bytes gives 50.
						int progress = (int) (count * 100L / length);
						fileOutputStream.write(buf, 0, ch);
						// Only multiples of ten that differ from the last value sent are posted,
						// so at most ten updates (10 through 100) go out; 0 is never sent because
						// lastProgress starts at 0, and a read that jumps from 19 to 21 skips 20.
						if (progress % 10 == 0 && lastProgress != progress) {
							Message msg = handler.obtainMessage(
									DOWNLOAD_PROGRESS, progress);
							handler.sendMessage(msg);
							lastProgress = progress;
						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// On DOWNLOAD_SUCCESS the Handler cancels the notification and then starts the
					// install.
					if (file.exists()) {
						handler.sendMessage(handler
								.obtainMessage(DOWNLOAD_SUCCESS));
					} else {
						handler.sendEmptyMessage(DOWNLOAD_FAULT);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				Logger.error(TAG, e.toString());
				// Any exception, including a timeout, cancels the notification through
				// DOWNLOAD_FAULT.
				handler.sendEmptyMessage(DOWNLOAD_FAULT);
			} finally {
				// The connection manager is shut down whether the download succeeds or fails.
				httpclient.getConnectionManager().shutdown();
			}

		}
	}
}
