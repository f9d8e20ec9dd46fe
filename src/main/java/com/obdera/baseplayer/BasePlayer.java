/*
 * Base for playback engines, where a subclass implements the abstract hooks (prepare, play, pause,
 * stop, seek, speed) and the public methods such as start, seekTo and startFrom delegate to them.
 * The engine reports back through the protected listener, which updates the shared state flags and
 * forwards each event to the PlayerListener given by setPlayerListener. A main-looper tick runs
 * every second from construction until release. While playing and prepared, it pushes any pending
 * speed change to the engine and asks for a progress update. Subclasses set the protected flags
 * themselves, and release must be called to stop both the engine and the tick loop.
 */
package com.obdera.baseplayer;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.obdera.baseplayer.listener.PlayerListener;

/**
 * The player base: keeps the play state, drives an engine through the hooks that a subclass
 * writes, and reports to the screen's PlayerListener, with a tick each second of playing.
 */
public abstract class BasePlayer {

	/** What an engine subclass reports; forwarded to the screen's PlayerListener. */
	public interface Listener {
		void onPlayPrepared();

		void onPlayComplete();

		void onPlayError(int what);

		void onBuffering();
	}

	protected Activity activity;
	protected int playType;
	/** The screen's handler, for messages to the screen (131072 hides the controls). */
	protected Handler uiHandler;
	/**
	 * Bound to the main looper, so the tick runs on the UI thread whatever thread constructs the
	 * player; it also stands in as uiHandler when the screen has none.
	 */
	private final Handler tickHandler = new Handler(Looper.getMainLooper());
	protected PlayerListener playerListener;
	/**
	 * Subclasses call these on engine events; each one checks playerListener for null because it
	 * may be set after construction or not at all.
	 */
	protected Listener listener = new Listener() {
		@Override
		public void onPlayPrepared() {
			// Sets isPrepared, not prepared; isPrepared() reports true when either one is set, but
			// the tick needs prepared.
			isPrepared = true;
			isLoading = false;
			if (playerListener != null) {
				playerListener.onPrepared();
			}
		}

		@Override
		public void onPlayComplete() {
			playing = false;
			if (playerListener != null) {
				playerListener.onCompletion();
			}
		}

		@Override
		public void onPlayError(int what) {
			isLoading = false;
			if (playerListener != null) {
				playerListener.onError(what);
			}
		}

		@Override
		public void onBuffering() {
			if (playerListener != null) {
				// A buffering event becomes a speed step-down, not onBufferingUpdate.
				playerListener.onSpeedDown();
			}
		}
	};
	protected String videoPath;
	protected boolean isOnline, isLoading, isPrepared, prepared, playing, seeking, buffering,
			completed, released, forceOnline, switching;
	/**
	 * Requested speed; setSpeed only records it, and the tick hands it to the engine once it
	 * differs from appliedSpeed.
	 */
	protected float speed = 1.0f;
	private float appliedSpeed = 1.0f;
	protected SurfaceView surfaceView;
	protected SurfaceHolder surfaceHolder;
	protected View videoContainer;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (released) {
				return;
			}
			if (playing && prepared) {
				// Example: setSpeed(1.5f) while paused changes nothing until playing and prepared
				// are both true; the next tick then calls setPlaybackSpeed(1.5f) once and records
				// it.
				if (speed != appliedSpeed) {
					appliedSpeed = speed;
					setPlaybackSpeed(speed);
				}
				if (playerListener != null) {
					playerListener.onProgressUpdate();
				}
			}
			// Reposts even when not playing, so the loop keeps polling each second until release
			// sets released or removes the callback.
			tickHandler.postDelayed(this, 1000);
		}
	};

	protected BasePlayer(Activity activity, int playType) {
		this.activity = activity;
		this.playType = playType;
		// The screen's handler when the activity is a BasePlayerActivity with a non-null handler;
		// otherwise tickHandler, so uiHandler is never null.
		uiHandler = activity instanceof BasePlayerActivity && ((BasePlayerActivity) activity).handler != null
				? ((BasePlayerActivity) activity).handler : tickHandler;
		tickHandler.postDelayed(tick, 1000);
	}

	public abstract void initPlayer();

	public abstract void prepareVideo(String url);

	public abstract void play();

	public abstract void pause();

	public abstract void stop();

	public abstract void seek(int position);

	public abstract int getDuration();

	public abstract int getPosition();

	public abstract void setPlaybackSpeed(float speed);

	/** Seeks to a stored position (ms), then tells the screen that it may start. */
	public void resumeFromPosition(int position) {
		// A position of 0 or less skips the seek, but onReady is still sent.
		if (position > 0) {
			seek(position);
		}
		if (playerListener != null) {
			playerListener.onReady();
		}
	}

	/** Hands the address (a URL or a local file) to the engine. */
	protected void playUrl(String url) {
		// Cleared again by onPlayPrepared, onPlayError or stopPlay.
		isLoading = true;
		completed = false;
		prepareVideo(url);
	}

	protected void resetPlayer() {
		completed = false;
		seeking = false;
		buffering = false;
	}

	protected void stopPlay() {
		isLoading = false;
		stop();
	}

	/** An engine error without a code of its own: the screen shows its general message. */
	protected void handleError() {
		playing = false;
		// Clears both prepared flags, so isPrepared() turns false; code 0 selects the general
		// message.
		prepared = isPrepared = false;
		if (playerListener != null) {
			playerListener.onError(0);
		}
	}

	public void start() {
		play();
	}

	public void seekTo(int position) {
		seek(position);
	}

	public void startFrom(int position) {
		resumeFromPosition(position);
	}

	public int getCurrentPosition() {
		return getPosition();
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void release() {
		stop();
		released = true;
		// Drops the pending tick; the released flag also stops a tick that is already running from
		// reposting.
		tickHandler.removeCallbacks(tick);
	}

	public boolean isOnline() {
		return isOnline;
	}

	public boolean isPrepared() {
		return prepared || isPrepared;
	}

	public boolean isPlaying() {
		return playing;
	}

	public boolean isCompleted() {
		return completed;
	}

	public boolean isBuffering() {
		return buffering;
	}

	public boolean isForceOnline() {
		return forceOnline;
	}

	public void setForceOnline(boolean forceOnline) {
		this.forceOnline = forceOnline;
	}

	public void setSwitching(boolean switching) {
		this.switching = switching;
	}

	public View getVideoView() {
		return surfaceView;
	}

	public void setSurfaceView(SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
		// The container and the video view are the same view.
		videoContainer = surfaceView;
	}

	public void setSurfaceHolder(SurfaceHolder holder) {
		this.surfaceHolder = holder;
	}

	public void setPlayerListener(PlayerListener playerListener) {
		this.playerListener = playerListener;
	}
}
