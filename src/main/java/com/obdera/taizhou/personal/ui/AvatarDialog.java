/*
 * Shows a bottom-docked dialog with three rows built from the phone_personal_item layout: take a
 * photo, pick from the gallery and cancel, with a grey divider above cancel. Each row click first
 * dismisses the dialog and then runs its action. The gallery action starts a content picker on the
 * owning activity, and the result comes back through that activity's onActivityResult. setItems
 * and getItemView address the container's children by index, so they rely on the fixed order row,
 * row, divider, row.
 */
package com.obdera.taizhou.personal.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.DisplayScale;
import com.obdera.frame.widget.BaseDialog;
import com.obdera.taizhou.R;

import java.util.List;

public class AvatarDialog extends BaseDialog {
	public static final int BLUE_COLOR = Color.parseColor("#1f92ff");
	private LinearLayout container;
	/**
	 * Stored by the constructor so gallery picking can call startActivityForResult; the context
	 * passed in must be an Activity or the constructor's cast throws ClassCastException.
	 */
	Activity activity;

	public AvatarDialog(Context context) {
		super(context);
		this.activity = (Activity)context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are built before the window is sized, so the content exists when the width and
		// bottom gravity are applied.
		initViews();
		// Full display width in pixels, so the dialog spans the screen from edge to edge.
		int width = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		this.setWidthAndGravity(width, Gravity.BOTTOM);
	}

	private void initViews() {
		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		container.setBackgroundColor(Color.parseColor("#e7e7e7"));

		// 创建条目
		View item1 = createItemView(new DialogItem("拍照", BLUE_COLOR));
		View item2 = createItemView(new DialogItem("从相册选择", BLUE_COLOR));
		View item3 = createItemView(new DialogItem("取消", Color.parseColor("#333333")));

		// 点击事件处理
		item3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AvatarDialog.this.dismiss();
			}
		});
		item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 拍照
				AvatarDialog.this.dismiss();
				onTakePhoto();
			}
		});
		item2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 从系统相册选择
				AvatarDialog.this.dismiss();
				onPickFromGallery();
			}
		});

		// 初始化container
		container.addView(item1);
		container.addView(item2);
		// 15 dp converted to pixels and truncated; at density 2.0 this gives a 30 px gap above the
		// cancel row.
		container.addView(createDivider((int) (15.0F * DisplayScale.density)));
		container.addView(item3);
		// 加载容器
		setContentView(container);
	}

	public void onTakePhoto() {
		
	}

	/**
	 * 获取子项(索引从0开始)
	 */
	public View getItemView(int index) {
		return container.getChildAt(index);
	}

	public void setItems(List<DialogItem> items) {
		if (items == null || items.isEmpty()) {
			return;
		}
		int len = items.size();
		int count = container.getChildCount();
		// Children sit at 0 and 1 for the two actions, 2 for the divider and 3 for cancel, and
		// items uses the same index. So items[2] is never read, and the cancel label changes only
		// when the list has at least four entries.
		for (int i = 0; i < count; i++) {
			if(i==2){
				// 第3个子项是分割线
				continue;
			}
			// Stops early when the list is shorter than the rows, leaving the remaining labels as
			// they were.
			if (i >= len) {
				break;
			}
			DialogItem item = items.get(i);
			View v = getItemView(i);
			TextView itemName = (TextView) v.findViewById(R.id.item_name);
			itemName.setText(item.name);
		}
		container.requestLayout();
	}

	private View createItemView(DialogItem data) {
		View item = View.inflate(getContext(), R.layout.phone_personal_item, null);

		View line = item.findViewById(R.id.line);
		item.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) line.getLayoutParams();
		// Removes the layout's left indent so each row's bottom line runs the full width.
		layoutParams.leftMargin = 0;

		View iv = item.findViewById(R.id.iv_arrow);
		// INVISIBLE rather than GONE keeps the arrow's space in the row.
		iv.setVisibility(View.INVISIBLE);

		TextView itemName = (TextView) item.findViewById(R.id.item_name);
		itemName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		itemName.setTextColor(data.color);
		itemName.setText(data.name);
		itemName.setGravity(Gravity.CENTER);

		Drawable drawable = null;
		// Passing null for left and right clears any drawables the layout set on the label.
		itemName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, drawable, null);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) itemName.getLayoutParams();
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		return item;
	}

	private View createDivider(int marginTop) {
		View line = new View(getContext());
		line.setBackgroundColor(Color.parseColor("#cccccc"));
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
		param.topMargin = marginTop;
		line.setLayoutParams(param);
		return line;
	}

	/**
	 * 从相册选择照片
	 */
	public void onPickFromGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// The picked image comes back to the activity's onActivityResult with request code 28.
		activity.startActivityForResult(intent, 28);
	}
	
	public static class DialogItem {
		public String name;
		public int color;

		public DialogItem(String name, int color) {
			this.name = name;
			this.color = color;
		}
	}
}
