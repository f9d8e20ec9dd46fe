package com.obdera.taizhou.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.obdera.frame.app.LoadingDialog;
import com.obdera.frame.listener.RequestListener;
import com.obdera.frame.util.NetUtil;
import com.obdera.taizhou.personal.fragment.PersonalInfoFragment;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.ui.BaseTitleActivity;

import java.io.File;

// 个人信息
public class PersonalInfoActivity extends BaseTitleActivity implements RequestListener {

	PersonalInfoFragment personalInfoFragment;
	// 临时文件
	public static String tempPhotoName = "temp_photo.jpg";
	private File tempPhotoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 判断当前网络是否链接
		if (!NetUtil.isNetworkAvailable(this)) {
			Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
		}

		// 设置个人信息标题名字
		setTitle(AccountStore.getDomain() + "的个人资料");
		personalInfoFragment = new PersonalInfoFragment();
		replaceFragment(personalInfoFragment);

		// The camera writes to this file and the crop screen reads it back, so both must resolve
		// the same path.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			tempPhotoFile = new File(Environment.getExternalStorageDirectory(), tempPhotoName);
		} else {
			tempPhotoFile = new File(getFilesDir(), tempPhotoName);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 28 is gallery, 9528 is camera and 9076 is info edit; the camera result carries no
			// data, so the saved temp file is used.
			case 28: {
				launchCrop(data);
				break;
			}
			case 9528: {
				launchCrop(null);
				break;
			}
			case 9076: {
				PersonalInfoFragment.ModifyInfo modifyInfo = (PersonalInfoFragment.ModifyInfo) data
						.getSerializableExtra("modify_info");
				personalInfoFragment.updateField(modifyInfo);
				break;
			}
			}
			// Only reached on RESULT_OK; cancelled results are not passed to the superclass.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void launchCrop(Intent data) {
		Intent intent = new Intent(this, CropImageActivity.class);
		if (data != null) {
			intent.putExtra("type", "gallery");
			intent.putExtra("intent", data);
		} else {
			intent.putExtra("path", tempPhotoFile.getPath());
			intent.putExtra("type", "camera");
		}
		// The crop result is requested with code 958, which this switch does not handle.
		startActivityForResult(intent, 958);
	}

	@Override
	public void onRequestStart() {
		// 发起网络请求时, 显示提示框
		LoadingDialog.show(this, "正在提交...");
	}

	@Override
	public void onError(String result) {
		// 网络请求完成, 移除提示框
		LoadingDialog.dismiss(this);
		Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(Object result) {
		// Assumes every successful request reports a String result.
		onModifySuccess((String) result);
	}

	public void onModifySuccess(String result) {
		LoadingDialog.dismiss(this);
		Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
	}

}
