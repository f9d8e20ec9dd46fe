/*
 * A local request built with a context that it does not keep; subclasses still supply
 * parseLocalResponse.
 */
package com.obdera.frame.request;

import android.content.Context;

import com.android.volley.Response;

public abstract class SimpleLocalRequest<T> extends LocalRequest<T> {

	public SimpleLocalRequest(Context context, Response.ErrorListener errorListener) {
		super(errorListener);
	}
}
