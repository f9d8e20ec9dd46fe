/*
 * Carries the order number and account that OrderDetailRequest reads from a successful reply and
 * passes to the success listener.
 */
package com.obdera.taizhou.shopping.model;

import java.io.Serializable;

public class OrderDetail implements Serializable {
	private String orderNum;
	private String account;

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
