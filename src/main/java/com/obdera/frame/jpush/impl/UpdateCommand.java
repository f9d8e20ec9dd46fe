/*
 * Command that reads url, title and msg from JSON data and opens the DownLoadDailog screen with
 * them. parseData must run first, and doAction proceeds only when url and msg are both non-empty.
 */
package com.obdera.frame.jpush.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obdera.frame.log.Logger;
import com.obdera.frame.jpush.core.Command;
import com.obdera.frame.jpush.update.DownLoadDailog;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCommand extends Command {

    private String msg;
    private String title;
    private String url;

    @Override
    protected void parseData(String data) {
        // Null or empty data returns at once and leaves all three fields as they were.
        if(TextUtils.isEmpty(data))return;
        JSONObject json = null;
        try {
            // Invalid JSON returns early, leaving url, title and msg null, which
            // doAction then rejects.
            json = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        url = json.optString("url", "");
        title = json.optString("title", "");
        msg = json.optString("msg", "");
    }

    @Override
    protected void doAction(Context ctx) {

        // The title is not checked, so an empty title still opens the screen, while a missing url
        // or msg is only logged.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(msg)) {
            Logger.error("JPUSH", String.format("url=%s,title=%s,msg=%s", url,title,msg));
            return;
        }

        // 打开更新页面
        Intent mIntent = new Intent(ctx, DownLoadDailog.class);
        // The new-task flag lets startActivity work when ctx is not an Activity, such as an
        // application or receiver context.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putExtra("NOTIFICATION_URI", url);
        mIntent.putExtra("NOTIFICATION_TITLE", title);
        mIntent.putExtra("NOTIFICATION_MESSAGE", msg);
        ctx.startActivity(mIntent);
    }

}
