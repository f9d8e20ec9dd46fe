package com.obdera;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.obdera.frame.activity.BaseApplication;

import com.obdera.frame.callback.ResultCallback;
import com.obdera.frame.request.BaseRequestTask;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.ReplacementServer;

/** Test helper: the replacement server, and waiting for Volley's answer on the main thread. */
public class Network {

	/**
	 * A latch already at 0, so the first startServer's countDown has nothing to release.
	 */
	private static CountDownLatch hold = new CountDownLatch(0);

	/**
	 * Starts the server once. Also ends what an earlier test left: a hold, and the app's Volley
	 * queue, which lives for the whole run while each test has its own main looper; a request whose
	 * answer an ended test's looper dropped would keep every later request for its URL waiting.
	 */
	public static void startServer() throws Exception {
		// Frees the /hold handler of an earlier test so the one-request-at-a-time server can
		// answer again.
		hold.countDown();
		RequestQueue queue = ReflectionHelpers.getStaticField(BaseApplication.class, "requestQueue");
		if (queue != null) {
			queue.stop();
			ReflectionHelpers.setStaticField(BaseApplication.class, "requestQueue", null);
		}
		ReplacementServer.start();
	}

	/**
	 * Holds the replacement server, which answers one request at a time, until the latch given
	 * back is counted down: what the app asks meanwhile waits, as on a slow network.
	 */
	public static CountDownLatch holdServer() throws InterruptedException {
		// The release latch is also kept in hold so the next startServer can free it; held tells
		// when the server sits in the handler.
		CountDownLatch release = hold = new CountDownLatch(1), held = new CountDownLatch(1);
		ReplacementServer.route("/hold", params -> {
			held.countDown();
			release.await();
			return "";
		});
		// The hold is asked from another thread because its answer blocks until release; the test
		// thread must go on.
		new Thread(() -> {
			try {
				new URL("http://replacement.test/hold").openStream().close();
			} catch (IOException e) {
				// the server went away
			}
		}).start();
		// Waiting here means every app request made after this call queues behind the hold instead
		// of slipping in first.
		if (!held.await(10, TimeUnit.SECONDS)) {
			throw new AssertionError("the server took no hold");
		}
		return release;
	}

	/** Sets the device's network: a ConnectivityManager type, or none for -1. */
	public static void connect(int type) {
		ConnectivityManager manager = (ConnectivityManager) BaseApplication.appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the connectivity manager reports no connection at all.
		shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Runs a request task to its end and gives its result. */
	public static <D> D run(BaseRequestTask<D> task) throws InterruptedException {
		// An array so the callback can set the flag; it is read only on this thread after idling
		// the looper.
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
		// A wall-clock deadline of 10000 ms; a condition still false then fails the test.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Runs what is posted to the main looper, where the answer is delivered; the 20 ms
			// sleep lets the server threads work.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
