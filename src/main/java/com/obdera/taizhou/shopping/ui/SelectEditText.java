/*
 * An EditText whose input connection catches the soft keyboard's delete key and edits the text
 * itself, removing the selection or the character before the cursor. All other key events go
 * through to the normal connection.
 */
package com.obdera.taizhou.shopping.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class SelectEditText extends EditText {

	public SelectEditText(Context context) {
		super(context);
	}
	
	public SelectEditText(Context context, AttributeSet attr, int defStyle){
		super(context, attr, defStyle);
	}
	
	public SelectEditText(Context context, AttributeSet attr){
		super(context, attr);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		InputConnection connection = super.onCreateInputConnection(outAttrs);
		// Every connection the keyboard opens is wrapped, so its key events reach sendKeyEvent
		// below.
		return new BackspaceInputConnection(connection, true);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	class BackspaceInputConnection extends InputConnectionWrapper {

		public BackspaceInputConnection(InputConnection target, boolean mutable) {
			super(target, mutable);
		}

		@Override
		public boolean sendKeyEvent(KeyEvent event) {
			// a DEL key press removes the selection, or the character before the cursor, directly
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
					EditText v = SelectEditText.this;
					// min and max put a backwards selection in order. With "abc" and the cursor
					// after "c", start and end are both 3, so 2..3 is deleted; with "bc" selected,
					// 1..3 goes.
					int start = Math.min(v.getSelectionStart(), v.getSelectionEnd());
					int end = Math.max(v.getSelectionStart(), v.getSelectionEnd());
					if (0 < end) {
						// The cursor stays where the deleted text was. At the start, nothing goes.
						v.getText().delete(start < end ? start : end - 1, end);
					}
				
					// Returning false after deleting keeps the DEL press from reaching the wrapped
					// connection, so the text is not cut a second time; the matching key-up still
					// passes through.
					return false;
				} else
					return super.sendKeyEvent(event);
			}
			return super.sendKeyEvent(event);
		}

	}

}
