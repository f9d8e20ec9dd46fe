/*
 * Specializes the paper view for a theory course by handing loading to a PaperPlayerLoader and
 * receiving the results through the PaperCallback methods. LoadPapaer prepares the storage
 * directory and asks the loader for the paper. On success, the HTML is saved unless it came from
 * local storage, then escaped and shown. The time list is passed to the shared TimeListManager.
 * Study time for the current question is kept in the public timeOfCrurretDivID, which syncPaper
 * and both study-action methods reset to 0.
 */
package com.obdera.classroom.cdelplayer.paper;

import android.app.Activity;
import android.widget.Toast;

import com.obdera.analytics.StudyActionRecorder;
import com.obdera.classroom.cdelplayer.PlayerSettings;
import com.obdera.classroom.cwarepackage.download.DownloadPathProvider;
import com.obdera.frame.crypto.EscapeUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtils;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

/**
 *	理论课试卷-具体的实现类
 */

public class PaperForClass extends BasePaper implements PaperCallback{

    protected String oldTimeUrl;

    public static final String M_KEY_END = "<MD5_KEY_SUFFIX>";

    protected String key;

    protected String path;
    /** 任意键值对，key为divID */
    public Hashtable<String, StudyRecord> studyBehaviors;

    protected PaperPlayerLoader paperBuilder;

    /**
     * This flag is overwritten by the value the loader reports in onGetPaperSuccess.
     */
    protected boolean isNewPaper = true;
    /** 试卷新地址 */
    protected String newUrl = null;
    /** 试卷旧地址 */
    protected String oldUrl = null;
    /** 是否是起止配置的课程 */
    protected boolean isSchool;

    protected String cwareID;
    protected String cwareUrl;
    protected String videoid;

    /**
     * 记录试题切换的间隔时间
     */
    public int timeOfCrurretDivID = 0;

    //个人属性
    protected Properties property = AppConfig.getInstance().getProperties();

    /**
     * @param cwareID:课程id,cwareUrl:课程地址，videoid：当前视频id
     */
    public PaperForClass(Activity activity, String cwareID, String cwareUrl, String videoid) {
        super(activity);
        this.cwareID = cwareID;
        this.cwareUrl = cwareUrl;
        this.videoid = videoid;
        studyBehaviors = new Hashtable<String, StudyRecord>();
        // The loader gets this object as its callback, so its results arrive in the on* methods
        // below.
        paperBuilder = new PaperPlayerLoader(activity, timelist, cwareID, cwareUrl, videoid, this);
    }

    public boolean isNewPaper() {
        return isNewPaper;
    }

    public void setNewPaper(boolean isNewPaper) {
        this.isNewPaper = isNewPaper;
    }

    public String getCwareID() {
        return cwareID;
    }

    public void setCwareID(String cwareID) {
        this.cwareID = cwareID;
    }

    public String getCwareUrl() {
        return cwareUrl;
    }

    public void setCwareUrl(String cwareUrl) {
        this.cwareUrl = cwareUrl;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public boolean isSchool() {
        return isSchool;
    }

    public void setSchool(boolean isSchool) {
        this.isSchool = isSchool;
        // The same flag is passed to the loader as its personal setting.
        paperBuilder.setPersonal(isSchool);
    }

    public void setNewUrl(String newUrl) {
        this.newUrl = newUrl;
        paperBuilder.setNewPaperUrl(newUrl);
    }

    public void setOldUrl(String oldUrl) {
        this.oldUrl = oldUrl;
        paperBuilder.setOldPaperUrl(oldUrl);
    }

    public void setOldTimeUrl(String oldTimeUrl) {
        this.oldTimeUrl = oldTimeUrl;
        // The old time URL is given to the loader as its paper name.
        paperBuilder.setPaperName(oldTimeUrl);
    }

    /**
     * 加载试卷
     * type 试卷保存路径
     * key key
     */
    public void LoadPapaer(String type, String key, String cwareUrl, String paperName) {
        // Ignored once a paper is ready; reset() clears the flag so that loading can happen again.
        if (!isReady) {
            path = type;
            //没有的时候新生成一个
            if (StringUtils.isEmpty(path)) {
                // With no path given, the path is built as download root / cwareUrl / file name of
                // paperName.
                path = DownloadPathProvider.getDownloadPath(context) + File.separator + cwareUrl + File.separator
                        + StringUtils.getFileName(paperName);
            }
            File file = new File(path);
            // mkdirs creates the directory named by path itself, including any missing parents.
            if (!file.exists()) {
                file.mkdirs();
            }

            // The key is kept for saving the paper in onGetPaperSuccess.
            this.key = key;
            paperBuilder.loadPaper(type, key, paperName);
        }
    }

    /**
     * @param html
     */
    @Override
    public void onGetPaperSuccess(String html, boolean isNewPaper) {
        this.isNewPaper = isNewPaper;
        isReady = true;
        //保存试卷
        if (!paperBuilder.isLocalLoaded()) {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            PaperFileWriter.savePaperXmlAsync(html, path, key);
        }
        // showPaper(String) expects text that is already escaped.
        showPaper(EscapeUtil.escape(html));
        setIBackgroundColor(PlayerSettings.getBackgroundColor());
        PlayerSettings.getPaperTextSize();
    }

    @Override
    public void onGetPaperFail() {
        isReady = false;
        // On failure, the page shows the failure message instead of the paper, and a toast repeats
        // it.
        showPaper(EscapeUtil.escape("加载讲义失败"));
        Toast.makeText(context, "加载讲义失败", Toast.LENGTH_SHORT).show();
        setIBackgroundColor(PlayerSettings.getBackgroundColor());
        PlayerSettings.getPaperTextSize();
    }

    @Override
    public void onTimeListSuccess(List<TimeNode> timeNodeList) {
        //保存时间点
        if (!paperBuilder.isLoaderReady()) {
            PaperFileWriter.saveTimeListFile(timeNodeList, path);
        }
        timelist.setLoaded(true);
        timelist.setTimeNodes(timeNodeList);
    }

    @Override
    public void onTimeListFail() {
        Toast.makeText(context, "加载时间点失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * 获得学习行为
     *
     * @param error        错误代码
     * @param aciontInvoke
     * @return StudyRecord
     */
    public StudyRecord getStudyAction(int error, String aciontInvoke, String msg) {
        StudyRecord sa = null;

        // Builds a single record without storing it in studyBehaviors. Returns null when divID or
        // the action is empty, or when the counter is 0.
        if (StringUtils.isNotEmpty(divID) && StringUtils.isNotEmpty(aciontInvoke)) {
            if (timeOfCrurretDivID != 0) {
                StudyRecord studyAction = new StudyRecord();
                studyAction = new StudyRecord();
                studyAction.cwareId = cwareID;
                studyAction.studyTime = timeOfCrurretDivID + "";
                studyAction.divId = divID;
                studyAction.date = DateUtils.formatTime(new Date());
                studyAction.action = aciontInvoke;
                studyAction.videoId = videoid;
                studyAction.errorCode = error + "";
                sa = studyAction;

                try {
                    int count_time = Integer.valueOf(studyAction.studyTime).intValue();
                    // The count is divided by 60 and rounded half to even. For example, 90 gives
                    // 1.5, which rounds to 2, while 150 gives 2.5, which also rounds to 2.
                    double s = count_time / 60.0;
                    int m = (int) Math.rint(s);
                    StudyActionRecorder.record(studyAction.action, studyAction.cwareId, studyAction.videoId, studyAction.errorCode.toString(), m + "", msg);
                } catch (Exception e) {
                    Logger.error("BasePaper", e.toString());
                }
                // The counter is reset only when a record was made.
                timeOfCrurretDivID = 0;
            }
        }
        return sa;
    }

    /**
     * 记录学习行为
     *
     * @param error        错误代码
     * @param aciontInvoke
     */
    public void recordStudyAction(int error, String aciontInvoke, String msg) {
        // Unlike getStudyAction, this keeps one record per divID, adds the new count to it and
        // reports even when the count is 0.
        if (StringUtils.isNotEmpty(divID) && StringUtils.isNotEmpty(aciontInvoke)) {
            StudyRecord studyAction = studyBehaviors.get(divID);
            if (studyAction != null) {
                int count_time = timeOfCrurretDivID;
                try {
                    int c = Integer.parseInt(studyAction.studyTime);
                    // If the stored time is not numeric, the error is logged and the new count
                    // replaces the stored value. Otherwise the two are added; for example, a
                    // stored 30 plus 45 gives 75.
                    count_time += c;
                } catch (Exception e) {
                    Logger.error("BasePaper", e.toString());
                }
                studyAction.studyTime = count_time + "";
                // An existing record keeps the action, course and video it was first created with;
                // only its time, date and error code change.
                studyAction.date = DateUtils.formatTime(new Date());
                studyAction.errorCode = error + "";
            } else {
                studyAction = new StudyRecord();
                studyAction.cwareId = cwareID;
                studyAction.studyTime = timeOfCrurretDivID + "";
                studyAction.divId = divID;
                studyAction.date = DateUtils.formatTime(new Date());
                studyAction.action = aciontInvoke;
                studyAction.videoId = videoid;
                studyAction.errorCode = error + "";
                studyBehaviors.put(divID, studyAction);
            }

            // The running total is reported to StudyActionRecorder in rounded minutes, using the
            // same rounding as getStudyAction.
            int count_time = Integer.valueOf(studyAction.studyTime).intValue();
            double s = count_time / 60.0;
            int m = (int) Math.rint(s);
            try {
                StudyActionRecorder.record(studyAction.action, studyAction.cwareId, studyAction.videoId, studyAction.errorCode.toString(), m + "", msg);
            } catch (Exception e) {
                Logger.error("BasePaper", e.toString());
            }
            timeOfCrurretDivID = 0;
        }
    }

    /**
     * 同步播放器回调方法
     *
     * @param divID
     */
    @Override
    public void syncPaper(String divID) {
        super.syncPaper(divID);
        if (isReady && StringUtils.isNotEmpty(divID)) {
            // Resets the counter under the same condition as BasePaper.syncPaper, so the reset
            // happens only when the question actually switched.
            timeOfCrurretDivID = 0;
        }
    }
}
