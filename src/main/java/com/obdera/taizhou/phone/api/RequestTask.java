/*
 * Task that builds its request through the shared DataModelFactory, using the application context
 * and the task's own request kind and params. The task itself is passed as both the success and
 * the error listener.
 */
package com.obdera.taizhou.phone.api;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.request.BaseRequestTask;
import com.obdera.frame.request.FrameRequest;
import com.obdera.frame.api.ApiType;

public class RequestTask<D> extends BaseRequestTask<D> {

	public RequestTask(ApiType requestName) {
		super(requestName);
	}

	@Override
	protected FrameRequest<D> buildRequest() {
		return DataModelFactory.getInstance().createRequest(
				BaseApplication.appContext, request, this, this, params);
	}
}
