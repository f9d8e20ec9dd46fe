/*
 * Loads and plays course audio or video, either online from a server-assigned address or offline
 * from a downloaded folder whose file may need decrypting first. loadVideo is the entry point:
 * online, it asks for a single assigned ip and a time token, builds the play URL and hands it to
 * startPlayback; offline, it checks the folder for videofile.mp4 and routes to playLocalVideo.
 * resumePlay retries online playback, first with a still-unused assigned ip, then by walking a
 * '#'-separated ip list through fetchIpList and tryNextIp, with ipIndex kept across calls so each
 * retry moves to the next address. Failures reach playerListener.onError as codes such as 4097,
 * 4099, -6, -1 and -4. A decryption padding failure starts a background re-download and
 * verification, which then re-enters playLocalVideo.
 */
package com.obdera.classroom.cdelplayer;

import android.app.Activity;
import android.media.AudioManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.baseplayer.BasePlayer;
import com.obdera.classroom.ClassroomR;
import com.obdera.classroom.cdelplayer.media.PlayUrlUtil;
import com.obdera.classroom.cdelplayer.media.VideoFileDecryptor;
import com.obdera.classroom.cdelplayer.serverip.IpListRequest;
import com.obdera.classroom.cdelplayer.serverip.ServerIpRequest;
import com.obdera.classroom.cwarepackage.CwareInfo;
import com.obdera.classroom.cwarepackage.download.DownloadHelper;
import com.obdera.classroom.cwarepackage.download.DownloadVerifier;
import com.obdera.encode.Encode;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.FileUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.PlayerHelper;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.taizhou.course.bean.VideoItem;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;

import javax.crypto.BadPaddingException;

/**
 * 功能说明 ：音视频播放器实现类
 */
public abstract class CdelVideoPlayer extends BasePlayer {
    /**
     * Also passed as the tag when requests are added to the application request queue.
     */
    private String logTag = "CdelBasePlayer";
    /**
     * 分配的IP
     */
    private String assignedIp;
    /**
     * IP列表
     */
    protected String ipList;
    /**
     * 请求的地址
     */
    protected String fullUrl = "";

    /**
     * 课件
     */
    protected CwareInfo courseWare;
    /**
     * 请求第几次IP
     */
    protected int ipIndex = 0;
    /**
     * 是否停止
     */
    protected boolean stopped = false;
    /**
     * 获取单个IP的地址
     */
    protected String ipRequestUrl = "";
    protected int sourceType = 1;

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    /**
     * 优先请求指定ip
     */
    protected void requestPlayUrl(final String url, final String videocode) {
        // Without network no request is sent: playback stops and the listener gets 4097, the same
        // code fetchIpList uses.
        if (!NetUtil.isNetworkAvailable(activity)) {
            stopPlay();
            if (playerListener != null) {
                playerListener.onError(4097);
            }
            return;
        }
        // 时间戳
        final String time = DateUtils.formatTime(new Date());
        // The time is formatted once, so the success path and the error path build the play URL
        // with the same timestamp.
        ServerIpRequest serverIpRequest = new ServerIpRequest(ipRequestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleIpResponse(response);
                    }

                    public void handleIpResponse(String respStr) {
                        // The response is read as ip#time: for "a#b", assignedIp is "a" and ipTime
                        // is "b"; for "a" alone, ipTime is empty. A response of just "#" splits to
                        // an empty array, so nothing is played.
                        String[] arr = respStr.split("#");
                        if (arr.length > 0) {
                            assignedIp = arr[0];
                            String ipTime = (arr.length > 1) ? arr[1] : "";
                            fullUrl = PlayUrlUtil.buildPlayUrl(url, videocode,
                                    ipTime, time);
                            if (StringUtils.isNotEmpty(assignedIp)) {
                                String newurl = StringUtils.replaceIp(fullUrl, assignedIp);
                                Logger.info(logTag, "优先请求指定ip，地址" + newurl);
                                startPlayback(newurl);
                                // Clearing the ip after use means a later resumePlay skips it and
                                // falls back to the ip list.
                                assignedIp = "";
                            } else {
                                startPlayback(fullUrl);
                                Logger.info(logTag, "优先请求指定ip,ip=null，地址"
                                        + fullUrl);
                            }

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = String.valueOf(error);
                Logger.error(logTag, errorMsg + "获取单个IP失败");
                // The URL is rebuilt with an empty ip time and no host replacement, so a failed ip
                // lookup still leads to a playback attempt.
                String retUrl = PlayUrlUtil.buildPlayUrl(url, videocode,
                        "", time);
                // 如果失败了，还是可以播
                startPlayback(retUrl);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(serverIpRequest, logTag);
    }

    /**
     * 开始播放
     */
    private void startPlayback(String newurl) {
        // Setting isOnline before deleteLocalFile makes that call do nothing, so starting online
        // playback never removes a downloaded file.
        isOnline = true;
        deleteLocalFile();
        // fullUrl keeps the last address tried; tryNextIp and resumePlay substitute ips into it,
        // so each retry replaces the host of the previous attempt.
        fullUrl = newurl;
        if (activity != null && !activity.isFinishing()) {
            // 加载音频
            if (StringUtils.isEmpty(newurl)) {
                playerListener.onError(-1);
                Logger.error(logTag, "播放地址是空的" + newurl);
            } else {
                try {
                    playUrl(newurl);
                } catch (Exception e) {
                    Logger.error(logTag, e.toString());
                    e.printStackTrace();
                    // On a failed playUrl the volume stream is left as it was.
                    return;
                }
                activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            }
        }
    }

    /**
     * 播放本地视频
     */
    private void playLocalVideo(CwareInfo courseWare, String path,
                                String videoCode) {
        // With isOnline false, the deleteLocalFile calls below do remove videofile.mp4 from the
        // course's local folder.
        isOnline = false;
        // When checkLocalVideoFile fails, it has already reported -6 or -1, so this method does
        // nothing further.
        if (checkLocalVideoFile(path) && activity != null && !activity.isFinishing()) {
            String phantomCacheDir = PlayerHelper.getplayerPhantomCacheDir(activity);
            if (StringUtils.isEmpty(path) || StringUtils.isEmpty(phantomCacheDir)) {
                ToastUtils.showCenteredToast(activity.getApplicationContext(), "读取下载课件失败！");
                return;
            }

            // name1 is the expected mp4 in the course folder; the proxy branch reads and may play
            // this exact name.
            String name1 = path + File.separator + "videofile.mp4";

            // encodeRet stays -1 if isEncode throws. Only a result of 0 leads to Encodefile4self,
            // and that call's result is only logged.
            int encodeRet = -1;
            try {
                encodeRet = Encode.isEncode(name1);
                if (0 == encodeRet) {
                    int ret = Encode.Encodefile4self(name1, PlayerHelper.getplayerPhantomCacheDir(activity));
                    Logger.info(logTag, "encodefile4self ret is:" + ret);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Proxy play is the default, because isProxyPlay returns true when nothing has been
            // saved.
            if (PlayerSettings.isProxyPlay()) {
                File file = new File(name1);
                if (!file.exists()) {
                    // When the mp4 is missing, the path is retried on the other sdcard mount. Both
                    // the folder passed to the decryptor and name1 are rewritten.
                    if (path.contains("sdcard0")) {
                        path = path.replace("sdcard0", "sdcard1");
                    } else if (path.contains("sdcard1")) {
                        path = path.replace("sdcard1", "sdcard0");
                    }
                    name1 = path + File.separator + "videofile.mp4";
                }
                // The header test decides between playing the file as it is and decrypting it
                // first.
                boolean is = isProxyFile(name1);
                if (is) {
                    Logger.info(logTag, "video is new proxyFile");
                    activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                    try {
                        playUrl(name1);
                    } catch (Exception e) {
                        Logger.error(logTag, e.toString());
                        e.printStackTrace();
                    }
                } else {
                    Logger.info(logTag, "video is old File");
                    try {
                        deleteLocalFile();
                        if (VideoFileDecryptor.decryptVideoFile(activity, path,
                                phantomCacheDir)) {
                            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                            try {
                                playUrl(path + File.separator + "videofile.mp4");
                            } catch (Exception e) {
                                Logger.error(logTag, e.toString());
                                e.printStackTrace();
                            }
                        }
                    } catch (BadPaddingException e) {
                        // A padding failure while decrypting is treated as a damaged download.
                        // With network, the download URL is rebuilt into fullUrl before the thread
                        // starts, because retryDownloadTask reads fullUrl to fetch and verify the
                        // file again.
                        e.printStackTrace();
                        Logger.error(logTag, "读取下载课件失败！" + e.toString());
                        // 如果失败了，重新下载
                        if (NetUtil.isNetworkAvailable(activity)) {
                            // courseWare must be a VideoItem here, or the cast throws out of this
                            // catch block.
                            fullUrl = DownloadHelper.buildDownloadUrl(
                                    (VideoItem) courseWare, courseWare.getPlayType(), "");
                            // 重新下载后编码
                            Logger.info(logTag, fullUrl);
                            new Thread(retryDownloadTask).start();
                        } else {
                            ToastUtils.showCenteredToast(activity, "读取解密文件失败");
                        }
                    } catch (IOException e) {
                        Logger.error(logTag, e.toString());
                        ToastUtils.showCenteredToastRes(
                                activity,
                                ClassroomR.StringResources.player_error_not_found_file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Without proxy play, every local file is decrypted before it plays, after the
                // earlier decrypted mp4 is deleted.
                deleteLocalFile();
                try {
                    String url = path + File.separator + "videofile.mp4";
                    File fi = new File(url);
                    // Only path is switched to the other mount here; the decryptor and playUrl
                    // both use the updated path.
                    if (!fi.exists()) {
                        if (path.contains("sdcard0")) {
                            path = path.replace("sdcard0", "sdcard1");
                        } else if (path.contains("sdcard1")) {
                            path = path.replace("sdcard1", "sdcard0");
                        }
                    }
                    // Playback starts only if decryption reports success; a false result plays
                    // nothing.
                    if (VideoFileDecryptor.decryptVideoFile(activity, path,
                            phantomCacheDir)) {
                        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                        try {
                            playUrl(path + File.separator + "videofile.mp4");
                        } catch (Exception e) {
                            Logger.error(logTag, e.toString());
                            e.printStackTrace();
                        }
                    }
                } catch (BadPaddingException e) {
                    e.printStackTrace();
                    Logger.error(logTag, "读取下载课件失败！" + e.toString());
                    // 如果失败了，重新下载
                    if (NetUtil.isNetworkAvailable(activity)) {
                        fullUrl = DownloadHelper.buildDownloadUrl(
                                (VideoItem) courseWare, courseWare.getPlayType(), "");
                        // 重新下载后编码
                        Logger.info(logTag, fullUrl);
                        new Thread(retryDownloadTask).start();
                    } else {
                        ToastUtils.showCenteredToastRes(
                                activity,
                                ClassroomR.StringResources.player_error_not_found_decrypt_file);
                    }
                } catch (IOException e) {
                    Logger.error(logTag, e.toString());
                    ToastUtils.showCenteredToastRes(activity,
                            ClassroomR.StringResources.player_error_not_found_file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 重试播放
     */
    public void resumePlay() {
        // An assigned ip that has not been used yet is tried first, by placing it into the last
        // fullUrl; otherwise the ip list takes over.
        if (StringUtils.isNotEmpty(assignedIp)) {
            String newurl = StringUtils.replaceIp(fullUrl, assignedIp);
            Logger.info(logTag, "ip地址=" + newurl);
            startPlayback(newurl);
            assignedIp = "";
        } else {
            fetchIpList();
        }

    }

    /**
     * 重连IP
     */
    private void fetchIpList() {
        // With no network, playback stops and reports 4097 without fetching or trying the ip list.
        if (!NetUtil.isNetworkAvailable(activity)) {
            stopPlay();
            if (playerListener != null) {
                playerListener.onError(4097);
            }
            return;
        }
        // The device id is the key sent with the ip list request.
        String key = AppUtils.getDeviceId(activity);
        // The list is fetched once and cached in ipList. Later retries reuse it, so ipIndex keeps
        // advancing through the same entries.
        if (StringUtils.isNotEmpty(ipList)) {
            // 如果已经存在ip列表,则开始尝试ip
            tryNextIp(ipList);
        } else {
            IpListRequest playAuthRequest = new IpListRequest(
                    key, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    handleIpList(response);
                }

                // 获取IP列表成功
                public void handleIpList(String response) {
                    // An empty response is ignored: no ip is tried and no error is reported.
                    if (StringUtils.isNotEmpty(response)) {
                        ipList = response;
                        tryNextIp(response);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    String errorMsg = String.valueOf(error);
                    Logger.error(logTag, errorMsg + "获取IP列表失败");
                    // Failing to get the list ends playback with 4099, the same code tryNextIp
                    // gives when the list runs out.
                    stopPlay();
                    if (playerListener != null) {
                        playerListener.onError(4099);
                    }
                }
            });
            BaseApplication.getInstance().addToRequestQueue(playAuthRequest, logTag);
        }
    }

    /**
     * 获取IP列表后重试
     */
    protected void tryNextIp(String response) {
        if (StringUtils.isNotEmpty(response)) {
            Logger.info(logTag, response);
            String[] ipListArray = response.split("#");
            // Nothing in this class resets ipIndex, so each call takes the next entry. With the
            // list "a#b", the first call plays at a, the second at b, and the third stops with
            // 4099.
            if (ipIndex < ipListArray.length) {
                String ip = ipListArray[ipIndex];
                // The ip replaces the host in the last fullUrl, and startPlayback then stores the
                // result back into fullUrl.
                String newurl = StringUtils.replaceIp(fullUrl, ip);
                ipIndex++;
                Logger.info(logTag, "第" + ipIndex + "次ip，地址" + newurl);

                startPlayback(newurl);
            } else {
                stopPlay();
                if (playerListener != null) {
                    playerListener.onError(4099);
                }
            }
        } else {
            stopPlay();
            if (playerListener != null) {
                playerListener.onError(4099);
            }
        }
    }

    /**
     * 重新下载任务
     */
    protected Runnable retryDownloadTask = new Runnable() {
        @Override
        public void run() {
            // Runs on its own thread: it verifies a fresh download from fullUrl into videoPath
            // and, on success, calls playLocalVideo on this same worker thread.
            String phantomCacheDir = PlayerHelper.getplayerPhantomCacheDir(activity);
            DownloadVerifier wareVerifier = new DownloadVerifier(
                    fullUrl, videoPath, phantomCacheDir);
            try {
                // A false verify or any exception reports -4 to the listener.
                if (wareVerifier.verify()) {
                    playLocalVideo(courseWare, videoPath, phantomCacheDir);
                } else {
                    if (playerListener != null) {
                        playerListener.onError(-4);
                    }
                }
            } catch (Exception e) {
                Logger.info(logTag, String.valueOf(e.getMessage()));
                if (playerListener != null) {
                    playerListener.onError(-4);
                }
                e.printStackTrace();
            }
        }
    };

    protected CdelVideoPlayer(Activity activity, int playType) {
        super(activity, playType);
    }

    /**
     * 加载视频入口
     */
    public void loadVideo(CwareInfo courseWare,
                          boolean isOnLine, String videoCode, String url,
                          String videocode) {
        // These three fields are stored before the reentry check, so they change even when a load
        // already in progress makes this call do nothing else. The online path uses videocode, and
        // the offline path passes videoCode.
        this.courseWare = courseWare;
        this.videoPath = courseWare.getLocalPath();
        this.fullUrl = url;
        Logger.info(logTag, "------视频加载入口-------");
        Logger.info(logTag, "path--->" + videoPath + "====fullUrl--->" + fullUrl);
        // 防止重入
        if (!isLoading) {
            // The previous media is reset and marked unprepared before either path starts.
            resetPlayer();
            isPrepared = false;
            if (isOnLine) {
                Logger.info(logTag, "------Online-------");
                // An empty URL online reports -6 without sending any request.
                if (StringUtils.isNotEmpty(fullUrl)) {
                    Logger.info(logTag, "------Online----fullUrl--->" + fullUrl);
                    requestPlayUrl(fullUrl, videocode);
                } else {
                    Logger.info(logTag, "------isOnline----fullUrl==null-----");
                    if (playerListener != null) {
                        playerListener.onError(-6);
                    }
                }
            } else {
                Logger.info(logTag, "------offOnline--------");
                // A failed check has already reported -6 or -1. playLocalVideo runs the same check
                // again before playing.
                if (checkLocalVideoFile(videoPath)) {
                    Logger.info(logTag, "从本地加载音视频");
                    playLocalVideo(courseWare, videoPath, videoCode);
                }
            }
        }
    }

    /**
     * 播放本地视频前的检测
     */
    public boolean checkLocalVideoFile(String path) {
        // Returns true only when videofile.mp4 is a regular file either in path or in the same
        // path with sdcard0 and sdcard1 swapped. The swap is local to this method, so callers keep
        // the original path and must swap it again themselves, as playLocalVideo does.
        try {
            Logger.info(logTag, "checkLocalVideoFileState------path--->"
                    + path);
            if (StringUtils.isNotEmpty(path)) {
                File file00 = new File(path);
                // A missing or non-directory folder reports -6 without trying the other mount.
                if (!file00.exists() || !file00.isDirectory()) {
                    Logger.info(logTag, "checkLocalVideoFileState--目录不存在---文件不存在--->");
                    if (playerListener != null) {
                        playerListener.onError(-6);
                    }
                    return false;
                }
                String filename = path + File.separator + "videofile.mp4";
                Logger.info(logTag, "checkLocalVideoFileState------filename--->"
                        + filename);
                File file1 = new File(filename);
                if (file1.exists() && file1.isFile()) {
                    Logger.info(logTag, "checkLocalVideoFileState----file存在--->");
                    return true;
                } else {
                    // For /mnt/sdcard0/course, the retry checks /mnt/sdcard1/course/videofile.mp4.
                    // A path containing neither name is checked twice unchanged.
                    if (path.contains("sdcard0")) {
                        path = path.replace("sdcard0", "sdcard1");
                    } else if (path.contains("sdcard1")) {
                        path = path.replace("sdcard1", "sdcard0");
                    }
                    String filename2 = path + File.separator + "videofile.mp4";
                    Logger.info(logTag,
                            "checkLocalVideoFileState---重试sd卡---filename--->"
                                    + filename2);
                    File file2 = new File(filename2);
                    if (file2.exists() && file2.isFile()) {
                        Logger.info(logTag,
                                "checkLocalVideoFileState---重试sd卡----file存在--->");
                        return true;
                    }
                    Logger.info(logTag,
                            "checkLocalVideoFileState---重试sd卡----文件不存在--->");
                    if (playerListener != null) {
                        playerListener.onError(-6);
                    }
                    return false;
                }
            } else {
                // An empty or null path reports -1 rather than -6.
                Logger.info(logTag, "checkLocalVideoFileState----地址为空--->");
                if (playerListener != null) {
                    playerListener.onError(-1);
                }
                return false;
            }

        } catch (Exception e) {
            // Any exception is only logged; the method then returns false without calling the
            // listener.
            Logger.error(logTag, e.toString());
        }
        return false;
    }

    /**
     * 删除本地视频文件
     */
    public void deleteLocalFile() {
        // Deletes only during offline playback, and always the mp4 under courseWare's own local
        // path, never a swapped sdcard path. courseWare must already be set, as loadVideo does.
        if (isOnline == false) {
            FileUtil.delete(courseWare.getLocalPath() + File.separator
                    + "videofile.mp4");
        }
    }

    /**
     * 判断文件是否是新文件
     */
    protected boolean isProxyFile(String fileName) {
        try {
            RandomAccessFile reader = new RandomAccessFile(new File(fileName),
                    "r");
            // The first 100 bytes are scanned for zero bytes: fewer than 20 means a proxy file to
            // play as it is, and 20 or more means a file that must be decrypted. For example, a
            // header with 5 zero bytes returns true.
            byte[] data = new byte[100];
            // Slots that are not filled stay 0 and count as zeros, so if 80 or fewer bytes are
            // read, the file always counts as needing decryption.
            reader.read(data, 0, 100);
            int size = 0;
            for (int i = 0; i < 100; i++) {
                if (data[i] == 0) {
                    size++;
                }
            }
            reader.close();
            if (size < 20) {
                return true;
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An IOException, such as a missing file, returns true, so the file is played as it is.
        return true;
    }

}
