/*
 * Holds one info row inflated from phone_personal_info_item, with a title label and a content
 * label. After the first layout pass, a one-shot listener moves the content label so it starts
 * right after the title, using the title's measured width plus its left and right margins.
 * InfoItem carries the strings a row shows, and InfoList fills rows from it.
 */
package com.obdera.taizhou.personal.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.app.ExpandableItem;
import com.obdera.taizhou.R;

public class InfoItemView extends ExpandableItem<Object, Object> {
	public TextView title;
	public TextView content;

	public InfoItemView(Context ctx) {
		super(View.inflate(ctx, R.layout.phone_personal_info_item, null));
		title = (TextView) itemView.findViewById(R.id.tv_desc);
		content = (TextView) itemView.findViewById(R.id.tv_content);
		content.setTag(false);
		content.setCompoundDrawables(null, null, null, null);
		ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) content.getLayoutParams();
				RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) title.getLayoutParams();
				// For example, a title 120 px wide with margins of 10 and 5 puts the content 135
				// px from the left.
				param.leftMargin = param2.leftMargin + param2.rightMargin + title.getMeasuredWidth();
				// Removing itself makes the adjustment run once; later layouts keep the margin set
				// here.
				content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		};
		content.getViewTreeObserver().addOnGlobalLayoutListener(listener);
	}

	public static class InfoItem {
		public String title;
		public String value;
		public String dim;

		public InfoItem(String title, String value, String dim) {
			this.title = title;
			this.value = value;
			this.dim = dim;
		}
	}
}
