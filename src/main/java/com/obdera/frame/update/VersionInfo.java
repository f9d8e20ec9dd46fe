/*
 * Holds one version record as plain strings. VersionParser fills it from the upgrade response, and
 * the fields keep the server's text form, with no number conversion.
 */
package com.obdera.frame.update;

public class VersionInfo {
    /**
     * Defaults to "0" while other fields start null. Once VersionParser sets it from a reply that
     * lacks "vercode", it becomes an empty string.
     */
    private String versionCode = "0";
    private String versionName;
    private String downloadPath;
    private String info;// 消息内容
    private String updateFlag;// 更新标志
    /**
     * Kept as text, so isWithinIgnoreDays, which takes a long, needs this value parsed into a
     * number first.
     */
    private String ignoreDay;// 忽略天数

    public String getIgnoreDay() {
        return ignoreDay;
    }

    public void setIgnoreDay(String ignoreDay) {
        this.ignoreDay = ignoreDay;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setUpdateFlag(String flag) {
        this.updateFlag = flag;
    }

    public String getUpdateFlag() {
        return updateFlag;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionCode() {
        return this.versionCode;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
