/*
 * Reads and writes the local course database for offline playback: chapter and video rows,
 * per-video download records and per-user play history, all reached through
 * CourseDatabase.getInstance(). Save methods upsert: they first try an update on the row's key and
 * insert only when no row changed. Media URLs are encrypted with the caller's key on save and
 * decrypted with a key on read, so both sides must use the same key. queryDownloadableChapters
 * joins the pieces: it walks chapters from queryChapters, loads each chapter's videos with
 * queryChapterVideos, then overlays download details from queryDownloadInfo. Lookups report no
 * match as null, -1, false or an empty string.
 */
package com.obdera.taizhou.course.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.obdera.frame.crypto.CryptoUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.taizhou.course.bean.ResourceInfo;
import com.obdera.taizhou.course.bean.VideoItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static and keep no state between calls. Video and download rows are keyed by
 * course ID plus video ID, and chapter rows by course ID plus chapter ID.
 */
public class CourseDataDao {
    /**
     @param cwareId
     @return  根据课程单元ID获取cwID
     */
    public static String queryCwareId(String cwareId) {
        // If several cware rows match, the loop keeps the last one read; with no match it stays
        // null.
        String cwID = null;
        String  sql = "select cwID from cware where cwareID = ?";
        String[] args = { cwareId };
    
        Cursor cursor = CourseDatabase.getInstance().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            cwID = cursor.getString(0);
        }
        cursor.close();
        return cwID;
    }
    
    /**
     保存视频信息
     @param cwareId 课程ID
     */
    public static void saveVideo(String cwareId, VideoItem videoItem, String key) {
        // Stored in updateTime on every save, so an update also refreshes the timestamp.
        String time = DateUtils.formatDate(new Date());// 保存更新时间
        // Update key in the same order as the placeholders of the where clause below: videoID
        // first, then courseID.
        String[] args = { videoItem.getVideoId(), cwareId };
        // 如果videoID存在执行更新，不存在执行插入 
        ContentValues values = new ContentValues(); // 创建contentvalues对象用于向表中插入数据
        values.put("videoID", videoItem.getVideoId());
        values.put("courseID", cwareId);
        // Columns are filled from differently named getters: videoOrder takes the chapter name,
        // videoType the chapter ID and chapterID the chapter number. Any reader of these columns
        // has to use the same mapping.
        values.put("videoOrder", videoItem.getChapterName());
        values.put("videoName", videoItem.getVideoName());
        values.put("length", videoItem.getDuration());
        values.put("videoType", videoItem.getChapterId());
        values.put("updateTime", time);
        values.put("chapterID", videoItem.getChapterNo());
        
        //音频的地址
        if (!TextUtils.isEmpty(videoItem.getAudioUrl())) {
            try {
                values.put("audioUrl", CryptoUtil.encrypt(key, videoItem.getAudioUrl()));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        //视频的地址
        if (!TextUtils.isEmpty(videoItem.getVideoUrl())) {
            try {
                values.put("videoUrl", CryptoUtil.encrypt(key, videoItem.getVideoUrl()));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        //高清视频的地址
        if (!TextUtils.isEmpty(videoItem.getVideoHDUrl())) {
            try {
                values.put("videoHDUrl", CryptoUtil.encrypt(key, videoItem.getVideoHDUrl()));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        //zip压缩音频的地址
        if (!TextUtils.isEmpty(videoItem.getZipAudioUrl())) {
            try {
                values.put("zipAudioUrl", CryptoUtil.encrypt(key, videoItem.getZipAudioUrl()));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        //zip压缩视频的地址
        if (!TextUtils.isEmpty(videoItem.getZipVideoUrl())) {
            try {
                values.put("zipVideoUrl", CryptoUtil.encrypt(key, videoItem.getZipVideoUrl()));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        //zip压缩高清视频的地址
        if (!TextUtils.isEmpty(videoItem.getZipVideoHDUrl())) {
            try {
                values.put("zipVideoHDUrl", CryptoUtil.encrypt(key, videoItem.getZipVideoHDUrl()));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        // update returns the number of matched rows. Zero means this course has no row for the
        // video yet, so the values are inserted instead.
        int update = CourseDatabase.getInstance().update("video", values, "videoID= ? and courseID = ?", args);
        if (update <= 0) {
            //音频的地址
            if (!TextUtils.isEmpty(videoItem.getAudioUrl())) {
                try {
                    values.put("audioUrl", CryptoUtil.encrypt(key, videoItem.getAudioUrl()));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //视频的地址
            if (!TextUtils.isEmpty(videoItem.getVideoUrl())) {
                try {
                    values.put("videoUrl", CryptoUtil.encrypt(key, videoItem.getVideoUrl()));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //高清视频的地址
            if (!TextUtils.isEmpty(videoItem.getVideoHDUrl())) {
                try {
                    values.put("videoHDUrl", CryptoUtil.encrypt(key, videoItem.getVideoHDUrl()));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //zip压缩音频的地址
            if (!TextUtils.isEmpty(videoItem.getZipAudioUrl())) {
                try {
                    values.put("zipAudioUrl", CryptoUtil.encrypt(key, videoItem.getZipAudioUrl()));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //zip压缩视频的地址
            if (!TextUtils.isEmpty(videoItem.getZipVideoUrl())) {
                try {
                    values.put("zipVideoUrl", CryptoUtil.encrypt(key, videoItem.getZipVideoUrl()));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //zip压缩高清视频的地址
            if (!TextUtils.isEmpty(videoItem.getZipVideoHDUrl())) {
                try {
                    values.put("zipVideoHDUrl", CryptoUtil.encrypt(key, videoItem.getZipVideoHDUrl()));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // values already holds videoID and courseID, so the new row carries the same key the
            // update searched for.
            CourseDatabase.getInstance().insert("video", null, values);
        }
    }

    /**
     保存章
     @param cwareId 课程ID
     */
    public static void saveChapter(String cwareId, ResourceInfo chapterInfo) {
        
        // ResourceInfo fields stand in for chapter columns: resourceName holds the chapter ID,
        // resourceUrl the chapter name and resourcePath the order. queryChapters reads the ID and
        // name back into the same fields.
        String[] args = { cwareId, chapterInfo.getResourceName() };
        ContentValues values = new ContentValues(); // 创建contentvalues对象用于向表中插入数据
        values.put("courseID", cwareId); // 课程ID
        values.put("chapterID", chapterInfo.getResourceName()); // 章ID
        values.put("chapterName", chapterInfo.getResourceUrl()); // 章节名称
        values.put("chapterOrder", chapterInfo.getResourcePath());
        // Same upsert as saveVideo: update by course and chapter ID, and insert only when no row
        // matched.
        int update = CourseDatabase.getInstance().update("chapter", values, "courseID= ? and chapterID = ?", args);
        if (update <= 0) {
            values.put("courseID", cwareId); // 课程ID
            values.put("chapterID", chapterInfo.getResourceName()); // 章ID
            values.put("chapterName", chapterInfo.getResourceUrl()); // 章节名称
            values.put("chapterOrder", chapterInfo.getResourcePath());
            CourseDatabase.getInstance().insert("chapter", null, values);
        }
    }

    /**
     @return 能够下载的章节信息
     */
    public static ArrayList queryDownloadableChapters(String cwareId, String uid, String key) {
        // The result mixes types. For each chapter it holds the chapter name as a String, followed
        // by that chapter's VideoItem entries. When the course has no chapters, it holds only
        // VideoItems.
        ArrayList chapters = new ArrayList();
        ArrayList subChapters = null;
        int chapterCount = 0;
        int subChapterCount = 0;
        // queryChapters returns null both when the course has no chapter rows and when its query
        // fails. Either case falls through to the flat video list in the else branch.
        List<ResourceInfo> chapterInfos = queryChapters(cwareId);
        if (chapterInfos != null) {
            chapterCount = chapterInfos.size();
            if (chapterCount < 1)
                return null;
            for (int i = 0; i < chapterCount; i++) {
                ResourceInfo chapterInfo = chapterInfos.get(i);
                String chapterId = chapterInfo.getResourceName();
                String chapterName = chapterInfo.getResourceUrl();
                try {
                    // An IllegalStateException from the cursor is only printed, so the walk goes
                    // on to the next chapter.
                    subChapters = queryChapterVideos(cwareId, chapterId, uid, key);
                }
                catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                if (subChapters != null) {
                    subChapterCount = subChapters.size();
                    if (subChapterCount > 0) {
                        // The chapter name is added only when the chapter has at least one video,
                        // so empty chapters produce no header entry.
                        chapters.add(chapterName);
                    }
                    for (int j = 0; j < subChapterCount; j++) {
                        // When a download row exists, it overrides play type, sizes, local path
                        // and state. Without one, the VideoItem keeps what queryChapterVideos set.
                        Map<String, Object> rs = queryDownloadInfo(cwareId, ((VideoItem) subChapters.get(j)).getVideoId());
                        if (rs != null) {
                            ((VideoItem) subChapters.get(j)).setPlayType(((Integer) rs.get("mediaType")).intValue());
                            ((VideoItem) subChapters.get(j)).setDownloadSize(((Integer) rs.get("downloadSize")).intValue());
                            ((VideoItem) subChapters.get(j)).setSize(((Integer) rs.get("size")).intValue());
                            ((VideoItem) subChapters.get(j)).setLocalPath(queryDownloadPath(cwareId, ((VideoItem) subChapters.get(j)).getVideoId()));
                            int downloadState = ((Integer) rs.get("isDownload")).intValue();
                            // isDownload 0, which insertDownload writes for an unfinished
                            // download, is shown as state 4. Other values pass through unchanged,
                            // e.g. 1 stays 1.
                            if (downloadState == 0)
                                ((VideoItem) subChapters.get(j)).setDownloadState(4);
                            else
                                ((VideoItem) subChapters.get(j)).setDownloadState(downloadState);
                            ((VideoItem) subChapters.get(j)).setLocalPath(String.valueOf(rs.get("path")));
                        }
                        chapters.add(subChapters.get(j));
                    }
                }
            }
        }
        else// 没有章节时查询课程下所有视频
        {
            // Without chapters, every video of the course is listed in queryVideos order and gets
            // the same download overlay as above.
            subChapters = queryVideos(cwareId, uid);
            if (subChapters != null) {
                subChapterCount = subChapters.size();
                for (int i = 0; i < subChapterCount; i++) {
                    Map<String, Object> rs = queryDownloadInfo(cwareId, ((VideoItem) subChapters.get(i)).getVideoId());
                    if (rs != null) {
                        ((VideoItem) subChapters.get(i)).setPlayType(((Integer) rs.get("mediaType")).intValue());
                        ((VideoItem) subChapters.get(i)).setDownloadSize(((Integer) rs.get("downloadSize")).intValue());
                        ((VideoItem) subChapters.get(i)).setSize(((Integer) rs.get("size")).intValue());
                        ((VideoItem) subChapters.get(i)).setLocalPath(queryDownloadPath(cwareId, ((VideoItem) subChapters.get(i)).getVideoId()));
                        int downloadState = ((Integer) rs.get("isDownload")).intValue();
                        if (downloadState == 0)
                            ((VideoItem) subChapters.get(i)).setDownloadState(4);
                        else
                            ((VideoItem) subChapters.get(i)).setDownloadState(downloadState);
                        ((VideoItem) subChapters.get(i)).setLocalPath(String.valueOf(rs.get("path")));
                    }
                    chapters.add(subChapters.get(i));
                }
            }
        }
        // This path returns a list, possibly empty; only the chapterCount < 1 branch above returns
        // null.
        return chapters;
    }

    /**
     @param cwareId 课程ID
     @return  查询课程下所有视频
     */
    public static ArrayList<VideoItem> queryVideos(String cwareId, String key) {
        // Ordered by videoOrder and then videoID, so videos sharing a videoOrder value come back
        // in ID order.
        String sql = "select videoID,videoName,length,audioUrl,videoUrl,videoHDUrl,"
        		+ "zipAudioUrl,zipVideoUrl,zipVideoHDUrl"
        		+ " from video where courseID = ? order by videoOrder,videoID asc";
        String[] args = { cwareId };
        ArrayList<VideoItem> videoItems = null;
        Cursor rs = CourseDatabase.getInstance().rawQuery(sql, args);
        int count = rs.getCount();
        // With no rows, videoItems stays null rather than becoming an empty list.
        if (count > 0) {
            if (rs.moveToFirst()) {
                videoItems = new ArrayList<VideoItem>();
                do {
                    VideoItem videoItem = new VideoItem();
                    videoItem.setCwareId(cwareId);
                    videoItem.setVideoId(rs.getString(0));
                    videoItem.setVideoName(rs.getString(1));
                    videoItem.setDuration(rs.getInt(2));
                    // The three plain URLs share one try. If one decrypt throws, the URLs after it
                    // stay unset, but the zip group below is still attempted.
                    try {
                    //获取音频的地址
                        videoItem.setAudioUrl(CryptoUtil.decrypt(key, rs.getString(3)));
                        //获取视频的地址
                        videoItem.setVideoUrl(CryptoUtil.decrypt(key, rs.getString(4)));
                        //获取高清视频的地址
                        videoItem.setVideoHDUrl(CryptoUtil.decrypt(key, rs.getString(5)));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    try {
                        //获取zip压缩音频的地址
                        videoItem.setZipAudioUrl(CryptoUtil.decrypt(key, rs.getString(6)));
                        //获取zip压缩视频的地址
                        videoItem.setZipVideoUrl(CryptoUtil.decrypt(key, rs.getString(7)));
                        //获取zip压缩高清视频的地址
                        videoItem.setZipVideoHDUrl(CryptoUtil.decrypt(key, rs.getString(8)));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    videoItems.add(videoItem);
                } while (rs.moveToNext());
            }
        }
        rs.close();
        return videoItems;
    }

    /**
     @return  获取所有章
     */
    public static List<ResourceInfo> queryChapters(String cwareId) {
        List<ResourceInfo> chapters = null;
        String sql = null;
        int count = 0;
        Cursor rs = null;
        try {
            // Chapters come back in descending chapterOrder.
            sql = "select courseID,chapterID,chapterName from chapter where courseID = ? order by chapterOrder desc";
            String[] param = { cwareId };
            rs = CourseDatabase.getInstance().rawQuery(sql, param);
            count = rs.getCount();
            if (count > 0) {
                if (rs.moveToFirst()) {
                    chapters = new ArrayList<ResourceInfo>();
                    do {
                        ResourceInfo chapterInfo = new ResourceInfo();
                        // Field mapping matches saveChapter: resourceId gets the course ID,
                        // resourceName the chapter ID and resourceUrl the chapter name.
                        chapterInfo.setResourceId(rs.getString(rs.getColumnIndex("courseID")));
                        chapterInfo.setResourceName(rs.getString(rs.getColumnIndex("chapterID")));
                        chapterInfo.setResourceUrl(rs.getString(rs.getColumnIndex("chapterName")));
                        chapters.add(chapterInfo);
                    } while (rs.moveToNext());
                }
            }
            rs.close();
        }
        catch (Exception e) {
            // A failure is only printed. The method then returns whatever list it had built so
            // far, or null.
            e.printStackTrace();
        }
        return chapters;
    }

    /**
     @return  获取子章下所有视频
     */
    public static ArrayList<VideoItem> queryChapterVideos(String cwareId, String chapterId, String uid, String key) {
        // The left joins keep every video of the chapter even when it has no download or history
        // row. The uid test sits in the history join, so other users' history is ignored without
        // dropping any video.
        String sql = "select distinct "
                + "a.videoID,a.videoName,a.length,a.audioUrl,a.videoUrl,a.videoHDUrl,"
                + "a.zipAudioUrl,a.zipVideoUrl,a.zipVideoHDUrl,b.path,b.isDownload,c.lastPlayPosition "
                + "from video as a "
                + "left join download as b on a.courseID = b.courseID and a.videoID = b.videoID "
                + "left join history as c on a.courseID = c.courseID and a.videoID = c.videoID "
                + "and c.uid = ? " // 历史表跟随用户ID
                + "where a.courseID = ? and a.chapterID = ? order by a.videoOrder asc";
        // Argument order follows placeholder order in the SQL: uid for the history join first,
        // then course and chapter.
        String[] args = { uid, cwareId, chapterId };
        Cursor rs = CourseDatabase.getInstance().rawQuery(sql, args);
        // Looked up once per call and compared with each row's ID to flag the most recently played
        // video.
        String lastVideoId = StringUtils.nullToEmpty(queryLastVideoId(cwareId, uid)); // 获取最后一次播放的视频ＩＤ
        int count = rs.getCount();
        ArrayList<VideoItem> videoItems = null;
        if (count > 0) {
            if (rs.moveToFirst()) {
                videoItems = new ArrayList<VideoItem>();
                do {
                    VideoItem videoItem = new VideoItem();
                    String id = StringUtils.nullToEmpty(rs.getString(0));
                    videoItem.setVideoId(id);
                    videoItem.setCwareId(cwareId);
                    if (lastVideoId.equals(id)) {
                        videoItem.setLastPlayed(true); // 标记获取最后一次播放的视频
                    }
                    else {
                        videoItem.setLastPlayed(false);
                    }
                    videoItem.setVideoName(rs.getString(1));
                    videoItem.setDuration(rs.getInt(2));

                    try {
                        //获取音频的地址
                        if (StringUtils.isNotEmpty(rs.getString(3))) {
                            videoItem.setAudioUrl(CryptoUtil.decrypt(key, rs.getString(3)));
                        }
                        else {
                            videoItem.setAudioUrl("");
                        }
                        //获取视频的地址
                        if (StringUtils.isNotEmpty(rs.getString(4))) {
                            videoItem.setVideoUrl(CryptoUtil.decrypt(key, rs.getString(4)));
                        }
                        else {
                            videoItem.setVideoUrl("");
                        }
                        //获取高清视频的地址
                        if (StringUtils.isNotEmpty(rs.getString(5))) {
                            videoItem.setVideoHDUrl(CryptoUtil.decrypt(key, rs.getString(5)));
                        }
                        else {
                            videoItem.setVideoHDUrl("");
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    try {
                        //获取zip压缩音频的地址
                        if (StringUtils.isNotEmpty(rs.getString(6))) {
                            videoItem.setZipAudioUrl(CryptoUtil.decrypt(key, rs.getString(6)));
                        }
                        else {
                            videoItem.setZipAudioUrl("");
                        }
                        //获取zip压缩视频的地址
                        if (StringUtils.isNotEmpty(rs.getString(7))) {
                            videoItem.setZipVideoUrl(CryptoUtil.decrypt(key, rs.getString(7)));
                        }
                        else {
                            videoItem.setZipVideoUrl("");
                        }
                        //获取zip压缩高清视频的地址
                        if (StringUtils.isNotEmpty(rs.getString(8))) {
                            videoItem.setZipVideoHDUrl(CryptoUtil.decrypt(key, rs.getString(8)));
                        }
                        else {
                            videoItem.setZipVideoHDUrl("");
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    videoItem.setDownloadState(rs.getInt(10));
                    // 获取下载地址
                    if (videoItem.getDownloadState() == 1 && !rs.isNull(9)) {
                        videoItem.setLocalPath(rs.getString(9));
                    }
                    
                    // 获取历史表中的播放进度
                    if (!rs.isNull(11)) {
                        videoItem.setLastPlayPosition(rs.getInt(11));
                        videoItem.setHasHistory(true);
                    }
                    videoItems.add(videoItem);
                } while (rs.moveToNext());
            }
        }
        rs.close();
        return videoItems;
    }

    /**
     @param cwareId 课程ID
     @param videoId 视频ID
     @return 取得该视频下载的文件存放路径
     */
    public static String queryDownloadPath(String cwareId, String videoId) {
        String videoPath = null;
        // Only finished downloads (isDownload = 1) count. The result is the first matching row's
        // path, or null.
        String sql = "select path from download where courseID = ? and videoID = ? and isDownload = 1";
        String[] args = { cwareId, videoId };
        Cursor rs = CourseDatabase.getInstance().rawQuery(sql, args);
        if (rs.getCount() > 0 && rs.moveToFirst()) {
            videoPath = rs.getString(0);
        }
        rs.close();
        return videoPath;
    }

    /**
     插入下载记录
     @param cwareId 课程ID
     @param videoId 视频ID
     */
    public static void insertDownload(String cwareId, String videoId, int type, String uid, String path) {
        // Existence is checked by course and video only, so a row saved under any uid blocks this
        // insert.
        if (!existsDownload(cwareId, videoId)) {
            ContentValues values = new ContentValues();
            values.put("courseID", cwareId);
            values.put("videoID", videoId);
            values.put("uid", uid);
            values.put("mediaType", type);
            values.put("path", path);
            values.put("updateTime", DateUtils.formatDate(new Date()));
            // Stored as the text "0"; isDownloadFinished later compares the column with the string
            // "1".
            values.put("isDownload", "0"); // 表示没有下载完成
            CourseDatabase.getInstance().insert("download", null, values);
        }
    }

    /**
     更新路径地址
     @param cwareId 课程ID
     @param videoId 视频ID
     @param path 路径
     */
    public static void updateDownloadPath(String cwareId, String videoId, String uid, String path) {
        // Unlike the other download lookups, this one also matches uid, so a row saved under
        // another user is left unchanged.
        String sql = "update download set path = ? where courseID=? and videoID = ? and uid = ?";
        String[] args = { path, cwareId, videoId, uid };
        try {
            CourseDatabase.getInstance().execSql(sql, args);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     @param cwareId 课程ID
     @param videoId 视频ID
     @return 是否存在下载记录
     */
    public static boolean existsDownload(String cwareId, String videoId) {
        boolean has = false;
        // Only the row count is used; no column is read.
        String sql = "select * from download where courseID = ? and videoID = ?";
        String[] args = { cwareId, videoId };
        Cursor rs = CourseDatabase.getInstance().rawQuery(sql, args);
        if (rs.getCount() > 0) {
            has = true;
        }
        rs.close();
        return has;
    }

    /**
     @return 判断当前视频是否下载完成
     */
    public static boolean isDownloadFinished(String courseId, String videoId) {
        String sql = "select isDownload from download where courseID = ? and videoID = ?";
        String[] args = { courseId, videoId };
        Cursor rs = CourseDatabase.getInstance().rawQuery(sql, args);
        // Reads only the first matching row. No row, or any value other than "1", gives false.
        boolean flag = rs.moveToNext() && "1".equals(rs.getString(0));
        rs.close();
        return flag;
    }

    /**
     @return 判断当前视频是否在表中
     */
    public static boolean hasDownloadRow(String courseId, String videoId) {
        String sql = "select _id from download where courseID = ? and videoID = ?";
        String[] args = { courseId, videoId };
        Cursor rs = CourseDatabase.getInstance().rawQuery(sql, args);
        // True as soon as one row matches the course and video, whatever its state.
        boolean flag = rs.moveToNext();
        rs.close();
        return flag;
    }

    /**
     @param cwareId 课程ID
     @param videoId 视频ID
     @return 获取下载信息
     */
    public static Map<String, Object> queryDownloadInfo(String cwareId, String videoId) {
        String sql = "select downloadSize,size,mediaType,isDownload,path from download where courseID = ? and videoID = ?";
        String[] args = { cwareId, videoId };
        Map<String, Object> info = null;
        Cursor rs = CourseDatabase.getInstance().rawQuery(sql, args);
        // Only the first row is read. The sizes, media type and flag are boxed Integers and the
        // path is a String, so callers cast with (Integer) before intValue(). With no row the
        // method returns null.
        if (rs.getCount() > 0 && rs.moveToFirst()) {
            info = new HashMap<String, Object>();
            info.put("downloadSize", rs.getInt(0));
            info.put("size", rs.getInt(1));
            info.put("mediaType", rs.getInt(2));
            info.put("isDownload", rs.getInt(3));
            info.put("path", rs.getString(4));
        }
        rs.close();
        return info;
    }

    /**
     获取上次播放的视频
     @param cwareId 课程ID
     @return
     */
    public static String queryLastVideoId(String cwareId, String uid) {
        String videoId = "";
        // Sorted by historyTime descending, so the first row is the latest play. With no history,
        // the initial empty string is returned.
        String sql = "select videoID from history where courseID = ? and uid = ? order by historyTime desc";
        String[] parms = { cwareId, uid };
        Cursor rs  = CourseDatabase.getInstance().rawQuery(sql, parms);
        if (rs.getCount() > 0 && rs.moveToFirst()) {
            videoId = rs.getString(0); // 获取最近一条记录的ＩＤ
        }
        rs.close();
        return videoId;
    }

    /**
     * Returns the media type of the finished download for this video, or -1 when no finished row
     * exists.
     */
    public static int queryDownloadMediaType(String cwareId, String videoId) {
        int mediaType = -1; // 表示没有已下载的记录
        String sql = "select mediaType from download where courseID = ? and videoID = ? and isDownload = 1";
        String[] args = { cwareId, videoId };
        Cursor rs = CourseDatabase.getInstance().rawQuery(sql, args);
        if (rs.getCount() > 0 && rs.moveToFirst()) {
            mediaType = rs.getInt(0);
        }
        rs.close();
        return mediaType;
    }

    /**
     删除下载记录
     @param videoId
     */
    public static void deleteDownload(String cwareId, String videoId) {
        try {
            // Removes every download row for the course and video, whatever its uid. Failures are
            // only printed.
            String sql = "delete from download where courseID =? and videoID = ?";
            String[] args = { cwareId, videoId };
            CourseDatabase.getInstance().execSql(sql, args);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     插入下载详细信息，用于恢复操作
     */
    public static void insertDownloadDetail(String cwareId, String videoId, int type, String uid, int state, String path,
            long downloadSize, long size) {
        // Restores a row with its saved state and sizes, but only when no row exists yet for the
        // course and video; an existing row is left untouched.
        if (!existsDownload(cwareId, videoId)) {
            ContentValues values = new ContentValues();
            values.put("courseID", cwareId);
            values.put("videoID", videoId);
            values.put("uid", uid);
            values.put("mediaType", type);
            values.put("path", path);
            values.put("updateTime", DateUtils.formatDate(new Date()));
            values.put("isDownload", state);
            values.put("downloadSize", downloadSize);
            values.put("size", size);
            CourseDatabase.getInstance().insert("download", null, values);
        }
        // This log line is written whether or not a row was inserted.
        Logger.info("Download1Service", "恢复课件：" + cwareId + "-" + videoId);
    }

    /** 1 when the video is downloaded, 0 when it has a download row only, -1 when it has none. */
    public static int getDownloadState(String courseId, String videoId) {
        // Uses two lookups, hasDownloadRow and then isDownloadFinished. A row whose isDownload is
        // anything other than "1" yields 0.
        if (!hasDownloadRow(courseId, videoId)) {
            return -1;
        }
        return isDownloadFinished(courseId, videoId) ? 1 : 0;
    }
}
