/*
 * onCreate runs the subclass hooks in a fixed order and only then wires the shared views, so
 * findViews must set surfaceView and seekBar, which are used without a null check. Seek bar, click
 * and surface events go straight to the matching hooks. On the surface, a single tap toggles the
 * controls and a double tap flips play and pause. A drag is classed once per touch as seek, volume
 * or brightness and reported until the finger lifts, when onTouchFinished gets that type. The lock
 * stops double taps and drags, not taps.
 */
package com.obdera.baseplayer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.frame.config.AppConfig;
import com.obdera.frame.util.NetUtil;

import java.util.Properties;

/**
 * The player screen's base: builds the screen through the hooks that a subclass writes, hands
 * the surface, the seek bar, the buttons and the touch gestures (seek, volume, brightness) to
 * them, and pauses or resumes online play as the network goes and comes back.
 */
public abstract class BasePlayerActivity extends Activity implements SurfaceHolder.Callback {

	/**
	 * gestureMode stores an ordinal of these, and the touch listener maps it back through
	 * values(), so the order of the constants is that mapping.
	 */
	public enum TouchType {
		SeekTouch, VolumeTouch, BrightTouch
	}

	protected Activity context;
	protected Handler handler;
	protected Properties properties;
	protected SurfaceView surfaceView;
	protected SurfaceHolder surfaceHolder;
	protected SeekBar seekBar;
	protected TextView progressTextView;
	protected View speedView, playButton, previousButton, nextButton, backButton, showToolView;
	protected ImageView lockImageView;
	protected LinearLayout paperContainer;
	protected BasePlayer basePlayer;
	protected int speedLevel = 1;
	protected boolean videoShown = true;
	protected boolean controlsShown = true;
	/** The gesture of the touch in progress: -1 none, else a TouchType ordinal. */
	protected int gestureMode = -1;

	/**
	 * Read only by the gesture callbacks: true blocks double-tap play toggling and drags, while
	 * single taps still reach toggleControls.
	 */
	private boolean locked;
	/**
	 * Created by the first showLoading and reused after that.
	 */
	private ProgressDialog loading;
	private GestureDetector gestureDetector;
	private AudioManager audioManager;
	/**
	 * False until the first broadcast after registering arrives.
	 */
	private boolean networkKnown;
	/**
	 * Stream volume when a volume drag began; each step counts from this base, not from the volume
	 * the previous step set.
	 */
	private int gestureStartVolume;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it acts only while the activity
	 * exists.
	 */
	private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The sticky broadcast on registering tells the current state only.
			if (!networkKnown) {
				networkKnown = true;
				return;
			}
			// Each later change calls one of the two hooks; a repeat of the same state calls the
			// same hook again.
			if (NetUtil.isNetworkAvailable(context)) {
				resumeOnlinePlay();
			} else {
				pauseOnlinePlay();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context and properties are set before any hook runs, so the hooks may use them.
		context = this;
		properties = AppConfig.getInstance().getProperties();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		setContentLayout();
		getIntentData();
		findViews();
		initData();
		bindBaseViews();
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private void bindBaseViews() {
		surfaceView.getHolder().addCallback(this);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				onSeekBarProgressChanged(bar, progress, fromUser);
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				onSeekBarStartTracking(bar);
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				onSeekBarStopTracking(bar);
			}
		});
		View.OnClickListener clicks = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == playButton) {
					onPlayClick();
				} else if (v == previousButton) {
					onPreviousClick();
				} else if (v == nextButton) {
					onNextClick();
				} else if (v == backButton) {
					onBackClick();
				} else if (v == speedView) {
					onSpeedClick();
				}
			}
		};
		// Null entries are skipped, so a layout may leave out any of these controls.
		for (View view : new View[]{playButton, previousButton, nextButton, backButton, speedView}) {
			if (view != null) {
				view.setOnClickListener(clicks);
			}
		}
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				toggleControls();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// With no player, or while locked, the double tap is consumed but does nothing.
				if (locked || basePlayer == null) {
					return true;
				}
				if (basePlayer.isPlaying()) {
					pausePlayback();
				} else {
					resumePlayback();
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent down, MotionEvent e, float dx, float dy) {
				// A locked screen starts no gesture, so gestureMode stays -1 and onTouchFinished
				// is not called for that touch.
				if (locked || down == null) {
					return false;
				}
				onScrollGesture(down, e, dx, dy);
				return true;
			}
		});
		surfaceView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				int action = event.getAction();
				// Only a touch that became a drag reports its end; a plain tap leaves gestureMode
				// at -1.
				if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && gestureMode >= 0) {
					TouchType type = TouchType.values()[gestureMode];
					// Cleared before the hook runs so the next touch is classed afresh.
					gestureMode = -1;
					onTouchFinished(type);
				}
				return true;
			}
		});
	}

	private void onScrollGesture(MotionEvent down, MotionEvent e, float dx, float dy) {
		// At least 1 so the divisions below never divide by zero before the surface is laid out.
		int width = Math.max(1, surfaceView.getWidth());
		int height = Math.max(1, surfaceView.getHeight());
		// Classed only on the first scroll event of a touch; later movement keeps that mode even
		// if its direction changes.
		if (gestureMode < 0) {
			// Mostly sideways motion seeks; otherwise the side where the touch began decides: on a
			// surface 1080 pixels wide, a touch at x 700 is past 540 and sets the volume, while
			// one at x 300 sets the brightness.
			if (Math.abs(dx) > Math.abs(dy)) {
				gestureMode = TouchType.SeekTouch.ordinal();
			} else {
				gestureMode = down.getX() > width / 2f ? TouchType.VolumeTouch.ordinal()
						: TouchType.BrightTouch.ordinal();
				// Read once so the volume follows the whole drag instead of adding up steps.
				gestureStartVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			}
		}
		if (gestureMode == TouchType.SeekTouch.ordinal()) {
			// The whole drag since touch-down as a share of the width: 250 pixels right on a
			// 1000-pixel surface gives 0.25, and 250 left gives -0.25.
			onSeekGesture((e.getX() - down.getX()) / width);
		} else if (gestureMode == TouchType.VolumeTouch.ordinal()) {
			int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int current = gestureStartVolume;
			// An upward drag raises the volume by its share of the height times max, clamped to
			// 0..max: with max 15, height 1000, start volume 7 and the finger 200 pixels higher,
			// the result is 7 + round(3.0) = 10.
			int target = Math.max(0, Math.min(max, current + Math.round((down.getY() - e.getY()) / height * max)));
			// Flag 0 changes the volume without showing the system volume panel.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, target, 0);
			onVolumeChange(target, max);
		} else {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			// A negative value means the window follows the system brightness, so the first step
			// starts from 0.5.
			float brightness = params.screenBrightness < 0 ? 0.5f : params.screenBrightness;
			// dy covers this scroll step only and is positive when the finger moves up, so the
			// steps add up in the window: 0.5 plus 20 of 1000 pixels gives 0.52, and the result is
			// kept between 0.01 and 1.
			brightness = Math.max(0.01f, Math.min(1f, brightness + dy / height));
			params.screenBrightness = brightness;
			getWindow().setAttributes(params);
			// Reported on a 0..255 scale and truncated, so 0.52 becomes 132.
			onBrightnessChange((int) (brightness * 255), 255);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the connectivity callbacks and closes the loading dialog before the activity goes
		// away.
		unregisterReceiver(networkReceiver);
		dismissLoading();
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		onSurfaceCreated(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		onSurfaceChanged(holder, format, width, height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		onSurfaceDestroyed(holder);
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	protected void showLoading(String message) {
		if (loading == null) {
			loading = new ProgressDialog(this);
			loading.setCancelable(true);
		}
		loading.setMessage(message);
		// Not shown while the activity is finishing; when the dialog is already showing, only its
		// message changes.
		if (!isFinishing() && !loading.isShowing()) {
			loading.show();
		}
	}

	protected void dismissLoading() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
	}

	/** Playback speed needs the platform's playback parameters (Android 6). */
	protected boolean isSpeedSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	protected abstract void setContentLayout();

	protected abstract void getIntentData();

	protected abstract void findViews();

	protected abstract void initData();

	protected abstract void onSurfaceCreated(SurfaceHolder holder);

	protected abstract void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height);

	protected abstract void onSurfaceDestroyed(SurfaceHolder holder);

	protected abstract void onBackClick();

	protected abstract void onPlayClick();

	protected abstract void onPreviousClick();

	protected abstract void onNextClick();

	protected abstract void onSpeedClick();

	public abstract void hideControls();

	public abstract void toggleControls();

	protected abstract void resumePlayback();

	protected abstract void pausePlayback();

	protected abstract void resumeOnlinePlay();

	protected abstract void pauseOnlinePlay();

	/** distance: the part of the screen's width moved since the touch began, signed. */
	protected abstract void onSeekGesture(float distance);

	protected abstract void onVolumeChange(int current, int max);

	protected abstract void onBrightnessChange(int current, int max);

	protected abstract void onTouchFinished(TouchType touchType);

	protected abstract void onSeekBarStartTracking(SeekBar bar);

	protected abstract void onSeekBarStopTracking(SeekBar bar);

	protected abstract void onSeekBarProgressChanged(SeekBar bar, int progress, boolean fromUser);
}
