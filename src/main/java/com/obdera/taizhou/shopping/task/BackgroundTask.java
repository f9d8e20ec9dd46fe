/*
 * Runs a Worker on a new thread and delivers its outcome on a Looper thread through a
 * ResultHandler. The constructor binds the handler to the constructing thread's Looper, or to the
 * main Looper when that thread has none. execute starts a fresh Thread that hands the handler to
 * Worker.run. The worker reports by calling sendSuccess or sendFailure, and handleMessage turns
 * each message into Callback.onSuccess or onFailure on the Looper thread. The callback field is
 * read only when a message is handled, not when the task starts.
 */
package com.obdera.taizhou.shopping.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 轻量级异步Task
 * 
 */
public class BackgroundTask {

    /**
     * Supplied once in the constructor; each execute call passes it the same handler.
     */
    private Worker worker;
    private Callback callback;
    /**
     * Null only when neither the current nor the main Looper exists, in which case the worker
     * receives null.
     */
    private ResultHandler handler;

    public BackgroundTask(Worker worker) {
        // 获取当前线程的Looper（没有则用主线程的Looper），然后创建handler对象，执行时传递给worker
        this.worker = worker;
        // Looper.myLooper returns null on a plain thread that never prepared a looper, so the main
        // Looper is tried next.
        Looper looper = Looper.myLooper();
        if(looper != null) {
            this.handler = new ResultHandler(this, looper);
        } else {
            looper = Looper.getMainLooper();
            if(looper != null) {
                this.handler = new ResultHandler(this, looper);
            } else {
                this.handler = null;
            }
        }
    }

    public void execute() {
        // Each call starts a new thread, so calling execute twice runs the worker twice and can
        // deliver two results.
        new Thread() {
            @Override
            public void run() {
                worker.run(handler);
            }
        }.start();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 
     * 在后台线程中执行，通过 ResultHandler 返回结果
     * 
     */
    public interface Worker {
        void run(ResultHandler handler);
    }

    public interface Callback {
        void onSuccess(Object obj);

        void onFailure(Object obj);
    }

    public final class ResultHandler extends Handler {

        private BackgroundTask task;

        public ResultHandler(BackgroundTask backgroundTask, Looper looper) {
            super(looper);
            task = backgroundTask;
        }

        // worker调用，通知成功
        public void sendSuccess(Object result) {
            Message message = Message.obtain();
            // The what codes 1 (success) and 0 (failure) must match the cases in handleMessage;
            // any other code is silently ignored there.
            message.what = 1;
            message.obj = result;
            sendMessage(message);
        }

        // worker调用，通知失败
        public void sendFailure(Object result) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = result;
            sendMessage(message);
        }

        // 当worker的发送消息通知到达，回调callback见对应的函数
        @Override
        public void handleMessage(Message msg) {
            // With no callback set, the result is dropped.
            switch(msg.what) {
            case 0:
                if(task.callback != null) {
                    // message.obj为错误信息
                    task.callback.onFailure(msg.obj);
                }
                break;
            case 1:
                if(task.callback != null) {
                    // message.obj为返回的结果
                    task.callback.onSuccess(msg.obj);
                }
                break;
            default:
                break;
            }
        }

    }

}
