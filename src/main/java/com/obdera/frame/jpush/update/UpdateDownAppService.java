/*
 * Downloads an APK through the system DownloadManager while showing the service's own progress
 * notification, then opens the package installer once the download completes. onStart reads the
 * URL and TITLE extras, builds a Wi-Fi-only request and enqueues it through showNotifyBar. A
 * ContentObserver on the downloads provider turns byte counts into progress on that notification,
 * and a BroadcastReceiver registered in onCreate handles completion by cancelling the
 * notification, launching the installer and stopping the service. mDownloadManager, questId,
 * mTempApk and mBuilder are shared by these callbacks and are set only after onStart runs. If the
 * folder cannot be made or enqueueing throws, the URL goes to a browser instead.
 */
package com.obdera.frame.jpush.update;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.obdera.AppResources;

import java.io.File;

/**
 * 通知栏下载apk服务
 */
public class UpdateDownAppService extends Service {

	/**
	 * Intent extra keys that onStart reads for the download address and the notification title.
	 */
	public static final String URL = "url";
	public static final String TITLE = "title";
	public static final String DELETE_ACTION = "com.obdera.frame.action.CancleUpdate";
	/** apk 名称 */
	private String title;

	/** 通知栏 */
	private NotificationManager mNotificationManager = null;
	/**
	 * Kept after showNotifyBar so that updateNotify can rebuild the same notification with new
	 * progress; it is null until then.
	 */
	private NotificationCompat.Builder mBuilder = null;
	/** 下载管理器 */
	private DownloadManager mDownloadManager;
	/** 最大进度 */
	private static final int PROGRESS_MAX = 100;
	/** 通知栏ID */
	private static final int NOTIFICATION_ID = 123123120;
	/** 下载apk id */
	private long questId;
	/** 下载临时apk文件名 */
	private String mTempApk;

	/**
	 * Started-only service: binding is not supported, so callers use startService with the URL and
	 * TITLE extras.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 下载广播
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// 检查是否完成下载
				String action = intent.getAction();
				// On completion the progress notification is cancelled, the file URI is resolved,
				// the installer is opened and the service stops, which also unregisters this
				// receiver in onDestroy.
				if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
					// 下载完成
					long downLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
					cancelNotify();
					Uri uri = null;
					// Above API 10 the DownloadManager resolves the URI from the id. Otherwise the
					// path is rebuilt from the public Downloads folder and the timestamped name
					// chosen in onStart.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
						uri = mDownloadManager.getUriForDownloadedFile(downLoadId);
					} else {
						uri = Uri.fromFile(new File(Environment
								.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
								+ "/" + mTempApk));
					}
					startUpdate(uri);
					stopSelf();
				}
			}
		}
	};

	/**
	 * 查询下载进度
	 */
	ContentObserver downloadObserver = new ContentObserver(new Handler()) {
		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// The observer fires for any change under the downloads provider, so it re-queries
			// only the row for questId.
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(questId);
			Cursor mCursor = mDownloadManager.query(query);
			if (mCursor != null) {
				mCursor.moveToFirst();
				// moveToFirst on an empty result leaves the cursor after the last row, so this
				// check skips the update when the id has no row.
				if (!mCursor.isAfterLast()) {
					// 获取下载进度
					float current = mCursor.getLong(mCursor
							.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
					float totle = mCursor.getLong(mCursor
							.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
					// Float division keeps the fraction before the cast, e.g. 512 of 2048 bytes
					// gives (512/2048)*100 = 25.
					int progress =(int) ((current / totle) * PROGRESS_MAX);
					updateNotify(progress);
				}
			}
			mCursor.close();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		// Both listeners are registered before any download exists; they rely on mDownloadManager,
		// which is only assigned in onStart.
		intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(mReceiver, intentFilter);
		// Passing true also reports changes on child URIs, such as individual download rows, not
		// only on the list URI itself.
		getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"),
				true, downloadObserver);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A restarted service can receive a null intent; with nothing to download it stops at
		// once.
		if (intent == null) {
			stopSelf();
			return;
		}
		title = intent.getStringExtra(TITLE);
		String url = intent.getStringExtra(URL);
		mDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// 仅在WiFi网络下下载
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
		// 漫游状态下不下载
		request.setAllowedOverRoaming(false);
		// The MIME type is guessed from the URL's file extension; an unknown extension yields
		// null.
		request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)));
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			// The system's own download notification is hidden because showNotifyBar posts a
			// separate progress notification.
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
		}
		// 在系统下载列表中显示
		request.setVisibleInDownloadsUi(true);

		// 确保下载目录存在，否则改用浏览器下载
		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// The fallback is used only when the folder is missing or not a directory and mkdirs also
		// fails, so a plain file with that name forces the browser path.
		if ((!folder.exists() || !folder.isDirectory()) && !folder.mkdirs()) {
			webDownload(url);
			stopSelf();
			return;
		}
		// 设置下载的目录 为 Environment.DIRECTORY_DOWNLOADS
		mTempApk = System.currentTimeMillis() + ".apk";
		// A time-based name makes each start write a new file. On old devices the completion path
		// rebuilds the file location from this same name.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, mTempApk);
		// 设置通知栏的标题
		request.setTitle(title);
		// Duplicates are detected by URL among running downloads; a repeat request only shows a
		// toast and leaves the service running. Any exception from enqueueing or notification
		// setup switches to the browser.
		if (!isDownloading(uri)) {
			try {
				showNotifyBar(title, request);
			} catch (Exception e) {
				webDownload(url);
				stopSelf();
			}
		} else {
			Toast.makeText(getApplicationContext(), "正在下载", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 打开软件
	 */
	private void startUpdate(Uri data) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// A Service is not an Activity context, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK; a failure to launch the installer is only logged.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(data, "application/vnd.android.package-archive");
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断地址对应的软件是否正在下载
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private boolean isDownloading(Uri uri) {
		boolean isDownloading = false;
		DownloadManager.Query query = new DownloadManager.Query();
		// Only downloads in the running state are scanned, and each stored URI is compared by
		// Uri.equals, so the same address that is pending or paused is not counted.
		query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
		Cursor cursor = mDownloadManager.query(query);
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Uri mUri = Uri.parse(cursor.getString(cursor
						.getColumnIndex(DownloadManager.COLUMN_URI)));
				if (mUri.equals(uri)) {
					isDownloading = true;
					break;
				}
				cursor.moveToNext();
			}
			cursor.close();
			Log.v("DOWN",
					String.format("%s is downloading.return %s.", uri.toString(),
							String.valueOf(isDownloading)));
		}
		return isDownloading;
	}

	/**
	 * 判断downLoadID对应的软件是否暂停
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private boolean isPaused(long downLoadID) {
		boolean isPaused = true;
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterByStatus(DownloadManager.STATUS_PAUSED);
		Cursor cursor = mDownloadManager.query(query);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			isPaused = false;
			while (!cursor.isAfterLast()) {
				if (cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)) == downLoadID) {
					isPaused = true;
					break;
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
		return isPaused;
	}

	@Override
	public void onDestroy() {
		if (mReceiver != null) {
			// Removes both listeners added in onCreate so they no longer point at this destroyed
			// service.
			unregisterReceiver(mReceiver);
		}
		if (downloadObserver != null) {
			getContentResolver().unregisterContentObserver(downloadObserver);
		}
		super.onDestroy();
	}

	/**
	 * 取消通知
	 */
	protected void cancelNotify() {
		// Does nothing if showNotifyBar never created the manager.
		if (mNotificationManager != null) {
			mNotificationManager.cancel(NOTIFICATION_ID);
		}
	}

	/**
	 * 开始下载，显示通知栏
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void showNotifyBar(String title, DownloadManager.Request request) {
		// 开启下载
		questId = mDownloadManager.enqueue(request);
		mBuilder = new NotificationCompat.Builder(this);
		// The notification starts indeterminate at 0 of 100 until the observer reports byte
		// counts. The fixed NOTIFICATION_ID makes later notify calls replace it instead of adding
		// new ones.
		mBuilder.setAutoCancel(true).setContentTitle(title)
				.setProgress(PROGRESS_MAX, 0, true)
				.setSmallIcon(AppResources.DrawableRes.ic_launcher);
		Notification mNotification = mBuilder.build();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	}

	/**
	 * 更新下载进度
	 */
	public void updateNotify(int progress) {
		// Needs mBuilder and mNotificationManager from showNotifyBar; turning off indeterminate
		// mode shows the real percentage.
		mBuilder.setProgress(PROGRESS_MAX, progress, false);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

	/**
	 * 网页下载
	 */
	private void webDownload(String url) {
		// Hands the URL to whatever app handles ACTION_VIEW. A toast is shown when no activity can
		// open it, and a URL that fails to parse returns without a launch.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = null;
		try {
			content_url = Uri.parse(url);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(content_url);
		try {
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "未安装浏览器", Toast.LENGTH_SHORT).show();
		}
	}

}
