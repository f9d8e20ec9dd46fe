package com.obdera.frame.net;

/**
 * What a caller hands to a request and its parser: a text value and an object.
 */
public class RequestParams {
	private String text;
	private Object object;

	/**
	 * Either value may be null. What each one means is up to the request and its parser.
	 */
	public RequestParams(String text, Object object) {
		this.text = text;
		this.object = object;
	}

	public String getText() {
		return text;
	}

	public Object getObject() {
		return object;
	}
}
