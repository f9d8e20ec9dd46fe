/*
 * Holds one recommended app as the reply gives it: its id, package and display names, platform,
 * site, download and app links, and its showing order.
 */
package com.obdera.frame.entity;

/**
 * One recommended app.
 */
public class RecommendItem {
	private String recomId;
	private String appPackageName;
	private String appName;
	private String appNameRecommend;
	private String platform;
	private String siteName;
	private String downloadLink;
	private String appUrl;
	/**
	 * The one int field; the other fields are strings, stored exactly as their setters receive
	 * them.
	 */
	private int orderShow;

	public void setRecomId(String recomId) {
		this.recomId = recomId;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppNameRecommend(String appNameRecommend) {
		this.appNameRecommend = appNameRecommend;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public void setDownloadLink(String downloadLink) {
		this.downloadLink = downloadLink;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public void setOrderShow(int orderShow) {
		this.orderShow = orderShow;
	}
}
