/*
 * Queues a file download with the system DownloadManager into a caller-named folder under external
 * storage, creating and enqueuing the request entirely through reflection.
 */
package com.obdera.frame.jpush.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URLDecoder;

public class DownloadUtils {

	/**
	 * 调用系统的下载服务实现下载功能
	 * @param url 下载链接地址
	 * @param path 手机SD卡路劲
	 */
	public static void downloadFile(Context context, String url, String path) {
		// Nothing is queued unless external storage is mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String destinationDir = Environment.getExternalStorageDirectory().getPath() + File.separator
					+ path;

			File destDirFile = new File(destinationDir);
			if (null == destDirFile || !destDirFile.exists()) {
				// mkdir creates only the last path segment, and its result is not checked.
				destDirFile.mkdir();
			}
			// The file name is the URL-decoded text after the last slash, e.g.
			// .../files/my%20app.apk gives "my app.apk".
			String fileName = URLDecoder.decode(url.substring(url.lastIndexOf("/") + 1));
			try {

				Object mDm = context.getSystemService("download");
				Class<?> cRequest = Class.forName("android.app.DownloadManager$Request");
				if (null != mDm && null != cRequest) {
					Constructor<?> mRequestConstructor = cRequest.getConstructor(Uri.class);
					Object mRequest = mRequestConstructor.newInstance(Uri.parse(url));
					Method mSetShowRunningNotification = cRequest.getDeclaredMethod(
							"setShowRunningNotification", boolean.class);
					mSetShowRunningNotification.invoke(mRequest, true);
					Method mSetVisibleInDownloadsUi = cRequest.getDeclaredMethod(
							"setVisibleInDownloadsUi", boolean.class);
					mSetVisibleInDownloadsUi.invoke(mRequest, true);
					Method mSetDestinationInExternalPublicDir = cRequest.getDeclaredMethod(
							"setDestinationInExternalPublicDir", String.class, String.class);
					// The destination is relative to the public external storage folder, with path
					// as the subfolder, matching the folder created above.
					mSetDestinationInExternalPublicDir.invoke(mRequest, path + "/", fileName);
					Class<?> cManager = Class.forName("android.app.DownloadManager");
					Method mEnqueue = cManager.getDeclaredMethod("enqueue", mRequest.getClass());
					mEnqueue.invoke(mDm, mRequest);
				}
			} catch (Throwable th) {
				// A failure at any reflective step is caught and only printed, so the caller gets
				// no signal that nothing was queued.
				th.printStackTrace();
			}
		}
	}
}
