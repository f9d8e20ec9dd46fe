/*
 * Command that pulls a url out of JSON data and opens it through an activity in this app that
 * matches the OPENWEB action.
 */
package com.obdera.frame.jpush.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obdera.frame.jpush.core.Command;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类描述:<br>
 * 打开网页
 *
 */
public class WebCommand extends Command {
	
	private String url;

	@Override
	protected void parseData(String data) {
		JSONObject json = null;
        try {
            // Reads the inherited data field; invalid JSON leaves json null, which the next step
            // maps to an empty url.
            json = new JSONObject(this.data);
        } catch (JSONException e) {
            e.printStackTrace();
        }  
        // trim turns a url made only of whitespace into an empty one, which doAction then skips.
        url = json == null ? "" : json.optString("url", "").trim(); 
	}

	@Override
	protected void doAction(Context ctx) {
		if (!TextUtils.isEmpty(url)) {
            Intent webIntent = new Intent("com.obdera.action.OPENWEB");
            // setPackage limits resolution to components in this app's own package.
            webIntent.setPackage(ctx.getPackageName());
            webIntent.putExtra("Url", url);
            webIntent.putExtra("Title", title);
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(webIntent);
        }
	}

}
