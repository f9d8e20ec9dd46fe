/*
 * Holds a successful payment-state reply: order number, pay type, and the paid amount as a float
 * parsed from the reply's text.
 */
package com.obdera.taizhou.shopping.model;

import java.io.Serializable;

public class OrderStatus implements Serializable {
	private String payType;
	private String orderNum;
	private float payMoney;

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public float getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(float payMoney) {
		this.payMoney = payMoney;
	}
}
