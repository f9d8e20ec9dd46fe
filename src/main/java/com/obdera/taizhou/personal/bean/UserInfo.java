/*
 * Carries the user's profile between the personal-data API and the screens. Every text field
 * starts as the empty string, so a getter returns "" rather than null until a setter stores
 * something else. The completeness percentage can only be set here, and the two password fields
 * can only be read.
 */
package com.obdera.taizhou.personal.bean;

/**
 * The user's profile as the personal-data API gives and takes it.
 */
public class UserInfo {
	/**
	 * Starts as "" like the other text fields, so callers can compare or concatenate it without
	 * first checking for null.
	 */
	private String iconUrl = "";
	private String nickName = "";
	private String sex = "";
	private String address = "";
	private String birthday = "";
	private String fullName = "";
	private String mobilePhone = "";
	private String email = "";
	private String province = "";
	private String city = "";
	private String sign = "";
	private String oldPassword = "";
	private String newPassword = "";
	/** 资料完整度（百分比） */
	private int completeness;

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setCompleteness(int completeness) {
		this.completeness = completeness;
	}
}
