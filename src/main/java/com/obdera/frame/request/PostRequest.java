/*
 * A form POST that hands Volley the stored parameter map to encode as its body. readPostBody reads
 * the reply as text in the charset the headers give.
 */
package com.obdera.frame.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.Map;

/**
 * A form POST with the given parameters.
 */
public abstract class PostRequest<T> extends FrameRequest<T> {
	private final Map<String, String> params;

	public PostRequest(Context context, String url, Map<String, String> params,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, listener, errorListener);
		this.params = params;
	}

	@Override
	protected Map<String, String> getParams() {
		// This is the caller's own map, not a copy.
		return params;
	}

	protected String readPostBody(NetworkResponse resp) {
		return readBody(resp);
	}
}
