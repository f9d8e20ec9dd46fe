/*
 * Switches a password field between masked and plain text. The public listener is attached by the
 * caller, and each click flips the flag, swaps the field's transformation method and the eye image
 * to match, then puts the cursor back at the end.
 */
package com.obdera.taizhou.phone.ui;

import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.obdera.taizhou.R;

/**
 * The eye beside a password field: each click shows or masks the password, with the cursor kept
 * at the end.
 */
public class ClickHandler {
	private final ImageView eye;
	private final EditText editText;
	/**
	 * Starts true, so the field is taken to begin masked and the first click shows the text.
	 */
	private boolean masked = true;

	public final View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			masked = !masked;
			editText.setTransformationMethod(masked ? PasswordTransformationMethod.getInstance()
					: HideReturnsTransformationMethod.getInstance());
			eye.setImageResource(masked ? R.drawable.password_invisible : R.drawable.password_visible);
			// Puts the cursor after the last character, so typing goes on at the end after the
			// text takes its new form.
			Selection.setSelection(editText.getText(), editText.getText().length());
		}
	};

	public ClickHandler(ImageView eye, EditText editText) {
		this.eye = eye;
		this.editText = editText;
	}
}
