/*
 * Drives one lplayer MediaPlayer for the CdelVideoPlayer base class and routes the player's
 * callbacks back to the UI. prepareVideo builds a fresh player through initPlayer, registers this
 * object for its listener callbacks and starts async preparation; onPrepared then sets prepared,
 * which play, pause and seek all require. Buffering progress, completion and the speed tip become
 * messages for a main-looper handler, so spinner, toast and completion work runs on the main
 * thread. The playing, prepared, seeking and buffering flags live in the base class and are shared
 * by the controls and the callbacks; stop and onError reset them and drop the player.
 */
package com.obdera.taizhou.course.player;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.obdera.chinaacc.lplayer.MediaPlayer;
import com.obdera.classroom.cdelplayer.CdelVideoPlayer;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.FileUtil;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.taizhou.R;
import com.obdera.taizhou.course.player.playlist.VideoInfo;
import com.obdera.taizhou.course.player.utils.Buffer;
import com.obdera.taizhou.phone.prefs.AppPreferences;

import java.io.File;

public class CoursePlayer extends CdelVideoPlayer implements
        MediaPlayer.OnBufferWaitListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangeListener {


    /**
     * Message codes for handler; each must stay distinct because handleMessage switches on them.
     */
    private final int msgTick = 0;
    private final int msgSeek = 1;
    private final int msgBuffering = 2;
    private final int msgCompletion = 3;
    private final int msgSpeedTip = 4;

    private MediaPlayer mediaPlayer;
    /**
     * Bound to the main looper, so view and toast work posted from player callbacks runs on the
     * main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgTick:
                    if (mediaPlayer != null) {
                        // skipTick starts true, so the first tick starts playback; when it is
                        // false, the tick skips play once and sets it back to true.
                        if (skipTick) {
                            play();
                        } else {
                            skipTick = true;
                        }
                        // Sends the base-class code 131072 to uiHandler ten seconds later, but
                        // only while a player exists.
                        uiHandler.sendEmptyMessageDelayed(131072, 10000);
                    }
                    break;
                case msgSeek:
                    if (mediaPlayer != null) {
                        Bundle bundle = msg.getData();
                        int position = bundle.getInt("position");
                        // Positions of 0 or 1, and anything at or past the duration, are ignored
                        // and show no toast. The value is divided by 1000 before seeking, so 65432
                        // becomes 65.
                        if (position > 1 && position < mediaPlayer.getDuration()) {
                            mediaPlayer.seek(position / 1000);
                            ToastUtils.showCenteredToastRes(activity.getApplicationContext(), R.string.player_tip_lastposition);
                        }
                    }
                    break;
                case msgBuffering:
                    // 100 or more hides the spinner; any lower percent shows it and spins it.
                    if (msg.getData().getInt("percent") >= 100) {
                        loadingView.setVisibility(View.GONE);
                    } else {
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.loadingRotate();
                    }
                    break;
                case msgCompletion:
                    // Set before the listener runs, so listener code already sees completed as
                    // true.
                    completed = true;
                    if (listener != null) {
                        listener.onPlayComplete();
                    }
                    break;
                case msgSpeedTip:
                    Toast.makeText(activity, "网络或性能较差，已自动降低倍速", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * 播放列表
     */
    private VideoInfo playList;
    private Buffer loadingView;

    protected CoursePlayer(Activity activity, int windowFeature, VideoInfo playList) {
        super(activity, windowFeature);
        this.activity = activity;
        this.playList = playList;
        loadingView = (Buffer) activity.findViewById(R.id.loadingView2);
    }

    @Override
    public void resumeFromPosition(int position) {
        // The tick is queued first and the seek 100 ms later, so play() runs before the resume
        // seek on the same main-thread queue.
        handler.sendEmptyMessage(msgTick);
        Message message = new Message();
        message.what = msgSeek;
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        message.setData(bundle);
        handler.sendMessageDelayed(message, 100);
    }

    @Override
    public void seek(int progress) {
        if (prepared && mediaPlayer != null && progress >= 0) {
            // seeking stays true until onBufferingUpdate reports 100 percent, and onBufferWait
            // stays silent until then.
            seeking = true;
            mediaPlayer.seek(progress / 1000);
        }
    }

    @Override
    public void deleteLocalFile() {
        // The flags are cleared even when nothing is deleted; only items whose study time is 1
        // have videofile.mp4 removed from their local path.
        playing = prepared = seeking = false;
        if (playList.getCurrentStudyTime() == 1) {
            FileUtil.delete(playList.getCurrentPath() + File.separator + "videofile.mp4");
        }
    }


    @Override
    public void play() {
        if (prepared && mediaPlayer != null && !released) {
            playing = true;
            // A paused player is resumed with setPause(false); any other state gets play().
            if (mediaPlayer.isPause()) {
                mediaPlayer.setPause(false);
            } else {
                mediaPlayer.play();
            }
        }
    }

    @Override
    public void pause() {
        if (prepared && mediaPlayer != null && playing) {
            playing = false;
            mediaPlayer.setPause(true);
        }
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            playing = false;
            // stop() is sent only to a prepared player, but the reference is dropped either way,
            // so the next prepareVideo must build a new player.
            if (prepared) {
                mediaPlayer.stop();
            }
            buffering = seeking = prepared = false;
            mediaPlayer = null;
        }
        // Runs even when there was no player, so study-time-1 items lose their local videofile.mp4
        // on every stop.
        fetchIpList();
    }

    public void fetchIpList() {
        if (playList.getCurrentStudyTime() == 1) {
            FileUtil.delete(playList.getCurrentPath() + File.separator + "videofile.mp4");
        }
    }

    @Override
    public void initPlayer() {
        // Any previous player is stopped and dropped before the new one is created and wired to
        // this object's listener callbacks.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer(activity);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnVideoSizeChangeListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnbufferWait(this);
    }

    public void adjustVideoSize(int videoWidth, int videoHeight) {
        float screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        float screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        float widthRatio = screenWidth / videoWidth;
        float heightRatio = screenHeight / videoHeight;
        // wh and wh2 are the screen and video aspect ratios. With a 1920x1080 screen (1.78) and a
        // 640x480 video (1.33), wh is larger, so both sides scale by 1080/480 = 2.25 to 1440x1080.
        // On a 1080x1920 screen (0.56), the width ratio 1080/640 = 1.6875 gives 1080x810.
        float wh = screenWidth / screenHeight;
        float wh2 = (float) videoWidth / videoHeight;
        int width;
        int height;
        // scale by whichever screen side limits the video
        if (wh > wh2) {
            width = (int) (videoWidth * heightRatio);
            height = (int) (videoHeight * heightRatio);
        } else {
            width = (int) (videoWidth * widthRatio);
            height = (int) (widthRatio * videoHeight);
        }

        // The size is written into videoContainer's existing layout params, which keeps the
        // video's aspect ratio within the screen.
        android.view.ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
        params.width = width;
        params.height = height;
        videoContainer.setLayoutParams(params);
        Logger.info("AVPlayUIOfZb", "onVideoSizeChanged..........");
    }

    @Override
    public void prepareVideo(String url) {
        // initPlayer runs first, so setVideoUri always targets a new player.
        initPlayer();
        try {
            mediaPlayer.setVideoUri(url);
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // The surface and the stored RGB display preference are set before prepareAsync;
            // onPrepared later sets prepared.
            mediaPlayer.setSurfaceHolder(surfaceView, AppPreferences.getInstance().isUseRgbDisplay());
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void setSpeed(float speed) {
        // Only stores the value in the base-class field; setPlaybackSpeed also forwards it to a
        // live player.
        this.speed = speed;
    }

    @Override
    public int getDuration() {
        // Returns 0 when no player exists, for example after stop or onError.
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getPosition() {
        return mediaPlayer != null ? mediaPlayer.getPosition() : 0;
    }

    @Override
    public void OnVideoSizeChange(int width, int height) {
        // Non-positive widths are ignored, so adjustVideoSize never divides by them.
        if (width > 0) {
            adjustVideoSize(width, height);
        }
    }

    @Override
    public void onBufferWait() {
        Log.d("AVPlayUIOfZb", "bufferwait");
        // Ignored while seeking or not playing, so waits caused by a seek raise no buffering
        // event. A speed above 1 first posts the slowed-speed tip to the main thread.
        if (!seeking && playing) {
            if (mediaPlayer!=null&&mediaPlayer.getSpeed()>1) {
                handler.sendEmptyMessage(msgSpeedTip);
            }
            listener.onBuffering();
        }
    }

    @Override
    public void onError(int what) {
        Logger.error("AVPlayUIOfZb", "onError.........." + what);
        if (what == 1) {
            stop();
            // && binds before ||, so this reads (study time 1 and not stopped) or prepared, and
            // stop() above has already cleared prepared if a player existed. Otherwise playback
            // restarts through resumePlay.
            if (playList.getCurrentStudyTime() == 1 && !stopped || prepared) {
                if (listener != null) {
                    listener.onPlayError(what);
                }
            } else {
                resumePlay();
            }
        } else {
            // Other error codes go to handleError and drop the player directly, without the
            // local-file deletion that stop() performs.
            handleError();
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer = null;
            }
        }
    }

    @Override
    public void onPrepared() {
        Logger.info("AVPlayUIOfZb", "onPrepared..........");
        // prepared is set before the listener runs, so a play() call inside onPlayPrepared passes
        // its check.
        prepared = true;
        if (mediaPlayer != null) {
            listener.onPlayPrepared();
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        Bundle data = new Bundle();
        data.putInt("percent", percent);
        Message msg = handler.obtainMessage();
        msg.what = msgBuffering;
        msg.setData(data);
        handler.sendMessage(msg);
        // Reaching 100 percent ends a seek started by seek().
        if (percent >= 100 && seeking) {
            seeking = false;
        }
    }

    @Override
    public void onCompletion() {
        Logger.info("AVPlayUIOfZb", "onCompletion..........");
        // Posted rather than handled here, so completion is handled on the main thread.
        handler.sendEmptyMessage(msgCompletion);
    }

    /**
     * Read and reset by the msgTick case of handler.
     */
    protected boolean skipTick = true;

    @Override
    public void setPlaybackSpeed(float speed) {
        setSpeed(speed);
        // Without a player, only the stored speed changes; a player created later does not get it
        // from this method.
        if (mediaPlayer != null)
            mediaPlayer.setSpeed(speed);
    }
}
