package com.obdera.frame.bean;

/**
 * A feedback message and how to reach its writer (e-mail or mobile number).
 */
public class FeedbackInfo {
	private final String content;
	private final String contact;

	/**
	 * The contact is also part of the request signature.
	 */
	public FeedbackInfo(String content, String contact) {
		this.content = content;
		this.contact = contact;
	}

	public String getContent() {
		return content;
	}

	public String getContact() {
		return contact;
	}
}
