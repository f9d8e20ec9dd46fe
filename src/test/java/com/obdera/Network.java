package com.obdera;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.obdera.frame.activity.BaseApplication;

import com.obdera.frame.callback.ResultCallback;
import com.obdera.frame.request.BaseRequestTask;

import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

import server.ReplacementServer;

/** Test helper: the replacement server, and waiting for Volley's answer on the main thread. */
public class Network {

	public static void startServer() throws Exception {
		ReplacementServer.start();
	}

	/** Sets the device's network: a ConnectivityManager type, or none for -1. */
	public static void connect(int type) {
		ConnectivityManager manager = (ConnectivityManager) BaseApplication.appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Runs a request task to its end and gives its result. */
	public static <D> D run(BaseRequestTask<D> task) throws InterruptedException {
		final boolean[] done = { false };
		task.setCallback(new ResultCallback() {
			@Override
			public void onSuccess() {
				done[0] = true;
			}

			@Override
			public void onError(Throwable ex) {
				done[0] = true;
			}
		});
		task.execute();
		await(() -> done[0]);
		return task.getResult();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
