/*
 * Login screen view whose widgets are declared with @ViewId ids from phone_login_layout. It
 * exposes accessors and listener hooks so a controller can read trimmed credentials, react to
 * focus and password edits, clear fields and register click targets.
 */
package com.obdera.taizhou.phone.ui.login.account;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.inject.ContentView;
import com.obdera.taizhou.phone.inject.ViewId;
import com.obdera.taizhou.phone.ui.BaseView;

@ContentView(layoutId = R.layout.phone_login_layout)
public class LoginView extends BaseView {

    @ViewId(viewId = R.id.user_editText)
    public EditText usernameEditText;
    @ViewId(viewId = R.id.psw_editText)
    public EditText passwordEditText;
    @ViewId(viewId = R.id.login_btn_submit)
    public RelativeLayout loginButton;
    @ViewId(viewId = R.id.login_register_btn)
    private TextView registerButton;
    @ViewId(viewId = R.id.login_getback_btn)
    private TextView getBackButton;
    @ViewId(viewId = R.id.psw_visible)
    public ImageView passwordVisibleIcon;
    @ViewId(viewId = R.id.psw_delete)
    public ImageView passwordClearIcon;
    @ViewId(viewId = R.id.user_delete)
    public ImageView usernameClearIcon;

    public LoginView(Context context) {
        super(context);
    }

    @Override
    @TargetApi(16)
    protected void onViewClick(int id) {
    }

    @Override
    public CharSequence getInputText() {
        // Returns the raw, untrimmed username text, unlike getUsername.
        return usernameEditText.getText();
    }

    @Override
    protected boolean shouldInject() {
        return true;
    }

    public void bindClicks() {
        // Five views are registered here; passwordVisibleIcon is left out, so toggling visibility
        // is not wired through this call.
        setClickViews(loginButton,
                registerButton,
                getBackButton,
                passwordClearIcon,
                usernameClearIcon);
    }

    public void setUsernameFocusListener(View.OnFocusChangeListener listener) {
        this.usernameEditText.setOnFocusChangeListener(listener);
    }

    public void setPasswordFocusListener(View.OnFocusChangeListener listener) {
        this.passwordEditText.setOnFocusChangeListener(listener);
    }

    /**
     * Adds rather than replaces, so calling it twice leaves both watchers active.
     */
    public void addPasswordWatcher(TextWatcher textWatcher) {
        this.passwordEditText.addTextChangedListener(textWatcher);
    }

    public EditText getUsernameEditText() {
        return usernameEditText;
    }

    public String getUsername() {
        // Trims leading and trailing whitespace, so "  bob " yields "bob" and input made only of
        // spaces yields an empty string.
        return usernameEditText.getText().toString().trim();
    }

    public String getPassword() {
        // The password is trimmed too, so spaces at either end are dropped before the value is
        // used.
        return passwordEditText.getText().toString().trim();
    }

    public void focusUsername() {
        usernameEditText.requestFocus();
    }

    public void focusPassword() {
        passwordEditText.requestFocus();
    }

    public void setTextColor(int color) {
        usernameEditText.setTextColor(color);
        passwordEditText.setTextColor(color);
    }

    public void clearPassword() {
        // setText fires any watchers added through addPasswordWatcher, with the new empty text.
        passwordEditText.setText("");
    }
    public void clearUsername() {
        usernameEditText.setText("");
    }
}
