/*
 * Collects the course, book and mailing-address values that ShopApi joins into signed order and
 * address URLs. Most setters turn null into an empty string, so once set those fields read back as
 * the given text or "". The extra and defaultAddress setters store their value as given, null
 * included. Any getter whose setter was never called still returns null.
 */
package com.obdera.taizhou.shopping.model;

import java.io.Serializable;

/**
 * 提交订单需要的信息(课程、教辅和地址信息)
 * 
 */
public class OrderInfo implements Serializable {
	/**
	 * 课程id
	 */
	private String courseIds;

	/**
	 * 教辅id
	 */
	private String bookIds;

	/** 邮寄地址id */
	private String userPostId;

	/**
	 * 地址
	 */
	private String postAddress;

	/** 邮政编码 */
	private String post;

	/** 收件人 */
	private String receiveUser;

	/** 电话 */
	private String tel;

	private String extra;

	/** 是否是默认地址 */
	private String defaultAddress;

	public String getCourseIds() {
		return courseIds;
	}

	/**
	 * Null becomes "" so the concatenated signature input in ShopApi does not gain the text
	 * "null". For example, setCourseIds(null) followed by getCourseIds() gives "".
	 */
	public void setCourseIds(String courseIds) {
		if (null != courseIds) {
			this.courseIds = courseIds;
		} else
			this.courseIds = "";
	}

	public String getBookIds() {
		return bookIds;
	}

	public void setBookIds(String bookIds) {
		if (null != bookIds) {
			this.bookIds = bookIds;
		} else
			this.bookIds = "";
	}

	public String getUserPostId() {
		return userPostId;
	}

	public void setUserPostId(String userPostId) {
		if (null != userPostId) {
			this.userPostId = userPostId;
		} else
			this.userPostId = "";

	}

	public String getPostAddress() {
		return postAddress;
	}

	public void setPostAddress(String postAddress) {
		if (null != postAddress) {
			this.postAddress = postAddress;
		} else
			this.postAddress = "";
	}

	public String getReceiveUser() {
		return receiveUser;
	}

	public void setReceiveUser(String receiveUser) {
		if (null != receiveUser) {
			this.receiveUser = receiveUser;
		} else
			this.receiveUser = "";
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		if (null != post) {
			this.post = post;
		} else
			this.post = "";
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		if (null != tel) {
			this.tel = tel;
		} else
			this.tel = "";
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getDefaultAddress() {
		return defaultAddress;
	}

	/**
	 * No null handling here. ShopApi.buildReviseAddressUrl treats a null or empty value the same
	 * way and leaves it out of the signature.
	 */
	public void setDefaultAddress(String defaultAddress) {
		this.defaultAddress = defaultAddress;
	}
}
