/*
 * Feeds a two-level expandable list in which each group is a CartGroup, shown by its group name,
 * and each child is a CartItem from that group's item list. Both kinds of row reuse recycled views
 * through a ShoppingViewHolder kept in the view tag. Group rows fill only timeText, while child
 * rows fill the other fields. A child row shows its type header only when it starts a run of equal
 * getProductTitle() values. Which CartItem fields it displays depends on whether that title equals
 * "2".
 */
package com.obdera.taizhou.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.taizhou.R;
import com.obdera.taizhou.shopping.model.CartGroup;
import com.obdera.taizhou.shopping.model.CartItem;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class ShoppingHistoryAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<CartGroup> groups;

	/**
	 * One holder class serves both row kinds; each kind fills only the views its own layout has,
	 * so the other fields stay null.
	 */
	class ShoppingViewHolder {
		public TextView nameText;
		public TextView numText;
		public TextView timeText;
		public TextView priceText;
		public TextView typeName;
		public ImageView typeIcon;
		public LinearLayout typeLayout;
	}

	public ShoppingHistoryAdapter(Context c, ArrayList<CartGroup> groups) {
		this.inflater = LayoutInflater.from(c);
		this.context = c;
		this.groups = groups;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child id is the position inside its group only, so children of different groups
		// share ids.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose item list is null counts as having no children, so the list does not fail
		// on it.
		if(groups.get(groupPosition).getItems()!=null){
		return groups.get(groupPosition).getItems().size();
		}else{
		return 0;
		}
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shopping_history_child_item,
					null);
		}
		// The holder is looked up by tag even right after inflation, so a new view (no tag yet)
		// and a recycled one both end with a filled holder.
		ShoppingViewHolder viewHolder = (ShoppingViewHolder) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new ShoppingViewHolder();
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.nameText);
			viewHolder.numText = (TextView) convertView.findViewById(R.id.numText);
			viewHolder.priceText = (TextView) convertView
					.findViewById(R.id.priceText);
			viewHolder.typeName =  (TextView) convertView
					.findViewById(R.id.typeName);
			viewHolder.typeIcon=(ImageView)convertView.findViewById(R.id.typeIcon);
			viewHolder.typeLayout=(LinearLayout)convertView.findViewById(R.id.typeLayout);
			convertView.setTag(viewHolder);
		}
		CartItem item = groups.get(groupPosition).getItems()
				.get(childPosition);
		// Only the previous sibling is compared. For titles [2, 2, 1] the header shows at
		// positions 0 and 2 and is hidden at 1; position 0 always shows it. Equal titles that are
		// not adjacent each get their own header. Visibility is set in both branches so recycled
		// rows don't keep a stale state.
		if(childPosition!=0&&item.getProductTitle().equals(groups.get(groupPosition).getItems()
				.get(childPosition-1).getProductTitle())){
			viewHolder.typeLayout.setVisibility(View.GONE);
		}else{
			viewHolder.typeLayout.setVisibility(View.VISIBLE);
		}
		// Title "2" gives a course row: name from getProductImage, price from getProductPrice, no
		// quantity. Any other title gives a book row: name from getProductEndTime, price from
		// getProductCategory, and the quantity with a 本 suffix.
		if("2".equals(item.getProductTitle())){
			DecimalFormat df = new DecimalFormat("0.00");
			viewHolder.nameText.setText(item.getProductImage());
			// The price is wrapped in a BigDecimal and formatted with the pattern 0.00, so 12.5 is
			// shown as ¥12.50元.
			viewHolder.priceText.setText("\u00a5" + df.format(new BigDecimal(item.getProductPrice())) +"元");
			// The text is cleared so a recycled row does not keep a book quantity from an earlier
			// binding.
			viewHolder.numText.setText("");
			viewHolder.typeIcon.setImageResource(R.drawable.shopping_course_icon);
			viewHolder.typeName.setText("已购课程");
		}else{
			DecimalFormat df = new DecimalFormat("0.00");
			viewHolder.nameText.setText(item.getProductEndTime());
			viewHolder.priceText.setText("\u00a5" + df.format(new BigDecimal(item.getProductCategory())) +"元");
			viewHolder.numText.setText(item.getQuantity()+"（本）");
			viewHolder.typeIcon.setImageResource(R.drawable.shopping_book_icon);
			viewHolder.typeName.setText("已购教材");
		}
		return convertView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final CartGroup group = groups.get(groupPosition);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shopping_history_group_item, null);
		}
		ShoppingViewHolder viewHoder = (ShoppingViewHolder) convertView
				.getTag();
		if (viewHoder == null) {
			viewHoder = new ShoppingViewHolder();
			viewHoder.timeText = (TextView) convertView
					.findViewById(R.id.timeText);
			convertView.setTag(viewHoder);
		}
		viewHoder.timeText.setText(group.getGroupName());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {

		// Returning false tells the list not to rely on ids across data changes, which fits the
		// position-based ids above.
		return false;
	}
}
