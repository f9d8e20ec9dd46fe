/*
 * Each prepareVideo builds a new MediaPlayer, prepares it in the background and waits for
 * onPrepared, which sets prepared and tells the listener. Until then play, pause, seek and speed
 * do nothing, and duration and position return 0. stop releases the player and clears the state
 * flags, so playing again needs another prepareVideo. On an error the player is ended, then the
 * call goes to resumePlay when online with a current playlist item, else the error goes to the
 * listener.
 */
package com.obdera.taizhou.course.player;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

import com.obdera.classroom.cdelplayer.CdelVideoPlayer;
import com.obdera.frame.log.Logger;
import com.obdera.taizhou.course.player.playlist.VideoInfo;

/**
 * The system player: CdelVideoPlayer over android.media.MediaPlayer, used when the native player
 * is switched off or not supported.
 */
public class AndroidVideoPlayer extends CdelVideoPlayer implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

	private MediaPlayer mediaPlayer;
	private VideoInfo playList;

	public AndroidVideoPlayer(Activity activity, int playType, VideoInfo playList) {
		super(activity, playType);
		this.playList = playList;
	}

	@Override
	public void initPlayer() {
		// The earlier player is released first, so at most one MediaPlayer is alive per instance.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
	}

	@Override
	public void prepareVideo(String url) {
		initPlayer();
		try {
			mediaPlayer.setDataSource(url);
			// Without a holder, the player is prepared with no display attached.
			if (surfaceHolder != null) {
				mediaPlayer.setDisplay(surfaceHolder);
			}
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			Logger.error("AndroidVideoPlayer", e.toString());
			// A failure setting the source or starting preparation is reported with code -1.
			listener.onPlayError(-1);
		}
	}

	@Override
	public void play() {
		if (prepared && mediaPlayer != null) {
			playing = true;
			mediaPlayer.start();
		}
	}

	@Override
	public void pause() {
		if (prepared && mediaPlayer != null && playing) {
			playing = false;
			mediaPlayer.pause();
		}
	}

	@Override
	public void stop() {
		playing = false;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = isPrepared = buffering = seeking = false;
	}

	@Override
	public void seek(int position) {
		// Negative positions are ignored; any other position is passed on unchanged, in the
		// player's milliseconds.
		if (prepared && mediaPlayer != null && position >= 0) {
			mediaPlayer.seekTo(position);
		}
	}

	@Override
	public int getDuration() {
		return prepared && mediaPlayer != null ? mediaPlayer.getDuration() : 0;
	}

	@Override
	public int getPosition() {
		return prepared && mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public void setPlaybackSpeed(float speed) {
		setSpeed(speed);
		if (prepared && mediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
			// A non-zero speed set through playback params starts MediaPlayer playback, so a
			// player that was not playing is paused again.
			if (!playing && speed != 0f) {
				mediaPlayer.pause();
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		listener.onPlayPrepared();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		completed = true;
		listener.onPlayComplete();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stop();
		if (isOnline && playList.getCurrentItem() != null) {
			resumePlay();
		} else {
			listener.onPlayError(what);
		}
		// Returning true tells MediaPlayer the error was handled, so onCompletion is not called
		// for it.
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			buffering = true;
			if (playerListener != null) {
				playerListener.onBufferingUpdate(0);
			}
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			buffering = false;
			if (playerListener != null) {
				playerListener.onBufferingUpdate(1);
			}
		}
		// Buffering is reported as 0 at its start and 1 at its end; returning false marks the info
		// event as not handled here.
		return false;
	}
}
