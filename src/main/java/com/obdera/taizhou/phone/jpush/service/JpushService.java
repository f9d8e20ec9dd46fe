/*
 * Started service that fetches the logged-in user's push tags from the server and hands them, plus
 * a version tag, to JPush with the user id as alias. onCreate checks for network and login, then
 * getUserTags sends a signed request through Volley. Both the success and error callbacks call
 * setJpushTags, which also calls setJpushTime, and then stop the service. Without network or login
 * the service stops at once.
 */
package com.obdera.taizhou.phone.jpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.util.AppUtils;
import com.obdera.frame.jpush.util.JPush;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.app.RequestBuilder;
import com.obdera.taizhou.phone.prefs.AppPreferences;
import com.obdera.taizhou.phone.model.AccountStore;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JpushService extends Service
{
	protected static final String TAG = "jpush";

	@Override
	public void onCreate()
	{
		super.onCreate();
		if (NetUtil.isNetworkAvailable(getApplicationContext()) && AccountStore.isLogin())
		{
			String userId = AccountStore.getUserId();
			getUserTags(userId);
		} else
		{
			stopSelf();
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Binding throws, so the service can only be started, not bound.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	/**
	 * 获取用户的tags
	 */
	private void getUserTags(final String userId)
	{
		// The URL joins the configured course API base with the tags path, both read from the
		// AppConfig properties.
		String url = AppConfig.getInstance().getProperties().getProperty("courseapi") + AppConfig.getInstance().getProperties().getProperty("GET_PUSH_TAGS");
		Map<String, String> params = new HashMap<String, String>();
		String time = DateUtils.formatTime(new Date());
		// pkey encrypts the user id, the formatted time, a configured key and the stored private
		// key, concatenated in that order; the same time string is sent as the time parameter, so
		// both must come from this one call.
		String pkey = EncryptUtils.encrypt(userId + time + AppConfig.getInstance().getProperties().getProperty("PERSONAL_KEY3") + AppPreferences.getInstance().getPrivateKey());
		String ltime = AppPreferences.getInstance().getLongTime();
		params.put("pkey", pkey);
		params.put("time", time);
		params.put("userID", userId);
		params.put("ltime", ltime);
		// Parameters go into the URL, so the StringRequest is a plain GET.
		url = RequestBuilder.appendParams(url, params);
		Log.v(TAG, url);
		StringRequest request = new StringRequest(url, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				if (!TextUtils.isEmpty(response))
				{
					Log.v(TAG, response);
					Set<String> userTags = parseGetUserTags(response);
					setJpushTags(userTags);
					Log.v(TAG, "jpush service over");
					stopSelf();
				}
			}

		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				Log.v(TAG, error.toString());
				// On failure an empty set still goes through, so the alias and the version tag are
				// registered and the time window is applied.
				setJpushTags(new HashSet<String>());
				stopSelf();
			}
		});
		Volley.newRequestQueue(getApplicationContext()).add(request);
	}

	/**
	 * Returns an empty set unless the JSON has code 1. Entries blank after trimming are skipped,
	 * but kept entries are stored untrimmed, e.g. [" a ", "  "] yields {" a "}.
	 */
	public static Set<String> parseGetUserTags(String response)
	{
		Set<String> tagSet = new HashSet<String>();
		try
		{
			JSONObject jsonObj = new JSONObject(response);
			int code = jsonObj.optInt("code", 0);
			if (code == 1)
			{
				JSONArray ja = jsonObj.getJSONArray("tags");
				// A code of 1 without a "tags" array throws a JSONException here, leaving the set empty.
				int count = ja.length();
				for (int i = 0; i < count; i++)
				{
					String str = (String) ja.get(i);
					if (!TextUtils.isEmpty(str.trim()))
					{
						tagSet.add(str);
					}
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return tagSet;
	}

	/**
	 * 设置jpush的tag和时间
	 */
	private void setJpushTags(Set<String> tagSet)
	{
		// Both branches register the user id as alias plus a VersionCode tag; with version code 12
		// the tag is "VersionCode_12". A non-null set is changed in place.
		if (tagSet != null)
		{
			tagSet.add(String.format("VersionCode_%d", AppUtils.getVersionCode(getApplicationContext())));
			JPush.getInstance().setAliasAndTags(getApplicationContext(), AccountStore.getUserId(), tagSet);
		} else
		{
			Set<String> set = new HashSet<String>();
			set.add(String.format("VersionCode_%d", AppUtils.getVersionCode(getApplicationContext())));
			JPush.getInstance().setAliasAndTags(getApplicationContext(), AccountStore.getUserId(), set);
		}
		setJpushTime();
	}

	/**
	 * 设置推送时间
	 */
	private void setJpushTime()
	{
		// With the disturb option checked JPush gets hours 8 and 22, otherwise 0 and 23.
		if (AppPreferences.getInstance().isReadDisturbCheck())
		{
			JPush.getInstance().setTime(getApplicationContext(), 8, 22);
		} else
		{
			JPush.getInstance().setTime(getApplicationContext(), 0, 23);
		}
	}
}
