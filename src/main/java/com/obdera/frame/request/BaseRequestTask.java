/*
 * Builds a subclass's request and runs it. A null request fails at once, a local one is answered
 * synchronously on the caller's thread, and any other goes to the shared Volley queue. The result
 * is stored before the callback hears of success, so the callback can read it through getResult.
 */
package com.obdera.frame.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.api.ApiType;
import com.obdera.frame.callback.ResultCallback;
import com.obdera.frame.net.RequestParams;

/**
 * Runs one request: a local one at once, a network one through the app's queue; keeps the result
 * and tells the callback.
 */
public abstract class BaseRequestTask<D> implements Response.Listener<D>, Response.ErrorListener {
	protected ApiType request;
	protected RequestParams params;
	private ResultCallback callback;
	private D result;

	public BaseRequestTask(ApiType request) {
		this.request = request;
	}

	protected abstract FrameRequest<D> buildRequest();

	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}

	public D getResult() {
		return result;
	}

	public void execute() {
		FrameRequest<D> frameRequest = buildRequest();
		if (frameRequest == null) {
			onErrorResponse(new VolleyError("no request for " + request));
		} else if (frameRequest instanceof LocalRequest) {
			// The local request is parsed with a null response object, so its parseLocalResponse
			// must work without one.
			onResponse(((LocalRequest<D>) frameRequest).parseLocalResponse(null).get());
		} else {
			BaseApplication.getRequestQueue().add(frameRequest);
		}
	}

	@Override
	public void onResponse(D response) {
		result = response;
		// A null callback is allowed; the result is still kept.
		if (callback != null) {
			callback.onSuccess();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (callback != null) {
			callback.onError(error);
		}
	}
}
