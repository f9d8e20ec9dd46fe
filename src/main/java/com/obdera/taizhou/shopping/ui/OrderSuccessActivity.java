/*
 * Shows the result screen after an order is placed. It reads an OrderStatus from the launching
 * intent under OrderActivity's extra key and fills in the order number, amount and payment method.
 * Two buttons reopen the tab screen, and both finish this screen so going back does not return to
 * it.
 */
package com.obdera.taizhou.shopping.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.ui.TabMainActivity;
import com.obdera.taizhou.shopping.model.OrderStatus;

public class OrderSuccessActivity extends BaseActivity {

	/**
	 * Order passed in by the launching intent; findViews reads it, so it must already be set by
	 * initData, and a missing extra leaves it null.
	 */
	private OrderStatus orderInfo;
	private TextView payStyle,orderNumber,payMoney,gotoShoppingButton,gotoHomeButton;
	@Override
	protected void setLayout() {
		setContentView(R.layout.shopping_order_success_layout);
	}

	@Override
	protected void initData() {
		orderInfo = (OrderStatus) getIntent().getSerializableExtra(OrderActivity.orderExtraKey);
	}

	@Override
	protected void findViews() {
		payStyle=(TextView) findViewById(R.id.pay_style);
		orderNumber=(TextView) findViewById(R.id.order_number);
		payMoney=(TextView) findViewById(R.id.pay_money);
		gotoShoppingButton=(TextView) findViewById(R.id.goto_shopping);
		gotoHomeButton=(TextView) findViewById(R.id.goto_home);
		this.orderNumber.setText(orderInfo.getOrderNum());
		// Rounded to two decimals, so a pay money of 12.5 shows as "12.50元".
		payMoney.setText(String.format("%.2f", orderInfo.getPayMoney()) + "元");
		String mode=orderInfo.getPayType();
		// Pay types "4" and "3" each get their own label; any other value, null included, falls to
		// the account-payment label.
		if("4".equalsIgnoreCase(mode)){
			payStyle.setText("微信支付");
		}else if("3".equalsIgnoreCase(mode)){
			payStyle.setText("支付宝支付");
		}else{
			payStyle.setText("账户支付");
		}
		
	}

	@Override
	protected void addListeners() {
		gotoShoppingButton.setOnClickListener(this);
		gotoHomeButton.setOnClickListener(this);
	}

	@Override
	protected void fillViews() {
		
	}

	@Override
	protected void loadData() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goto_shopping:
			// Continuing to shop opens tab index 1, while the home button below uses 0.
			Intent intent=new Intent(context,TabMainActivity.class);
			intent.putExtra("EXTRA_TAB_INDEX", 1);
			startActivity(intent);
			finish();
			break;
		case R.id.goto_home:
			Intent intent1=new Intent(context,TabMainActivity.class);
			intent1.putExtra("EXTRA_TAB_INDEX", 0);
			startActivity(intent1);
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
