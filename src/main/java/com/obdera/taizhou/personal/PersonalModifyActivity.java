package com.obdera.taizhou.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obdera.frame.util.NetUtil;
import com.obdera.taizhou.personal.info.PasswordEncryptor;
import com.obdera.taizhou.personal.info.PersonalConstants;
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
		 
		modifyInfo  =  (PersonalInfoFragment.ModifyInfo) getIntent().getExtras().getSerializable("modify_info");
		setTitle(modifyInfo.title);
		getRightView().setVisibility(View.VISIBLE);
		getRightView().setText("保存");
		getRightView().setOnClickListener(saveListener);
		
		modifyFragment  =  new PersonalModifyFragment();
		replaceFragment(modifyFragment);
	}
	private View.OnClickListener saveListener =  new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			initViews();
		}

		 
	};
	
	/**
	 * 校验输入并提交修改
	 */	
	private void initViews() {
		inputEdit  =  modifyFragment.getEditText();
		inputText = inputEdit.getText().toString().trim();
		String noInput  =  "请输入"+modifyInfo.title;
		String cannotBack  =   "您没有任何修改";
		String  title = modifyInfo.title;
		if (inputText == null) {
			Toast.makeText(PersonalModifyActivity.this, noInput, Toast.LENGTH_SHORT)
					.show();
		} else if (inputText.equals("")) {
			Toast.makeText(PersonalModifyActivity.this, noInput,
					Toast.LENGTH_SHORT).show();
		}else if(inputText.equals(modifyInfo.value)){
			Toast.makeText(PersonalModifyActivity.this, cannotBack,
					Toast.LENGTH_SHORT).show();
		} else {
			// 检测网络
			if (!NetUtil.isNetworkAvailable(PersonalModifyActivity.this)) {
				Toast.makeText(PersonalModifyActivity.this,"请连接网络",
						Toast.LENGTH_SHORT).show();
			}else{
		           String keyType = "";
		          
		          if(modifyInfo.title.contains("工作单位")){
		        	  keyType  =  PersonalConstants.WORK_UNIT;
		          }else if(modifyInfo.title.contains("电子信箱")){
		        	  keyType  =  PersonalConstants.EMAIL;
		          }else if(modifyInfo.title.contains("通信")){
		        	  keyType  =  PersonalConstants.ADDRESS;
		          }else if(modifyInfo.title.contains("编")){
		        	  keyType  =  PersonalConstants.POSTCODE;
		          }
				 
				PasswordEncryptor.updateUserInfo(this, inputText,
						keyType);
				finish();
			}
		}

	}
}
