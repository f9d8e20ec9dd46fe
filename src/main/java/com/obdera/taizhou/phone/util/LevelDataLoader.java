/*
 * Fetches one option list of the profile per call and stores it in AreaDao under its levelPart
 * key. load builds a signed GET URL and queues a Volley request. On a reply, store swaps the
 * part's rows for the reply's list, and then the listener hears onSuccess with the part or
 * onFailure. Each public method differs only in the API path, the part key and the JSON keys of
 * the list.
 */
package com.obdera.taizhou.phone.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.app.RequestBuilder;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.model.AreaInfo;
import com.obdera.taizhou.phone.request.TokenManager;
import com.obdera.taizhou.phone.service.AreaDao;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Loads the option lists of the profile — areas, positions, study levels, departments — from the
 * server into user_area_info (AreaDao), each replacing the rows of its part, and tells the
 * listener which part is ready.
 */
public class LevelDataLoader {

	/**
	 * May be null; replies are still stored, and the listener is just skipped.
	 */
	private LevelCallback listener;

	public void setListener(LevelCallback listener) {
		this.listener = listener;
	}

	public void loadAreas() {
		load("GET_AREAINFO", AreaDao.areaListKey, "areaList", "areaID", "areaName");
	}

	public void loadPositions() {
		load("GET_LEVEL_INFO", AreaDao.positionKey, "levelList", "levelID", "levelName");
	}

	public void loadStudyLevels() {
		// Positions, study levels and departments share one path and one set of JSON keys, and
		// differ only in the levelPart sent.
		load("GET_LEVEL_INFO", AreaDao.studyLevelKey, "levelList", "levelID", "levelName");
	}

	public void loadDepartments() {
		load("GET_LEVEL_INFO", AreaDao.manageDeptKey, "levelList", "levelID", "levelName");
	}

	private void load(String path, final String part, final String listKey, final String idKey,
			final String nameKey) {
		Properties properties = AppConfig.getInstance().getProperties();
		// A single time string goes into both "time" and the pkey input, so the two parameters
		// match.
		String time = DateUtils.formatTime(new Date());
		Map<String, String> params = new HashMap<String, String>();
		params.put("levelPart", part);
		params.put("time", time);
		// The signature is EncryptUtils.encrypt over part + time + the PERSONAL_KEY property, in
		// that order.
		params.put("pkey", EncryptUtils.encrypt(part + time + properties.getProperty("PERSONAL_KEY")));
		params.put("ltime", AccountStore.getDeviceToken());
		String url = RequestBuilder.appendParams(properties.getProperty("courseapi") + properties.getProperty(path),
				params);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Storing happens whether or not a listener is set.
				boolean stored = store(response, part, listKey, idKey, nameKey);
				if (listener == null) {
					return;
				}
				if (stored) {
					listener.onSuccess(part);
				} else {
					listener.onFailure();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (listener != null) {
					listener.onFailure();
				}
			}
		});
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	/**
	 * Replaces the part's rows with the list of a code-1 reply; false for any other reply. Code
	 * "101" (the key has expired) asks for a new key first, as the app's parsers do.
	 */
	static boolean store(String response, String part, String listKey, String idKey, String nameKey) {
		try {
			JSONObject reply = new JSONObject(response);
			// A "101" reply triggers a token request but is not "1", so store still returns false
			// for it.
			if ("101".equals(reply.optString("code"))) {
				TokenManager.getInstance().requestToken();
			}
			JSONArray list = reply.optJSONArray(listKey);
			// A reply that lacks the list, or whose code is anything but "1", leaves the stored
			// rows untouched.
			if (!"1".equals(reply.optString("code")) || list == null) {
				return false;
			}
			// Old rows are deleted before any new row is saved. If a row fails midway, the part
			// keeps only the rows saved so far and false is returned.
			AreaDao.deleteAreasByLevelPart(part);
			for (int i = 0; i < list.length(); i++) {
				JSONObject row = list.getJSONObject(i);
				AreaInfo info = new AreaInfo();
				// AreaInfo's title, author and url fields carry the list item's id, the part and
				// the item's name.
				info.setTitle(row.optString(idKey));
				info.setAuthor(part);
				info.setUrl(row.optString(nameKey));
				AreaDao.saveArea(info);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
