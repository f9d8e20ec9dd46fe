/*
 * Builds framework request objects for an API kind. createRequest sends RequestType values to
 * createNetworkRequest and ApiName values to createLocalRequest, and returns null for anything
 * else. Network requests take their URL from RequestBuilder. They use POST only for
 * Modify_UserData and GET otherwise, and parse the body with the parser that ParserFactory holds
 * under the enum constant's name. Local requests use the same parser lookup but pass a null body.
 * One shared instance is created lazily under a lock.
 */
package com.obdera.taizhou.phone.api;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.log.Logger;
import com.obdera.frame.parser.ParserFactory;
import com.obdera.frame.request.FrameRequest;
import com.obdera.frame.request.GetRequest;
import com.obdera.frame.request.LocalRequest;
import com.obdera.frame.request.LocalResult;
import com.obdera.frame.request.PostRequest;
import com.obdera.frame.request.RequestFactory;
import com.obdera.frame.net.RequestParams;
import com.obdera.frame.request.SimpleLocalRequest;
import com.obdera.frame.api.ApiType;

import java.util.Map;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class DataModelFactory extends RequestFactory {
	// Created lazily by getInstance; stays null until the first call.
	private static DataModelFactory instance = null;

	private DataModelFactory() {

	}

	// Synchronized so two threads calling at once cannot each create an instance.
	public synchronized static DataModelFactory getInstance() {
		if (instance == null) {
			instance = new DataModelFactory();
		}
		return instance;
	}

	/***
	 * 创建一个Request并返回数据
	 * 
	 * @param <T>
	 * 
	 * @param context
	 * @param requestType
	 * @param respListener
	 *            回调监听
	 * @param params
	 *            请求参数
	 * @return
	 */
	@Override
	public <T> Request<T> createNetworkRequest(final Context context,
			final ApiType requestType, final Response.Listener respListener,
			Response.ErrorListener errorListener, final RequestParams params) {
		Request<T> request = null;
		// Any exception while building the URL, the POST params or the request object is printed
		// and swallowed, so the method then returns null.
		try {
			String url = new RequestBuilder(context).buildUrl(requestType);

			// Only Modify_UserData is sent as a POST, with a body from RequestBuilder.getParams;
			// every other kind is a GET with everything in the URL.
			if (requestType.equals(RequestType.Modify_UserData)) {
				Map postParams = new RequestBuilder(context)
						.getParams(requestType);
				Logger.log("DataModelFactory", url);
				request = new PostRequest<T>(context,
						url, postParams, respListener, errorListener) {

					@Override
					protected Response<T> parseNetworkResponse(NetworkResponse resp) {
						T result;
						try {
							// The parser is looked up by the constant's name, so each RequestType
							// needs a parser registered under exactly that name. A non-RequestType
							// here throws ClassCastException, which the catch below turns into a
							// ParseError.
							String key = ((RequestType) requestType).name();
							result = (T) ParserFactory.getInstance()
									.getParser(key)
									.parse(context, params, readPostBody(resp));
						} catch (Exception e) {
							// A parse failure is reported to Volley as a bare ParseError; the
							// cause is only printed.
							e.printStackTrace();
							return Response.error(new ParseError());
						}
						// Cache metadata is derived from the response headers so Volley can apply
						// its usual caching to this result.
						return Response.success(result,
								HttpHeaderParser.parseCacheHeaders(resp));
					}
				};
			} else {
				request = new GetRequest<T>(context, url, respListener,
						errorListener) {

					@Override
					protected Response<T> parseNetworkResponse(NetworkResponse resp) {
						T result;
						try {
							String key = ((RequestType) requestType).name();
							result = (T) ParserFactory.getInstance()
									.getParser(key)
									.parse(context, params, readGetBody(resp));
						} catch (Exception e) {
							e.printStackTrace();
							return Response.error(new ParseError());
						}
						return Response.success(result,
								HttpHeaderParser.parseCacheHeaders(resp));
					}
				};
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * 创建一个新的请求并返回数据
	 * 
	 * @param <T>
	 * 
	 * @param context
	 * @param apiName
	 * @param errorListener
	 * @param params
	 * @return
	 */
	public <T> LocalRequest<T> createLocalRequest(final Context context,
			final ApiName apiName, Response.ErrorListener errorListener,
			final RequestParams params) {
		// The local request never reads resp: the parser builds the result from context and params
		// alone.
		return new SimpleLocalRequest<T>(context, errorListener) {
			@Override
			public LocalResult<T> parseLocalResponse(Object resp) {
				T result = null;
				try {
					// Same name-based parser lookup as the network path, keyed by the ApiName
					// constant.
					String key = apiName.name();
					// 解析时不传入响应数据
					result = (T) ParserFactory.getInstance().getParser(key)
							.parse(context, params, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A parse failure is only printed; the caller still receives a LocalResult,
				// wrapping null, rather than an error.
				return LocalResult.of(result);
			}
		};
	}

	/***
	 * 创建一个Request并返回数据
	 * 
	 * @param <T>
	 * 
	 * @param context
	 * @param requestType
	 * @param errorListener
	 * @param listener
	 * @param params
	 *            请求参数
	 * @return
	 */
	public <T> FrameRequest<T> createRequest(Context context,
			ApiType requestType, Response.ErrorListener errorListener,
			Response.Listener listener, RequestParams params) {
		// Dispatch is by runtime type: RequestType goes to the network path, ApiName to the local
		// path.
		if (requestType instanceof RequestType) {
			return (FrameRequest<T>) createNetworkRequest(context,
					(RequestType) requestType, listener, errorListener, params);
		} else if (requestType instanceof ApiName) {
			return (FrameRequest<T>) createLocalRequest(context,
					(ApiName) requestType, errorListener, params);
		}
		// Any other ApiType yields null. The same happens when a network request fails to build.
		return null;
	}
}
