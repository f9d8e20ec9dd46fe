/*
 * Builds a password form in a white vertical container: two PasswordItem rows, for the new
 * password and its confirmation, followed by a clickable save label styled as a button. Each
 * PasswordItem wraps phone_modify_password_item with a label, an input, a clear icon and a
 * show/hide eye icon. Its setOn methods attach that behaviour, and each then calls the given
 * callback with null. The container holds the two rows at index 0 and 1 and the save label at 2;
 * callers wire the save click through getSaveButton and read the inputs through getItem.
 */
package com.obdera.taizhou.personal.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.app.ExpandableItem;
import com.obdera.frame.listener.Callback;
import com.obdera.frame.util.DisplayScale;
import com.obdera.taizhou.R;

public class PasswordView extends ExpandableItem<Object, Object> {

	LinearLayout container;
	TextView titleView;

	public PasswordView(Context ctx) {
		super(null);
		container = InfoList.createContainer(ctx);
		container.setBackgroundColor(Color.WHITE);
		// Raw pixel padding, not converted with DisplayScale, unlike the save button's dp margins
		// below.
		container.setPadding(15, 50, 15, 10);
		buildViews(ctx);
	}

	/**
	 * The save control is the TextView built at the end of buildViews; callers attach its click
	 * listener.
	 */
	public View getSaveButton() {
		return titleView;
	}

	/**
	 * 获取子项(索引从0开始)
	 */
	public PasswordItem getItem(int index) {
		View v = container.getChildAt(index);
		// Only indexes 0 and 1 hold password rows; index 2 is the save label.
		return (PasswordItem) v.getTag();
	}

	private void buildViews(Context ctx) {
		// 添加信息
		String[] labels = { "密      码", "确认密码" };
		String[] hints = { "请输入您的新密码", "请确认您的新密码" };
		// The loop count matches the two label and hint arrays, so adding a row means extending
		// both.
		for (int i = 0; i < 2; i++) {
			PasswordItem item = new PasswordItem(ctx);
			View v = item.getItemView();
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) v.findViewById(R.id.ll).getLayoutParams();
			item.titleText.setText(labels[i]);
			item.editText.setHint(hints[i]);
			container.addView(v);
		}
		titleView = new TextView(ctx);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Gives 15 dp side and bottom margins and a 25 dp gap above the button.
		int m = DisplayScale.dip2px(15);
		param.setMargins(m, DisplayScale.dip2px(25), m, m);
		titleView.setText("保存");
		titleView.setPadding(40, 40, 40, 40);
		titleView.setClickable(true);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(19);
		titleView.setLayoutParams(param);
		titleView.setBackgroundResource(R.drawable.login_button);
		container.addView(titleView);
	}

	@Override
	public View getItemView() {
		return container;
	}

	/**
	 * This is an inner, non-static class, so it needs a PasswordView instance to be created, as
	 * buildViews does.
	 */
	public class PasswordItem extends ExpandableItem<Object, Object> {
		public TextView titleText;
		public EditText editText;
		public ImageView clearButton;
		public ImageView eyeButton;

		public PasswordItem(Context ctx) {
			super(View.inflate(ctx, R.layout.phone_modify_password_item, null));
			clearButton = (ImageView)itemView.findViewById(R.id.iv_delete);
			// Stays hidden until setOnTextChangedListener is registered and the text becomes
			// non-empty.
			clearButton.setVisibility(View.INVISIBLE);
			eyeButton = (ImageView) itemView.findViewById(R.id.iv_eye);
			// Tag true means the input is masked; setOnEyeClickListener flips it on each click.
			eyeButton.setTag(true);
			editText = (EditText) itemView.findViewById(R.id.et_pw);
			titleText = (TextView) itemView.findViewById(R.id.tv_desc);
		}
		
		/**
		 * 设置删除监听器
		 */
		public void setOnClearListener(final Callback<Void> listener) {
			clearButton.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Emptying the text also fires afterTextChanged when a text watcher is
					// registered, which hides the clear icon again.
					editText.setText("");
					if(listener!=null)
						listener.call(null);
				}
			});
		}
		
		/**
		 * 设置输入监听器
		 */
		public void setOnTextChangedListener(final Callback<Void> listener) {
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {

				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					// Shows the clear icon only while there is text; typing one character shows it
					// and deleting that character hides it.
					if(s.length()==0)
						clearButton.setVisibility(View.INVISIBLE);
					else
						clearButton.setVisibility(View.VISIBLE);
					if(listener!=null)
						listener.call(null);
				}
			});
		}
		
		/**
		 * 设置焦点改变监听器
		 */
		public void setOnFocusChangedListener(final Callback<Void> listener) {
			editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(listener!=null)
						listener.call(null);
				}
			});
		}
		
		/**
		 * 设置明文切换监听器
		 */
		public void setOnEyeClickListener(final Callback<Void> listener) {
			eyeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag starts as true, so the first click reveals the text and switches to
					// the visible icon, and the next click masks it again.
					if ((Boolean) v.getTag()) {
						v.setTag(false);
						editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
						eyeButton.setImageResource(R.drawable.password_visible);
					} else {
						v.setTag(true);
						editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
						eyeButton.setImageResource(R.drawable.password_invisible);
					}
					editText.postInvalidate();
					// Changing the transformation can move the cursor, so it is put back at the
					// end of the text.
					CharSequence text = editText.getText();
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length());
					}
					if(listener!=null)
						listener.call(null);
				}
			});
		}
	}
}
