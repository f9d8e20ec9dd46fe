/*
 * Builds a vertical list of InfoItemView rows inside one LinearLayout, which getItemView hands to
 * the ExpandableItem base. setItems appends one row per InfoItem and sets its title and value. It
 * colours the value by the dim flag and lets the last row's divider span the full width.
 */
package com.obdera.taizhou.personal.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obdera.frame.app.ExpandableItem;
import com.obdera.taizhou.R;

import java.util.List;

public class InfoList extends ExpandableItem<Object, Object> {

	LinearLayout container;
	Context context;

	public InfoList(Context ctx) {
		// No view is passed to the base class; the container is created here and exposed through
		// getItemView instead.
		super(null);
		container = createContainer(ctx);
		this.context = ctx;
	}
	
	/**
	 * 获取子项(索引从0开始)
	 */
	public InfoItemView getItem(int index) {
		View v = container.getChildAt(index);
		// Relies on each row view carrying its InfoItemView as tag. An index past the last row
		// makes getChildAt return null, and the getTag call then throws.
		return (InfoItemView) v.getTag();
	}

	public static LinearLayout createContainer(Context ctx) {
		LinearLayout ll = new LinearLayout(ctx);
		ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		ll.setOrientation(LinearLayout.VERTICAL);
		return ll;
	}

	/**
	 * Rows are appended, so calling this twice shows both lists; a null or empty list leaves the
	 * container unchanged.
	 */
	public void setItems(List<InfoItemView.InfoItem> items) {
		if (items == null || items.isEmpty()) {
			return;
		}
		int len = items.size();
		for (int i = 0; i < len; i++) {
			InfoItemView.InfoItem item = items.get(i);
			InfoItemView infoItem = new InfoItemView(this.context);
			View v = infoItem.getItemView();
			container.addView(v); // 加到父级item view上
			infoItem.title.setText(item.title);
			infoItem.content.setText(item.value);
			// dim must not be null; "0" shows the value in grey and any other string shows it in
			// black.
			if(item.dim.equals("0")){
				infoItem.content.setTextColor(Color.GRAY);
			}else {
				infoItem.content.setTextColor(Color.BLACK);
			}
			// Only the last row's divider loses its left margin, so it alone spans the full width.
			if(i==len-1){
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.findViewById(R.id.line).getLayoutParams();
				layoutParams.leftMargin = 0;
			}
		}
	}

	@Override
	public View getItemView() {
		return container;
	}
}
