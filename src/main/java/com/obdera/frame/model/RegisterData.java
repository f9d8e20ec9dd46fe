/*
 * Plain holder of the registration fields; each is an empty string until set.
 */
package com.obdera.frame.model;

public class RegisterData {
	public String username = "";
	public String password = "";
	public String realName = "";
	public String mobile = "";
}
