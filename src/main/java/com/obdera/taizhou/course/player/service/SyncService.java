/*
 * Runs the study-record upload on a new background thread when the service starts. After a
 * finished run, it runs it again on connectivity broadcasts while logged in with a network
 * available. Completion arrives as messages on SyncHandler: what 1 sets localDone, and what 2 sets
 * uploadDone. Once both are set, the service marks itself finished and calls stopSelf. The
 * connectivity receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.obdera.taizhou.course.player.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obdera.frame.log.Logger;
import com.obdera.frame.util.NetUtil;
import com.obdera.taizhou.phone.model.AccountStore;

/**
 * 执行数据同步的服务
 * 
 */
public class SyncService extends Service {
	private Context context;
	private SyncHandler handler;
	private StudyTimeUploader uploader;
	private boolean localDone = false;
	private boolean uploadDone = false;
	private boolean finished = false;

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {	
		super.onCreate();
		context = this;
		// Created in onCreate, so its messages are handled on the main thread whichever thread
		// sends them.
		handler = new SyncHandler();
		registerConnectivityReceiver();

		Logger.debug("SYNC", "sync start");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug("SYNC", "on start command,is_done=" + finished);
		// Each start command that arrives before completion launches its own sync thread.
		if (!finished) {
			startSyncThread();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	// 收到网络变化，则开始同步进程
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)
					&& AccountStore.isLogin() && NetUtil.isNetworkAvailable(context)) {
				if (finished) {// 之前已完成，则重新开启同步子线程
					startSyncThread();
				}
			}
		}
	};

	private void registerConnectivityReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, filter);
	}

	private void startSyncThread() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					syncStudyActions();// 同步学习行为
					Logger.debug("SYNC", "sync thread start  ");
				} catch (Exception e) {
					Logger.debug("SYNC", String.valueOf(e.getMessage()));
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	private class SyncHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 同步本地记录完成
				localDone = true;
				finishIfDone();
				break;
			case 2:// 同步上传完成
				uploadDone = true;
				finishIfDone();
				break;
			}
		}
	}

	/**
	 * 任务都完成时，结束服务
	 */
	private void finishIfDone() {
		if (uploadDone && localDone) {
			finished = true;
			stopSelf();
			Logger.debug("SYNC", "同步完成数据且关闭服务");
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate; Android reports a leaked receiver if a
		// destroyed service leaves it registered.
		unregisterReceiver(connectivityReceiver);
		connectivityReceiver = null;
		super.onDestroy();
	}

	private void syncStudyActions() {
		// The uploader is created once and reused, with the same handler, for every later sync
		// run.
		if (uploader == null) {
			uploader = new StudyTimeUploader(context, handler);
		}
		Logger.debug("SYNC", "开始同步学习行为数据");
		uploader.uploadStudyTimes();
	}

}
