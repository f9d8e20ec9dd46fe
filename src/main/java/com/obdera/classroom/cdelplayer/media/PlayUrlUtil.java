/*
 * Rewrites a media base URL onto the mobile host and appends the session token, time and limit
 * message as query parameters. Returns an empty string when no base URL is given.
 */
package com.obdera.classroom.cdelplayer.media;

import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtils;

public class PlayUrlUtil {


    public static String buildPlayUrl(String baseUrl, String utoken, String limitParam, String colDate) {
        String url = "";

        // The prefix rules are tried in order and only the first match applies; an absolute http
        // URL matching none is kept as is. For example, "/a/b.mp4" becomes the mobile host
        // followed by "/a/b.mp4".
        if (StringUtils.isNotEmpty(baseUrl)) {
            if (baseUrl.startsWith("rtsp://real")) {
                baseUrl = baseUrl.replaceFirst("rtsp://real", "http://mobile");
            } else if (baseUrl.startsWith("http://res")) {
                baseUrl = baseUrl.replaceFirst("http://res", "http://mobile");
            } else if (baseUrl.startsWith("http://v")) {
                baseUrl = baseUrl.replaceFirst("http://v.media-host.example:8080", "http://mobile.media-host.example");
            } else if (baseUrl.startsWith("/")) {
                baseUrl = "http://mobile.media-host.example" + baseUrl;
            } else if (!baseUrl.startsWith("http://")) {
                baseUrl = "http://mobile.media-host.example/" + baseUrl;
            }


            // Uses "&" when a query already exists, so the parameters extend it instead of
            // starting a second "?".
            if (baseUrl.contains("?")) {
                url = baseUrl + "&sid=" + utoken + "&time=" + colDate + "&msg=" + limitParam;
            } else {
                url = baseUrl + "?sid=" + utoken + "&time=" + colDate + "&msg=" + limitParam;
            }

            Logger.info("PlayUrlUtil", "url======" + url);
        }
        return url;
    }


}
