/*
 * Shows the cart's selected items as a list in which all entries with title "1" (labelled as
 * courses) come first and all other entries (labelled as books) follow, each group under one
 * header. The constructor and setItems copy the given list into the adapter's own list through the
 * same stable split. getView relies on that grouping to show a header only on the first row of
 * each run. A delete button on each row reports its position to the listener set through
 * setDeleteListener.
 */
package com.obdera.taizhou.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.taizhou.R;
import com.obdera.taizhou.shopping.model.CartItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车中的商品选择框中的适配器
 * 
 */
public class CartSelectAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	public OnDeleteListener deleteListener;
	/**
	 * Adapter-owned list in display order; only its elements are taken from the caller, not the
	 * caller's list object itself.
	 */
	private ArrayList<CartItem> items = new ArrayList();

	public CartSelectAdapter(Context context, List<CartItem> items)
	{
		this.inflater = LayoutInflater.from(context);
		ArrayList<CartItem> courseItems = new ArrayList();
		ArrayList<CartItem> bookItems = new ArrayList();
		//区分课程和教材
		for (int i = 0; i < items.size(); i++)
		{
			// Stable split keeps the order inside each group; for example items A, B, C, D with
			// titles 2, 1, 2, 1 end up as B, D, A, C.
			if ("1".equals(items.get(i).getProductTitle()))
			{
				courseItems.add(items.get(i));
			} else
			{
				bookItems.add(items.get(i));
			}

		}
		this.items.addAll(courseItems);
		this.items.addAll(bookItems);
	}

	public void setItems(ArrayList<CartItem> items)
	{
		// Cleared first so a repeated call replaces the rows instead of appending to them.
		this.items.clear();
		ArrayList<CartItem> courseItems = new ArrayList();
		ArrayList<CartItem> bookItems = new ArrayList();
		for (int i = 0; i < items.size(); i++)
		{
			if ("1".equals(items.get(i).getProductTitle()))
			{
				courseItems.add(items.get(i));
			} else
			{
				bookItems.add(items.get(i));
			}

		}
		this.items.addAll(courseItems);
		this.items.addAll(bookItems);
	}

	@Override
	public int getCount()
	{
		return this.items.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Positions at or past the end give null instead of throwing.
		if (position < this.items.size())
		{
			return this.items.get(position);
		} else
		{
			return null;
		}

	}

	@Override
	public long getItemId(int position)
	{
		// The id is just the position; out-of-range positions give 0.
		if (position < this.items.size())
		{
			return position;
		} else
		{
			return 0;
		}

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		CartViewHolder holder;
		if (convertView == null)
		{
			holder = new CartViewHolder();
			convertView = inflater.inflate(R.layout.shopping_select_item, null);
			holder.selectIcon = (ImageView) convertView.findViewById(R.id.cart_select_icon);
			holder.typeNameText = (TextView) convertView.findViewById(R.id.typeName);
			holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
			holder.priceText = (TextView) convertView.findViewById(R.id.priceText);
			
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.delButton);
			
			holder.numText = (TextView) convertView.findViewById(R.id.numText);
			holder.typeLayout = (LinearLayout) convertView.findViewById(R.id.typeLayout);
			convertView.setTag(holder);
		} else
		{

			holder = (CartViewHolder) convertView.getTag();
		}

		CartItem item = items.get(position);

		// 如果当前位置的数据和上一个位置的数据类型一样，则隐藏类型标题
		if (position != 0)
		{
			// The header shows only when the title differs from the row above; for example titles
			// 1, 1, 2 show it on rows 0 and 2. Rows after the first must have a non-null title
			// here.
			if (item.getProductTitle().equals(items.get(position - 1).getProductTitle()))
			{
				holder.typeLayout.setVisibility(View.GONE);
			} else
			{
				holder.typeLayout.setVisibility(View.VISIBLE);
			}

		} else
		{
			holder.typeLayout.setVisibility(View.VISIBLE);
		}
		
		if ("1".equals(item.getProductTitle()))
		{
			holder.nameText.setText(item.getProductImage());
			holder.priceText.setText("￥" + item.getProductPrice() + "元");
			holder.selectIcon.setBackgroundResource(R.drawable.shopping_cart_select_course);
			holder.typeNameText.setText("已选课程");
		} else
		{
			holder.nameText.setText(item.getProductEndTime());
			holder.priceText.setText("￥" + item.getProductCategory() + "元");
			// Only book rows set the count text.
			holder.numText.setText(item.getQuantity()+"本");
			holder.selectIcon.setBackgroundResource(R.drawable.shopping_cart_select_book);
			holder.typeNameText.setText("已选教材");
		}

		// A new listener is attached on each bind so the captured position is the row now shown.
		// setDeleteListener must be called before any delete button is clicked.
		holder.deleteButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				deleteListener.onDelete(position);
			}
		});

		return convertView;
	}

	/** ViewHolder */
	final class CartViewHolder
	{
		public ImageView selectIcon;
		public TextView nameText;
		public TextView priceText;
		public TextView typeNameText;
		public ImageView deleteButton;
		public LinearLayout typeLayout;
		public TextView numText;
	}

	public void setDeleteListener(OnDeleteListener deleteListener)
	{
		this.deleteListener = deleteListener;
	}

	/** ListView的子项被删除时的监听器 */
	public interface OnDeleteListener
	{
		void onDelete(int position);
	}
}
