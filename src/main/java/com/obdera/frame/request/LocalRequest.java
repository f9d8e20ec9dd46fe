package com.obdera.frame.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

/**
 * A request answered on this device (from a cache) instead of the network; BaseRequestTask runs
 * it without the request queue.
 */
public abstract class LocalRequest<T> extends FrameRequest<T> {

	public LocalRequest(Response.ErrorListener errorListener) {
		// There is no url and no success listener, because the answer never comes from the
		// network.
		super(Method.GET, "", null, errorListener);
	}

	public abstract LocalResult<T> parseLocalResponse(Object resp);

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		// The NetworkResponse itself is passed as the local reply. A null cache entry keeps Volley
		// from caching the result.
		return Response.success(parseLocalResponse(response).get(), null);
	}
}
