package com.obdera.frame.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * A Volley request of the frame: hands its parsed result to its listener.
 */
public abstract class FrameRequest<T> extends Request<T> {
	private final Response.Listener<T> listener;

	public FrameRequest(int method, String url, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		// Volley delivers errors to the error listener itself.
		super(method, url, errorListener);
		this.listener = listener;
	}

	@Override
	protected void deliverResponse(T response) {
		// With a null listener the parsed response is dropped.
		if (listener != null) {
			listener.onResponse(response);
		}
	}

	/** The body as text, in the charset the headers give. */
	protected String readBody(NetworkResponse resp) {
		try {
			// The charset comes from the Content-Type header, with UTF-8 when the header names
			// none.
			return new String(resp.data, HttpHeaderParser.parseCharset(resp.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name falls back to the platform default.
			return new String(resp.data);
		}
	}
}
