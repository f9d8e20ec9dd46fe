package com.obdera.taizhou.personal.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.taizhou.personal.data.PasswordEncryptor;
import com.obdera.taizhou.personal.ui.PasswordView;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.ui.login.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ChangePswFragment extends Fragment {
	PasswordView form;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The save button reads the first two password items: item 0 is the new password, item 1
		// its confirmation; both are trimmed before checking.
		form = new PasswordView(getActivity());
		form.getSaveButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkInput(new String[] {
						form.getItem(0).editText.getEditableText().toString().trim(),
						form.getItem(1).editText.getEditableText().toString().trim()});
			}

		});
		// Clears the eye, focus, clear and text-change listeners on both items, so this form only
		// validates when save is pressed.
		for (int i = 0; i < 2; i++) {
			PasswordView.PasswordItem item = form.getItem(i);
			item.setOnEyeClickListener(null);
			item.setOnFocusChangedListener(null);
			item.setOnClearListener(null);
			item.setOnTextChangedListener(null);
		}
		return form.getItemView();
	}
	/**
	 * 检查输入的合法性及正确性
	 * 
	 * @param inputs 检验的对象
	 */
	protected void checkInput(String[] inputs) {
		if (inputs[0].equals("")) {
			Toast.makeText(getActivity(), "请输入您的新密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only lengths 6 to 14 pass; a length of 15 or more is rejected even though the message
		// says 6-15.
		if (inputs[0].length() < 6 || inputs[0].length() >= 15) {
			Toast.makeText(getActivity(), "请输入6-15位数字，字母", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Scans every character from the last down to index 0 and rejects anything other than
		// digits, letters or underscore.
		for (int length = inputs[0].length(); (--length) >= 0;) {
			char ch = inputs[0].charAt(length);
			if ((!Character.isDigit(ch))
					&& !((ch >= 'A') && (ch <= 'Z')
							|| (ch >= 'a') && (ch <= 'z') || ch == '_')) {

				Toast.makeText(getActivity(), "请输入6-15位数字，字母", Toast.LENGTH_SHORT)
						.show();
				return;
			}
		}

		// Checked only after the first password has passed the length check, so an empty
		// confirmation is reported second.
		if (inputs[1].equals("")) {
			Toast.makeText(getActivity(), "请确认您的新密码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!inputs[0].equals(inputs[1])) {
			Toast.makeText(getActivity(), "两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		submitNewPassword(inputs[0]);
	}

	/**
	 * 向服务器发送新密码的请求
	 * 
	 * @param pwd 设置新的密码
	 */
	public void submitNewPassword(String pwd) {
		final String url = PasswordEncryptor.buildPasswordUrl(pwd);
		// Blocks repeat taps while the request is in flight; every response and error path makes
		// the button clickable again.
		form.getSaveButton().setClickable(false);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				handleResponse(arg0);
			}

			public void handleResponse(String arg0) {
				form.getSaveButton().setClickable(true);//根据code来判断
				try {
					JSONObject result = new JSONObject(arg0);
					String code = result.getString("code");
					if (code.equals("0")) {
						Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
					}
					else if(code.equals("1")){
						// On code "1" the stored password is emptied and the user is sent to the
						// login screen, then this activity is finished.
						AccountStore.setPassword("");//修改成功，清除本地存储密码
						Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						startActivity(intent);
						getActivity().finish();
					}else {
						Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				form.getSaveButton().setClickable(true);
				Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
			}
		});
		BaseApplication.getInstance().addToRequestQueue(request);//任务加到队列中
	}
}
