/*
 * A GET request whose subclasses read the body as text in the charset the headers give, or UTF-8
 * when the headers name none.
 */
package com.obdera.frame.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public abstract class GetRequest<T> extends FrameRequest<T> {

	public GetRequest(Context context, String url, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(Method.GET, url, listener, errorListener);
	}

	protected String readGetBody(NetworkResponse resp) {
		return readBody(resp);
	}
}
