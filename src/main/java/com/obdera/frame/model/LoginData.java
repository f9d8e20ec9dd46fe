/*
 * Plain holder of the login user name and password; both start empty.
 */
package com.obdera.frame.model;

public class LoginData {
	public String username = "";
	public String password = "";
}
