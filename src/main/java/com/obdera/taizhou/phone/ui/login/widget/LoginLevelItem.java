/*
 * A form row wrapping one inflated EditText whose hint is the field label, plus the keys that map
 * its value into the profile request.
 */
package com.obdera.taizhou.phone.ui.login.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.obdera.frame.app.ExpandableItem;
import com.obdera.taizhou.R;

/**
 * 等级管理item
 */
public class LoginLevelItem extends ExpandableItem<Object, Object> {


	public EditText contentInput;
	/**
	 * Null for free-text rows. For tap-only rows it holds the list key, such as deptName, that
	 * fillOption matches.
	 */
	public String fieldKey;
	/**
	 * The request parameter name the row's value is submitted under.
	 */
	public String infoId;


	public String selectedValue;

    public LoginLevelItem(Context context, String content, boolean includeKey) {
		super(View.inflate(context, R.layout.phone_login_level_item, null));
		contentInput = (EditText) itemView.findViewById(R.id.item_content);
		contentInput.setHint(content);
		// Non-focusable rows take no typing and are filled only by code.
		contentInput.setFocusable(includeKey);
	}

	public void setFieldKey(String key) {
		this.fieldKey = key;
	}

	public String getInputText(){
		return contentInput.getText().toString().trim();
	}

	public  String getSelectedValue() {
		return selectedValue;
	}


	public  void setSelectedValue(String selectedValue) {
		this.selectedValue = selectedValue;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public String getInfoId() {
		return infoId;
	}
}
