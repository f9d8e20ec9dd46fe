/*
 * Shows one course's downloadable videos and lets the user start, pause, resume, delete and play
 * them. onResume takes the manager from DownloadManagerProvider, then refreshData fills videoList
 * from the local database and, when no rows exist or the cached request time has expired,
 * requestChapters fetches the chapter JSON; parseVideoList stores it and the list is reloaded from
 * the database. Row clicks, popup menu buttons and long-press deletion lead into
 * startDownloadWithLine, resumeDownload and the DownloadManager. Progress returns two ways:
 * DownloadCallback writes sizes and completion into the download table, and DownloadReceiver,
 * registered in onResume and unregistered in onPause, updates the in-memory VideoItem objects.
 * videoList, downloadManager and the loading flag are shared by both paths, and background batch
 * threads post message 100 so the list is refreshed on the handler's thread.
 */
package com.obdera.taizhou.course.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.classroom.cwarepackage.download.DownloadConfig;
import com.obdera.classroom.cwarepackage.download.DownloadHelper;
import com.obdera.classroom.cwarepackage.download.DownloadPathProvider;
import com.obdera.classroom.cwarepackage.zip.ZipUtil;
import com.obdera.download.down.DownloadIndex;
import com.obdera.download.down.DownloadListener;
import com.obdera.download.down.DownloadManager;
import com.obdera.download.down.DownloadManagerProvider;
import com.obdera.encode.Encode;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.app.ApiCache;
import com.obdera.frame.app.RequestBuilder;
import com.obdera.frame.crypto.FileCrypto;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.FileUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StorageUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.ViewUtil;
import com.obdera.frame.widget.DialogFactory;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.frame.widget.XListView;
import com.obdera.statistics.StudyStatistics;
import com.obdera.taizhou.R;
import com.obdera.taizhou.course.adapter.DownloadVideoAdapter;
import com.obdera.taizhou.course.bean.ResourceInfo;
import com.obdera.taizhou.course.bean.VideoItem;
import com.obdera.taizhou.course.data.CourseDataDao;
import com.obdera.taizhou.course.data.CourseDatabase;
import com.obdera.taizhou.course.data.CourseSettings;
import com.obdera.taizhou.course.data.ExitDialog;
import com.obdera.taizhou.course.data.LoadErrLayout;
import com.obdera.taizhou.course.data.PaperDownloader;
import com.obdera.taizhou.course.player.PlayerController;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.ui.SplashActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下载主页面
 */
public class DownloadVideoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private TextView titleText, leftButton, rightButton;
    private XListView videoListView;
    private DownloadVideoAdapter adapter;
    /**
     * Raw list filled by loadLocalData and replaced on every reload. Loops check instanceof
     * VideoItem before casting, and the same list is handed to the adapter and, serialized, to the
     * player.
     */
    private ArrayList videoList;

    /**
     * Built in initData, then replaced in onResume and on every received broadcast by
     * DownloadManagerProvider.getManager(). Later calls use whichever instance the field holds at
     * that moment.
     */
    private DownloadManager downloadManager;
    private String courseId, courseName;
    private LoadErrLayout loadErrLayout;
    /**
     * False while the user drags the list and true again once it is idle; a fling does not change
     * it. Progress broadcasts (cmd 5) are dropped while it is false.
     */
    private boolean scrollIdle = true;
    private DownloadReceiver receiver;
    private LocalBroadcastManager broadcastManager;
    private IntentFilter receiverFilter;
    /**
     * Row position minus one, set in onItemClick; it indexes videoList and is passed to the player
     * as "index".
     */
    private int selectedIndex;
    /**
     * Non-null while the settings popup is shown. dismissPopup sets it back to null, so the back
     * handlers use non-null to mean "close the popup instead of leaving".
     */
    private PopupWindow settingPopup;
    /**
     * Set to true by loadLocalData and back to false by showVideoList or release. While it is
     * true, DownloadReceiver ignores every broadcast, because videoList is being replaced.
     */
    private boolean loading = false;
    /**
     * Set to true before the batch thread starts and false at the end of its run, so a second
     * "download all" press during a batch returns at once.
     */
    private boolean batchDownloading = false;

    /**
     * Row button handler. A video already in the manager's downloading list is stopped whatever
     * its state. Otherwise state 0 starts a new download, state 1 only toasts, state 4 resumes,
     * and any other state does nothing. Both the start and resume paths check for a network, show
     * only the wifi tip when wifi-only downloading is on and the device is on mobile data, and ask
     * for confirmation on mobile data otherwise.
     */
    private DownloadVideoAdapter.OnVideoClickListener downloadListener = new DownloadVideoAdapter.OnVideoClickListener() {

        @Override
        public void onVideoClick(VideoItem course) {
            dismissPopup();
            DownloadVideoActivity activity = DownloadVideoActivity.this;
            // The key pairs cwareId with videoId. It is stored on the item so that a later stop or
            // delete call can find the running task.
            DownloadIndex info = new DownloadIndex(course.getCwareId(), course.getVideoId());
            // Resolved before any branching so that the confirm-button callback below can capture
            // it.
            int playType = DownloadPathProvider.resolvePlayType(course);
            course.setDownloadKey(info);
            if (activity.downloadManager.getDownloadingList().contains(info)) {
                activity.downloadManager.stop(course);
                activity.refreshAdapter();
            } else if (course.getDownloadState() == 0) {
                if (NetUtil.isNetworkAvailable(activity.context)) {
                    if (!NetUtil.isWifi(activity.context)) {
                        // When the wifi-only setting is on and the device is on mobile data,
                        // nothing is downloaded; the user gets only the explanatory tip.
                        if (DownloadConfig.isDownloadChecked()) {
                            showWifiTip();
                        } else {
                            final ExitDialog dialog2 = new ExitDialog(activity.context);
                            dialog2.show();
                            ExitDialog.ExitDialogView exitView1 = dialog2.getExitView();
                            String message = "请确认" + "\n" + "您将使用流量进行下载，运营商可能会收取流量费用，请确认是否继续";
                            SpannableString ss = new SpannableString(message);
                            ss.setSpan(new AbsoluteSizeSpan(18, true), 0, "请确认".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new AbsoluteSizeSpan(12, true), "请确认".length() + 1, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            exitView1.title.setText(message);
                            // The button held in field ok is labelled cancel and only dismisses
                            // the dialog; the one held in cancel is labelled continue and starts
                            // the download.
                            exitView1.ok.setText("取消");
                            exitView1.cancel.setText("继续用流量下载");
                            exitView1.ok.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog2.cancel();
                                }
                            });
                            exitView1.cancel.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog2.cancel();
                                    // The download root is read at click time. A null or empty
                                    // path starts nothing and leaves the list unchanged.
                                    String path = DownloadPathProvider.getDownloadPath(context);
                                    if (StringUtils.isNotNull(path)) {
                                        startDownloadWithLine(course, path, playType);
                                        refreshAdapter();
                                    }
                                }
                            });
                        }
                    } else {
                        // On wifi, no confirmation is asked; the download starts straight away.
                        String path = DownloadPathProvider.getDownloadPath(activity.context);
                        if (StringUtils.isNotNull(path)) {
                            startDownloadWithLine(course, path, playType);
                            activity.refreshAdapter();
                        }
                    }
                } else {
                    ToastUtils.showCenteredToast(activity.context, "请连接网络");
                }
            } else if (course.getDownloadState() == 1) {
                ToastUtils.showCenteredToast(activity.context, "已下载");
            } else if (course.getDownloadState() == 4) {
                if (NetUtil.isNetworkAvailable(activity.context)) {
                    if (!NetUtil.isWifi(activity.context)) {
                        if (DownloadConfig.isDownloadChecked()) {
                            showWifiTip();
                        } else {
                            final ExitDialog dialog2 = new ExitDialog(activity.context);
                            dialog2.show();
                            ExitDialog.ExitDialogView exitView1 = dialog2.getExitView();
                            String message = "请确认" + "\n" + "您将使用流量进行下载，运营商可能会收取流量费用，请确认是否继续";
                            SpannableString ss = new SpannableString(message);
                            ss.setSpan(new AbsoluteSizeSpan(18, true), 0, "请确认".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new AbsoluteSizeSpan(12, true), "请确认".length() + 1, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            exitView1.title.setText(message);
                            exitView1.ok.setText("取消");
                            exitView1.cancel.setText("继续用流量下载");
                            exitView1.ok.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog2.cancel();
                                }
                            });
                            exitView1.cancel.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog2.cancel();
                                    String path = DownloadPathProvider.getDownloadPath(context);
                                    if (StringUtils.isNotNull(path)) {
                                        // Same confirmation flow as the state 0 branch, but it
                                        // resumes with the stored settings instead of inserting a
                                        // new download row.
                                        resumeDownload(course, path);
                                        refreshAdapter();
                                    }
                                }
                            });
                        }
                    } else {
                        String path = DownloadPathProvider.getDownloadPath(activity.context);
                        if (StringUtils.isNotNull(path)) {
                            activity.resumeDownload(course, path);
                            activity.refreshAdapter();
                        }
                    }
                } else {
                    ToastUtils.showCenteredToast(activity.context, "请连接网络");
                }
            }
        }
    };

    @Override
    protected void setLayout() {
        setContentView(R.layout.course_download_video_layout);
    }

    @Override
    protected void initData() {
        broadcastManager = LocalBroadcastManager.getInstance(context);
        // Both extras come from the launching intent. Without a course id there is nothing to
        // query, so the activity toasts and closes without building a manager.
        courseId = getIntent().getStringExtra("courseID");
        courseName = getIntent().getStringExtra("courseName");
        if (StringUtils.isNotNull(courseId)) {
            // The multi-thread download setting selects 4 worker threads, otherwise 2. For
            // example, with the setting off the manager is built with 2 threads,
            // SplashActivity.class and a new DownloadCallback.
            int threadCount = DownloadConfig.isMultiThread() ? 4 : 2;
            // 创建下载管理器
            downloadManager = new DownloadManager(
                    context, threadCount, SplashActivity.class,
                    new DownloadCallback());
        } else {
            ToastUtils.showLongToast(context, "请刷新课件数据重新进入章节列表");
            finish();
        }
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.bar_title);
        leftButton = (TextView) findViewById(R.id.bar_left);
        rightButton = (TextView) findViewById(R.id.bar_right);
        // Widens the back button's touch area by 80 on each side, making it easier to hit.
        ViewUtil.expandTouchArea(leftButton, 80, 80, 80, 80);

        videoListView = (XListView) findViewById(R.id.videoListView);
        loadErrLayout = (LoadErrLayout) findViewById(R.id.load_err);
        // Pull-to-refresh reloads the chapter list. Load-more is off because one request returns
        // the whole course.
        videoListView.setPullRefreshEnable(true);
        videoListView.setPullLoadEnable(false);

        titleText.setText(courseName);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setBackgroundResource(R.drawable.course_download_setting_btn);
    }

    @Override
    protected void initListeners() {
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        videoListView.setOnItemClickListener(this);
        videoListView.setOnItemLongClickListener(this);
        videoListView.setOnScrollListener(scrollListener);
        // The user id, course id and "COURSE_VIDEO" are passed to XListView unchanged along with
        // the listener.
        videoListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Without a network, the refresh is ended at once instead of waiting on a request
                // that cannot succeed.
                if (!NetUtil.isNetworkAvailable(context)) {
                    videoListView.stopRefresh();
                    ToastUtils.showCenteredToast(context, "请连接网络");
                    return;
                }
                requestChapters();
            }

            @Override
            public void onLoadMore() {
            }
        }, AccountStore.getUserId(), courseId, "COURSE_VIDEO");
        // The retry button on the error layout repeats the chapter request, but only when a
        // network is available.
        loadErrLayout.onRetry(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetUtil.isNetworkAvailable(context)) {
                    ToastUtils.showCenteredToast(context, "请连接网络");
                    return;
                }
                requestChapters();
            }
        });
    }

    @Override
    protected void addListeners() {
        // Message 100 is sent by the pauseAll, deleteAll and downloadAllBatch threads once their
        // loops finish, so that refreshAdapter runs here rather than on the worker thread.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 100:
                        refreshAdapter();
                        break;

                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 重新获取管理器
        downloadManager = DownloadManagerProvider.getManager();
        refreshData();
        registerReceiver();
    }

    @Override
    protected void onPause() {
        // 注销下载广播
        broadcastManager.unregisterReceiver(receiver);
        super.onPause();
    }

    private void registerReceiver() {
        // 注册广播
        if (receiver == null) {
            receiver = new DownloadReceiver();
            receiverFilter = new IntentFilter();
            // The only action handled; DownloadReceiver reads cmd and the other extras from it.
            receiverFilter
                    .addAction("com.obdera.frame.downloadUpdate");
        }
        broadcastManager.registerReceiver(receiver, receiverFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backLayout:
                // Each popup menu button closes the popup before acting.
                dismissPopup();
                break;
            case R.id.download_all_button:
                // Records analytics event "221" for the download-all button.
                MobclickAgent.onEvent(context, "221");
                dismissPopup();
                downloadAll();
                break;
            case R.id.download_pause_button:
                dismissPopup();
                pauseAll();
                break;
            case R.id.download_delete_button:
                dismissPopup();
                // Deletion of every stopped or finished download needs confirmation first; only
                // the positive button calls deleteAll.
                new AlertDialog.Builder(context)
                        .setTitle("删除下载数据提醒")
                        .setMessage("确认要删除吗？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }
                        }).setPositiveButton("删除", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.cancel();
                        deleteAll();
                    }
                }).show();
                break;

            case R.id.download_setting_button:
                dismissPopup();
                startActivity(new Intent(this,
                        DownloadSettingActivity.class));
                overridePendingTransition(R.anim.course_activity_left_in, R.anim.course_major_anim);
                break;
            case R.id.bar_left:
                // An open popup takes priority over leaving the screen: the first press closes it,
                // and a second press finishes the activity.
                if (settingPopup != null) {
                    dismissPopup();
                    return;
                }
                finish();
                overridePendingTransition(R.anim.course_major_anim, R.anim.course_activity_left_out);
                break;
            case R.id.bar_right:
                // Opens the settings popup, or closes it if it is already open.
                togglePopup();
                break;

            default:
                break;
        }
    }

    /**
     * 刷新视图
     */
    private void refreshData() {
        // 先从数据库加载数据
        if (loadLocalData()) {
            // 展示视频列表
            showVideoList();
            // 缓存需要刷新时重新请求数据
            boolean res = ApiCache.isCacheExpired(1, "getWareChapterForMobile" + AccountStore.getUserId());
            // The stored list is shown first. The first argument 1 and the key
            // "getWareChapterForMobile" plus the user id are passed to ApiCache.isCacheExpired.
            // Example: rows exist, the cache has expired and a network is up, so the stored list
            // appears at once and requestChapters later replaces it.
            if (NetUtil.isNetworkAvailable(this) && res) {
                requestChapters();
            }
        } else {
            if (NetUtil.isNetworkAvailable(this)) {
                // With no stored rows, the network is the only source. The error layout stays
                // hidden because requestChapters hides it before sending.
                requestChapters();
            } else {
                // No rows and no network: the error layout is shown so the user can retry once
                // connected.
                loadErrLayout.onErr(true);
                ToastUtils.showCenteredToast(context, "请连接网络");
            }
        }
    }

    /**
     * 从本地数据库获取视频列表
     */
    private boolean loadLocalData() {
        // Set before the query so that broadcasts are ignored until showVideoList finishes with
        // the new list.
        loading = true;
        // The device id is the key that the addresses were stored with.
        String dateString = AppUtils.getDeviceId(context);
        // Rows are selected by course id, user id and the device id held in dateString. A null or
        // empty result returns false, and the caller then falls back to the network or an error.
        videoList = CourseDataDao.queryDownloadableChapters(courseId, AccountStore.getUserId(), dateString);
        if (videoList != null && videoList.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 请求视频列表
     */
    private void requestChapters() {
        // 网络请求
        loadErrLayout.onErr(false);
        // The progress title stays visible until one of the two response listeners hides it.
        videoListView.showProgressTitle();
        String ptime = DateUtils.formatDate(new Date());
        // pkey is built from the course id, the same ptime that is sent as its own parameter, and
        // a fixed suffix, then passed through EncryptUtils.encrypt.
        String key = courseId + ptime + "YOUR_PKEY_SECRET";
        key = EncryptUtils.encrypt(key);
        Map<String, String> params = new HashMap<String, String>();
        params.put("pkey", key);
        params.put("ptime", ptime);
        params.put("courseID", courseId);
        // A new random long is added to each request, so no two request URLs are the same.
        params.put("random", String.valueOf(new Random().nextLong()));
        String url = "http://ware.service.example/waremanage/cwareInterface/view.do?op=getWareChapterForMobile";
        url = RequestBuilder.appendParams(url, params);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The cache time is updated before parsing, so even a response that fails to parse
                // restarts the expiry period checked in refreshData.
                videoListView.hiddenProgressTitle();
                // 请求时间缓存
                ApiCache.updateCacheTime("getWareChapterForMobile" + AccountStore.getUserId());
                // 解析数据
                parseVideoList(context, response);
                if (loadLocalData()) {
                    // 展示视频列表
                    showVideoList();
                } else {
                    loadErrLayout.onErr(true);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.info(tag, error.toString());
                videoListView.hiddenProgressTitle();
                // On a failed request, whatever is stored locally is still shown; the error layout
                // appears only when nothing is stored.
                if (loadLocalData()) {
                    // 展示视频列表
                    showVideoList();
                } else {
                    loadErrLayout.onErr(true);
                }
            }
        });
        Logger.info(tag, "getWareChapterForMobileUrl = " + url);
        // Queued under this activity's tag, so release can cancel it with
        // cancelPendingRequests(tag).
        BaseApplication.getInstance().addToRequestQueue(request, tag);
    }

    /**
     * 解析json，保存到对象集合和数据库中
     */
    public HashMap parseVideoList(Context mContext, String data) {
        // The map receives "videos" and "videoChapters" only when the response code is "1". Empty
        // data, a different code or a parse error return an empty map.
        HashMap<String, List> map = new HashMap<String, List>();
        List<VideoItem> videos = new ArrayList<VideoItem>();
        List<ResourceInfo> videoChapters = new ArrayList<ResourceInfo>();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject object = new JSONObject(data);
                String result;
                if (object.has("code")) {
                    // org.json's getString also turns a numeric 1 into "1", so both forms pass the
                    // check.
                    result = object.getString("code");
                    if ("1".equals(result)) {
                        // 教学视频列表
                        JSONArray contentsTeachArray = object.optJSONArray("courseware");
                        if (contentsTeachArray != null) {
                            int courseLen = contentsTeachArray.length();
                            JSONObject courseObj;
                            VideoItem videoItem;
                            for (int i = 0; i < courseLen; i++) {
                                courseObj = contentsTeachArray.optJSONObject(i);
                                videoItem = new VideoItem();
                                videoItem.setVideoId(courseObj.optString("NodeID", ""));
                                videoItem.setChapterNo(courseObj.optString("chapterid", ""));
                                videoItem.setDemoType(courseObj.optString("demotype", ""));
                                videoItem.setVideoUrl(courseObj.optString("videourl", ""));
                                videoItem.setChapterId(courseObj.optString("videotype", ""));
                                videoItem.setAudioUrl(courseObj.optString("audiourl", ""));
                                // optInt returns 0 when "length" is missing or not a number.
                                videoItem.setDuration(courseObj.optInt("length"));
                                videoItem.setVideoName(courseObj.optString("videoname"));
                                videoItem.setChapterName(courseObj.optString("order"));
                                videos.add(videoItem);
                                // Each item is saved to the database as soon as it is parsed,
                                // keyed by course id and device id. An exception partway through
                                // therefore leaves the earlier items stored.
                                CourseDataDao.saveVideo(courseId, videoItem, AppUtils.getDeviceId(mContext));
                            }
                        }
                        // 教学章节列表
                        JSONArray contentsArray = object.optJSONArray("chapterlist");
                        if (contentsArray != null) {
                            int courseLen = contentsArray.length();
                            JSONObject courseObj;
                            ResourceInfo chapterItem;
                            for (int i = 0; i < courseLen; i++) {
                                courseObj = contentsArray.optJSONObject(i);
                                chapterItem = new ResourceInfo();
                                // Chapter fields map as written: "chapterid" to resourceName,
                                // "chaptername" to resourceUrl and "order" to resourcePath.
                                chapterItem.setResourceName(courseObj.optString("chapterid", ""));
                                chapterItem.setResourceUrl(courseObj.optString("chaptername", ""));
                                chapterItem.setResourcePath(courseObj.optString("order", ""));
                                videoChapters.add(chapterItem);
                                CourseDataDao.saveChapter(courseId, chapterItem);
                            }
                        }
                        map.put("videos", videos);
                        map.put("videoChapters", videoChapters);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * 展示播放列表
     */
    private void showVideoList() {
        if (videoList != null && videoList.size() > 0) {
            // A new adapter is built around the current videoList on every call. loadLocalData
            // replaces the list object, so the old adapter would still point at the previous list.
            adapter = new DownloadVideoAdapter(this, videoList, downloadManager);
            adapter.setOnVideoClickListener(downloadListener);
            videoListView.setAdapter(adapter);
        } else {
            // 数据获取失败提示
            ToastUtils.showCenteredToast(context, "抱歉，获取数据失败，请重试");
            // With no data, the adapter is removed so that stale rows are not left on screen.
            videoListView.setAdapter(null);
        }
        // Cleared on both branches, so broadcasts are handled again after every display attempt.
        loading = false;
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                scrollIdle = false;
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                scrollIdle = true;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Notifies the existing adapter, or builds one if none exists yet. Nothing happens while
     * videoList is null.
     */
    private void refreshAdapter() {
        if (videoList != null) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                adapter = new DownloadVideoAdapter(this, videoList, downloadManager);
                adapter.setOnVideoClickListener(downloadListener);
                videoListView.setAdapter(adapter);
            }
        }
    }

    /**
     * 强制全部暂停
     */
    private void pauseAll() {
        if (videoList != null) {
            // The dialog cannot be cancelled by the user; the worker thread closes it after its
            // loop.
            final ProgressDialog dialog = DialogFactory.createProgressDialog(context, "全部暂停处理中...");
            dialog.setCancelable(false);
            dialog.show();
            Thread runnable = new Thread() {
                @Override
                public void run() {
                    for (Object video : videoList) {
                        if (video != null && video instanceof VideoItem) {
                            VideoItem item = (VideoItem) video;
                            DownloadIndex info = new DownloadIndex(item.getCwareId(), item.getVideoId());
                            // 如果视频正在下载，就停止下载
                            if (item.getDownloadState() > 1 && downloadManager.getDownloadingList().contains(info)) {
                                item.setDownloadKey(info);
                                downloadManager.stop(item);
                            }
                        }
                    }
                    // Refreshes the list through the handler before the dialog closes.
                    handler.sendEmptyMessage(100);
                    dialog.cancel();
                }
            };
            runnable.start();
        }
    }

    /**
     * 全部删除
     */
    private void deleteAll() {
        if (videoList != null) {
            final ProgressDialog dialog = DialogFactory.createProgressDialog(context, "全部删除处理中...");
            dialog.setCancelable(false);
            dialog.show();
            Thread runnable = new Thread() {
                @Override
                public void run() {
                    for (Object video : videoList) {
                        if (video != null && video instanceof VideoItem) {
                            VideoItem item = (VideoItem) video;
                            DownloadIndex info = new DownloadIndex(item.getCwareId(), item.getVideoId());
                            // 如果视频正在下载，就停止下载
                            if (downloadManager.getDownloadingList().contains(info)) {
                                item.setDownloadKey(info);
                                downloadManager.stop(item);
                            }
                            // 若下载完成或者暂停时，点击删除
                            if (item.getDownloadState() == 1 || item.getDownloadState() == 4) {
                                // 删除数据库数据
                                CourseDataDao.deleteDownload(item.getCwareId(), item.getVideoId());
                                // 实时统计接口发送删除状态
                                try {
                                    // A failure to send the statistic is swallowed so the deletion
                                    // continues.
                                    StudyStatistics.sendDelete(AccountStore.getUserId(), item.getCwareId(), item.getVideoId());
                                } catch (Exception e) {
                                }

                                // 删除当前下载文件
                                downloadManager.delete(item);
                                // 初始化界面显示
                                item.setDownloadState(0);
                                // Reset to the "not downloaded" values. The empty localPath makes
                                // the next startDownloadWithLine insert a fresh download row and
                                // path.
                                item.setPlayType(-1);
                                item.setDownloadSize(0);
                                item.setSize(0);
                                item.setLocalPath("");
                            }
                        }
                    }
                    handler.sendEmptyMessage(100);
                    dialog.cancel();
                }
            };
            runnable.start();
        }
    }

    /**
     * 暂停所有未下载完成的课件
     */
    private void pauseUnfinished() {
        // Only the in-memory state changes: every item above state 1 becomes 4 (paused). The
        // manager is not called. Used when the receiver gets cmd 0.
        if (videoList != null) {
            for (Object video : videoList) {
                if (video instanceof VideoItem && video != null) {
                    VideoItem item = (VideoItem) video;
                    if (item.getDownloadState() > 1) {
                        item.setDownloadState(4);
                    }
                }
            }
            refreshAdapter();
        }
    }

    /**
     * 恢复下载
     */
    private void resumeDownload(VideoItem video, String path) {
        // Uses the playType already stored on the item. A null or empty URL means the file cannot
        // be downloaded yet, and the user is told so.
        String downloadUrl = DownloadHelper.buildDownloadUrl(video,
                video.getPlayType(), AccountStore.getSid());
        if (!StringUtils.isNotNull(downloadUrl)) {
            ToastUtils.showCenteredToast(context, "您要下载的文件正在制作中，暂不提供下载！");
            Logger.info(tag, "启动继续下载时downloadUrl=" + downloadUrl);
        } else {
            // A zip URL is used as is, with ".zip" appended to the file name. Other URLs keep the
            // bare video name and pass through StringUtils.convertUrl when self-encoding is
            // enabled.
            if (downloadUrl.contains(".zip")) {
                video.setFileName(video.getVideoName() + ".zip");
                video.setDownloadUrl(downloadUrl);
            } else {
                video.setFileName(video.getVideoName());
                if (DownloadConfig.isSelfEncode()) {
                    video.setDownloadUrl(StringUtils.convertUrl(downloadUrl));
                } else {
                    video.setDownloadUrl(downloadUrl);
                }
            }
            // Drops the last path segment, so "/a/b/c" becomes "/a/b". localPath must contain a
            // "/"; otherwise lastIndexOf returns -1 and substring throws.
            String realPath = video.getLocalPath().substring(0,
                    video.getLocalPath().lastIndexOf("/"));
            // 原目录不可用时改用新的下载目录
            if (!StorageUtil.isPathAvailable(realPath, 300)) {
                realPath = path + File.separator + video.getCwareId()
                        + File.separator + StringUtils.formatId(video.getVideoId());
                CourseDataDao.updateDownloadPath(courseId, video.getVideoId(),
                        AccountStore.getUserId(), realPath);
                video.setLocalPath(realPath);
            }
            // 继续下载任务
            downloadManager.download(video);
        }
    }

    /**
     * 开始下载
     */
    private void startDownloadWithLine(VideoItem video, String path,
                                       int playType) {
        // Stored before the URL is built so that a later resumeDownload builds the same kind of
        // URL.
        video.setPlayType(playType);
        String downloadUrl = DownloadHelper.buildDownloadUrl(video,
                playType, AccountStore.getSid());
        if (!StringUtils.isNotNull(downloadUrl)) {
            ToastUtils.showCenteredToast(context, "您要下载的文件正在制作中，暂不提供下载！");
        } else {
            // Same file-name and URL rules as in resumeDownload.
            if (downloadUrl.contains(".zip")) {
                video.setFileName(video.getVideoName() + ".zip");
                video.setDownloadUrl(downloadUrl);
            } else {
                video.setFileName(video.getVideoName());
                if (DownloadConfig.isSelfEncode()) {
                    video.setDownloadUrl(StringUtils.convertUrl(downloadUrl));
                } else {
                    video.setDownloadUrl(downloadUrl);
                }
            }
            // A download row and directory are created only when the item has no local path yet,
            // for example after a reset by deletion. An item that already has a path keeps it and
            // gets no new row.
            if (!StringUtils.isNotNull(video.getLocalPath())) {
                String filePath = path + File.separator + video.getCwareId()
                        + File.separator + StringUtils.formatId(video.getVideoId());
                CourseDataDao.insertDownload(courseId, video.getVideoId(),
                        playType, AccountStore.getUserId(), filePath);
                video.setLocalPath(filePath);
            }
            // Any exception from the statistics call is ignored, so the download still starts.
            try {
                StudyStatistics.sendDownload(AccountStore.getUserId(), courseId, video.getVideoId());
            } catch (Exception e) {
            }
            // 下载任务
            downloadManager.download(video);
        }
    }

    /**
     * 全部下载
     */
    private void downloadAll() {
        // Returns while a previous batch thread is still running.
        if (batchDownloading) {
            return;
        }
        if (videoList != null) {
            if (NetUtil.isNetworkAvailable(context)) {
                // Same network decision as a single row: wifi-only blocks mobile data with a tip,
                // mobile data otherwise asks for confirmation, and wifi starts at once.
                if (!NetUtil.isWifi(context)) {
                    if (DownloadConfig.isDownloadChecked()) {
                        showWifiTip();
                    } else {
                        final ExitDialog dialog2 = new ExitDialog(context);
                        dialog2.show();
                        ExitDialog.ExitDialogView exitView = dialog2.getExitView();
                        String message = "请确认" + "\n" + "您将使用流量进行下载，运营商可能会收取流量费用，请确认是否继续";
                        SpannableString ss = new SpannableString(message);
                        ss.setSpan(new AbsoluteSizeSpan(18, true), 0, "请确认".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new AbsoluteSizeSpan(12, true), "请确认".length() + 1, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        exitView.title.setText(message);
                        exitView.ok.setText("取消");
                        exitView.cancel.setText("继续用流量下载");
                        exitView.ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog2.cancel();
                            }
                        });
                        exitView.cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog2.cancel();
                                downloadAllBatch();
                            }
                        });
                    }
                } else {
                    downloadAllBatch();
                }
            } else {
                ToastUtils.showCenteredToast(context, "请连接网络");
            }
        }
    }

    /**
     * 后台线程批量添加下载任务
     */
    private void downloadAllBatch() {
        // The path is resolved on the calling thread before any dialog or thread. If it is empty,
        // nothing happens and batchDownloading stays false.
        final String path = DownloadPathProvider.getDownloadPath(context);
        if (StringUtils.isNotNull(path)) {
            batchDownloading = true;
            final ProgressDialog dialog = DialogFactory.createProgressDialog(context, "批量下载处理中...");
            dialog.setCancelable(false);
            dialog.show();
            Thread runnable = new Thread() {
                @Override
                public void run() {
                    for (Object video : videoList) {
                        if (video != null && video instanceof VideoItem) {
                            VideoItem item = (VideoItem) video;
                            DownloadIndex info = new DownloadIndex(item.getCwareId(), item.getVideoId());
                            final int playType = DownloadPathProvider
                                    .resolvePlayType(item);
                            // Items already downloading are skipped. Of the rest, state 0 starts
                            // and state 4 resumes. Example: states [0, 1, 4] start the first, skip
                            // the second and resume the third.
                            if (!downloadManager.getDownloadingList().contains(info)) {
                                item.setDownloadKey(info);
                                if (item.getDownloadState() == 0) {
                                    startDownloadWithLine(item, path, playType);
                                } else if (item.getDownloadState() == 4) {
                                    resumeDownload(item, path);
                                }
                            }
                        }
                    }
                    handler.sendEmptyMessage(100);
                    dialog.cancel();
                    // Cleared only after the whole loop, so downloadAll rejects new requests until
                    // the batch completes.
                    batchDownloading = false;
                }
            };
            runnable.start();
        }
    }

    /**
     * ListView长按事件
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Only VideoItem rows are handled. The method always returns true, which marks the long
        // press as consumed.
        Object object = parent.getItemAtPosition(position);
        if (object != null && object instanceof VideoItem) {
            final VideoItem video = (VideoItem) object;
            final DownloadIndex info = new DownloadIndex(video.getCwareId(), video.getVideoId());
            // 存在下载行记录，才创建对话框
            if (CourseDataDao.hasDownloadRow(courseId, video.getVideoId())) {
                // 点击弹出对话框
                new AlertDialog.Builder(context)
                        .setTitle("删除下载数据提醒")
                        .setMessage("确认要删除吗？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }
                        }).setPositiveButton("删除", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.cancel();
                        // 如果视频正在下载，就移除任务
                        if (downloadManager.getDownloadingList().contains(info)) {
                            video.setDownloadKey(info);
                            downloadManager.stop(video);
                        }
                        // 若下载完成或者暂停时，点击删除
                        if (video.getDownloadState() == 1
                                || video.getDownloadState() == 4) {
                            // 删除数据库数据
                            CourseDataDao.deleteDownload(video.getCwareId(),
                                    video.getVideoId());
                            // 实时统计接口发送删除状态
                            try {
                                StudyStatistics.sendDelete(AccountStore.getUserId(), video
                                        .getCwareId(), video.getVideoId());
                            } catch (Exception e) {
                            }
                            // 删除当前下载文件
                            downloadManager.delete(video);
                            // 初始化界面显示
                            video.setDownloadState(0);
                            video.setPlayType(-1);
                            video.setDownloadSize(0);
                            video.setSize(0);
                            video.setLocalPath("");
                        }
                        refreshAdapter();
                    }
                }).show();
            }
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        dismissPopup();
        Object object = parent.getItemAtPosition(position);
        if (object != null) {
            // The row position minus one is used as the index into videoList, both here and by the
            // player.
            selectedIndex = position - 1;
            // Rows whose item is a String cannot be played and are ignored.
            if (!(object instanceof String)) {
                String videoId = "";
                if (videoList != null && !videoList.isEmpty()) {
                    videoId = ((VideoItem) videoList.get(selectedIndex))
                            .getVideoId();
                }
                // A finished download plays without any network check. Otherwise a network is
                // needed, and with the play-check setting on, mobile data gets only a "please use
                // wifi" toast.
                if (CourseDataDao.isDownloadFinished(courseId, videoId)) {
                    startPlayer();
                } else {
                    if (NetUtil.isNetworkAvailable(context)) {
                        if (!NetUtil.isWifi(context)
                                && CourseSettings.getInstance().isPlayCheck()) {
                            ToastUtils.showCenteredToastRes(context, R.string.global_please_use_wifi);
                        } else {
                            startPlayer();
                        }
                    } else {
                        ToastUtils.showCenteredToast(context, "请连接网络");
                    }
                }
            }
        }
    }

    private void startPlayer() {
        Intent intent = new Intent(this, PlayerController.class);
        Bundle bundle = new Bundle();
        bundle.putInt("index", selectedIndex);
        bundle.putString("courseID", courseId);
        bundle.putString("courseName", courseName);
        // The whole list is passed along with the index, so the player can move between videos.
        bundle.putSerializable("videos", videoList);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Information-only dialog: the ok button is hidden and the other is relabelled. No download
     * starts from here.
     */
    private void showWifiTip() {
        ExitDialog dialog1 = new ExitDialog(context);
        dialog1.show();
        ExitDialog.ExitDialogView exitView = dialog1.getExitView();
        String message = "请确认" + "\n" + "为节省流量费用，系统设置了仅在wifi环境下下载，如需用流量下载，请到“我的”-“设置”-“下载设置”中进行调整。";
        SpannableString ss = new SpannableString(message);
        ss.setSpan(new AbsoluteSizeSpan(18, true), 0, "请确认".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(12, true), "请确认".length() + 1, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        exitView.title.setText(message);
        exitView.cancel.setText("知道了");
        exitView.ok.setVisibility(View.GONE);
        Logger.info(tag, "checkAvalilableDownloadPath中网络设置不对");
    }

    /**
     * 在当前课程列表中按下载索引查找匹配的 VideoItem
     */
    private VideoItem findVideoItem(DownloadIndex key) {
        // Linear search comparing a DownloadIndex built from each item against the key by equals.
        // Returns null when nothing matches. The caller has already made sure videoList is
        // non-null and non-empty.
        int len = videoList.size();
        int index = -1;
        for (int i = 0; i < len; i++) {
            Object obj = videoList.get(i);
            if (obj != null && obj instanceof VideoItem
                    && new DownloadIndex(((VideoItem) obj).getCwareId(),
                    ((VideoItem) obj).getVideoId()).equals(key)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            Object obj = videoList.get(index);
            return (obj != null && obj instanceof VideoItem)
                    ? (VideoItem) obj : null;
        }
        return null;
    }

    /**
     * 下载进度/状态回调，更新数据库中的下载记录
     */
    private class DownloadCallback implements DownloadListener {

        @Override
        public void onDownloadSize(DownloadIndex downloadInfo, int downloadSize) {
            // Progress is written to the download table with bound arguments, matching on course
            // id and video id.
            Object[] args = new Object[]{downloadSize, downloadInfo.getCourseId(), downloadInfo.getVideoId()};
            CourseDatabase.getInstance().execSql(
                    "update download set downloadSize = ? where courseID = ? and videoID = ?", args);
        }

        @Override
        public void onSize(DownloadIndex downloadInfo, int size) {
            Object[] args = new Object[]{size, downloadInfo.getCourseId(), downloadInfo.getVideoId()};
            CourseDatabase.getInstance().execSql(
                    "update download set size = ? where courseID = ? and videoID = ?", args);
        }

        @Override
        public void onFinish(DownloadIndex downloadInfo) {
            // Copies size into downloadSize and sets isDownload to 1 in one statement, so the row
            // counts as complete.
            Object[] args = new Object[]{downloadInfo.getCourseId(), downloadInfo.getVideoId()};
            CourseDatabase.getInstance().execSql(
                    "update download set downloadSize = size,isDownload = 1 where courseID = ? and videoID = ?", args);
        }

        @Override
        public boolean onFileDownloaded(File file, DownloadIndex downloadInfo) {
            // The return value reports failure: it stays false on success and becomes true when
            // unzipping, re-encoding or encrypting fails.
            boolean state = false;
            if (file.getName().contains(".zip")) {
                Logger.info(tag, "下载完成，下载的是zip需要解压");
                String pathName = file.getAbsolutePath();
                String cwareName = CourseDataDao.queryCwareId(downloadInfo.getCourseId());
                // The archive is unpacked using the cware id found for the course and the device
                // id. Any code other than 1 is treated as failure.
                int code = ZipUtil.unzip(
                        getApplicationContext(), pathName, cwareName,
                        AppUtils.getDeviceId(getApplicationContext()));
                if (code != 1) {
                    // 解压失败
                    state = true;
                }
            } else {
                Logger.info(tag, "下载完成，下载的不是zip需要处理");
                // Created with the download key and the file's parent directory; the instance is
                // not kept.
                new PaperDownloader(getApplicationContext(), downloadInfo, file.getParentFile().getPath());
                if (DownloadConfig.isSelfEncode()) {
                    try {
                        // In self-encode mode the file is re-encoded in place with the device id,
                        // then renamed to videofile.mp4 in the same directory.
                        Encode.reEncodefile4self(file.getPath(), AppUtils.getDeviceId(getApplicationContext()));
                        File fileOld = new File(file.getParent(), file.getName());
                        File fileNew = new File(file.getParent(), "videofile.mp4");
                        fileOld.renameTo(fileNew);
                    } catch (Exception e) {
                        Logger.info(tag, "加密解密失败");
                        e.printStackTrace();
                        state = true;
                    }
                } else {
                    try {
                        // Otherwise an encrypted copy keyed by the device id is written to
                        // videofile.dat. The result of encryptToFile does not change the returned
                        // state; only an exception does.
                        File fileNew = new File(file.getParent(), "videofile.dat");
                        InputStream inputStream = new FileInputStream(file);
                        if (FileCrypto.encryptToFile(inputStream, fileNew, AppUtils.getDeviceId(getApplicationContext()))) {
                        }
                        inputStream.close();
                        // The plain download becomes videofile.mp4, which the player checks for
                        // before it plays or decrypts videofile.dat.
                        File fileOld = new File(file.getParent(), file.getName());
                        File fileNew1 = new File(file.getParent(), "videofile.mp4");
                        fileOld.renameTo(fileNew1);
                    } catch (Exception e) {
                        Logger.info(tag, "加密解密失败");
                        e.printStackTrace();
                        state = true;
                    }
                }
            }

            return state;
        }

        @Override
        public boolean shouldStop() {
            // True exactly when the device is not on wifi and the wifi-only download setting is
            // on.
            return !NetUtil.isWifi(getApplicationContext()) && DownloadConfig.isDownloadChecked();
        }

    }

    public class DownloadReceiver extends BroadcastReceiver {
        /**
         * One toast instance is reused for the storage-full message, so repeated errors update one
         * toast instead of queueing new ones.
         */
        private Toast toast;

        @Override
        public void onReceive(Context context, Intent intent) {
            // 若正在加载数据则不处理广播
            if (loading) {
                return;
            }
            // A missing cmd defaults to -1 and is handled as an error.
            int cmd = intent.getIntExtra("cmd", -1);
            DownloadIndex downloadIndex = (DownloadIndex) intent.getSerializableExtra("downloadIndex");
            // 每次接收到广播，即获取downloadManager实例
            downloadManager = DownloadManagerProvider.getManager();
            VideoItem item = null;
            // Every cmd except 0 needs a key, a non-empty list and a matching item; otherwise the
            // broadcast is ignored. cmd 0 concerns all items, so it skips the lookup.
            if (cmd != 0) {
                if (downloadIndex == null || videoList == null || videoList.isEmpty()) {
                    return;
                }
                item = findVideoItem(downloadIndex);
                if (item == null) {
                    return;
                }
            }
            switch (cmd) {
                case -1:
                    // errorType must be present, because it is unboxed from the serializable
                    // extra. Code 12 (timeout) sets state 3; every other code, including unknown
                    // ones, sets state 4.
                    int errorType = (Integer) intent.getSerializableExtra("errorType");
                    switch (errorType) {
                        case 11:
                            ToastUtils.showCenteredToast(context, "下载完成处理异常");
                            item.setDownloadState(4);
                            break;
                        case 12:
                            ToastUtils.showCenteredToast(context, "下载超时");
                            item.setDownloadState(3);
                            break;
                        case 13:
                            ToastUtils.showCenteredToast(context, "下载失败");
                            item.setDownloadState(4);
                            break;
                        case 14:
                            ToastUtils.showCenteredToast(context, "下载地址或存储路径为空");
                            item.setDownloadState(4);
                            break;
                        case 15:
                            // The storage-full toast is shown only when an SD card is mounted, but
                            // the item is marked paused either way.
                            if (StorageUtil.isSdCardMounted()) {
                                if (toast == null) {
                                    toast = Toast.makeText(context, "默认下载路径所在SD卡空间不足", Toast.LENGTH_SHORT);
                                } else {
                                    toast.setText("默认下载路径所在SD卡空间不足");
                                }
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                            item.setDownloadState(4);
                            break;
                        default:
                            item.setDownloadState(4);
                            break;
                    }
                    refreshAdapter();
                    break;

                case 0:
                    // The toast appears only when there is no network; in both cases all
                    // unfinished items are shown as paused.
                    if (!NetUtil.isNetworkAvailable(context)) {
                        ToastUtils.showCenteredToast(context, "网络异常，取消全部下载");
                    }
                    pauseUnfinished();
                    break;

                case 5:
                    // Progress is applied only while the list is idle. A dropped update is
                    // superseded by the next progress broadcast.
                    if (scrollIdle) {
                        int downloadSize = intent.getIntExtra("downloadSize", 0);
                        int size = intent.getIntExtra("size", 0);
                        int percent = intent.getIntExtra("percent", 0);
                        item.setDownloadSize(downloadSize);
                        item.setSize(size);
                        item.setProgress(percent);
                        refreshAdapter();
                    }
                    break;

                case 8:
                    // 下载完成
                    item.setDownloadSize(item
                            .getDownloadSize());
                    // Marks the item finished and re-reads its local path from the database, so a
                    // later tap plays it without a network check.
                    item.setDownloadState(1);
                    String localPath = CourseDataDao.queryDownloadPath(
                            courseId, item.getVideoId());
                    item.setLocalPath(localPath);
                    refreshAdapter();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Only a popup that is showing is dismissed and cleared.
     */
    private void dismissPopup() {
        if (settingPopup != null && settingPopup.isShowing()) {
            settingPopup.dismiss();
            settingPopup = null;
        }
    }

    private void togglePopup() {
        RelativeLayout outerView;
        if (settingPopup == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            outerView = (RelativeLayout) inflater.inflate(
                    R.layout.course_download_setting_dialog, null);

            RelativeLayout backLayout = (RelativeLayout) outerView.findViewById(R.id.backLayout);
            backLayout.setOnClickListener(this);
            TextView downloadAll = (TextView) outerView.findViewById(R.id.download_all_button);
            downloadAll.setOnClickListener(this);
            TextView downloadPause = (TextView) outerView.findViewById(R.id.download_pause_button);
            downloadPause.setOnClickListener(this);
            TextView downloadDelete = (TextView) outerView.findViewById(R.id.download_delete_button);
            downloadDelete.setOnClickListener(this);
            TextView settings = (TextView) outerView.findViewById(R.id.download_setting_button);
            settings.setOnClickListener(this);

            // A full-screen, non-focusable popup anchored under the title bar. Its backLayout is
            // clickable and routes to onClick, so a tap outside the buttons closes it.
            settingPopup = new PopupWindow(outerView,
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, false);
            outerView.setVisibility(View.VISIBLE);
            settingPopup.setContentView(outerView);
            settingPopup.showAsDropDown(findViewById(R.id.tittleLayout));
        } else {
            dismissPopup();
        }
    }

    /**
     * 触摸页面时关闭弹窗
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity closes the popup, then the event is handled
        // normally.
        dismissPopup();
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open popup first; otherwise it finishes with the same exit animation as
        // the title-bar button. The key event is consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (settingPopup != null) {
                dismissPopup();
            } else {
                finish();
                overridePendingTransition(R.anim.course_major_anim, R.anim.course_activity_left_out);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void release() {
        // Cancels the chapter request queued under this tag, so its listeners do not run
        // afterwards. loading is cleared so the flag does not stay set.
        BaseApplication.getInstance().cancelPendingRequests(tag);
        loading = false;
        dismissPopup();
    }
}
