/*
 * Runs a course player screen that plays a list of video or audio lessons next to a lecture-notes
 * view kept in step with the playback time. getIntentData reads the lesson list and starting
 * index. initData builds the shared course state, chooses a player implementation and wires a
 * PlayerListener. A surface becomes ready, startVideo loads the current item, and onPrepared
 * restores the saved position, speed, notes and point tests. Each progress callback then moves the
 * seek bar, syncs the notes, checks for quizzes and counts study ticks, which saveStudyBehavior
 * stores on pause, navigation and exit. A download button feeds items to a DownloadManager, and
 * DownloadReceiver and DownloadCallback write the results back to the items and the course
 * database.
 */
package com.obdera.taizhou.course.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.baseplayer.BasePlayerActivity;
import com.obdera.baseplayer.listener.PlayerListener;
import com.obdera.chinaacc.lplayer.utils.CPUUtils;
import com.obdera.classroom.cdelplayer.CdelVideoPlayer;
import com.obdera.classroom.cdelplayer.PlayerSettings;
import com.obdera.classroom.cdelplayer.paper.BasePaperListener;
import com.obdera.classroom.cdelplayer.paper.PaperForClass;
import com.obdera.classroom.cdelplayer.paper.StudyRecord;
import com.obdera.classroom.cwarepackage.zip.ZipUtil;
import com.obdera.classroom.cwarepackage.download.DownloadHelper;
import com.obdera.classroom.cwarepackage.download.DownloadPathProvider;
import com.obdera.classroom.cwarepackage.download.DownloadConfig;
import com.obdera.download.down.DownloadManager;
import com.obdera.download.down.DownloadManagerProvider;
import com.obdera.download.down.DownloadIndex;
import com.obdera.download.down.DownloadListener;
import com.obdera.encode.Encode;
import com.obdera.frame.app.RequestBuilder;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.crypto.FileCrypto;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.FileUtil;
import com.obdera.frame.util.AppUtils;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StorageUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.ViewUtil;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.stat.ActionRecorder;
import com.obdera.stat.model.ActionType;
import com.obdera.taizhou.R;
import com.obdera.taizhou.course.adapter.VideoListAdapter;
import com.obdera.taizhou.course.bean.VideoItem;
import com.obdera.taizhou.course.data.CourseDataDao;
import com.obdera.taizhou.course.data.CourseDatabase;
import com.obdera.taizhou.course.data.ExitDialog;
import com.obdera.taizhou.course.data.PaperDownloader;
import com.obdera.taizhou.course.player.playlist.VideoInfo;
import com.obdera.taizhou.course.player.pointtest.PointTestManager;
import com.obdera.taizhou.course.player.pointtest.PointTestListener;
import com.obdera.taizhou.course.player.popup.CustomToast;
import com.obdera.taizhou.course.player.popup.ExitPopup;
import com.obdera.taizhou.course.player.popup.SpeedPopup;
import com.obdera.taizhou.course.player.popup.TextSizePopup;
import com.obdera.taizhou.course.player.popup.VideoSettingPopup;
import com.obdera.taizhou.course.player.service.StudyRecordGateway;
import com.obdera.taizhou.course.player.service.StudyActionDb;
import com.obdera.taizhou.course.player.service.SyncService;
import com.obdera.taizhou.course.player.utils.Buffer;
import com.obdera.taizhou.course.player.utils.ShakeListener;
import com.obdera.taizhou.course.player.utils.SlideAnimator;
import com.obdera.taizhou.course.player.utils.TimeUtils;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.prefs.AppPreferences;
import com.obdera.taizhou.phone.ui.SplashActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Fields such as handler, surfaceView, surfaceHolder, seekBar, speedLevel, controlsShown,
 * videoShown, gestureMode, playButton and lockImageView are not declared here, so they are
 * inherited from BasePlayerActivity. The class overrides its lifecycle and gesture hooks to drive
 * playback.
 */
public class PlayerController extends BasePlayerActivity {

    /**
     * 获取当前播放类型的标记。
     *
     * @return string tag.
     */
    protected String getPlayTypeTag() {
        // The tag is "video_" for media type 0 and "audio_" for anything else, followed by the
        // current description when the player is online or "local" otherwise. For example, a type
        // 0 item played from disk gives "video_local". Any exception, such as one thrown when
        // courseData or videoPlayer is not yet assigned, is swallowed and leaves the empty string,
        // so statistics calls still get a value.
        String typeTag = "";
        try {
            typeTag = (courseData.getMediaType() == 0 ? "video_" : "audio_") + (videoPlayer.isOnline() ? courseData.getCurrentDescription() : "local");
        } catch (Exception e) {
        }
        return typeTag;
    }

    /**
     * The ShakeListener singleton is started in initData and stopped in onDestroy. Its callbacks
     * switch between the two landscape orientations.
     */
    ShakeListener orientationHelper;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * downloadReceiver and downloadFilter are created once, on the first call to
     * registerDownloadReceiver, and are then reused for each re-registration in onResume. They are
     * unregistered in onPause.
     */
    private DownloadReceiver downloadReceiver;
    private IntentFilter downloadFilter;
    /**
     * initComponents first builds a DownloadManager wired to DownloadCallback. onResume and
     * DownloadReceiver then replace it with the instance returned by
     * DownloadManagerProvider.getManager().
     */
    private DownloadManager downloadManager;// 下载管理
    private ImageView helpImageView; // 新手指导
    /**
     * Stores and returns the saved playback position per video id in milliseconds. onPrepared
     * reads it to resume, and savePlayPosition writes it.
     */
    private StudyRecordGateway syncService;
    private BatteryReceiver batteryReceiver;
    private TextView timeTextView, batteryTextView;// 系统时间view、电量显示
    private ImageView batteryImageView;// 电量显示view
    private LinearLayout videoLayout;

    // 讲义设置
    private Button noteSettingButton; // 笔记设置按钮
    private ImageView videoFullButton; // 全屏按钮
    private Button videoSettingButton; // 设置按钮
    /*********************** popup **********************/
    private VideoSettingPopup settingPopup; // 设置Popup
    private TextSizePopup fontSizePopup; // 字号size
    private SpeedPopup speedPopup; // 倍速Popup
    private Button fontSizeButton;
    /**
     * Assigned once in initData to either AndroidVideoPlayer or CoursePlayer, and also handed to
     * the base class as basePlayer. Almost every handler here dereferences it without a null
     * check, so it must be set before any UI event arrives.
     */
    private CdelVideoPlayer videoPlayer; // 视频播放器
    private PaperForClass paperView; // 讲义View
    /**
     * 播放列表
     */
    protected ArrayList videos;
    private VideoListAdapter videoListAdapter;

    private RelativeLayout titleLayout;
    private LinearLayout controlLayout, toolsLayout;
    private TextView videoListButton, downloadButton, faqButton;// 视频列表按钮、下载按钮、FAQ按钮
    private ListView videoListView;// 视频列表
    private LinearLayout videoListLayout;
    private Button translucentButton;// 半透明背景按钮
    /**
     * 退出对话框
     */
    private ExitPopup exitPopup; // 退出Popup

    /**
     * 课程数据
     */
    private VideoInfo courseData;


    /**
     * 控制栏滑动动画
     */
    private SlideAnimator controlsAnimator;// 播放条滑动动画

    private Button paperButton;
    private String cName; // 课程名称
    private TextView titleText;
    private RelativeLayout paperLayout;
    private FrameLayout noteLayout;
    /**
     * Set to true only in the branch that builds a CoursePlayer. It is false in the three branches
     * that fall back to AndroidVideoPlayer.
     */
    private boolean usesCdelPlayer;
    private String cwId;
    private String courseId;
    private String cwareUrl;
    private String courseName;
    private Buffer loadingView;

    // 音量、亮度调节浮动视图
    private FrameLayout volumeBrightnessLayout;
    private TextView volumeBrightnessLabel;
    private TextView volumeBrightnessValue;

    private View volumeBrightnessView;
    private TextView fastTextView;

    protected boolean ready = true;

    // 进度条是否用户手动拖动
    private boolean isDragging = false;

    // 用户滑动播放条目标进度
    private int seekTargetPosition;

    // 用户滑动起始进度
    private int seekStartPosition = -1;

    // 未上传的听课时长（秒）
    private int pendingStudyTicks = 0;

    // 音量、亮度调节的起止百分比
    private int[] volumeRange = {-1, -1};
    /**
     * volumeRange and brightnessRange each hold the start and end of a gesture as whole
     * percentages, where -1 means no value yet. onVolumeChange and onBrightnessChange fill them,
     * and onTouchFinished reports them as "start-end".
     */
    private int[] brightnessRange = {-1, -1};
    private double[] ratioRange = {-1.0, -1.0};


    /**
     * 退出对话框中的按钮事件
     */
    private View.OnClickListener exitDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is dismissed before acting, so a resumed playback or a finishing activity
            // does not leave it attached to the window.
            dismissExitPopup();
            int id = v.getId();

            if (id == com.obdera.taizhou.R.id.bt_exit) {

                exitPlayer();

            } else if (id == com.obdera.taizhou.R.id.bt_cancel) {
                startPlay();
            }
        }
    };


    /**
     * 计时器，用于更新系统时间显示。
     */
    Timer clockTimer = new Timer();


    private String logTag = "PlayController";


    /**
     * Defaults to 1 but is overwritten by the "index" extra in getIntentData. Bundle.getInt
     * returns 0 when that key is absent. Together with videos it seeds the VideoInfo built in
     * initComponents.
     */
    protected int videoIndex = 1;

    protected String url = "";

    @Override
    protected void setContentLayout() {
        setContentView(com.obdera.taizhou.R.layout.player_layout);
    }

    /**
     * Copies the launch extras into fields. It requires getExtras() to be non-null, because the
     * bundle is dereferenced without a check. initComponents later builds courseData from
     * videoIndex and videos, so the "videos" extra must hold the serialized lesson list.
     */
    @Override
    protected void getIntentData() {

        Bundle bundle = getIntent().getExtras();
        cwId = bundle.getString("cwID");
        courseId = bundle.getString("courseID");
        cwareUrl = bundle.getString("cwareUrl");
        courseName = bundle.getString("courseName");
        videoIndex = bundle.getInt("index");
        videos = (ArrayList) bundle.getSerializable("videos");
        url = bundle.getString("url");
        Logger.info(logTag, "cwID=" + cwId + " cwareID=" + courseId + " cwareUrl=" + cwareUrl + " videoIndex=" + videoIndex + " url=" + url);
    }

    /**
     * The order matters. initComponents must run first because it creates courseData, syncService
     * and controlsAnimator, which the later steps dereference. The listener is built before the
     * player exists and is attached to it at the very end. The player is chosen in this order:
     * config property hasCdelPlayer equal to "false", then the system-player preference, then CPU
     * support for the custom player, and finally the Android player.
     */
    @Override
    protected void initData() {
        initComponents();
        // The shake helper needs shakeListener, which is initialised as a field, so it is ready
        // here.
        orientationHelper = ShakeListener.getInstance(context);
        orientationHelper.setListener(shakeListener);
        orientationHelper.start();

        setListeners();
        startClock();
        registerBatteryReceiver();
        registerDownloadReceiver();
        showGuide();
        initHandler();

        // The notes view is created for the starting lesson's video id and added to
        // paperContainer. paperContainer is looked up in findViews, so the views must already be
        // bound at this point.
        paperView = new PaperForClass(context, courseId, cwareUrl, courseData.getVideoId());
        paperView.setBasePaperListener(basePaperListener);
        paperContainer.addView(paperView);

        // 初始化视频列表
        videoListAdapter = new VideoListAdapter(context, courseData.getItems());
        // The adapter wraps courseData.getItems(). onPrepared later marks the playing row through
        // setSelectedPosition.
        videoListView.setAdapter(videoListAdapter);

        titleText.setText(courseData.getCurrentItem().getVideoName());
        // The download state from the course database tells prepare whether a local copy exists.
        // The second argument 0 is the same videoFrom value that playCurrentVideo passes for
        // normal navigation.
        int downloadState = CourseDataDao.getDownloadState(courseId, courseData.getVideoId());
        courseData.prepare(downloadState, 0);
        // Media type 0 opens on the video surface, and any other type opens on the notes view.
        // This sets videoShown, which hideControls and paperClickListener depend on.
        if (courseData.getMediaType() == 0) {
            showVideo();
        } else {
            showPaper();
        }

        playerListener = new PlayerListener() {
            // Called for every progress tick. updateProgress does work only while the player
            // reports isPlaying.
            @Override
            public boolean onProgressUpdate() {
                updateProgress();
                return false;
            }

            @Override
            public void onReady() {
                // A ready player resumes by itself unless a point-test dialog is on screen or
                // isDragging is set. This avoids playing underneath an open quiz.
                if ((pointTestManager == null || pointTestManager.dialog == null
                        || !pointTestManager.dialog.showing) && !isDragging) {
                    startPlay();
                }
            }

            @Override
            public void onPrepared() {
                // speedLevel is a stored level number, not a multiplier. The mapping is 1→1.0,
                // 2→1.2, 3→1.5, 4→1.8, 5→1.3 and 6→2.0. Level 7, which the speed popup uses for
                // 0.8x, matches no case here. In that case the button text and speed are left as
                // they are, and the statistic below still reports "1.0".
                Button speedButton = (Button) speedView;
                String speed = "1.0";
                switch (speedLevel) {
                    case 1:
                        speedButton.setText("1.0X");
                        videoPlayer.setSpeed(1.0f);
                        speed = "1.0";
                        break;
                    case 2:
                        speedButton.setText("1.2X");
                        videoPlayer.setSpeed(1.2f);
                        speed = "1.2";
                        break;
                    case 3:
                        speedButton.setText("1.5X");
                        videoPlayer.setSpeed(1.5f);
                        speed = "1.5";
                        break;
                    case 4:
                        speedButton.setText("1.8X");
                        videoPlayer.setSpeed(1.8f);
                        speed = "1.8";
                        break;
                    case 5:
                        speedButton.setText("1.3X");
                        videoPlayer.setSpeed(1.3f);
                        speed = "1.3";
                        break;
                    case 6:
                        speedButton.setText("2.0X");
                        videoPlayer.setSpeed(2.0f);
                        speed = "2.0";
                        break;
                    default:
                        break;
                }
                PlayerController.this.dismissLoading();
                // saveIfAbsent creates a position row for a first-time video, so queryDuration
                // below has something to read.
                syncService.saveIfAbsent(courseData.getVideoId());
                // The resume position is in milliseconds. The statistics below send whole seconds,
                // for example 125000 ms becomes "125".
                int position = syncService.queryDuration(courseData.getVideoId());
                try {
                    ActionRecorder.record(AccountStore.getUid(), courseId, courseData.getCurrentItem().getVideoId(),
                            ActionType.CHANGE_SPEED, position / 1000 + "", "", speed, "", "", getPlayTypeTag());
                    ActionRecorder.recordPlay(AccountStore.getUid(), courseId, courseData.getVideoId(), AccountStore.getPlatform(),
                            position / 1000 + "", getPlayTypeTag());
                    ActionRecorder.record(AccountStore.getUid(), courseId, courseData.getCurrentItem().getVideoId(),
                            ActionType.START_PLAY_VIDEO, position / 1000 + "", "", "", "", "", getPlayTypeTag());
                } catch (Exception e) {
                    Logger.error(logTag, e.toString());
                }
                // Reloading the notes on every prepare keeps them matched to the new lesson after
                // navigation or a forced-online switch.
                if (paperView != null) {
                    paperView.reset();
                    loadPaper();
                }
                // The point-test manager is created lazily once and reused. loadPointTests fetches
                // the quiz points for each newly prepared video, and checkPointTest consumes them.
                if (pointTestManager == null) {
                    pointTestManager = new PointTestManager(PlayerController.this, courseId);
                }
                pointTestManager.loadPointTests(courseData.getVideoId());
                // Playback starts from the saved position, so a lesson reopens where it was left.
                // savePlayPosition stores 0 once a lesson completes, so a finished lesson restarts
                // from the beginning.
                videoPlayer.startFrom(position);
                playButton.setBackgroundResource(com.obdera.taizhou.R.drawable.player_pause_button);
                videoListAdapter.setSelectedPosition(courseData.getPosition());
                videoPlayer.getVideoView().invalidate();
                if (pointTestManager == null || pointTestManager.dialog == null
                        || !pointTestManager.dialog.showing) {
                    onPreparedDone();
                }
            }

            private void onPreparedDone() {
            }

            // Negative codes come from this class or from the player's own load checks. The
            // numeric codes 4097 and 4099 get dedicated messages. Every path returns false.
            @Override
            public boolean onError(int code) {
                // -1 means there is no playable URL. The loading indicator is cleared and the
                // notes are still loaded, so an audio lesson or notes-only lesson stays usable.
                if (code == -1) {
                    ToastUtils.showCenteredToastRes(context, R.string.player_no_url);
                    PlayerController.this.dismissLoading();
                    loadPaper();
                } else if (code == -2) {
                    // -2 is sent by onSurfaceDestroyed and -3 by onSurfaceCreated. Each one stores
                    // the current position while the player is still prepared, so a surface change
                    // can resume from the same point.
                    if (videoPlayer != null && videoPlayer.isPrepared()) {
                        savePlayPosition();
                    }
                } else if (code == -3) {
                    if (videoPlayer != null && videoPlayer.isPrepared()) {
                        savePlayPosition();
                    }
                } else if (code == -4) {
                    ToastUtils.showCenteredToastRes(context, R.string.player_error_file);
                } else if (code == -5) {
                    // -5 and -6 mean the local storage or file is gone. Playback then retries the
                    // same lesson online through playOnline, which still applies the network and
                    // wifi-only checks.
                    ToastUtils.showCenteredToastRes(context, R.string.player_sdcard_notexists);
                    playOnline();
                } else if (code == -6) {
                    ToastUtils.showCenteredToastRes(context, R.string.player_file_notexists);
                    playOnline();
                } else if (code == 4099) {
                    ToastUtils.showCenteredToastRes(context, R.string.player_no_video);
                    PlayerController.this.dismissLoading();
                } else if (code == 4097) {
                    ToastUtils.showCenteredToastRes(getApplicationContext(), R.string.global_no_internet);
                    PlayerController.this.dismissLoading();
                } else if (code == 4099) {
                    ToastUtils.showCenteredToastRes(getApplicationContext(), R.string.player_error_connection);
                    PlayerController.this.dismissLoading();
                } else {
                    // For any other code, source type 1 that is not forced online counts as a
                    // local-file failure and shows a file message. Everything else counts as a
                    // connection failure. The position is saved in both cases so a retry can
                    // resume.
                    if (courseData.getSourceType() == 1 && !videoPlayer.isForceOnline()) {
                        ToastUtils.showCenteredToastRes(PlayerController.this, R.string.player_error_file);
                    } else {
                        ToastUtils.showCenteredToastRes(PlayerController.this, R.string.player_error_connection);
                    }
                    savePlayPosition();
                }
                return false;
            }

            // Runs when a lesson finishes. Study ticks and position are flushed before the player
            // is stopped. On the last lesson the screen is unlocked so the user can leave.
            // Otherwise the player advances and plays the next lesson, and steps back if that play
            // fails.
            @Override
            public void onCompletion() {
                // The duration is read before stop() while the player still knows it. It is sent
                // to the statistics record as the raw getDuration value.
                int duration = videoPlayer.getDuration();
                saveStudyBehavior();
                savePlayPosition();
                if (videoPlayer != null) {
                    videoPlayer.stop();
                }
                // After the final lesson the lock is lifted and the controls are shown. A locked
                // back key is otherwise blocked unless the last lesson has completed.
                if (courseData.isLast()) {
                    if (isLocked()) {
                        lockImageView.setImageResource(com.obdera.taizhou.R.drawable.player_lock_selector);
                        if (paperView != null) {
                            paperView.setLockscreen(false);
                        }
                        if (paperView != null) {
                            paperView.setLockscreen(false);
                        }
                        setLocked(false);
                        toggleControls();
                    }
                    ToastUtils.showCenteredToastRes(context, R.string.player_last_video);
                } else if (courseData.moveNext()) {
                    try {
                        ActionRecorder.record(AccountStore.getUid(), courseId, courseData.getCurrentItem().getVideoId(),
                                ActionType.NEXT_LECTURE_AUTO, "" + duration, "", "", "", "", getPlayTypeTag());
                    } catch (Exception e) {
                        Logger.error(logTag, e.toString());
                    }
                    // When playCurrentVideo reports failure, movePrevious undoes moveNext, so
                    // courseData keeps pointing at a lesson that actually loaded.
                    if (!playCurrentVideo(0)) {
                        courseData.movePrevious();
                    }
                    // The notes view is re-pointed at the new lesson's video id so that the next
                    // loadPaper fetches the right notes.
                    if (paperView != null && courseData != null && courseData.getCurrentItem() != null) {
                        paperView.setCwareID(courseId);
                        paperView.setCwareUrl(cwareUrl);
                        paperView.setVideoid(courseData.getCurrentItem().getVideoId());
                    }
                }
            }

            @Override
            public void onBufferingUpdate(int state) {
                // Buffering state 0 shows the loading spinner and any other state hides it. Both
                // go through the handler, so the view changes run on the handler's looper thread
                // and not on the player's callback thread.
                if (state == 0) {
                    handler.sendEmptyMessage(998);
                } else {
                    handler.sendEmptyMessage(997);
                }
            }

            @Override
            public void onSpeedDown() {
                handler.sendEmptyMessage(131077);
            }
        };
        // The animator slides the title, tools and control bars together. It is driven by
        // toggleControls and hideControls.
        controlsAnimator.bindViews(titleLayout, toolsLayout, controlLayout);

        // The property value is compared with equals, so hasCdelPlayer must be present in the
        // loaded properties.
        String useCdelplayer = properties.getProperty("hasCdelPlayer");
        // 禁用android自有播放器
        if (useCdelplayer.equals("false")) {
            // With the custom player disabled by config, the Android player is used and the speed
            // button is hidden. Before Honeycomb the surface is switched to push buffers first.
            usesCdelPlayer = false;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }

            videoPlayer = new AndroidVideoPlayer(context, 0, courseData);
            speedView.setVisibility(View.GONE);
        } else if (AppPreferences.getInstance().isUseSysMediaPlayer()) {
            // The user preference for the system player also selects AndroidVideoPlayer. The speed
            // button stays visible, and onSpeedClick explains that speed is unsupported.
            usesCdelPlayer = false;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }

            videoPlayer = new AndroidVideoPlayer(context, 0, courseData);
        } else if (CPUUtils.isCdelPlayerSupport()) {
            // 使用Cdel播放器
            usesCdelPlayer = true;
            // A negative chrominance preference lets CPUUtils choose the surface pixel format. A
            // value of 1 forces RGBA_8888 and any other non-negative value forces RGB_565.
            if (AppPreferences.getInstance().getChrominance() < 0) {
                CPUUtils.setPixelFormat(surfaceHolder);
            } else {
                surfaceHolder.setFormat(AppPreferences.getInstance().getChrominance() == 1 ? PixelFormat.RGBA_8888
                        : PixelFormat.RGB_565);
            }

            // Only this branch restores the persisted speed level. The other branches keep the
            // level already held in speedLevel.
            videoPlayer = new CoursePlayer(context, 0, courseData);

            speedLevel = AppPreferences.getInstance().getPlaySpeed();
        }

        // 不支持cdel封装播放器设备
        else {
            // This branch is for devices without custom-player support and mirrors the
            // configuration fallback above.
            usesCdelPlayer = false;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }

            videoPlayer = new AndroidVideoPlayer(context, 0, courseData);
        }

        // 关闭新手指导
        helpImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Marks the guide as shown, so showGuide no longer displays it after its times
                // counter leaves 0.
                AppPreferences.getInstance().setGuideShown();
                helpImageView.setVisibility(View.GONE);
            }
        });

        // basePlayer is the base class's reference. It must point at the same instance so the
        // inherited gesture and surface handling control this player.
        basePlayer = videoPlayer;
        videoPlayer.setPlayerListener(playerListener);

    }

    @Override
    protected void onStart() {
        Logger.info(logTag, "onStart");
        // Resuming happens before super.onStart. resumePlayback does nothing until the player is
        // prepared, so on first launch the surface callback starts playback instead.
        resumePlayback();
        super.onStart();
    }

    @Override
    protected void onResume() {
        Logger.info(logTag, "onResume");
        // The shared manager is fetched again and the receiver is registered again. This pairs
        // with the unregister in onPause, so updates are received only while the screen is in the
        // foreground.
        downloadManager = DownloadManagerProvider.getManager();
        registerDownloadReceiver();
        super.onResume();
    }

    @Override
    protected void onPause() {
        Logger.info(logTag, "onPause");
        // The position is saved only for a prepared player. savePlayPosition also refuses to store
        // a position of 0 or less unless the lesson has completed.
        if (videoPlayer.isPrepared()) {
            savePlayPosition();
        }
        saveStudyBehavior();
        // This must mirror the registration made in onResume. LocalBroadcastManager keeps a
        // receiver registered until it is explicitly removed.
        localBroadcastManager.unregisterReceiver(downloadReceiver);
        super.onPause();
    }

    @Override
    protected void onStop() {
        Logger.info(logTag, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Logger.info(logTag, "onDestroy");
        // Pending study ticks are written before the sync service starts, so the service can
        // upload this session's record when the network is up.
        saveStudyBehavior();
        if (NetUtil.isNetworkAvailable(this)) {
            startService(new Intent(this, SyncService.class));
        }
        // The player is released here, and the clock timer thread is cancelled a few lines down.
        // Without these, the decoder and the one-second timer task would outlive the activity.
        videoPlayer.release();
        orientationHelper.stop();
        super.onDestroy();
        unregisterBatteryReceiver();
        clockTimer.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 with result 1 returns a position in milliseconds. Playback seeks there, moves
        // the seek bar, resumes and toggles the controls. A missing extra means position 0.
        if (requestCode == 0 && resultCode == 1) {
            Logger.error(logTag, "position=" + data.getIntExtra("position", 0));
            videoPlayer.seekTo(data.getIntExtra("position", 0));
            updateSeekBar(data.getIntExtra("position", 0));
            startPlay();
            toggleControls();
        }
        // Returning from request 4097 clears the player's switching flag. Request 131074 with
        // result 131075 closes the player as well.
        if (requestCode == 4097 && videoPlayer != null) {
            videoPlayer.setSwitching(false);
        }
        if (requestCode == 131074) {
            if (resultCode == 131075) {
                finish();
            }
        }
    }

    /**
     * The receiver and filter are created on the first call and reused afterwards. Registration
     * happens on every call and listens for the "com.obdera.frame.downloadUpdate" local broadcast.
     */
    private void registerDownloadReceiver() {
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadReceiver();
            downloadFilter = new IntentFilter();
            downloadFilter.addAction("com.obdera.frame.downloadUpdate");
        }
        localBroadcastManager.registerReceiver(downloadReceiver, downloadFilter);
    }

    /**
     * 生成听课行为记录
     */
    private void saveStudyBehavior() {
        // Nothing is written when no ticks accumulated. Otherwise one StudyRecord is built with a
        // fresh UUID as its key, the tick count as its duration text (for example 42 ticks gives
        // "42"), the current time and the current video id. The counter is then reset so the same
        // ticks are not stored twice.
        if (pendingStudyTicks > 0) {// 有听课行为，生成记录
            Hashtable<String, StudyRecord> hashtable = new Hashtable<String, StudyRecord>();
            StudyRecord studyBehavior = new StudyRecord();
            studyBehavior.courseId = courseId;
            studyBehavior.duration = pendingStudyTicks + "";
            studyBehavior.jyId = UUID.randomUUID().toString();
            studyBehavior.studyTime = DateUtils.formatTime(new Date());
            studyBehavior.uid = AccountStore.getUid();
            studyBehavior.videoId = courseData.getCurrentItem().getVideoId();
            studyBehavior.extra = "";// 暂没有额外数据格式
            hashtable.put(studyBehavior.jyId, studyBehavior);
            if (hashtable != null) {
                StudyActionDb.saveAll(hashtable);
                Logger.info(logTag, "生成学习行为数据" + hashtable.toString());
            }
            pendingStudyTicks = 0;
        }
    }

    /**
     * courseData is built from the intent's index and lesson list. The download manager gets 4
     * worker threads when multi-thread download is enabled in DownloadConfig and 2 otherwise.
     */
    private void initComponents() {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        syncService = new StudyRecordGateway(context, AccountStore.getUid(), courseId);
        controlsAnimator = new SlideAnimator();
        courseData = new VideoInfo(videoIndex, videos);
        int threadCount = DownloadConfig.isMultiThread() ? 4 : 2;
        downloadManager = new DownloadManager(context, threadCount, SplashActivity.class, new DownloadCallback());
        cName = getIntent().getStringExtra("cName");
    }


    /**
     * 播放监听器
     */
    private PlayerListener playerListener;

    /**
     * The handler is created on the calling thread, so the view changes in handleMessage run
     * there. Codes are 997 and 998 to hide and show loading, 999 to hide the lock icon (posted 3 s
     * after locking), 131072 to auto-hide the controls and popups (posted with a 10 s delay) and
     * 131077 to step the speed down.
     */
    protected void initHandler() {
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 997:// 隐藏loading
                        loadingView.setVisibility(View.GONE);
                        break;
                    case 998:// 显示loading
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.loadingRotate();
                        break;
                    case 999:// 隐藏锁屏按钮
                        lockImageView.setVisibility(View.GONE);
                        break;
                    // The auto-hide also closes the three popups. A popup left open would
                    // otherwise stay on screen over hidden controls.
                    case 131072:// 隐藏控制view
                        hideControls();
                        dismissSettingPopup();
                        dismissSpeedPopup();
                        dismissFontSizePopup();
                        lockImageView.setVisibility(View.GONE);
                        break;
                    case 131076:
                        if (lockImageView != null) {
                            lockImageView.setVisibility(View.GONE);
                        }
                        break;
                    // The step follows the actual multipliers, not the level numbers:
                    // 6(2.0)→4(1.8)→3(1.5)→5(1.3)→2(1.2)→1(1.0). For example, level 3 at 1.5x
                    // becomes level 5 at 1.3x and is persisted. Levels 1 and 7 are left unchanged.
                    case 131077:// 降低播放速度
                        Button speedButton = (Button) speedView;
                        if (speedLevel == 2) {
                            AppPreferences.getInstance().setPlaySpeed(1);
                            speedLevel = 1;
                            videoPlayer.setSpeed(1.0f);
                            speedButton.setText("1.0x");

                        } else if (speedLevel == 5) {

                            AppPreferences.getInstance().setPlaySpeed(2);
                            speedLevel = 2;
                            videoPlayer.setSpeed(1.2f);
                            speedButton.setText("1.2X");

                        } else if (speedLevel == 3) {

                            AppPreferences.getInstance().setPlaySpeed(5);
                            speedLevel = 5;
                            videoPlayer.setSpeed(1.3f);
                            speedButton.setText("1.3X");

                        } else if (speedLevel == 4) {

                            AppPreferences.getInstance().setPlaySpeed(3);
                            speedLevel = 3;
                            videoPlayer.setSpeed(1.5f);
                            speedButton.setText("1.5X");

                        } else if (speedLevel == 6) {
                            AppPreferences.getInstance().setPlaySpeed(4);
                            speedLevel = 4;
                            videoPlayer.setSpeed(1.8f);
                            speedButton.setText("1.8X");
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * 初始化控件
     */

    @Override
    protected void findViews() {
        // Binds every view used later. Fields such as surfaceHolder, seekBar and playButton are
        // inherited. initData and setListeners dereference these views, so this binding must be
        // complete before they run.
        surfaceView = (SurfaceView) findViewById(com.obdera.taizhou.R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        paperButton = (Button) findViewById(com.obdera.taizhou.R.id.paper_btn);
        paperLayout = (RelativeLayout) findViewById(com.obdera.taizhou.R.id.paperLayout);
        noteLayout = (FrameLayout) findViewById(com.obdera.taizhou.R.id.noteRelative);
        paperContainer = (LinearLayout) findViewById(com.obdera.taizhou.R.id.paperView);
        videoListButton = (TextView) findViewById(com.obdera.taizhou.R.id.videolist_btn);
        downloadButton = (TextView) findViewById(com.obdera.taizhou.R.id.download_btn);
        faqButton = (TextView) findViewById(com.obdera.taizhou.R.id.faq_btn);
        // The FAQ button is hidden here, even though setListeners still attaches a click handler
        // to it.
        faqButton.setVisibility(View.GONE);

        seekBar = (SeekBar) findViewById(com.obdera.taizhou.R.id.trackSeekbar);
        progressTextView = (TextView) findViewById(com.obdera.taizhou.R.id.progressTextView);

        videoListLayout = (LinearLayout) findViewById(com.obdera.taizhou.R.id.videoListLayout);
        translucentButton = (Button) findViewById(com.obdera.taizhou.R.id.translucentButton);
        videoListView = (ListView) findViewById(com.obdera.taizhou.R.id.videoListView);

        titleLayout = (RelativeLayout) findViewById(com.obdera.taizhou.R.id.title_layout);
        controlLayout = (LinearLayout) findViewById(com.obdera.taizhou.R.id.controlLayout);
        toolsLayout = (LinearLayout) findViewById(com.obdera.taizhou.R.id.tools_layout);

        // 新手指导。
        helpImageView = (ImageView) findViewById(com.obdera.taizhou.R.id.helpImageView);

        volumeBrightnessView = findViewById(com.obdera.taizhou.R.id.operation_volume_brightness);
        operationBgImage = (ImageView) findViewById(com.obdera.taizhou.R.id.operation_bg);
        fastTextView = (TextView) findViewById(com.obdera.taizhou.R.id.fast_textview);
        loadingView = (Buffer) findViewById(com.obdera.taizhou.R.id.loadingView2);
        speedView = findViewById(com.obdera.taizhou.R.id.speed_btn);// 速度按钮
        playButton = findViewById(com.obdera.taizhou.R.id.playButton);// 播放按钮
        previousButton = findViewById(com.obdera.taizhou.R.id.previousButton);// 上一曲
        nextButton = findViewById(com.obdera.taizhou.R.id.nextButton);// 下一曲
        backButton = findViewById(com.obdera.taizhou.R.id.backButton); // 后退按钮
        // The back button's touch area is widened by 80 on each side, which makes it easier to hit
        // at the screen edge.
        ViewUtil.expandTouchArea(backButton, 80, 80, 80, 80);
        showToolView = findViewById(com.obdera.taizhou.R.id.player_show_tool); // 控制条

        // 电量、时间
        titleText = (TextView) findViewById(com.obdera.taizhou.R.id.titleTextView);
        timeTextView = (TextView) findViewById(com.obdera.taizhou.R.id.sysTimeText);
        batteryTextView = (TextView) findViewById(com.obdera.taizhou.R.id.sysBatteryText);
        batteryImageView = (ImageView) findViewById(com.obdera.taizhou.R.id.sysBatteryImageView);

        // 底部控制
        videoLayout = (LinearLayout) findViewById(com.obdera.taizhou.R.id.video_layout);
        videoFullButton = (ImageView) findViewById(com.obdera.taizhou.R.id.video_full);
        videoSettingButton = (Button) findViewById(com.obdera.taizhou.R.id.video_setting);
        lockImageView = (ImageView) findViewById(com.obdera.taizhou.R.id.imageLock);

        // 音量、亮度调节浮动视图
        volumeBrightnessLayout = (FrameLayout) findViewById(com.obdera.taizhou.R.id.player_operation_volume_brightness);
        volumeBrightnessLabel = (TextView) findViewById(com.obdera.taizhou.R.id.player_txt_info);
        volumeBrightnessValue = (TextView) findViewById(com.obdera.taizhou.R.id.player_txt_value);

        // 笔记相关
        noteSettingButton = (Button) findViewById(com.obdera.taizhou.R.id.jiangyi_setting);
        // The notes-settings button shows the stored notes background color.
        // PlayerSettings.getBackgroundColor must return a string that Color.parseColor accepts, or
        // parseColor throws.
        noteSettingButton.setBackgroundColor(Color.parseColor(PlayerSettings
                .getBackgroundColor()));
        fontSizeButton = (Button) findViewById(com.obdera.taizhou.R.id.zihao_setting);

        fontSizeButton.setText(TextSizePopup.getTextSizeLabel());

    }

    private void showGuide() {
        // 新手指导
        int times = AppPreferences.getInstance().getGuideTimes();
        // The guide image is shown only while the stored guide counter is 0.
        if (times == 0) {
            helpImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires the screen's buttons and list to the listener fields. Those fields are initialised
     * when the instance is constructed, so they are non-null by the time this runs.
     */
    protected void setListeners() {
        paperButton.setOnClickListener(paperClickListener);
        videoListButton.setOnClickListener(videoListToggleListener); // 视频列表显示隐藏
        faqButton.setOnClickListener(faqClickListener); // 疑问
        downloadButton.setOnClickListener(downloadClickListener); // 下载

        videoListView.setOnItemClickListener(videoListItemListener);
        translucentButton.setOnClickListener(translucentClickListener);
        showToolView.setOnClickListener(toggleControlsListener); // 显示隐藏控制条

        videoFullButton.setOnClickListener(screenClickListener);// 全屏
        videoSettingButton.setOnClickListener(settingActivityListener); // 设置
        lockImageView.setOnClickListener(lockClickListener);// 锁屏
        noteSettingButton.setOnClickListener(settingClickListener);// 笔记设置
        fontSizeButton.setOnClickListener(fontClickListener);// 字体大小

    }

    /**
     * 加载讲义
     */

    protected void loadPaper() {

        // The notes request is signed. pkey encrypts the course id, the formatted video id, the
        // current time text and the PERSONAL_KEY property joined in that order, and ptime is sent
        // as well. The URL is the classxapi base plus the tzzj_kcjy path, with those four
        // parameters appended.
        String videoId = StringUtils.formatId(courseData.getVideoId());
        String ptime = DateUtils.formatTime(new Date());
        String pkey = EncryptUtils.encrypt(courseId + videoId + ptime
                + AppConfig.getInstance().getProperties().getProperty("PERSONAL_KEY"));
        Map<String, String> params = new HashMap<String, String>();
        params.put("cwID", courseId);
        params.put("videoID", videoId);
        params.put("ptime", ptime);
        params.put("pkey", pkey);
        String urlOne = RequestBuilder.appendParams(
                AppConfig.getInstance().getProperties().getProperty("classxapi")
                        + AppConfig.getInstance().getProperties().getProperty("tzzj_kcjy"),
                params);
        // The new URL carries the signed request. The old URL and old time URL are set to a single
        // space rather than left unset.
        paperView.setNewUrl(urlOne);
        paperView.setOldUrl(" ");
        paperView.setOldTimeUrl(" ");

        // The notes are loaded from the current item's paper path, along with the account domain,
        // the cware id and the video id.
        paperView.LoadPapaer(courseData.getPaperPath(), AccountStore.getDomain(),
                courseData.getCurrentItem().getCwareId(), courseData.getVideoId());

        PlayerSettings.getPaperTextSize();
        PlayerSettings.getBackgroundColor();

    }

    //////////////////////////////////////////////////////
    /////////////////    事件     /////////////////////////
    /////////////////////////////////////////////////////


    /**
     * 锁屏点击事件
     */
    private OnClickListener lockClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The lock toggles only once the player is prepared. Locking while playing uses
            // hideControls, which hides only a playing, non-buffering player. Locking while paused
            // uses hideControlsOnLock, which hides the bars regardless. Either way the lock icon
            // itself disappears 3 s later through message 999.
            if (videoPlayer.isPrepared()) {
                if (videoPlayer.isPlaying()) {
                    // Unlocking restores the lock icon image and calls toggleControls so the bars
                    // come back at once.
                    if (isLocked()) {
                        CustomToast.showToast(context, "已解锁");
                        lockImageView.setImageResource(com.obdera.taizhou.R.drawable.player_lock_selector);
                        setLocked(false);
                        toggleControls();
                    } else {

                        CustomToast.showToast(context, "已锁屏");
                        lockImageView.setImageResource(com.obdera.taizhou.R.drawable.player_unlock_selector);
                        setLocked(true);
                        hideControls(); // 隐藏底部控件
                        handler.sendEmptyMessageDelayed(999, 3000);
                    }
                } else {
                    if (isLocked()) {

                        CustomToast.showToast(context, "已解锁");
                        lockImageView.setImageResource(com.obdera.taizhou.R.drawable.player_lock_selector);
                        setLocked(false);
                        toggleControls();
                    } else {
                        CustomToast.showToast(context, "已锁屏");
                        lockImageView.setImageResource(com.obdera.taizhou.R.drawable.player_unlock_selector);
                        setLocked(true);
                        hideControlsOnLock(); // 隐藏底部控件
                        handler.sendEmptyMessageDelayed(999, 3000);
                    }

                }
                // The notes view is told the new lock state so it can react to touches
                // accordingly.
                if (paperView != null) {
                    paperView.setLockscreen(isLocked());
                }
            }
        }
    };

    /**
     * 全屏事件
     */

    private OnClickListener screenClickListener = new OnClickListener() {
        // The full-screen button only hides the controls. When the notes view is showing,
        // hideControls leaves the small show-tool view visible so the bars can be brought back.
        @Override
        public void onClick(View v) {
            hideControls();
        }
    };


    /**
     * Tapping the notes-settings button opens the color popup, or closes it if it is already open.
     */
    private OnClickListener settingClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (settingPopup != null && settingPopup.isShowing()) {
                dismissSettingPopup();
            } else {
                showSettingPopup();
            }
        }
    };

    /**
     * Tapping the font-size button opens or closes the notes font popup in the same way.
     */
    private OnClickListener fontClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (fontSizePopup != null && fontSizePopup.isShowing()) {
                dismissFontSizePopup();
            } else {
                showFontSizePopup();
            }
        }
    };

    /***
     * 说明：打开设置页面
     */
    private OnClickListener settingActivityListener = new OnClickListener() {
        // Playback is paused before the settings screen opens. pausePlay also flushes the pending
        // study ticks.
        @Override
        public void onClick(View v) {
            pausePlay();
            Intent intent = new Intent(context, PlayerSettingActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Each color swatch sets the notes background, stores it in PlayerSettings, resets all four
     * swatch images and marks the tapped one as pressed. It then recolors the notes-settings
     * button. The statistics record below runs for every click, including a tap on the dismiss
     * area.
     */
    private OnClickListener settingPopupListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case com.obdera.taizhou.R.id.video_setting_lin:
                    dismissSettingPopup();
                    break;
                case com.obdera.taizhou.R.id.video_backDefault:// 选择默认颜色
                    paperView
                            .setIBackgroundColor("#ecedee");
                    PlayerSettings.setBackgroundColor("#ecedee");
                    resetBackgroundViews();
                    arg0.setBackgroundResource(com.obdera.taizhou.R.drawable.default_press);
                    noteSettingButton.setBackgroundColor(Color.parseColor(PlayerSettings.getBackgroundColor()));
                    break;
                case com.obdera.taizhou.R.id.video_backSecond:
                    paperView.setIBackgroundColor(
                            "#ffdbbd");
                    PlayerSettings.setBackgroundColor("#ffdbbd");
                    resetBackgroundViews();
                    arg0.setBackgroundResource(com.obdera.taizhou.R.drawable.second_pressed);

                    noteSettingButton.setBackgroundColor(Color.parseColor(PlayerSettings.getBackgroundColor()));
                    break;
                case com.obdera.taizhou.R.id.video_backThrid:

                    paperView.setIBackgroundColor(
                            "#e5ffae");
                    resetBackgroundViews();
                    arg0.setBackgroundResource(com.obdera.taizhou.R.drawable.third_pressed);

                    PlayerSettings.setBackgroundColor("#e5ffae");
                    noteSettingButton.setBackgroundColor(Color.parseColor(PlayerSettings.getBackgroundColor()));
                    break;
                case com.obdera.taizhou.R.id.video_backFourth:

                    paperView.setIBackgroundColor(
                            "#baffee");
                    PlayerSettings.setBackgroundColor("#baffee");
                    resetBackgroundViews();
                    arg0.setBackgroundResource(com.obdera.taizhou.R.drawable.fourth_pressed);
                    noteSettingButton.setBackgroundColor(Color.parseColor(PlayerSettings.getBackgroundColor()));
                    break;
                default:
                    break;
            }
            // 统计
            String backgroundColor = PlayerSettings.getBackgroundColor();
            // The record packs the effect as fontSize_color, for example "100_#ecedee". The
            // position is sent in whole seconds.
            String fontSize = paperView.getFontSize() + "";
            try {
                ActionRecorder.record(AccountStore.getUid(), courseId, courseData.getCurrentItem()
                                .getVideoId(), ActionType.CHANGE_VIDEO_EFFECT, videoPlayer.getCurrentPosition() / 1000 + "", "",
                        "", fontSize + "_" + backgroundColor, "", getPlayTypeTag());
            } catch (Exception e) {
                Logger.error(logTag, e.toString());
            }
        }
    };


    /**
     * The five font buttons set the notes text size to 40, 70, 100, 130 or 160, from smallest to
     * largest. Each value is applied to the view and persisted, and the button label is updated.
     * Tapping the popup background only dismisses it.
     */
    private OnClickListener fontPopupListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case com.obdera.taizhou.R.id.player_txt_smaller:
                    paperView.setFontSize(40);

                    PlayerSettings.setPaperTextSize(40);
                    fontSizeButton.setText("超小");

                    break;
                case com.obdera.taizhou.R.id.video_setting_lin:

                    dismissFontSizePopup();
                    break;
                case com.obdera.taizhou.R.id.player_txt_small:

                    paperView.setFontSize(70);

                    PlayerSettings.setPaperTextSize(70);
                    fontSizeButton.setText("小");
                    break;
                case com.obdera.taizhou.R.id.player_txt_normal:

                    paperView.setFontSize(100);

                    PlayerSettings.setPaperTextSize(100);
                    fontSizeButton.setText("中");
                    break;
                case com.obdera.taizhou.R.id.player_txt_big:

                    paperView.setFontSize(130);

                    PlayerSettings.setPaperTextSize(130);
                    fontSizeButton.setText("大");
                    break;
                case com.obdera.taizhou.R.id.player_txt_bigger:

                    paperView.setFontSize(160);

                    PlayerSettings.setPaperTextSize(160);
                    fontSizeButton.setText("超大");
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Shake callbacks pick landscape or reverse landscape. The orientation is requested only when
     * it differs from the current request, which avoids redundant configuration requests.
     */
    ShakeListener.OnShakeListener shakeListener = new ShakeListener.OnShakeListener() {

        @Override
        public void onShakeLeft() {

            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }

        }

        @Override
        public void onShakeRight() {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation((ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
            }
        }
    };

    /**
     * Showing the list also shows the translucent overlay, whose tap closes the list, and scrolls
     * to the playing row. Hiding it removes both.
     */
    private OnClickListener videoListToggleListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoListLayout.getVisibility() == View.GONE) {
                videoListLayout.setVisibility(View.VISIBLE);
                translucentButton.setVisibility(View.VISIBLE);
                videoListView.smoothScrollToPosition(courseData.getPosition());
            } else {
                videoListLayout.setVisibility(View.GONE);
                translucentButton.setVisibility(View.GONE);
            }

        }
    };

    private ImageView operationBgImage;

    /**
     * FAQ按钮事件
     */

    private OnClickListener faqClickListener = new OnClickListener() {
        // Reports analytics event "212", pauses playback and then calls openFaq.
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(context, "212");
            pausePlay();
            openFaq();

        }
    };

    /**
     * 下载按钮点击后
     */
    private OnClickListener downloadClickListener = new OnClickListener() {

        // The download key is the current item's cware id and video id. Items already in the
        // manager's downloading list only show a toast. Download state 0 starts a new download, 1
        // shows "already downloaded", and 4 (paused or failed) resumes. Any other state, such as 3
        // set on timeout, does nothing here.
        @Override
        public void onClick(View v) {

            final VideoItem videoItem = courseData.getCurrentItem();
            DownloadIndex downloadKey = new DownloadIndex(videoItem.getCwareId(), videoItem.getVideoId());
            final int quality = DownloadPathProvider.resolvePlayType(videoItem);
            videoItem.setDownloadKey(downloadKey);
            if (downloadManager.getDownloadingList().contains(downloadKey)) {
                ToastUtils.showShortToast(context, "正在下载中");
            } else {
                if (videoItem.getDownloadState() == 0) { // 未下载开始下载
                    // Off wifi, the wifi-only download setting shows an explanatory dialog instead
                    // of downloading. Without that setting, a confirm dialog asks before using
                    // mobile data.
                    if (!NetUtil.isWifi(context)) { // 网络环境判断
                        if (DownloadConfig.isDownloadChecked()) {
                            showWifiOnlyDialog();
                        } else {
                            final ExitDialog exitDialog = new ExitDialog(context);
                            exitDialog.show();
                            ExitDialog.ExitDialogView exitView = exitDialog.getExitView();
                            String message = "请确认" + "\n" + "您将使用流量进行下载，运营商可能会收取流量费用，请确认是否继续";
                            SpannableString ss = new SpannableString(message);
                            ss.setSpan(
                                    new AbsoluteSizeSpan(18, true),
                                    0,
                                    "请确认".length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss.setSpan(
                                    new AbsoluteSizeSpan(12, true),
                                    "请确认".length() + 1,
                                    message.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            exitView.title.setText(message);
                            // The dialog's buttons are relabelled. Its ok button becomes the
                            // cancel action and its cancel button becomes the one that proceeds to
                            // download.
                            exitView.ok.setText("取消");
                            exitView.cancel.setText("继续用流量下载");
                            exitView.ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    exitDialog.cancel();
                                }
                            });
                            exitView.cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    exitDialog.cancel();
                                    // 重新检查下载目录
                                    String savePath = DownloadPathProvider.getDownloadPath(context);
                                    // The save path is looked up again at click time. A null or
                                    // empty path skips the download silently.
                                    if (StringUtils.isNotNull(savePath)) {
                                        startDownload(videoItem, savePath, quality);
                                    }
                                }
                            });
                        }
                    } else {
                        // 重新检查下载目录
                        String savePath = DownloadPathProvider.getDownloadPath(context);
                        // On wifi the download starts straight away after the same save-path
                        // check.
                        if (StringUtils.isNotNull(savePath)) {
                            startDownload(videoItem, savePath, quality);
                        }
                    }
                } else if (videoItem.getDownloadState() == 1) {
                    ToastUtils.showShortToast(context, "已下载");
                } else if (videoItem.getDownloadState() == 4) { // 暂停，继续下载
                    // A resumed download goes through the same network checks, then calls
                    // continueDownload, which reuses the item's stored quality and local path.
                    if (!NetUtil.isWifi(context)) { // 网络环境判断
                        if (DownloadConfig.isDownloadChecked()) {
                            showWifiOnlyDialog();
                        } else {
                            final ExitDialog exitDialog = new ExitDialog(context);
                            exitDialog.show();
                            ExitDialog.ExitDialogView exitView = exitDialog.getExitView();
                            String message = "请确认" + "\n" + "您将使用流量进行下载，运营商可能会收取流量费用，请确认是否继续";
                            SpannableString ss = new SpannableString(message);
                            ss.setSpan(
                                    new AbsoluteSizeSpan(18, true),
                                    0,
                                    "请确认".length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss.setSpan(
                                    new AbsoluteSizeSpan(12, true),
                                    "请确认".length() + 1,
                                    message.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            exitView.title.setText(message);
                            exitView.ok.setText("取消");
                            exitView.cancel.setText("继续用流量下载");
                            exitView.ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    exitDialog.cancel();
                                }
                            });
                            exitView.cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    exitDialog.cancel();
                                    // 重新检查下载目录
                                    String savePath = DownloadPathProvider.getDownloadPath(context);
                                    if (StringUtils.isNotNull(savePath)) {
                                        continueDownload(videoItem, savePath);
                                    }
                                }
                            });
                        }
                    } else {
                        // 重新检查下载目录
                        String savePath = DownloadPathProvider.getDownloadPath(context);
                        if (StringUtils.isNotNull(savePath)) {
                            continueDownload(videoItem, savePath);
                        }
                    }
                }
            }
        }
    };

    /**
     * 播放列表点击后
     */
    private OnItemClickListener videoListItemListener = new OnItemClickListener() {
        // The position of the outgoing lesson is saved first. String rows are ignored. A lesson is
        // opened only when the network is up or that row is already downloaded.
        @Override
        public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {

            savePlayPosition();
            if (!(parent.getItemAtPosition(position) instanceof String)) {
                if ((NetUtil.isNetworkAvailable(context)) || (courseData.getItemAt(position) != null && courseData.getItemAt(position).getDownloadState() == 1)) {
                    if (videoPlayer != null) {
                        videoPlayer.stop();
                    }
                    // The old index is remembered so that a failed playCurrentVideo can put
                    // courseData back on the lesson that was playing.
                    final int videoIndex = courseData.getPosition();
                    if (courseData.selectPosition(position)) {
                        // On success the list and overlay close. If selectPosition itself returns
                        // false, nothing changes.
                        if (playCurrentVideo(0)) {
                            videoListLayout.setVisibility(View.GONE);
                            translucentButton.setVisibility(View.GONE);
                        } else {
                            courseData.selectPosition(videoIndex);
                        }

                    }
                } else {
                    ToastUtils.showCenteredToastRes(getApplicationContext(), R.string.global_no_internet);
                }
            }
        }
    };

    /**
     * Switches between the video surface and the notes view once the player is prepared. Offline,
     * non-video media shows a no-internet toast. From video, the notes are shown and loaded. For
     * media type 1 shown as notes, it switches to online video playback. Otherwise it shows the
     * video surface again.
     */
    private OnClickListener paperClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(context, "214");
            // Analytics event "214" is sent before this check, so it is counted even when the
            // player is not prepared.
            if (videoPlayer.isPrepared()) {

                if (!NetUtil.isNetworkAvailable(context) && courseData.getMediaType() != 0) {
                    ToastUtils.showCenteredToastRes(getApplicationContext(), R.string.global_no_internet);
                } else if (videoShown) {
                    // 显示讲义
                    showPaper();
                    // Progress text turns black for contrast on the notes background. showVideo
                    // restores its theme color.
                    progressTextView.setTextColor(Color.BLACK);
                    loadPaper();
                } else if (courseData.getMediaType() == 1) {
                    // For media type 1 the current position is saved and playback stopped before
                    // reloading. The reload then resumes from that saved position in onPrepared.
                    if (videoPlayer.isPrepared()) {
                        savePlayPosition();
                        pausePlay();
                        videoPlayer.stop();
                    }

                    if (NetUtil.isNetworkAvailable(context)) {
                        // The switch loads when on wifi or when the play-on-wifi-only check is
                        // off. It forces online, records a "flash_b" effect change and reloads the
                        // lesson with videoFrom 3.
                        if (NetUtil.isWifi(context) || !AppPreferences.getInstance().isPlayCheck()) {

                            videoPlayer.setForceOnline(true);
                            try {
                                ActionRecorder
                                        .record(
                                                AccountStore.getUid(),
                                                courseId,
                                                courseData.getCurrentItem().getVideoId(),
                                                ActionType.CHANGE_VIDEO_EFFECT,
                                                videoPlayer.getCurrentPosition() / 1000 + "",
                                                "",
                                                "",
                                                "flash_b", "", getPlayTypeTag());
                            } catch (Exception e) {
                                Logger.error(logTag, e.toString());
                            }
                            playCurrentVideo(3);
                        }
                    } else {
                        // With no network the stopped player is restarted only if it still reports
                        // prepared, and a no-internet toast is shown.
                        if (videoPlayer.isPrepared()) {
                            startPlay();
                        }

                        ToastUtils.showCenteredToastRes(context
                                .getApplicationContext(), R.string.global_no_internet);
                    }

                    // The switching flag is cleared on every path of this branch once the reload
                    // attempt has been made.
                    videoPlayer.setSwitching(false);
                } else {
                    showVideo();
                }
            }
        }
    };

    /**
     * Tapping the dimmed overlay closes the lesson list, the same as tapping the list button
     * again.
     */
    private OnClickListener translucentClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            videoListLayout.setVisibility(View.GONE);
            translucentButton.setVisibility(View.GONE);
        }
    };

    /**
     * Tapping the show-tool view toggles the bars and restarts the 10 s auto-hide.
     */
    private OnClickListener toggleControlsListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            toggleControls();
        }
    };

    /**
     * 倍速Popup中的按钮事件
     */
    private OnClickListener speedPopupListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each button stores a level, sets the multiplier and the label, and closes the popup.
            // The pairs are half→7(0.8), one→1(1.0), two→2(1.2), three→5(1.3), four→3(1.5) and
            // five→4(1.8). The stored number is what onPrepared and message 131077 read back.
            Button speedButton = (Button) speedView;
            String speed = "1.0";
            switch (v.getId()) {
                case com.obdera.taizhou.R.id.speedbutton_layout:
                    dismissSpeedPopup();
                    break;
                case com.obdera.taizhou.R.id.speed_btn_half:
                    AppPreferences.getInstance().setPlaySpeed(7);
                    videoPlayer.setSpeed(0.8f);
                    speedButton.setText("0.8x");
                    speedLevel = 7;
                    speed = "0.8";
                    dismissSpeedPopup();
                    break;
                case com.obdera.taizhou.R.id.speed_btn_one:
                    AppPreferences.getInstance().setPlaySpeed(1);
                    videoPlayer.setSpeed(1.0f);
                    speedButton.setText("1.0x");
                    speedLevel = 1;
                    speed = "1.0";
                    dismissSpeedPopup();
                    break;
                case com.obdera.taizhou.R.id.speed_btn_two:
                    AppPreferences.getInstance().setPlaySpeed(2);
                    videoPlayer.setSpeed(1.2f);
                    speedButton.setText("1.2x");
                    speedLevel = 2;
                    speed = "1.2";
                    dismissSpeedPopup();
                    break;
                case com.obdera.taizhou.R.id.speed_btn_three:
                    AppPreferences.getInstance().setPlaySpeed(5);
                    videoPlayer.setSpeed(1.3f);
                    speedLevel = 5;
                    speedButton.setText("1.3x");
                    speed = "1.3";
                    dismissSpeedPopup();
                    break;
                case com.obdera.taizhou.R.id.speed_btn_four:
                    AppPreferences.getInstance().setPlaySpeed(3);
                    videoPlayer.setSpeed(1.5f);
                    speedButton.setText("1.5x");
                    speedLevel = 3;
                    speed = "1.5";
                    dismissSpeedPopup();
                    break;
                case com.obdera.taizhou.R.id.speed_btn_five:
                    AppPreferences.getInstance().setPlaySpeed(4);
                    videoPlayer.setSpeed(1.8f);
                    speedButton.setText("1.8x");
                    speedLevel = 4;
                    speed = "1.8";
                    dismissSpeedPopup();
                    break;
                default:
                    break;
            }
            // The speed statistic runs for every click. A tap on the background area reports the
            // default "1.0" without changing speed.
            try {
                ActionRecorder.record(AccountStore.getUid(), courseId, courseData.getCurrentItem().getVideoId(),
                        ActionType.CHANGE_SPEED, videoPlayer.getCurrentPosition() / 1000 + "", "", speed, "", "",
                        getPlayTypeTag());
            } catch (Exception e) {
                Logger.error(logTag, e.toString());
            }
        }
    };

    @Override
    protected void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * A new surface is handed to the player before loading. The -3 code saves the current position
     * if the player is prepared, and startVideo then reloads the current lesson so onPrepared
     * resumes from there.
     */
    @Override
    protected void onSurfaceCreated(SurfaceHolder holder) {
        // 获取播放视频的surface，并交给播放器。
        surfaceHolder = holder;
        videoPlayer.setSurfaceView(surfaceView);
        videoPlayer.setSurfaceHolder(surfaceHolder);
        Logger.info(logTag, "surfaceCreated............");
        if (playerListener != null)
            playerListener.onError(-3);
        startVideo();
    }

    @Override
    protected void onSurfaceDestroyed(SurfaceHolder holder) {
        Logger.info(logTag, "surfaceDestroyed..........");
        if (playerListener != null)
            playerListener.onError(-2);
        if (videoPlayer != null)
            videoPlayer.stop();
    }

    /**
     * Assigned in the instance initializer below, so it exists before initData passes it to
     * PaperForClass.
     */
    private BasePaperListener basePaperListener;


    /**
     * Created on the first onPrepared and reused afterwards. Its dialog, state, selectedIds,
     * pointTests and title fields are read directly by this class.
     */
    private PointTestManager pointTestManager;

    {
        // Tapping a notes section seeks the media to that section's start. The node time is in
        // seconds and is scaled to milliseconds, so a node at 90 seeks to 90000.
        basePaperListener = new BasePaperListener() {

            @Override
            public void onSyncPlayer(String divId) {
                int sddf = paperView.getTimelist().getNodeTime(divId);
                int time = sddf * 1000;
                videoPlayer.seekTo(time);
                updateSeekBar(time);
            }
        };
    }

    private void showFontSizePopup() {
        // The popup is created on demand and anchored to the bottom-left of fl_player_layout.
        // dismissFontSizePopup clears the field, so each opening builds a fresh popup.
        if (fontSizePopup == null) {
            fontSizePopup = new TextSizePopup(context, fontPopupListener);
        }
        if (!fontSizePopup.isShowing()) {
            View parent = findViewById(com.obdera.taizhou.R.id.fl_player_layout);
            fontSizePopup.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        }
    }

    private void dismissFontSizePopup() {
        try {
            // Dismissal is wrapped in a try and any exception is only printed. This keeps a popup
            // whose window is already gone from crashing the handler's auto-hide.
            if (fontSizePopup != null && fontSizePopup.isShowing()) {
                fontSizePopup.dismiss();
                fontSizePopup = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /***
     * 说明：打开设置Popup
     */

    private void showSettingPopup() {
        // Built lazily and shown at the bottom-left. dismissSettingPopup nulls it so the next
        // opening rebuilds it.
        if (settingPopup == null) {
            settingPopup = new VideoSettingPopup(context, settingPopupListener);
        }
        if (!settingPopup.isShowing()) {
            View parent = findViewById(com.obdera.taizhou.R.id.fl_player_layout);
            settingPopup.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        }
    }

    /***
     * 说明：关闭设置Popup
     */

    private void dismissSettingPopup() {
        // Only IllegalArgumentException is caught here, unlike the font popup, which catches any
        // Exception.
        try {
            if (settingPopup != null && settingPopup.isShowing()) {
                settingPopup.dismiss();
                settingPopup = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 讲义Popup设置，重置背景色选项
     */
    public void resetBackgroundViews() {
        // Restores the unpressed image on all four swatches before the caller marks one as
        // pressed. It requires settingPopup to be non-null, which holds when it is called from
        // that popup's own click listener.
        View secondView = settingPopup
                .getBackView(com.obdera.taizhou.R.id.video_backSecond);
        secondView.setBackgroundResource(com.obdera.taizhou.R.drawable.second);
        View fourthView = settingPopup
                .getBackView(com.obdera.taizhou.R.id.video_backFourth);
        fourthView.setBackgroundResource(com.obdera.taizhou.R.drawable.fourth);
        View thirdView = settingPopup.getBackView(com.obdera.taizhou.R.id.video_backThrid);
        thirdView.setBackgroundResource(com.obdera.taizhou.R.drawable.third);
        View defaultView = settingPopup
                .getBackView(com.obdera.taizhou.R.id.video_backDefault);
        defaultView.setBackgroundResource(com.obdera.taizhou.R.drawable.defaut);
    }

    private void openFaq() {
    }

    /**
     * 说明：仅wifi下载时，提示用户到设置中调整
     */
    private void showWifiOnlyDialog() {
        // The dialog reuses the confirm layout but keeps a single acknowledgement button. It hides
        // the ok button and removes the child at index 1 of the exit view's third child. That
        // relies on the dialog layout keeping a spacer at that position.
        final ExitDialog exitDialog = new ExitDialog(context);
        exitDialog.show();
        ExitDialog.ExitDialogView exitView = exitDialog.getExitView();
        String message = "请确认" + "\n" + "为节省流量费用，系统设置了仅在wifi环境下下载，如需用流量下载，请到“我的”-“设置”-“下载设置”中进行调整。";
        SpannableString ss = new SpannableString(message);
        ss.setSpan(
                new AbsoluteSizeSpan(18, true),
                0,
                "请确认".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(
                new AbsoluteSizeSpan(12, true),
                "请确认".length() + 1,
                message.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        exitView.title.setText(message);
        exitView.cancel.setText("知道了");
        exitView.ok.setVisibility(View.GONE);
        LinearLayout linearLayout = ((LinearLayout) exitView.getChildAt(2));
        linearLayout.removeViewAt(1);// 去掉中间的间隔
        Logger.info(logTag, "checkAvalilableDownloadPath中网络设置不对");
    }

    /**
     * 说明：开始下载
     *
     * @param videoItem
     * @param savePath
     * @param quality
     */
    private void startDownload(VideoItem videoItem, String savePath, int quality) {
        // The chosen quality is stored on the item first, because buildDownloadUrl and a later
        // continueDownload read it back. An empty URL means the file is not available yet, and
        // only a toast is shown.
        videoItem.setPlayType(quality);
        String downloadUrl = DownloadHelper.buildDownloadUrl(videoItem, quality, AccountStore.getSid());
        if (StringUtils.isNotNull(downloadUrl)) {
            // Zip packages are saved as the lesson name plus ".zip". After download they are
            // unpacked in onFileDownloaded. Other files keep the bare lesson name, and their URL
            // is rewritten by convertUrl when self-encoding is on.
            if (downloadUrl.contains(".zip")) {
                videoItem.setFileName(videoItem.getVideoName() + ".zip");
                videoItem.setDownloadUrl(downloadUrl);
            } else {
                videoItem.setFileName(videoItem.getVideoName());
                if (DownloadConfig.isSelfEncode()) {
                    videoItem.setDownloadUrl(StringUtils.convertUrl(downloadUrl));
                } else {
                    videoItem.setDownloadUrl(downloadUrl);
                }
            }
            // 数据库没有本地地址
            if (!StringUtils.isNotNull(videoItem.getLocalPath())) {
                // A new item gets the folder savePath/cwareId/formattedVideoId, which is recorded
                // in the download table. For example, "/sdcard/dl" with cware "c1" gives
                // "/sdcard/dl/c1/" plus the formatted id. Items that already have a local path
                // keep it.
                String path = savePath + File.separator + videoItem.getCwareId()
                        + File.separator + StringUtils.formatId(videoItem.getVideoId());
                CourseDataDao.insertDownload(courseId, videoItem.getVideoId(), quality,
                        AccountStore.getUid(), path);
                videoItem.setLocalPath(path);
            }
            try {
                ActionRecorder.recordDownload(AccountStore.getUid(), courseId, videoItem.getVideoId());
            } catch (Exception e) {
                Logger.error(logTag, e.toString());
            }
            // The statistic is recorded first, then the item is queued. Queueing also records its
            // key, so the next button press sees it in the downloading list.
            downloadManager.download(videoItem);
            ToastUtils.showShortToast(context, "开始下载");
        } else {
            ToastUtils.showShortToast(context, "您要下载的文件正在制作中，暂不提供下载！");
        }
    }

    /**
     * 说明：断点续传
     *
     * @param videoItem
     * @param savePath
     */
    private void continueDownload(VideoItem videoItem, String savePath) {
        // Resumes with the item's stored quality and rebuilds the URL and file name as
        // startDownload does. It then checks the parent folder of the stored local path with
        // StorageUtil.isPathAvailable(..., 300). When that fails, the download moves to a fresh
        // folder under savePath and the table is updated. It expects localPath to be set and to
        // contain "/".
        int quality = videoItem.getPlayType();
        String downloadUrl = DownloadHelper.buildDownloadUrl(videoItem, quality, AccountStore.getSid());
        if (StringUtils.isNotNull(downloadUrl)) {
            if (downloadUrl.contains(".zip")) {
                videoItem.setFileName(videoItem.getVideoName() + ".zip");
                videoItem.setDownloadUrl(downloadUrl);
            } else {
                videoItem.setFileName(videoItem.getVideoName());
                if (DownloadConfig.isSelfEncode()) {
                    videoItem.setDownloadUrl(StringUtils.convertUrl(downloadUrl));
                } else {
                    videoItem.setDownloadUrl(downloadUrl);
                }
            }


            // 原保存目录不可用时换新目录
            if (!StorageUtil.isPathAvailable(videoItem.getLocalPath().substring(0, videoItem.getLocalPath().lastIndexOf("/")), 300)) {
                String path = savePath + File.separator + videoItem.getCwareId()
                        + File.separator + StringUtils.formatId(videoItem.getVideoId());
                CourseDataDao
                        .updateDownloadPath(courseId, videoItem.getVideoId(),
                                AccountStore.getUid(), path);
                videoItem.setLocalPath(path);
            }
            // The item is queued again with its existing or moved path, so the manager can
            // continue from the size already downloaded.
            downloadManager.download(videoItem);
            ToastUtils.showShortToast(context, "继续下载");
        } else {
            ToastUtils.showShortToast(context, "您要下载的文件正在制作中，暂不提供下载！");
            Logger.info(logTag, "启动继续下载时downloadUrl=" + downloadUrl);
        }
    }


    /**
     * Searches the raw lesson list for the first VideoItem whose cware id and video id key equals
     * the given key. Non-VideoItem entries are skipped. It returns null when nothing matches.
     */
    private VideoItem findDownloadItem(DownloadIndex downloadKey) {
        int len = videos.size();
        int targetIndex = -1;
        Object tempVideoItem = null;
        VideoItem videoItem = null;
        for (int i = 0; i < len; i++) {
            tempVideoItem = videos.get(i);
            if (tempVideoItem != null
                    && tempVideoItem instanceof VideoItem) {
                videoItem = (VideoItem) tempVideoItem;
                DownloadIndex tempKey = new DownloadIndex(
                        videoItem.getCwareId(), videoItem.getVideoId());
                // Keys are compared with DownloadIndex.equals on a freshly built key, not by
                // identity.
                if (tempKey.equals(downloadKey)) {
                    targetIndex = i;
                    break;
                }
            }
        }
        if (targetIndex != -1) {
            tempVideoItem = videos.get(targetIndex);
            if (tempVideoItem != null
                    && tempVideoItem instanceof VideoItem) {
                videoItem = (VideoItem) tempVideoItem;
            } else {
                videoItem = null;
            }
        } else {
            videoItem = null;
        }
        return videoItem;
    }

    /**
     * 下载状态广播
     */
    public class DownloadReceiver extends BroadcastReceiver {
        /**
         * A single Toast is reused for the centred completion message, so repeated completions
         * update one toast instead of stacking new ones.
         */
        private Toast toast;

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing "cmd" extra reads as -1, the error case. Every command except 0 needs a
            // key that maps to a lesson in this screen's list, otherwise the broadcast is ignored.
            int cmd = intent.getIntExtra("cmd", -1);
            DownloadIndex downloadKey = (DownloadIndex) intent
                    .getSerializableExtra("downloadIndex");
            // The shared manager is refreshed on each broadcast, so later button presses check the
            // current downloading list.
            downloadManager = DownloadManagerProvider.getManager();
            VideoItem videoItem = null;
            if (cmd != 0) {
                if (downloadKey == null || videos == null || videos.isEmpty()) {
                    return;
                }
                videoItem = findDownloadItem(downloadKey);
                if (videoItem == null) {
                    return;
                }
            }

            switch (cmd) {
                // On completion the item's downloaded size is set to its full size, its state
                // becomes 1 and its local path is reloaded from the database. The toast appears
                // only when the finished item is the lesson now playing.
                case 8: // 下载完成
                    videoItem.setDownloadSize(videoItem.getSize());
                    videoItem.setDownloadState(1);
                    videoItem.setLocalPath(CourseDataDao.queryDownloadPath(
                            courseId, videoItem.getVideoId()));
                    if (courseData.getCurrentItem().getVideoId().equals(videoItem.getVideoId())) {
                        ToastUtils.showShortToast(context, "下载完成");
                        // On devices that need a custom toast, a second centred toast is shown on
                        // top of the standard one.
                        if (ViewUtil.needCustomToast()) {
                            if (toast == null) {
                                toast = Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT);
                            } else {
                                toast.setText("下载完成");
                            }
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                    break;
                // errorType 12 (timeout) sets state 3. Every other error type, including unknown
                // ones, sets state 4, which the download button treats as resumable.
                case -1:// 下载异常
                    Integer downloadErr = (Integer) intent
                            .getSerializableExtra("errorType");
                    switch (downloadErr) {
                        case 11:
                            ToastUtils.showShortToast(context, "下载完成处理异常");
                            videoItem.setDownloadState(4);
                            break;
                        case 12:
                            ToastUtils.showShortToast(context, "下载超时");
                            videoItem.setDownloadState(3);
                            break;
                        case 13:
                            ToastUtils.showShortToast(context, "下载失败");
                            videoItem.setDownloadState(4);
                            break;
                        case 14:
                            ToastUtils.showShortToast(context, "下载地址或存储路径为空");
                            videoItem.setDownloadState(4);
                            break;
                        case 15:
                            ToastUtils.showShortToast(context, "默认下载路径所在SD卡空间不足");
                            videoItem.setDownloadState(4);
                            break;
                        default:
                            videoItem.setDownloadState(4);
                            break;
                    }
                    break;
                case 0:// 连接网络异常，取消全部下载
                    // Command 0 shows the cancel-all toast only when the network is actually down.
                    if (!NetUtil.isNetworkAvailable(context)) {
                        ToastUtils.showShortToast(context, "网络异常，取消全部下载");
                    }
                    if (videoItem != null && videoItem.getDownloadState() > 1)
                        videoItem.setDownloadState(4);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Persists progress reported by the download manager into the download table, keyed by course
     * id and video id through bound parameters. It also decides whether the manager should stop
     * for network reasons.
     */
    private class DownloadCallback implements DownloadListener {


        /**
         * 下载进度更新回调
         */
        @Override
        public void onDownloadSize(DownloadIndex key, int completeSize) {
            // Records the bytes downloaded so far, so the stored size survives a restart.
            Object[] params = new Object[]{completeSize, key.getCourseId(),
                    key.getVideoId()};
            CourseDatabase.getInstance()
                    .execSql("update download set downloadSize = ? where courseID = ? and videoID = ?",
                            params);
        }

        /**
         * 文件大小
         */
        @Override
        public void onSize(DownloadIndex key, int fileSize) {
            // Records the total file size once the server reports it. onFinish later copies it
            // into downloadSize.
            Object[] params = new Object[]{fileSize, key.getCourseId(), key.getVideoId()};
            CourseDatabase.getInstance()
                    .execSql("update download set size = ? where courseID = ? and videoID = ?",
                            params);
        }

        /**
         * 完成
         */
        @Override
        public void onFinish(DownloadIndex key) {
            // Marks the row complete in one statement by copying size into downloadSize and
            // setting isDownload to 1.
            Object[] params = new Object[]{key.getCourseId(), key.getVideoId()};
            CourseDatabase.getInstance()
                    .execSql("update download set downloadSize = size,isDownload = 1 where courseID = ? and videoID = ?",
                            params);
        }

        @Override
        public boolean onFileDownloaded(File file, DownloadIndex key) {
            // The return value is true on failure and false on success.
            boolean errorResult = false;
            if (file.getName().contains(".zip")) {
                Logger.info(logTag, "下载完成，下载的是zip需要解压");
                String path = file.getAbsolutePath();
                // 解压下载文件
                String cwarePath = CourseDataDao.queryCwareId(key.getCourseId());
                // Zip files are unpacked into the folder that queryCwareId returns for the course,
                // using the device id. Any result other than 1 counts as failure.
                int result = ZipUtil.unzip(
                        getApplicationContext(), path, cwarePath,
                        AppUtils.getDeviceId(getApplicationContext()));
                if (result != 1) {
                    errorResult = true;
                }
            } else {
                // For a plain media file, PaperDownloader is started for the same key and folder.
                // The file is then converted per the branches below.
                Logger.info(logTag, "下载完成，下载的不是zip需要处理");
                // 附件下载
                new PaperDownloader(
                        getApplicationContext(), key,
                        file.getParentFile().getPath());
                // Non-zip files are either re-encoded in place or AES-encrypted into videofile.dat,
                // and renamed to videofile.mp4. Any exception marks the download as failed.
                if (DownloadConfig.isSelfEncode()) {
                    try {
                        Encode.reEncodefile4self(file
                                        .getPath(), AppUtils.getDeviceId(getApplicationContext()
                        ));
                        new File(file.getParent(), file.getName())
                                .renameTo(new File(file.getParent(),
                                        "videofile.mp4"));
                    } catch (Exception e) {
                        Logger.error(logTag, "加密解密失败");
                        e.printStackTrace();
                        errorResult = true;
                    }
                } else {
                    try {
                        File encodeFile = new File(file.getParent(),
                                "videofile.dat");
                        InputStream is = new FileInputStream(file);
                        FileCrypto.encryptToFile(is, encodeFile, AppUtils.getDeviceId(
                                getApplicationContext()));

                        is.close();

                        new File(file.getParent(), file.getName())
                                .renameTo(new File(file.getParent(),
                                        "videofile.mp4"));
                    } catch (Exception e) {
                        Logger.error(logTag, "加密解密失败");
                        e.printStackTrace();
                        errorResult = true;
                    }

                }
            }
            return errorResult;
        }

        /**
         * Downloads stop only on a non-wifi network when the wifi-only setting is checked. On
         * wifi, or with the setting off, they continue.
         */
        @Override
        public boolean shouldStop() {
            if (NetUtil.isWifi(getApplicationContext())) {//wifi环境
                return false;
            }
            if (DownloadConfig.isDownloadChecked()) {
                return true;
            }
            return false;
        }

    }

    /**
     * 保存当前播放进度
     */
    private void savePlayPosition() {
        try {
            // Nothing is saved unless there is a current lesson and the player is prepared or has
            // completed. A completed lesson stores 0, so it restarts from the beginning next time.
            if (courseData.getCurrentItem() != null
                    && (videoPlayer.isPrepared() || videoPlayer.isCompleted())) {
                int playPosition = 0;
                if (!videoPlayer.isCompleted()) {
                    playPosition = videoPlayer.getCurrentPosition();
                    // A position of 0 or less from a running player is not stored, so a stored
                    // resume point is not replaced with 0.
                    if (playPosition <= 0) {
                        return;
                    }
                }
                syncService.saveDuration(courseData.getVideoId(),
                        playPosition);
            }
        } catch (Exception e) {
            Logger.info(logTag, e.getMessage().toString());
        }
    }

    /**
     * 设置视频标题 播放当前视频
     */
    private boolean playCurrentVideo(int videoFrom) {
        // Returns false when there is no current lesson, when a not-downloaded lesson is requested
        // offline, or when startVideo fails. Callers then restore the previous index. A lesson
        // blocked by the wifi-only check shows a toast but returns true, so the index stays on it
        // without loading.
        VideoItem item = courseData.getCurrentItem();
        if (item != null) {
            int downloadState = CourseDataDao.getDownloadState(courseId,
                    courseData.getVideoId());
            // -1 is the download state that startVideo treats as having no local copy, so only
            // these lessons need the network checks.
            if (downloadState == -1) {
                if (!NetUtil.isNetworkAvailable(context)) {
                    ToastUtils.showCenteredToastRes(getApplicationContext(),
                            R.string.global_no_internet);
                    return false;
                } else if (AppPreferences.getInstance().isPlayCheck()
                        && !NetUtil.isWifi(context)) {
                    ToastUtils.showCenteredToastRes(getApplicationContext(),
                            R.string.global_open_only_wifi);
                    return true;
                }
            }
            titleText.setText(item.getVideoName()); // 标题文字修改
            // prepare receives the database download state and the caller's videoFrom value before
            // loading. The title is changed first so it matches even if loading fails.
            courseData.prepare(downloadState, videoFrom);
            // On a successful load, play type 0 shows the video surface and any other type shows
            // the notes view.
            if (startVideo()) {
                // 播放视频
                if (item.getPlayType() == 0) {
                    showVideo();
                } else {
                    showPaper();
                }
            } else {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * 使用当前视频条目开始播放（包括播放视频及音频）
     */
    protected boolean startVideo() {
        // Shows the loading spinner, then chooses between online and local. It returns true only
        // when loadVideo was called. Every false path hides the spinner again.
        boolean success = false;
        showLoading(getResources().getString(R.string.player_load_rtsp));
        int downloadState = courseData.getDownloadState();
        boolean online;
        if (NetUtil.isNetworkAvailable(context)) {//有网
            // With network available, a downloaded lesson that is forced online plays online. A
            // downloaded current item otherwise plays from disk. Anything else needs a non-empty
            // description to stream, for example a not-downloaded lesson with an empty description
            // shows "no URL".
            if (downloadState == 1 && videoPlayer.isForceOnline()) {
                online = true;
            } else if (courseData.getCurrentItem().getDownloadState() == 1) {
                online = false;
            } else {
                if (!StringUtils.isNotNull(courseData.getCurrentDescription())) {
                    ToastUtils.showCenteredToastRes(getApplicationContext(),
                            R.string.player_no_url);
                    dismissLoading();
                    return success;
                }
                online = true;
            }
        } else {//无网
            // Offline, a lesson with download state -1 cannot play. Any other state is attempted
            // from disk.
            if (downloadState == -1) {
                ToastUtils.showCenteredToastRes(getApplicationContext(), R.string.global_no_internet);
                dismissLoading();
                return success;
            }
            online = false;
        }
        // The wifi-only check applies only to online loads, so downloaded lessons still play on
        // mobile data.
        if (online && AppPreferences.getInstance().isPlayCheck()
                && !NetUtil.isWifi(context)) {// 在线播放时，仅限wifi
            ToastUtils.showCenteredToastRes(getApplicationContext(), R.string.global_open_only_wifi);
            dismissLoading();
        } else {
            videoPlayer.loadVideo(courseData.getCurrentItem(), online, AccountStore.getDomain(), courseData.getCurrentDescription(), AccountStore.getSid());
            success = true;
        }
        return success;
    }

    /**
     * 在线播放当前视频
     */
    protected void playOnline() {
        // Used as the fallback when the local file or storage is missing. It applies the same
        // network and wifi-only checks as startVideo, then loads the current lesson with online
        // set to true.
        if (!NetUtil.isNetworkAvailable(context)) {
            ToastUtils.showCenteredToastRes(getApplicationContext(), R.string.global_no_internet);
            dismissLoading();
        } else if (AppPreferences.getInstance().isPlayCheck() && !NetUtil.isWifi(context)) {
            ToastUtils.showCenteredToastRes(getApplicationContext(), R.string.global_open_only_wifi);
            dismissLoading();
        } else {
            videoPlayer.loadVideo(courseData.getCurrentItem(), true, AccountStore.getDomain(), courseData.getCurrentDescription(), AccountStore.getSid());
        }
    }


    /**
     * 说明：切换到视频显示
     */
    private void showVideo() {
        // videoShown is the flag the rest of the class reads to decide which mode is showing. In
        // video mode the notes tools and show-tool view are hidden and the settings button is
        // shown.
        videoShown = true;
        paperLayout.setVisibility(View.GONE);
        paperButton.setVisibility(View.VISIBLE);
        paperButton.setText("讲义");
        progressTextView.setTextColor(super.getResources().getColor(R.color.player_time_text));
        // 隐藏控制按钮
        showToolView.setVisibility(View.GONE);
        videoFullButton.setVisibility(View.GONE);
        noteSettingButton.setVisibility(View.GONE);
        fontSizeButton.setVisibility(View.GONE);
        videoSettingButton.setVisibility(View.VISIBLE);
    }

    /**
     * 说明：切换到讲义显示
     */
    private void showPaper() {
        // Notes mode keeps the show-tool view visible so the hidden bars can be brought back, and
        // it exposes the notes color and font buttons.
        videoShown = false;
        paperLayout.setVisibility(View.VISIBLE);

        paperButton.setVisibility(View.VISIBLE);
        paperButton.setText("视频");
        progressTextView.setTextColor(Color.BLACK);
        // 显示控制条
        showToolView.setVisibility(View.VISIBLE);
        videoFullButton.setVisibility(View.VISIBLE);
        videoSettingButton.setVisibility(View.GONE);
        noteSettingButton.setVisibility(View.VISIBLE);
        fontSizeButton.setVisibility(View.VISIBLE);

    }

    // 返回按钮
    @Override
    protected void onBackClick() {
        // Pausing first means the exit popup's cancel button resumes through startPlay, with study
        // ticks already flushed.
        pausePlay();
        showExitPopup();
    }

    /**
     * Hides the bars only while playing and not buffering. Otherwise it re-posts message 131072
     * for 10 s later, so the auto-hide keeps retrying until playback is running.
     */
    @Override
    public void hideControls() {
        if (controlsShown) {
            if (videoPlayer.isPlaying() && !videoPlayer.isBuffering()) {
                if (videoShown) {
                    showToolView.setVisibility(View.GONE);
                } else {
                    showToolView.setVisibility(View.VISIBLE);
                }
                controlsShown = false;
                controlsAnimator.hide();
                lockImageView.setVisibility(View.GONE);
                videoListLayout.setVisibility(View.GONE);
                translucentButton.setVisibility(View.GONE);
            } else {
                handler.removeMessages(131072);
                handler.sendEmptyMessageDelayed(131072, 10000);
            }
        }
    }

    /**
     * Used when locking a paused or buffering player. It schedules the 10 s auto-hide but hides
     * the bars straight away anyway. It leaves the lock icon alone, which message 999 hides 3 s
     * after locking.
     */
    private void hideControlsOnLock() {
        if (controlsShown) {
            if (!videoPlayer.isPlaying() || videoPlayer.isBuffering()) {
                handler.removeMessages(131072);
                handler.sendEmptyMessageDelayed(131072, 10000);
            }
            if (videoShown) {
                showToolView.setVisibility(View.GONE);
            } else {
                showToolView.setVisibility(View.VISIBLE);
            }
            controlsShown = false;
            controlsAnimator.hide();

            videoListLayout.setVisibility(View.GONE);
            translucentButton.setVisibility(View.GONE);
        }
    }

    /**
     * Showing the bars cancels any pending auto-hide and posts a new one 10 s later. Hiding
     * removes the pending message first, and hideControls may post it again if the player is
     * paused.
     */
    @Override
    public void toggleControls() {
        if (!controlsShown) {
            controlsShown = true;
            showToolView.setVisibility(View.GONE);
            controlsAnimator.show();
            lockImageView.setVisibility(View.VISIBLE);

            handler.removeMessages(131072);
            handler.sendEmptyMessageDelayed(131072, 10000);
        } else {
            handler.removeMessages(131072);
            hideControls();
        }
    }

    /**
     * 播放器关闭操作
     */

    private void exitPlayer() {

        // The stop statistic is recorded first. If even logging its exception fails, the method
        // returns without saving or finishing.
        try {
            ActionRecorder.record(AccountStore.getUid(),
                    courseId, courseData.getCurrentItem().getVideoId(),
                    ActionType.STOP_PLAY_VIDEO,
                    videoPlayer.getCurrentPosition() / 1000 + "", "", "",
                    "", "", getPlayTypeTag());
        } catch (Exception e) {
            try {
                Logger.error(logTag, e.toString());
            } catch (Exception exception) {
                Logger.error(logTag,
                        exception.toString());
                return;
            }

        }
        // Study ticks and position are written before finish, because onPause then sees zero ticks
        // and writes nothing twice.
        try {
            saveStudyBehavior();
            savePlayPosition();
            finish();
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
    }

    /**
     * 更新播放进度
     *
     * @param time
     */

    private void updateSeekBar(int time) {
        // While the duration is still unknown (0), the bar max falls back to 180000 ms. Progress
        // is applied only for 0 ≤ time < max, so with that fallback a time of 200000 leaves the
        // thumb where it was.
        int duration = videoPlayer.getDuration();
        if (duration == 0) {
            duration = 180000;
        }
        seekBar.setMax(duration);
        if (time >= 0 && time < seekBar.getMax()) {
            seekBar.setProgress(time);
        }
    }

    /**
     * 开始播放 在线播放时判断网络
     */
    private void startPlay() {
        // Online playback needs a network and respects the wifi-only setting, showing a toast
        // instead of starting. Local playback starts unconditionally. The play button switches to
        // the pause image only when start was called.
        if (videoPlayer.isOnline()) {
            if (NetUtil.isNetworkAvailable(context)) {
                if (!NetUtil.isWifi(context) && AppPreferences.getInstance().isPlayCheck()) {
                    ToastUtils.showCenteredToastRes(context, R.string.global_please_use_wifi);
                } else {
                    videoPlayer.start();// 通知播放器开始播放
                    playButton.setBackgroundResource(com.obdera.taizhou.R.drawable.player_pause_button);
                }
            } else {
                ToastUtils.showCenteredToastRes(context, R.string.global_no_internet);
            }
        } else {
            videoPlayer.start();// 通知播放器开始播放
            playButton.setBackgroundResource(com.obdera.taizhou.R.drawable.player_pause_button);
        }
    }

    /**
     * 暂停播放
     */
    private void pausePlay() {
        // Ticks are flushed before pausing, so each pause closes one study record.
        saveStudyBehavior();
        videoPlayer.pause();// 通知播放器暂停播放
        playButton.setBackgroundResource(com.obdera.taizhou.R.drawable.play_button);
    }

    /**
     * 根据手势向前或向后快进。
     *
     * @param percent
     */
    private void seekByPercent(float percent) {
        // The first call of a gesture captures the start position, clamped to at least 0, and
        // shows the overlay. The target is duration × percent + start, clamped to [0, duration].
        // For example, 600000 ms × 0.1 + 120000 gives 180000. The seek itself waits for
        // onTouchFinished.
        if (seekStartPosition == -1) {
            seekStartPosition = videoPlayer.getCurrentPosition();
            if (seekStartPosition < 0) {
                seekStartPosition = 0;
            }
            // 显示该图层
            volumeBrightnessView.setVisibility(View.VISIBLE);
        }


        try {
            // A positive product selects the fast_rewind image and anything else selects
            // fast_foward. OutOfMemoryError while decoding the image is caught so the gesture can
            // continue.
            if (videoPlayer.getDuration() * percent > 0) {
                operationBgImage.setImageResource(R.drawable.fast_rewind);
            } else {
                operationBgImage.setImageResource(R.drawable.fast_foward);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // 要滑动到的目标位置
        seekTargetPosition = (int) (videoPlayer.getDuration() * percent)
                + seekStartPosition;
        // 不超出视频范围
        if (seekTargetPosition > videoPlayer.getDuration()) {
            seekTargetPosition = videoPlayer.getDuration();
        } else if (seekTargetPosition < 0) {
            seekTargetPosition = 0;
        }
        // 滑块前进
        updateSeekBar(seekTargetPosition);
        // 进度显示的文字
        progressTextView.setText(TimeUtils.formatTime(seekTargetPosition / 1000)
                + "/" + TimeUtils.formatTime(videoPlayer.getDuration() / 1000));
        progressTextView.invalidate();
        // The floating text repeats the progress, with the target time colored and followed by the
        // duration, both in whole seconds.
        fastTextView.setText(Html.fromHtml("<font color='#0E85C5'>" + TimeUtils.formatTime(seekTargetPosition / 1000) + "</font>" + "/" + TimeUtils.formatTime(videoPlayer.getDuration() / 1000)));
        fastTextView.invalidate();
    }

    /**
     * 手动移动到指定位置
     */
    private void seekToTarget() {
        try {
            ActionRecorder.record(AccountStore.getUid(),
                    courseId, courseData.getCurrentItem().getVideoId(),
                    ActionType.DRAG,
                    videoPlayer.getCurrentPosition() / 1000 + "",
                    seekTargetPosition / 1000 + "", "", "", "", getPlayTypeTag());
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }

        // The notes are synced right after seeking so the highlighted section follows the jump.
        videoPlayer.seekTo(seekTargetPosition);
        syncPaper();


    }

    /**
     * gestureMode -1 and seekStartPosition -1 mark that no gesture is active. The next
     * seekByPercent therefore captures a fresh start position.
     */
    private void resetSeekGesture() {
        gestureMode = -1;
        seekStartPosition = -1;
        // 隐藏
        volumeBrightnessView.setVisibility(View.INVISIBLE);
    }

    /**
     * 更新滑块
     */
    private void updateProgress() {
        if (videoPlayer.isPlaying()) {
            // One tick is counted per progress callback while playing. saveStudyBehavior later
            // stores the total as the duration.
            pendingStudyTicks++;
            updateSeekBar(videoPlayer.getCurrentPosition());// 滑动条

            syncPaper();

            // The quiz check uses whole seconds, so a quiz point is matched when the truncated
            // second equals it.
            int position = videoPlayer.getCurrentPosition() / 1000;
            String currentPosition = TimeUtils.formatTime(position);
            String videoDuration = TimeUtils.formatTime(
                    videoPlayer.getDuration() / 1000);
            progressTextView.setText(currentPosition + "/"
                    + videoDuration);

            checkPointTest(position);

        }
    }

    /**
     * 答题功能
     *
     * @param position 秒
     */
    private void checkPointTest(int position) {
        if (AppPreferences.getInstance().isUseExamCheck() && pointTestManager != null
                && pointTestManager.selectedIds != null
                && !pointTestManager.selectedIds.isEmpty()) {
            // state works as a countdown. It is decremented once per tick and blocks new quizzes
            // until it reaches 0.
            if (pointTestManager.state > 0) {
                pointTestManager.state--;
            }
            // selectedIds and pointTests are read with the same index, so the two lists must stay
            // aligned. For example, if second 300 is at index 2, pointTests.get(2) is loaded.
            int index = pointTestManager.selectedIds.indexOf(position);
            if (pointTestManager.state <= 0 && index >= 0) {
                pointTestManager.setListener(pointTestListener);

                pointTestManager.loadQuestions(pointTestManager.pointTests.get(index));
                // The current notes section is kept as title, so onTestReplay can seek back to
                // where this quiz's section starts.
                pointTestManager.title = paperView.getDivID();

            }
        }
    }

    /**
     * 答题回调
     */
    private PointTestListener pointTestListener = new PointTestListener() {


        @Override
        public void onTestReplay() {

            // Replay seeks to the start of the saved section, falling back to the notes view's
            // current section when none was stored. Node seconds are converted to milliseconds.
            try {
                String divId1 = pointTestManager.title;
                if (divId1 == null) {
                    divId1 = paperView.getDivID();
                }
                int position = paperView.getTimelist().getNodeTime(divId1);
                int time = position * 1000;
                videoPlayer.seekTo(time);
                updateSeekBar(time);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Closing a quiz resumes playback and showing one pauses it, which also flushes study
        // ticks.
        @Override
        public void onTestClosed() {
            startPlay();
        }

        @Override
        public void onTestShown() {
            pausePlay();
        }

    };

    /**
     * 按键盘事件，menu键弹出隐藏播放条，退出键弹出退出对话框
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.info(logTag, "onKeyDown");
        // The menu key toggles the bars unless the screen is locked. In that case it toasts and
        // returns false, and then falls through to super for other keys.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (isLocked()) {
                CustomToast
                        .showToast(context, "已锁屏");
                return false;
            }
            toggleControls();
        } else if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // While locked, back is ignored unless the last lesson has completed. Only the first
            // press counts, because repeat events do not match.
            if (isLocked() && (!courseData.isLast() || !videoPlayer.isCompleted())) {
                CustomToast
                        .showToast(context, "已锁屏");
                return false;
            }
            // An open quiz dialog consumes the back key, and playback resumes.
            if (pointTestManager != null
                    && pointTestManager.dialog != null
                    && pointTestManager.dialog.showing) {
                pointTestManager.dialog.dismiss();
                startPlay();
                return true;
            }
            // 点击后退键弹出退出对话框
            if (videoPlayer.isPrepared()) {
                pausePlay();
                // A back press while the exit popup is open exits. Otherwise the popup opens, so
                // two presses are needed to leave a prepared player. An unprepared player exits at
                // once.
                if (exitPopup != null && exitPopup.isShowing()) {
                    exitPlayer();
                } else {
                    showExitPopup();
                }
            } else {
                exitPlayer();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Built lazily with exitDialogListener and shown centred at the bottom of fl_player_layout.
     * dismissExitPopup nulls it, so each opening builds a new one.
     */
    private void showExitPopup() {
        Logger.info("", "打开关闭对话");
        if (exitPopup == null) {
            exitPopup = new ExitPopup(context, exitDialogListener);
        }
        if (!exitPopup.isShowing()) {
            View parent = findViewById(com.obdera.taizhou.R.id.fl_player_layout);
            exitPopup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }


    private void dismissExitPopup() {
        if (exitPopup != null && exitPopup.isShowing()) {
            exitPopup.dismiss();
            exitPopup = null;
        }
    }

    /**
     * The second seen on the previous syncPaper call. It is passed to recordStudyAction when the
     * section changes, so the outgoing section gets its last played second.
     */
    private int lastPlayedSecond = 0;

    /**
     * 讲义跟随播放进度定位
     */
    private void syncPaper() {
        int position = videoPlayer.getCurrentPosition()
                / 1000;
        // Maps the current second to a notes section id. When the id is non-empty and differs from
        // the current one, the study action for the old section is recorded before the view moves.
        // Otherwise the current section's counter is incremented.
        String divId = paperView.getTimelist().getNodeIdAt(position);
        if (StringUtils.isNotNull(divId) && !divId.equals(paperView.getDivID())) {
            paperView.recordStudyAction(lastPlayedSecond, AccountStore.getUid(),
                    getPlayTypeTag());
            paperView.syncPaper(divId);
        } else {
            paperView.timeOfCrurretDivID++;
        }
        lastPlayedSecond = position;
    }

    /**
     * Resuming or pausing from the base class does nothing until the player is prepared. Resuming
     * hides the bars and pausing shows them.
     */
    @Override
    protected void resumePlayback() {
        if (videoPlayer.isPrepared()) {
            startPlay();
            hideControls();
        }
    }

    @Override
    protected void pausePlayback() {
        if (videoPlayer.isPrepared()) {
            pausePlay();
            toggleControls();
        }
    }

    /**
     * These hooks act only on online playback, leaving local playback untouched.
     */
    @Override
    protected void resumeOnlinePlay() {
        if (videoPlayer != null && videoPlayer.isOnline()) {
            startPlay();
        }
    }

    @Override
    protected void pauseOnlinePlay() {
        if (videoPlayer != null && videoPlayer.isOnline()) {
            pausePlay();
        }
    }

    /**
     * A timer thread runs every 1000 ms and posts the text update to timeTextView's UI thread.
     * Minutes are zero-padded and hours are not, for example 9:05 shows "9:05" and 14:30 shows
     * "14:30". The timer is cancelled in onDestroy.
     */
    private void startClock() {
        final Calendar calendar = Calendar.getInstance();
        TimerTask clockTimerTask = new TimerTask() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                calendar.setTimeInMillis(time);
                PlayerController.this.timeTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (calendar.get(Calendar.MINUTE) < 10) {
                            PlayerController.this.timeTextView.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":0"
                                    + calendar.get(Calendar.MINUTE));
                        } else {
                            PlayerController.this.timeTextView.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":"
                                    + calendar.get(Calendar.MINUTE));
                        }
                    }
                });
            }
        };

        clockTimer.schedule(clockTimerTask, 0, 1000);
    }

    /**
     * Registers for the battery-changed broadcast, which Android delivers at registration and on
     * every change. It is removed in onDestroy through unregisterBatteryReceiver.
     */
    private void registerBatteryReceiver() {
        batteryReceiver = new BatteryReceiver();
        IntentFilter filter = new IntentFilter(
                "android.intent.action.BATTERY_CHANGED");
        registerReceiver(batteryReceiver, filter);
    }

    private void unregisterBatteryReceiver() {
        unregisterReceiver(batteryReceiver);
    }

    @Override
    protected void onPlayClick() {
        // Acts only on a prepared player. It records PAUSE or CONTINUE at the current second, and
        // resuming posts the 10 s auto-hide.
        if (videoPlayer.isPrepared()) {
            if (videoPlayer.isPlaying()) {
                pausePlay();
                try {
                    ActionRecorder.record(AccountStore.getUid(), courseId, courseData.getCurrentItem().getVideoId(),
                            ActionType.PAUSE, videoPlayer.getCurrentPosition() / 1000 + "", "", "", "", "",
                            getPlayTypeTag());
                } catch (Exception e) {
                    Logger.error(logTag, e.toString());
                }
            } else {
                startPlay();
                try {
                    ActionRecorder.record(AccountStore.getUid(), courseId, courseData.getCurrentItem().getVideoId(),
                            ActionType.CONTINUE, videoPlayer.getCurrentPosition() / 1000 + "", "", "", "", "",
                            getPlayTypeTag());
                } catch (Exception e) {
                    Logger.error(logTag, e.toString());
                }
                handler.sendEmptyMessageDelayed(131072, 10000L);
            }
        }
    }

    /**
     * Offline, a missing previous lesson toasts "first video", and a previous lesson that is not
     * downloaded toasts "no internet". Otherwise the position is saved, the player stopped, and
     * the player moves back, returning to the original lesson if playCurrentVideo fails.
     */
    @Override
    protected void onPreviousClick() {
        saveStudyBehavior();
        if (!NetUtil.isNetworkAvailable(context) && (courseData.peekPrevious() == null || courseData.peekPrevious().getDownloadState() != 1)) {
            if (courseData.peekPrevious() == null) {
                ToastUtils.showCenteredToastRes(getApplicationContext(), R.string.player_first_video);
            } else {
                ToastUtils.showCenteredToastRes(getApplicationContext(), R.string.global_no_internet);
            }
        } else {
            savePlayPosition();
            if (videoPlayer != null && !courseData.isFirst()) {
                videoPlayer.stop();
            }
            if (courseData.isFirst()) {
                ToastUtils.showCenteredToastRes(context, R.string.player_first_video);
            } else if (courseData.movePrevious()) {
                try {
                    ActionRecorder.record(AccountStore.getUid(), courseId, courseData.getCurrentItem().getVideoId(),
                            ActionType.LAST_LECTURE, videoPlayer.getCurrentPosition() / 1000 + "", "", "", "", "",
                            getPlayTypeTag());
                } catch (Exception e) {
                    Logger.error(logTag, e.toString());
                }
                // moveNext undoes movePrevious when the earlier lesson could not be loaded. The
                // notes view is then re-pointed at whichever lesson is current.
                if (!playCurrentVideo(0)) {
                    courseData.moveNext();
                }
                if (paperView != null && courseData != null && courseData.getCurrentItem() != null) {
                    paperView.setCwareID(courseId);
                    paperView.setCwareUrl(cwareUrl);
                    paperView.setVideoid(courseData.getCurrentItem().getVideoId());
                }
            }
        }
    }

    /**
     * Mirrors onPreviousClick in the forward direction. It also clears the forced-online flag, so
     * a downloaded next lesson can play from disk.
     */
    @Override
    protected void onNextClick() {
        saveStudyBehavior();
        if (!NetUtil.isNetworkAvailable(context) && (courseData.peekNext() == null || courseData.peekNext().getDownloadState() != 1)) {
            if (courseData.peekNext() == null) {
                ToastUtils.showCenteredToastRes(context, R.string.player_last_video);
            } else {
                ToastUtils.showCenteredToastRes(getApplicationContext(), R.string.global_no_internet);
            }
        } else {
            savePlayPosition();
            if (videoPlayer != null && !courseData.isLast()) {
                videoPlayer.stop();
            }
            if (courseData.isLast()) {
                ToastUtils.showCenteredToastRes(context, R.string.player_last_video);
            } else if (courseData.moveNext()) {
                try {
                    ActionRecorder.record(AccountStore.getUid(), courseId, courseData.getCurrentItem().getVideoId(),
                            ActionType.NEXT_LECTURE, videoPlayer.getCurrentPosition() / 1000 + "", "", "", "", "",
                            getPlayTypeTag());
                } catch (Exception e) {
                    Logger.error(logTag, e.toString());
                }
                if (videoPlayer != null && videoPlayer.isForceOnline()) {
                    videoPlayer.setForceOnline(false);
                }
                if (!playCurrentVideo(0)) {
                    courseData.movePrevious();
                }
                if (paperView != null && courseData != null && courseData.getCurrentItem() != null) {
                    paperView.setCwareID(courseId);
                    paperView.setCwareUrl(cwareUrl);
                    paperView.setVideoid(courseData.getCurrentItem().getVideoId());
                }
            }
        }
    }

    /**
     * Reports analytics event "215" and checks readiness, then device support, then player type. A
     * custom player that supports speed opens or closes the popup. Each other case shows its own
     * explanatory toast.
     */
    @Override
    protected void onSpeedClick() {
        MobclickAgent.onEvent(context, "215");
        if (videoPlayer.isPrepared()) {
            if (!CPUUtils.isCdelPlayerSupport()) {
                ToastUtils.showCenteredToastRes(getApplicationContext(), R.string.player_device_not_support_speed);
            } else if (videoPlayer.getClass().equals(AndroidVideoPlayer.class)
                    && !AppPreferences.getInstance().isUseSysMediaPlayer()) {
                // AndroidVideoPlayer without the system-player preference means the custom player
                // was turned off by config or fell back. With the preference set, the message says
                // speed is unsupported.
                ToastUtils.showCenteredToastRes(getApplicationContext(), R.string.player_download_speed_off);
            } else if (videoPlayer.getClass().equals(AndroidVideoPlayer.class)) {
                ToastUtils.showCenteredToastRes(getApplicationContext(), R.string.player_not_support_speed);
            } else if (isSpeedSupported()) {
                if (speedPopup != null && speedPopup.isShowing()) {
                    dismissSpeedPopup();
                } else {
                    showSpeedPopup();
                }
            } else {
                ToastUtils.showCenteredToastRes(getApplicationContext(), R.string.player_device_not_support_speed);
            }
        }
    }

    /**
     * Built lazily with speedPopupListener and shown at the bottom-right. It is nulled on
     * dismissal.
     */
    private void showSpeedPopup() {
        if (speedPopup == null) {
            speedPopup = new SpeedPopup(context, speedPopupListener);
        }
        if (!speedPopup.isShowing()) {
            View parent = findViewById(com.obdera.taizhou.R.id.fl_player_layout);
            speedPopup.showAtLocation(parent, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        }
    }

    private void dismissSpeedPopup() {
        try {
            if (speedPopup != null && speedPopup.isShowing()) {
                speedPopup.dismiss();
                speedPopup = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * When a touch gesture ends, the overlay is hidden and the volume or brightness change is
     * recorded as its percentage range. A pending seek is applied only when its target is above 0,
     * so a gesture ending exactly at 0 ms does not move playback. The gesture state is then reset.
     */
    @Override
    protected void onTouchFinished(BasePlayerActivity.TouchType touchType) {
        volumeBrightnessLayout.setVisibility(View.GONE);
        if (touchType == BasePlayerActivity.TouchType.VolumeTouch) {
            String range = volumeRange[0] + "-" + volumeRange[1];
            try {
                ActionRecorder.record(AccountStore.getUid(), courseId, courseData.getCurrentItem().getVideoId(),
                        ActionType.VOLUME, videoPlayer.getCurrentPosition() / 1000 + "", "", "", range, "",
                        getPlayTypeTag());
            } catch (Exception e) {
                Logger.error(logTag, e.toString());
            }
        } else if (touchType == BasePlayerActivity.TouchType.BrightTouch) {
            String range = brightnessRange[0] + "-" + brightnessRange[1];
            try {
                ActionRecorder.record(AccountStore.getUid(), courseId, courseData.getCurrentItem().getVideoId(),
                        ActionType.SET_COLOR, videoPlayer.getCurrentPosition() / 1000 + "", "", "", "", range,
                        getPlayTypeTag());
            } catch (Exception e) {
                Logger.error(logTag, e.toString());
            }
        }
        if (seekTargetPosition > 0) {
            seekToTarget();
            seekTargetPosition = 0;
        }
        resetSeekGesture();
    }

    /**
     * The gesture distance is divided by 5 to get a fraction of the duration, so a distance of 0.5
     * moves by 10% of the lesson.
     */
    @Override
    protected void onSeekGesture(float distance) {
        seekByPercent(distance / 5.0f);
    }

    /**
     * The percentage uses integer division and expects max > 0. For example, current 7 of max 15
     * gives 46. The first change of a gesture sets both ends and later changes move only the end.
     */
    @Override
    protected void onVolumeChange(int current, int max) {
        volumeBrightnessLayout.setVisibility(View.VISIBLE);
        volumeBrightnessLabel.setText("声音");
        volumeBrightnessValue.setText(current + "/" + max);
        if (volumeRange[0] == -1) {
            volumeRange[0] = current * 100 / max;
            volumeRange[1] = current * 100 / max;
        } else {
            volumeRange[1] = current * 100 / max;
        }
    }

    /**
     * Follows the same percentage rule as onVolumeChange, filling brightnessRange instead.
     */
    @Override
    protected void onBrightnessChange(int current, int max) {
        volumeBrightnessLayout.setVisibility(View.VISIBLE);
        volumeBrightnessLabel.setText("亮度");
        volumeBrightnessValue.setText(current + "/" + max);
        if (brightnessRange[0] == -1) {
            brightnessRange[0] = current * 100 / max;
            brightnessRange[1] = current * 100 / max;
        } else {
            brightnessRange[1] = current * 100 / max;
        }
    }

    /**
     * Seeks to the bar's progress in milliseconds once the user releases it, after recording the
     * jump in seconds. The notes are then synced.
     */
    @Override
    protected void onSeekBarStopTracking(SeekBar bar) {
        if (videoPlayer.isPrepared()) {
            try {
                ActionRecorder.record(AccountStore.getUid(), courseId, courseData.getCurrentItem().getVideoId(),
                        ActionType.DRAG, videoPlayer.getCurrentPosition() / 1000 + "",
                        bar.getProgress() / 1000 + "", "", "", "", getPlayTypeTag());
            } catch (Exception e) {
                Logger.error(logTag, e.toString());
            }
            videoPlayer.seekTo(bar.getProgress());
            syncPaper();
        }
    }

    @Override
    protected void onSeekBarStartTracking(SeekBar bar) {
    }

    /**
     * Updates the progress text as the bar moves. An exception, such as one thrown before
     * videoPlayer is assigned, is ignored.
     */
    @Override
    protected void onSeekBarProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        try {
            progressTextView.setText(TimeUtils.formatTime(progress / 1000) + "/" + TimeUtils.formatTime(videoPlayer.getDuration() / 1000));
            progressTextView.invalidate();
        } catch (Exception e) {
        }
    }


    /**
     * 监听电量
     */
    class BatteryReceiver extends BroadcastReceiver {
        /**
         * The percentage is level × 100 / scale when level ≥ 0 and scale > 0, and -1 otherwise.
         * For example, 45 of 50 gives 90. The icon changes only for the four known statuses. A
         * value of 0 or -1 leaves the icon as it was, but the text still shows the number, for
         * example "-1%".
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);
            int status = intent.getIntExtra("status", -1);
            int percentage = -1;
            if (level >= 0 && scale > 0) {
                percentage = (level * 100) / scale;
            }

            switch (status) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                case BatteryManager.BATTERY_STATUS_FULL:
                    if (0 < percentage && percentage <= 10) {
                        batteryImageView
                                .setBackgroundResource(R.drawable.icon_electricity10);
                    } else if (10 < percentage && percentage <= 20) {
                        batteryImageView
                                .setBackgroundResource(R.drawable.icon_electricity20);
                    } else if (20 < percentage && percentage <= 30) {
                        batteryImageView
                                .setBackgroundResource(R.drawable.icon_electricity30);
                    } else if (30 < percentage && percentage <= 40) {
                        batteryImageView
                                .setBackgroundResource(R.drawable.icon_electricity40);
                    } else if (40 < percentage && percentage <= 50) {
                        batteryImageView
                                .setBackgroundResource(R.drawable.icon_electricity50);
                    } else if (50 < percentage && percentage <= 60) {
                        batteryImageView
                                .setBackgroundResource(R.drawable.icon_electricity60);
                    } else if (60 < percentage && percentage <= 75) {
                        // The upper bands are uneven: 61–75 uses the 70 icon, 76–85 the 80 icon,
                        // 86–99 the 90 icon, and only exactly 100 uses the full icon.
                        batteryImageView
                                .setBackgroundResource(R.drawable.icon_electricity70);
                    } else if (75 < percentage && percentage <= 85) {
                        batteryImageView
                                .setBackgroundResource(R.drawable.icon_electricity80);
                    } else if (85 < percentage && percentage <= 99) {
                        batteryImageView
                                .setBackgroundResource(R.drawable.icon_electricity90);
                    } else if (percentage == 100) {
                        batteryImageView
                                .setBackgroundResource(R.drawable.icon_electricity100);
                    }
                    break;
                default:
                    break;
            }
            batteryTextView.setText(percentage + "%");
        }
    }
}
