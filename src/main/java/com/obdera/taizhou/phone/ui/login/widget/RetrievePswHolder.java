/*
 * Holds the password-recovery views. It passes no view to ExpandableItem, inflates its own
 * full-size layout and returns it from getItemView. RetrievePswFragment uses it for the submit
 * button and the trimmed name and card text.
 */
package com.obdera.taizhou.phone.ui.login.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.app.ExpandableItem;
import com.obdera.taizhou.R;

/**
 * 重置密码
 * 
 */
public class RetrievePswHolder extends
		ExpandableItem<Object, Object> {

	private View rootView;
	private EditText nameInput;
	private EditText cardInput;
	private TextView submitButton;
	public RetrievePswHolder(Context context) {
		// The base class gets null, so getItemView is overridden to return rootView instead.
		super(null);
		rootView = View.inflate(context, R.layout.login_repasswordholder, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(params);

		// Runs after inflation because it looks up the inputs inside rootView.
		bindViews(context);
	}

	/**
	 * 初始化views
	 */
	protected void bindViews(Context context) {
		nameInput = (EditText) rootView.findViewById(R.id.ret_name);
		cardInput = (EditText) rootView.findViewById(R.id.ret_card);
		submitButton = (TextView) rootView.findViewById(R.id.ret_submit);

	}

	public TextView getSubmitButton(){
	    return submitButton;
    }
    @Override
	public View getItemView() {
		return rootView;
	}

	/**
	 * Returns trimmed, non-null text, so callers compare against the empty string.
	 */
	public String getNameText(){
		return nameInput.getText().toString().trim();
	}
	public String getCardText(){
		return cardInput.getText().toString().trim();
	}
}
