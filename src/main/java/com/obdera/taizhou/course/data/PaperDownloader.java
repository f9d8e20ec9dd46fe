/*
 * Fetches the lecture notes for one downloaded video and stores them offline. The constructor
 * starts a Volley GET whose URL carries the course and video ids, a timestamp and a digest over
 * them. The response stream is parsed on a new thread, the image links in the notes are rewritten
 * to local files and downloaded, and the notes and their time points are written under savePath.
 * Without a network nothing is sent and nothing is reported.
 */
package com.obdera.taizhou.course.data;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.request.InputStreamRequest;
import com.obdera.classroom.cdelplayer.paper.PaperXml;
import com.obdera.download.down.DownloadIndex;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.app.RequestBuilder;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.FileDownloader;
import com.obdera.frame.util.FileUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.taizhou.phone.model.AccountStore;

import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 讲义下载
 *
 */
public class PaperDownloader {

    private Context context;
    private DownloadIndex task;

    // 讲义保存的位置
    private String savePath;

    public PaperDownloader(Context context, DownloadIndex task, String savePath) {
        this.context = context;
        this.task = task;
        this.savePath = savePath;
        // 开始讲义下载
        startDownload();
    }

    /**
     * 开始讲义下载
     */
    @SuppressWarnings("unchecked")
    private void startDownload() {
        if (NetUtil.isNetworkAvailable(context)) {
            String videoId = StringUtils.formatId(task.getVideoId());
            String cwId = task.getCourseId();
            String ptime = DateUtils.formatTime(new Date());
            // pkey is the encrypted digest of the course id, the formatted video id, this same
            // ptime and a fixed suffix. The ptime sent must therefore be the exact value hashed
            // here.
            String pkey = EncryptUtils.encrypt(cwId + videoId + ptime + "PKEY_SECRET");
            HashMap<String, String> paperParams = new HashMap<String, String>();
            paperParams.put("cwID", cwId);
            paperParams.put("videoID", videoId);
            paperParams.put("ptime", ptime);
            paperParams.put("pkey", pkey);
            final String url = RequestBuilder.appendParams("http://ware.example/waremanage/cwareInterface/view.do?op=getKcjyByCwIDForMobile",
                            paperParams);
            // InputStreamRequest delivers the body as an InputStream, handed on to handleResponse.
            InputStreamRequest request = new InputStreamRequest(Request.Method.GET, url, new Response.Listener<InputStream>() {

                @Override
                public void onResponse(InputStream response) {
                    onStream(response);
                }

                public void onStream(InputStream response) {
                    handleResponse(response);
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures are only logged together with the URL; the request is not retried
                    // and no files are written.
                    Logger.error("DownloadPaper", error.toString());
                    Logger.error("DownloadPaper", "讲义url=" + url);
                }
            }

            );
            BaseApplication.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * 处理服务器返回的响应流
     */
    private void handleResponse(final InputStream response) {
        if (response != null) {
            // Parsing, image downloads and file writes all block, so they run on a new thread
            // rather than on the thread delivering the Volley response.
            new Thread() {
                @Override
                public void run() {
                    // 解析讲义xml文件
                    Map<String, Object> map = PaperXml.parsePaper(response);
                    // Only code "1" counts as success; any other code is logged and leaves
                    // savePath untouched.
                    if (map.get("code").equals("1")) {
                        List timeList = (List) map.get("timelist");
                        HashMap<String, Object> resultMap = localizeImages(
                                (String) map.get("paper"), savePath);
                        String paper = (String) resultMap.get("html");
                        HashMap<String, String> imageMap = (HashMap<String, String>) resultMap
                                .get("map");
                        // 下载讲义里面的图片，讲义里的图片地址是绝对地址
                        for (Map.Entry<String, String> entry : imageMap.entrySet()) {
                            // 图片的源地址, 图片保存的地址
                            FileDownloader.download(entry.getKey(), entry.getValue());
                        }

                        // 保存讲义到本地
                        // Writes the HTML whose image links localizeImages has already rewritten,
                        // with the key that the player reads the notes with.
                        FileUtil.write(savePath + File.separator + "paper.xml", paper,
                                AccountStore.getDomain());
                        // 保存时间列表到本地
                        String timeFile = savePath + File.separator
                                + "timepoint.xml";
                        // The time list is written last, after the notes file and after every
                        // image download has been attempted.
                        PaperXml.saveTimeList(timeList, new File(timeFile));
                    } else {
                        Logger.error("DownloadPaper", "讲义下载失败");
                    }
                }
            }.start();

        }
    }

    /**
     * 将网络图片地址替换为离线地址
     */
    public static HashMap<String, Object> localizeImages(String input,
                                                         String savePath) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        HashMap<String, String> map = new HashMap<String, String>();
        Pattern pattern = Pattern
                .compile("[\"|']((http://)([^\"|^']+.[g|j|G|J][i|p|I|P][f|g|F|G]))[\"|']");
        Matcher matcher = pattern.matcher(input);
        while (matcher.find()) {
            String temp = "";
            String url = matcher.group(1);
            // Each distinct URL gets one local name: savePath, then the encrypted URL, then .gif
            // whatever the real format. Repeated URLs map to the same file and are downloaded
            // once.
            if ((map.get(url) != null) && (map.get(url) != "")) {
                temp = map.get(url);
            } else {
                temp = savePath + "/" + EncryptUtils.encrypt(url) + ".gif";
                map.put(url, temp);
            }
            // The matcher keeps scanning the original string while input becomes a new copy.
            // replace swaps every occurrence of the URL at once, so later matches of the same URL
            // change nothing.
            input = input.replace(matcher.group(1), temp);
        }
        // The rewritten HTML goes under "html" and the URL-to-local-path map under "map", which
        // are the keys handleResponse reads.
        result.put("html", input);
        result.put("map", map);
        return result;
    }
}
