/*
 * Runs a Volley GET against a caller-supplied registration URL and maps the JSON reply into
 * ContentValues for the listener. parseNetworkResponse decodes the body with the charset from the
 * response headers and passes the text to parseResponse. deliverResponse then forwards the
 * resulting values to the listener.
 */
package com.obdera.taizhou.phone.ui.register;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtils;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterRequest extends Request<ContentValues> {

    private Context context;
    private Response.Listener<ContentValues> listener;
    private Properties properties;
    private static String TAG = "RegiestRequest";

    public RegisterRequest(Context context, String url, Response.ErrorListener errorListener,
                            Response.Listener<ContentValues> listener) {
        // Method 0 is Volley's GET, so any parameters must already be in url.
        super(0, url, errorListener);
        this.context = context;
        this.listener = listener;
        properties = AppConfig.getInstance().getProperties();
    }

    @Override
    protected void deliverResponse(ContentValues response) {
        deliverResult(response);
    }

    @Override
    protected Response<ContentValues> parseNetworkResponse(NetworkResponse response) {

        try {
            String jsonString =
                    response != null ? new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers)) : null;
            // A null result from parseResponse still counts as success, so the listener receives
            // null for an empty or malformed body.
            return Response.success(jsonString != null ? parseResponse(jsonString) : null,
                    HttpHeaderParser.parseCacheHeaders(response));
        }
        catch (Exception e) {
            Logger.error(TAG, e.toString());
            return Response.error(new VolleyError(e));
        }
    }

    protected void deliverResult(ContentValues result) {
        if (listener != null) {
            listener.onResponse(result);
        }
    }

    private ContentValues parseResponse(String response) {
        Logger.info(TAG, response);
        // When StringUtils reports the body as empty, null is returned without parsing.
        if (!StringUtils.isNotNull(response)) {
            return null;
        }
        JSONObject jsonObject;
        ContentValues result = null;
        try {
            jsonObject = new JSONObject(response);
            result = new ContentValues();
            String connectCode = jsonObject.optString("code");
            // Code "1" marks success and copies the user profile, storing the server's userID
            // under the key "uid". Any other code, including a missing one read as "", keeps only
            // code and msg.
            if (connectCode.equals("1")) {
                result.put("code", connectCode);
                result.put("uid", jsonObject.optString("userID"));
                result.put("adminName", jsonObject.optString("adminName"));
                result.put("userName", jsonObject.optString("userName"));
                result.put("idCard", jsonObject.optString("idCard"));
                result.put("sex", jsonObject.optString("sex"));
                result.put("birthday", jsonObject.optString("birthday"));
                result.put("photoName", jsonObject.optString("photoName"));
                result.put("unitName", jsonObject.optString("unitName"));
            } else {
                result.put("code", connectCode);
                result.put("msg", jsonObject.optString("msg"));
            }
        }
        catch (JSONException e) {
            // Only the JSONObject constructor can throw here, so malformed JSON leaves result
            // null.
            e.printStackTrace();
        }
        return result;
    }
}
