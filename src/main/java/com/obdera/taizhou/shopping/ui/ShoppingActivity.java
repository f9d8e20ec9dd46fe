/*
 * Shows the cart list AccountStore.items, which SelectActivity fills, with a total, per-item
 * removal behind a confirmation dialog, a clear-all button and checkout. refreshCart rebinds the
 * list and recomputes the total after every change and runs once from fillViews. Checkout builds
 * the same comma-separated course and book strings as SelectActivity and passes them on in an
 * OrderInfo.
 */
package com.obdera.taizhou.shopping.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.ViewUtil;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.shopping.adapter.CartSelectAdapter;
import com.obdera.taizhou.shopping.model.CartItem;
import com.obdera.taizhou.shopping.model.OrderInfo;
import com.obdera.taizhou.shopping.task.DeleteConfirmDialog;

/**
 * 购物车
 */
public class ShoppingActivity extends BaseActivity implements
		View.OnClickListener,CartSelectAdapter.OnDeleteListener {
	private TextView titleView;
	private TextView rightBar;
	private TextView leftBar;
	/**课程*/
	private ListView cartListView;
	private CartSelectAdapter cartAdapter;
	/**清空*/
	private TextView clearButton;
	/**价格*/
	private TextView priceText;
	/**提交*/
	private TextView checkoutButton;
	private RelativeLayout emptyTips;
	private Button lookButton;
	@Override
	protected void setLayout() {
		setContentView(R.layout.shopping_select_layout);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void findViews() {
		titleView=(TextView) findViewById(R.id.bar_title);
		leftBar=(TextView) findViewById(R.id.bar_left);
		rightBar=(TextView) findViewById(R.id.bar_right);
		ViewUtil.expandTouchArea(leftBar, 80, 80, 80, 80);
		cartListView = (ListView) findViewById(R.id.cwareListView);
		clearButton = (TextView) findViewById(R.id.shoppingClear);
		priceText = (TextView) findViewById(R.id.shoppingPrice);
		checkoutButton = (TextView) findViewById(R.id.shoppingButton);
		emptyTips = (RelativeLayout) findViewById(R.id.v_tips_noclass);
		lookButton = (Button) findViewById(R.id.btn_golooklook);
		// The empty-cart panel starts hidden; refreshCart shows it only once an adapter exists and
		// the cart has emptied.
		emptyTips.setVisibility(View.GONE);
		titleView.setText("购物车");
	}

	@Override
	protected void addListeners() {
		rightBar.setOnClickListener(this);
		leftBar.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		checkoutButton.setOnClickListener(this);
		lookButton.setOnClickListener(this);
	}

	@Override
	protected void fillViews() {
		refreshCart();
	}

	@Override
	protected void loadData() {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left:
			finish();
			overridePendingTransition(R.anim.course_major_anim,
					R.anim.course_activity_left_out);
			break;
		case R.id.shoppingButton:
			// Checkout needs a non-empty cart and a network; each failed check shows a toast and
			// sends nothing.
			if (AccountStore.items.size() == 0) {
				ToastUtils.showCenteredToast(context, "您还没有选择课程");
			} else if (!NetUtil.isNetworkAvailable(this)) {
				ToastUtils.showCenteredToast(context, "网络不给力,请检查");
			} else {
				String courseOrder = "";
				String bookOrder = "";
				// Courses add "id:price" and books "bookId:price:quantity", each after a comma
				// stripped below; a book 7 at 25.5 with quantity 2 gives "7:25.5:2".
				for (int i = 0; i < AccountStore.items.size(); i++) {
					if ("1".equals(AccountStore.items.get(i).getProductTitle())) {
						courseOrder += ","+ AccountStore.items.get(i).getProductId() + ":"
								+ AccountStore.items.get(i).getProductPrice();
					} else {
						bookOrder += ","+ AccountStore.items.get(i).getProductStartTime()
								+":"+ AccountStore.items.get(i).getProductCategory()
								+":"+AccountStore.items.get(i).getQuantity();
					}
				}
				if(courseOrder!=null&&courseOrder.length()>0){
					courseOrder=courseOrder.substring(1);
				}
				if (bookOrder!=null&&bookOrder.length()>0) {
					bookOrder=bookOrder.substring(1);
				}
				submitOrder(courseOrder,bookOrder);
			}
			break;
		case R.id.btn_golooklook:
			finish();
			break;
		case R.id.shoppingClear:
			// Clears the list itself, so SelectActivity also sees an empty cart when it reloads.
			AccountStore.items.clear();
			refreshCart();
			break;
		default:
			break;
		}
	}
	/**
	 * The item is looked up by position only on confirmation, and removal hangs on the dialog's
	 * negative button, while the positive one just closes it. List.remove drops the first entry
	 * equal to the item.
	 */
	private void confirmRemove(final int position) {
		final DeleteConfirmDialog dialog = new DeleteConfirmDialog(this);
		dialog.show();
		dialog.setNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (cartAdapter != null) {
					final CartItem item = (CartItem) cartAdapter
							.getItem(position);
					AccountStore.items.remove(item);
					refreshCart();
				}
			}
		});
		dialog.setPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	private void refreshCart() {
		// With items, the adapter is made once and afterwards only fed the list again. With an
		// empty cart, an existing adapter is refreshed and the empty panel shown; with no adapter,
		// the list is just cleared.
		if (AccountStore.items != null
				&& AccountStore.items.size() > 0) {
			if (cartAdapter != null) {
				cartAdapter.setItems(AccountStore.items);
				cartAdapter.notifyDataSetChanged();
			} else {
				cartAdapter = new CartSelectAdapter(context, AccountStore.items);
				cartListView.setAdapter(cartAdapter);
				cartAdapter.setDeleteListener(this);
			}
		} else if (cartAdapter != null) {
			cartAdapter.setItems(AccountStore.items);
			cartAdapter.notifyDataSetChanged();
			showEmptyTips();
		} else{
			cartListView.setAdapter(null);
		}
		// Rebuilt from scratch each time: a course adds its price, a book its price times
		// quantity, so an empty cart shows 0.0.
		double pr=0;
		for (int i = 0; i < AccountStore.items.size(); i++) {
			if("1".equals(AccountStore.items.get(i).getProductTitle())){
				pr+=Double.valueOf(AccountStore.items.get(i).getProductPrice());
			}else{
				pr+=Double.valueOf(AccountStore.items.get(i).getProductCategory())*AccountStore.items.get(i).getQuantity();
			}
		}
		priceText.setText("合计:￥ "+pr+"元");
	}
	@Override
	public void onDelete(int position) {
		confirmRemove(position);
	}
	private void submitOrder(String courseOrder,String bookOrder) {
		OrderInfo info=new OrderInfo();
		info.setCourseIds(courseOrder);
		info.setBookIds(bookOrder);
		Intent intent = null;
		// Any book sends the order to SiteActivity, otherwise it goes to OrderActivity; the
		// delivery fields stay as a new OrderInfo has them.
		if (bookOrder!=null&&bookOrder.length()>0) {
			intent = new Intent(context, SiteActivity.class);
		} else {
			intent = new Intent(context, OrderActivity.class);
		}
		Bundle b=new Bundle();
		b.putSerializable("info", info);
		intent.putExtras(b);
		startActivity(intent);
	}
	private void showEmptyTips() {
		emptyTips.setVisibility(View.VISIBLE);
	}
}
