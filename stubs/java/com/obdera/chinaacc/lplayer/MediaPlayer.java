package com.obdera.chinaacc.lplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the native media engine, which is a device and renderer and can't be had here. It
 * renders nothing: it checks that the media can be opened (a local file, or an HTTP address that
 * answers), then keeps the play state and a position that runs with the clock at the set speed,
 * and reports prepared, completion and errors (1) as the engine would. Every lesson counts as 600 s.
 */
public class MediaPlayer {

	public static final int DURATION_MS = 600000;

	public interface OnBufferWaitListener {
		void onBufferWait();
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(int percent);
	}

	public interface OnCompletionListener {
		void onCompletion();
	}

	public interface OnErrorListener {
		void onError(int what);
	}

	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnVideoSizeChangeListener {
		void OnVideoSizeChange(int width, int height);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnBufferWaitListener bufferWaitListener;
	private OnBufferingUpdateListener bufferingListener;
	private OnCompletionListener completionListener;
	private OnErrorListener errorListener;
	private OnPreparedListener preparedListener;
	private OnVideoSizeChangeListener sizeListener;
	private String uri;
	private boolean started, paused, stopped, completed;
	private int position;
	private long since;
	private float speed = 1.0f;

	public MediaPlayer(Context context) {
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		bufferingListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		completionListener = listener;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnVideoSizeChangeListener(OnVideoSizeChangeListener listener) {
		sizeListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		errorListener = listener;
	}

	public void setOnbufferWait(OnBufferWaitListener listener) {
		bufferWaitListener = listener;
	}

	public void setVideoUri(String uri) {
		this.uri = uri;
	}

	public void setSurfaceHolder(SurfaceView view, boolean rgb) {
	}

	public void prepareAsync() {
		new Thread() {
			@Override
			public void run() {
				final boolean ok = canOpen(uri);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (stopped) {
							return;
						}
						if (!ok) {
							if (errorListener != null) {
								errorListener.onError(1);
							}
							return;
						}
						if (sizeListener != null) {
							sizeListener.OnVideoSizeChange(640, 360);
						}
						if (bufferingListener != null) {
							bufferingListener.onBufferingUpdate(100);
						}
						if (preparedListener != null) {
							preparedListener.onPrepared();
						}
					}
				});
			}
		}.start();
	}

	private static boolean canOpen(String uri) {
		if (uri == null) {
			return false;
		}
		if (!uri.startsWith("http")) {
			return new File(uri).isFile();
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
			InputStream in = connection.getInputStream();
			in.close();
			return connection.getResponseCode() == 200;
		} catch (Exception e) {
			return false;
		}
	}

	public void play() {
		started = true;
		paused = false;
		since = SystemClock.uptimeMillis();
	}

	public boolean isPause() {
		return paused;
	}

	public void setPause(boolean pause) {
		if (pause && !paused) {
			position = getPosition();
		} else if (!pause) {
			since = SystemClock.uptimeMillis();
		}
		paused = pause;
	}

	public void stop() {
		position = getPosition();
		stopped = true;
		started = false;
	}

	/** The engine seeks in seconds. */
	public void seek(int seconds) {
		position = Math.max(0, Math.min(DURATION_MS, seconds * 1000));
		since = SystemClock.uptimeMillis();
		completed = false;
	}

	public int getDuration() {
		return DURATION_MS;
	}

	public int getPosition() {
		if (!started || paused) {
			return position;
		}
		long now = SystemClock.uptimeMillis();
		position = (int) Math.min(DURATION_MS, position + (now - since) * speed);
		since = now;
		if (position >= DURATION_MS && !completed) {
			completed = true;
			started = false;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (completionListener != null) {
						completionListener.onCompletion();
					}
				}
			});
		}
		return position;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		getPosition();
		this.speed = speed;
	}
}
