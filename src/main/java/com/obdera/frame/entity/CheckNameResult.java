/*
 * Holds the four text fields of a user-name check reply (code, msg, count and domainList), each
 * written through its setter.
 */
package com.obdera.frame.entity;

/**
 * The reply to a user-name check.
 */
public class CheckNameResult {
	private String code;
	private String msg;
	private String count;
	private String domainList;

	public void setCode(String code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setDomainList(String domainList) {
		this.domainList = domainList;
	}
}
