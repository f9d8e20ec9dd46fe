/*
 * Edits one personal-info item passed in the launching intent and puts a save button in the title
 * bar. On save, the trimmed text must be non-empty, differ from the old value and have a network
 * to go out on; each failure shows a toast. Otherwise the item's label picks a column key, and the
 * value goes to PasswordEncryptor before the screen closes.
 */
package com.obdera.taizhou.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obdera.frame.util.NetUtil;
import com.obdera.taizhou.personal.data.PasswordEncryptor;
import com.obdera.taizhou.personal.data.PersonalConstants;
import com.obdera.taizhou.personal.fragment.PersonalInfoFragment;
import com.obdera.taizhou.personal.fragment.PersonalModifyFragment;
import com.obdera.taizhou.phone.ui.BaseTitleActivity;

public class PersonalModifyActivity extends BaseTitleActivity {

	private PersonalModifyFragment modifyFragment;
	private EditText inputEdit;
	private String inputText;
	private PersonalInfoFragment.ModifyInfo modifyInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		// The intent must carry a "modify_info" extra, because its label sets the title and its
		// raw value is what save compares against.
		modifyInfo  =  (PersonalInfoFragment.ModifyInfo) getIntent().getExtras().getSerializable("modify_info");
		setTitle(modifyInfo.displayText);
		getRightView().setVisibility(View.VISIBLE);
		getRightView().setText("保存");
		getRightView().setOnClickListener(saveListener);
		
		modifyFragment  =  new PersonalModifyFragment();
		replaceFragment(modifyFragment);
	}
	private View.OnClickListener saveListener =  new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			initInputViews();
		}

		 
	};
	
	/**
	 * 校验输入并提交修改
	 */	
	private void initInputViews() {
		// The edit text is fetched at save time, so the fragment must already have built its view.
		inputEdit  =  modifyFragment.getEditText();
		inputText = inputEdit.getText().toString().trim();
		String noInput  =  "请输入"+modifyInfo.displayText;
		String cannotBack  =   "您没有任何修改";
		String  title = modifyInfo.displayText;
		if (inputText == null) {
			Toast.makeText(PersonalModifyActivity.this, noInput, Toast.LENGTH_SHORT)
					.show();
		} else if (inputText.equals("")) {
			Toast.makeText(PersonalModifyActivity.this, noInput,
					Toast.LENGTH_SHORT).show();
		}else if(inputText.equals(modifyInfo.rawValue)){
			Toast.makeText(PersonalModifyActivity.this, cannotBack,
					Toast.LENGTH_SHORT).show();
		} else {
			// 检测网络
			if (!NetUtil.isNetworkAvailable(PersonalModifyActivity.this)) {
				Toast.makeText(PersonalModifyActivity.this,"请连接网络",
						Toast.LENGTH_SHORT).show();
			}else{
		           String keyType = "";
		          
		          // Labels are matched by substring in this order, so a label with "编" and none of
		          // the earlier words maps to postColumn; a label that matches none leaves the key
		          // empty.
		          if(modifyInfo.displayText.contains("工作单位")){
		        	  keyType  =  PersonalConstants.unitNameColumn;
		          }else if(modifyInfo.displayText.contains("电子信箱")){
		        	  keyType  =  PersonalConstants.emailColumn;
		          }else if(modifyInfo.displayText.contains("通信")){
		        	  keyType  =  PersonalConstants.addressColumn;
		          }else if(modifyInfo.displayText.contains("编")){
		        	  keyType  =  PersonalConstants.postColumn;
		          }
				 
				PasswordEncryptor.updateUserInfoField(this, inputText,
						keyType);
				// The screen finishes right after the call and does not wait on any result from
				// it.
				finish();
			}
		}

	}
}
