package com.obdera.frame.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obdera.frame.api.ApiType;
import com.obdera.frame.net.RequestParams;

/**
 * Makes the network request for a request name; the app says how.
 */
public abstract class RequestFactory {

	/**
	 * The listener is raw, so nothing checks that the request's T is what respListener takes. A
	 * mismatch shows only when the answer is delivered, as a ClassCastException.
	 */
	public abstract <T> Request<T> createNetworkRequest(Context context, ApiType requestType,
			Response.Listener respListener, Response.ErrorListener errorListener,
			RequestParams params);
}
