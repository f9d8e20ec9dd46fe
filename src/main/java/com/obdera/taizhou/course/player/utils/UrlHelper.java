/*
 * Rewrites a course media URL by replacing its first "host/sec" occurrence with the given domain
 * followed by "/ssec".
 */
package com.obdera.taizhou.course.player.utils;

import com.obdera.frame.util.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlHelper {

	/**
	 * 获取主机名
	 */
	public static String getHost(String cwareUrl) {
		// Stays empty when the URL cannot be parsed, and buildSecureUrl then returns an empty
		// string.
		String host = "";
		try {
			URL url = new URL(cwareUrl);
			host = url.getHost();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return host;
	}

	/**
	 * 生成安全url
	 */
	public static String buildSecureUrl(String domain, String cwareUrl) {
		String secureDomain = domain + "/ssec";
		String host = getHost(cwareUrl);
		String secureUrl = "";
		if (!StringUtils.isEmpty(host) && !StringUtils.isEmpty(secureDomain)) {
			String oldDomain = host + "/sec";
			secureUrl = cwareUrl.replaceFirst(oldDomain, secureDomain);
		}
		return secureUrl;
	}

}
