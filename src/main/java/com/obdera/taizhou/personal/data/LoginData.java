/*
 * Serializable holder for login details, filled through setters and read back through getters
 * whose names differ from the fields they return.
 */
package com.obdera.taizhou.personal.data;

import java.io.Serializable;

/**
 * 用于保存登录信息，包括用户名、密码、token
 */
public class LoginData implements Serializable{
	private String name;
	private String password;
	private String token;
	public void setName(String name) {
		this.name = name;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setToken(String token) {
		this.token = token;
	}
	/**
	 * Returns the token field; there is no separate uid field.
	 */
	public String getUid() {
		return token;
	}
	public String getPassword() {
		return password;
	}
	/**
	 * Returns the value stored by setName.
	 */
	public String getAdminName() {
		return name;
	}
}
