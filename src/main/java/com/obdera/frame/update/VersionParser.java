/*
 * Copies six named keys of the response JSON into a new VersionInfo; key names are case-sensitive,
 * as "Downloadpath" shows.
 */
package com.obdera.frame.update;

import org.json.JSONObject;

public class VersionParser {

    public static VersionInfo parse(JSONObject json) {
        VersionInfo version = new VersionInfo();

        // optString gives an empty string for absent keys, so parsing never throws here.
        version.setDownloadPath(json.optString("Downloadpath"));
        version.setUpdateFlag(json.optString("update"));
        version.setInfo(json.optString("info"));
        version.setVersionCode(json.optString("vercode"));
        version.setVersionName(json.optString("vername"));
        version.setIgnoreDay(json.optString("ignoreday"));
        return version;
    }

}
