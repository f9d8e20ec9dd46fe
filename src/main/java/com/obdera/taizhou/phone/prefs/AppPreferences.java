/*
 * Gives the whole process one shared accessor for persisted settings and user profile values,
 * built on PreferenceStore's sharedPreferences. Most settings pair a key constant with a getter
 * and a setter. The getter supplies a default when the key is absent, and the setter opens an
 * editor, writes one value and commits. Some keys are built at call time from a caller-supplied
 * prefix. Defaults differ per key, and getPlayVideoType falls back to the stored video type.
 */
package com.obdera.taizhou.phone.prefs;

import android.content.SharedPreferences.Editor;

import com.obdera.frame.app.PreferenceStore;
import com.obdera.frame.util.StringUtils;

public class AppPreferences extends PreferenceStore {

    /** 单例*/
    protected static AppPreferences instance;

    /**
     * Creates the instance lazily on the first call; later calls return that same object.
     */
    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    /** 用户名*/
    private static final String PREFERENCE_NAME = "name";

    public String getName() {
        // Returns an empty string when no name was ever saved.
        return sharedPreferences.getString(PREFERENCE_NAME, "");
    }

    public void setName(String name) {
        Editor e = sharedPreferences.edit();
        e.putString(PREFERENCE_NAME, name);
        // commit writes synchronously on the calling thread and returns a success flag; this
        // setter, like the others, does not use that flag.
        e.commit();
    }
    
    /** 设置真实姓名*/
    private static final String PREFERENCE_REAL_NAME= "real_name";

    public void setRealName(String name) {
        Editor e = sharedPreferences.edit();
        e.putString(PREFERENCE_REAL_NAME, name);
        e.commit();
    }
    
    public String getRealName() {
        return sharedPreferences.getString(PREFERENCE_REAL_NAME, "");
    }
    
    /** 设置身份证号*/
    private static final String PREFERENCE_ID_NUMBER = "id_number";
    
    public void setIdNumber(String idNumber) {
        Editor e = sharedPreferences.edit();
        e.putString(PREFERENCE_ID_NUMBER, idNumber);
        e.commit();
    }
    
    /** 设置工作信息*/
    private static final String PREFERENCE_WORK_DATA = "work_data";
    
    public void setWorkData(String workData) {
        Editor e = sharedPreferences.edit();
        e.putString(PREFERENCE_WORK_DATA, workData);
        e.commit();
    }
    
    /** 媒体检测*/
    private static final String PREFERENCE_MEDIACHECK = "mediacheck";

    public int getMediaCheck() {
        return sharedPreferences.getInt(PREFERENCE_MEDIACHECK, 0);
    }

    /** 视频类型*/
    private static final String PREFERENCE_VIDEO_TYPE = "video_type";

    public String getVideoType() {
        // The default is the text "0", not an empty string.
        return sharedPreferences.getString(PREFERENCE_VIDEO_TYPE, "0");
    }
    
    private static final String PREFERENCE_PLAY_VIDEO_TYPE = "play_video_type";

    public String getPlayVideoType() {
        // Falls back to getVideoType(), so with neither key stored the result is "0". Once
        // setPlayVideoType has stored a value, that value wins whatever the video type is.
        return sharedPreferences.getString(PREFERENCE_PLAY_VIDEO_TYPE,getVideoType());
    }

    public void setMediaCheck(int MediaCheck) {
        Editor e = sharedPreferences.edit();
        e.putInt(PREFERENCE_MEDIACHECK, MediaCheck);
        e.commit();
    }

    private static final String PREFERENCE_PLAYcHECK = "playcheck";

    public void setPlayCheck(boolean check) {
        Editor e = sharedPreferences.edit();
        e.putBoolean(PREFERENCE_PLAYcHECK, check);
        e.commit();
    }

    public boolean isPlayCheck() {
        // The play check is on by default.
        return sharedPreferences.getBoolean(PREFERENCE_PLAYcHECK, true);
    }
    
    private static final String PREFERENCE_USEEXAMCHECK = "useexamcheck";
    
    public void setUseExamCheck(boolean check) {
        Editor e = sharedPreferences.edit();
        e.putBoolean(PREFERENCE_USEEXAMCHECK, check);
        e.commit();
    }
    
    public boolean isUseExamCheck() {
        return sharedPreferences.getBoolean(PREFERENCE_USEEXAMCHECK, true);
    }
    
  
    /** 阅读免打扰模式*/
    private final static String READDISTURBCHECK = "readDisturbCheck";


    public boolean isReadDisturbCheck() {
        // Do-not-disturb reading mode is off by default.
        return sharedPreferences.getBoolean(READDISTURBCHECK, false);
    }

    public void setReadDisturbCheck(boolean readDisturbCheck) {
        Editor e = sharedPreferences.edit();
        e.putBoolean(READDISTURBCHECK, readDisturbCheck);
        e.commit();
    }
    
    /** 是否接收消息*/
    private final static String PREFERENCE_IS_RECEIVE_MSG = "is_receive_msg";

    public boolean isReceiveMsg() {
        // Receiving messages is enabled by default.
        return sharedPreferences.getBoolean(PREFERENCE_IS_RECEIVE_MSG, true);
    }

    public void setReceiveMsg(boolean receiveMsg) {
        Editor e = sharedPreferences.edit();
        e.putBoolean(PREFERENCE_IS_RECEIVE_MSG, receiveMsg);
        e.commit();
    }
    
    public void setPlayVideoType(String videoType) {
        Editor e = sharedPreferences.edit();
        e.putString(PREFERENCE_PLAY_VIDEO_TYPE, videoType);
        e.commit();
    }

    /** 播放器选择*/
    private static final String PREFERENCE_PLAYER = "player";

    public int getPlayer() {
        // Returns 0 until setDefaultPlayer has run; that method always stores 1.
        return sharedPreferences.getInt(PREFERENCE_PLAYER, 0);
    }
    
    public void setDefaultPlayer() {
    	Editor e = sharedPreferences.edit();
        e.putInt(PREFERENCE_PLAYER, 1);
        e.commit();
    }

    /** 播放速度*/
    private static final String PREFERENCE_PLAY_SPEED = "Play_speed";

    public int getPlaySpeed() {
        // Playback speed defaults to 1.
        return sharedPreferences.getInt(PREFERENCE_PLAY_SPEED, 1);
    }

    public void setPlaySpeed(int speed) {
        Editor e = sharedPreferences.edit();
        e.putInt(PREFERENCE_PLAY_SPEED, speed);
        e.commit();
    }

    /** 色度*/
    private static final String PREFERENCE_CHROMINANCE = "chrominance";

    public int getChrominance() {
        // Chrominance defaults to -1.
        return sharedPreferences.getInt(PREFERENCE_CHROMINANCE, -1);
    }

    /** 是否启用系统播放器*/
    private static final String PREFERENCE_USE_SYS_MEDIA_PLAYER = "isUseSysMediaPlayer_new";

    public void setUseSysMediaPlayer(boolean isUseSysMediaPlayer) {
        Editor e = sharedPreferences.edit();
        e.putBoolean(PREFERENCE_USE_SYS_MEDIA_PLAYER, isUseSysMediaPlayer);
        e.commit();
    }

    public boolean isUseSysMediaPlayer() {
        // Use of the system media player defaults to true.
        return sharedPreferences.getBoolean(PREFERENCE_USE_SYS_MEDIA_PLAYER,true);
    }
    
    /** 是否退出登录*/
    private static final String PREFERENCE_IS_LOGOUT = "is_logout";
    
    public void setLogout(boolean isLogout) {
        Editor e = sharedPreferences.edit();
        e.putBoolean(PREFERENCE_IS_LOGOUT, isLogout);
        e.commit();
    }
    
    public boolean isLogout() {
        // Reports logged out when the flag was never written, so a fresh install counts as logged
        // out.
        return sharedPreferences.getBoolean(PREFERENCE_IS_LOGOUT, true);
    }

    /** 保存图片的url*/
    public void saveImageUrl(String uid, String imgUrl) {
        // Saves nothing when StringUtils.isNotEmpty rejects the URL or the URL is the literal text
        // "null". The key is the trimmed uid followed by "image_url", so uid " 42 " is stored
        // under "42image_url". uid must not be null, since trim is called on it.
        if (StringUtils.isNotEmpty(imgUrl) && !"null".equals(imgUrl)) {
            Editor e = sharedPreferences.edit();
            e.putString(uid.trim() + "image_url", imgUrl);
            e.commit();
        }
    }
  //保存上次更新时间
    public void saveLastFreshTime(String key,String longTime){
    	Editor e = sharedPreferences.edit();
    	// The key is the trimmed key followed by "lastfreshtime", matching getLastFreshTime, so
    	// both calls must be given the same key. The time is stored as text.
    	e.putString(key.trim()+"lastfreshtime",longTime);
    	e.commit();
    }
    //上次更新时间
    public String getLastFreshTime(String key){
    	// Returns an empty string when no refresh time has been saved under that key.
    	return sharedPreferences.getString(key.trim()+"lastfreshtime", "");
    }

    /** 是否显示「引导界面」*/
    private final static String PREFERENCE_SHOW_GUIDE = "show_guide";

    public void setShowGuide(boolean isShowGuide) {
        Editor e = sharedPreferences.edit();
        e.putBoolean(PREFERENCE_SHOW_GUIDE, isShowGuide);
        e.commit();
    }

    @Override
    public void putString(String key, String value) {
        // These generic accessors write arbitrary keys into the same sharedPreferences, so callers
        // must avoid the named keys used above.
        Editor e = sharedPreferences.edit();
        e.putString(key, value);
        e.commit();
    }

    @Override
    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        Editor e = sharedPreferences.edit();
        e.putBoolean(key, value);
        e.commit();
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    /** 保存私钥*/
    private static final String PREFERENCE_PRIVATE_KEY = "preference_private_key";

    public void setPrivateKey(String privKey) {
        Editor e = sharedPreferences.edit();
        e.putString(PREFERENCE_PRIVATE_KEY, privKey);
        e.commit();
    }

    public String getPrivateKey() {
        // Returns an empty string when nothing has been stored.
        return sharedPreferences.getString(PREFERENCE_PRIVATE_KEY, "");
    }

    private static final String PREFERENCE_LONG_TIME = "preference_long_time";

    public void setLongTime(String time) {
        Editor e = sharedPreferences.edit();
        e.putString(PREFERENCE_LONG_TIME, time);
        e.commit();
    }

    public String getLongTime() {
        // The default is the text "0".
        return sharedPreferences.getString(PREFERENCE_LONG_TIME, "0");
    }

    private static final String PREFERENCE_NEW_TIME = "preference_new_time";

    public void setNewTime(boolean newtime) {
        Editor e = sharedPreferences.edit();
        e.putBoolean(PREFERENCE_NEW_TIME, newtime);
        e.commit();
    }

    private static final String PREFERENCE_TIME_OUT = "preference_time_out";

    public void setTimeOut(int time) {
        Editor e = sharedPreferences.edit();
        e.putInt(PREFERENCE_TIME_OUT, time);
        e.commit();
    }

    /** 是否采用rgb方式显示*/
    private static final String RGB_DISPLAY = "use_rgb_display";

    public boolean isUseRgbDisplay() {
        // RGB display is off by default.
        return sharedPreferences.getBoolean(RGB_DISPLAY, false);
    }

    public void setUseRgbDisplay(boolean useRgb) {
        Editor e = sharedPreferences.edit();
        e.putBoolean(RGB_DISPLAY, useRgb);
        e.commit();
    }
    
    private static final String PREFERENCE_ADMIN_NAME = "admin_name";
    
    public void setAdminName(String adminName) {
        Editor e = sharedPreferences.edit();
        e.putString(PREFERENCE_ADMIN_NAME, adminName);
        e.commit();
    }
    
    public String getAdminName() {
        return sharedPreferences.getString(PREFERENCE_ADMIN_NAME, "");
    }
    
    private static final String PREFERENCE_SEX = "sex";
    
    public void setSex(String sex) {
        Editor e = sharedPreferences.edit();
        e.putString(PREFERENCE_SEX, sex);
        e.commit();
    }
    
 // 记录首个位置
    private final String FIRST_POSITION = "firstposition";
    public void setFirstPosition(int pos){
    	Editor e = sharedPreferences.edit();
        e.putInt(FIRST_POSITION, pos);
        e.commit();
    }
    
    public int getFirstPosition(){
    	// Returns 0 when no position has been recorded.
    	return sharedPreferences.getInt(FIRST_POSITION, 0);
    }

    /** How often the player's first-use guide has been closed. */
    public int getGuideTimes() {
        return sharedPreferences.getInt("player_guide_times", 0);
    }

    public void setGuideShown() {
        Editor e = sharedPreferences.edit();
        // Reads the count, then stores it plus one, so after three calls getGuideTimes returns 3.
        // The key literal must stay the same in both methods.
        e.putInt("player_guide_times", getGuideTimes() + 1);
        e.commit();
    }
}
