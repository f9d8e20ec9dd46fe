/*
 * Stacks two text views vertically, built in code rather than from a layout; setData fills them
 * with labelled text, the order number and the amount with a currency sign and unit around it.
 */
package com.obdera.taizhou.shopping.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.taizhou.shopping.model.OrderDetail;

/**
 * Shows an order's number and the amount to pay.
 */
public class ShoppingOrderWidget extends LinearLayout {
	private TextView numberText;
	private TextView accountText;

	public ShoppingOrderWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		numberText = new TextView(context);
		accountText = new TextView(context);
		addView(numberText);
		addView(accountText);
	}

	public void setData(OrderDetail detail) {
		numberText.setText("订单号: " + detail.getOrderNum());
		accountText.setText("应付金额: ￥" + detail.getAccount() + "元");
	}
}
