/*
 * Holds the account that a login or register reply returns: uid and sid, name, icon link, phone,
 * email and a code, all strings set one by one.
 */
package com.obdera.frame.entity;

/**
 * The account that the frame's login and register replies give.
 */
public class UserInfo {
	private String uid;
	private String sid;
	private String fullName;
	private String iconUrl;
	private String mobilePhone;
	private String email;
	private String code;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
