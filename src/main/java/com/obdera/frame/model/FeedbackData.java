/*
 * Plain holder of feedback content and email; both start as empty strings.
 */
package com.obdera.frame.model;

public class FeedbackData {
	public String content = "";
	public String email = "";
}
