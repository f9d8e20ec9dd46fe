/*
 * Runs a RequestTask and delivers its outcome to a ResultListener on a Looper thread. The
 * constructor binds a CallbackHandler to the calling thread's Looper, or to the main Looper when
 * the caller has none. start runs the task on a new thread. The task reports through sendSuccess
 * or sendError, which post messages that handleMessage turns into onSuccess or onError.
 */
package com.obdera.taizhou.shopping.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 请求任务调度器
 */
public class RequestDispatcher {
	/** 任务 */
	private RequestTask task;
	/** 监听器 */
	private ResultListener listener;
	/** 处理回调的 handler */
	private CallbackHandler handler;

	public RequestDispatcher(RequestTask task) {
		this.task = task;
		Looper looper = Looper.myLooper();
		if (looper != null) {
			handler = new CallbackHandler(this, looper);
		} else {
			looper = Looper.getMainLooper();
			if (looper != null) {
				handler = new CallbackHandler(this, looper);
			} else {
				handler = null;
			}
		}
	}

	/** 开始 */
	public void start() {
		new Thread() {
			public void run() {
				task.execute(handler);
			}
		}.start();
	}

	/**
	 * 设置回调监听器
	 */
	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	/**
	 * 回调handler
	 * 
	 */
	public final class CallbackHandler extends Handler {

		private RequestDispatcher dispatcher;

		public CallbackHandler(RequestDispatcher dispatcher, Looper loop) {
			super(loop);
			this.dispatcher = dispatcher;
		}

		public void sendSuccess(Object result) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = result;
			sendMessage(msg);
		}

		public void sendError(Object result) {
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = result;
			sendMessage(msg);
		}

		/**
		 * Runs on the handler's Looper thread: what 1 means success and 0 means error. The
		 * listener is read only at this point, so one set after start but before delivery still
		 * gets the result. With no listener, the result is dropped.
		 */
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (dispatcher.listener != null) {
					dispatcher.listener.onError(msg.obj);
				}
				break;
			case 1:
				if (dispatcher.listener != null) {
					dispatcher.listener.onSuccess(msg.obj);
				}
				break;
			}
		}
	}

	public interface ResultListener {
		void onSuccess(Object result);

		void onError(Object result);
	}

	public interface RequestTask {
		void execute(CallbackHandler handler);
	}
}
