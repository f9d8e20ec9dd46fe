/*
 * Collects a newly registered user's department, area, education level and position through picker
 * popups, plus a typed address and postcode, then submits them in a signed request. Picker data is
 * read from the local store through AreaDao. When the store is empty, LevelDataLoader fetches it,
 * and its result comes back through a Handler that queries again and opens the popup. Submitting
 * needs the registration response and password passed in the hosting activity's intent. On success
 * the account is saved and the main tab screen opens.
 */
package com.obdera.taizhou.phone.ui.register;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.model.AreaInfo;
import com.obdera.taizhou.phone.request.UpdateUserInfoRequest;
import com.obdera.taizhou.phone.service.AreaDao;
import com.obdera.taizhou.phone.ui.TabMainActivity;
import com.obdera.taizhou.phone.ui.widget.LoadingDialog;
import com.obdera.taizhou.phone.ui.widget.PromptDialog;
import com.obdera.taizhou.phone.util.LevelCallback;
import com.obdera.taizhou.phone.util.LevelDataLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件名：RegiesterInfoFragment.java
 *
 * 描述：注册完善个人信息页面
 */
public class RegiesterInfoFragment extends Fragment {
	/**
	 * The first four fields only open popups when tapped; the address and postcode fields are
	 * typed into.
	 */
	private EditText competentDepartmentEdit, contyEdit, educationEdit,
			positionEdit, addressEdit, postcodeEdit;
	private Button preserveButton;
	private View topLine;
	private ArrayList<AreaInfo> items;
	/**
	 * These hold the IDs chosen in the popups plus the trimmed address and postcode. All must be
	 * non-empty before submitInfo runs, and all are part of the pkey signature.
	 */
	private String departId, areaId, studyLevelId, positionId, address,
			postCode;
	/**
	 * Registration result taken from the intent extra "response". Its "uid" becomes userID, and it
	 * is saved together with password on success.
	 */
	private ContentValues userInfo;
	private String password;
	private RegisterApi userStore;
	private LoadingDialog loadingDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.phone_register_personinfo_layout,
				null);
		competentDepartmentEdit = (EditText) view
				.findViewById(R.id.competentDepartmentText);
		contyEdit = (EditText) view.findViewById(R.id.contyText);
		educationEdit = (EditText) view.findViewById(R.id.educationText);
		positionEdit = (EditText) view.findViewById(R.id.positionText);
		addressEdit = (EditText) view.findViewById(R.id.addressText);
		postcodeEdit = (EditText) view.findViewById(R.id.postcodeText);
		preserveButton = (Button) view.findViewById(R.id.preserve_button);
		topLine = view.findViewById(R.id.top_line);
		competentDepartmentEdit.setOnClickListener(clickListener);
		contyEdit.setOnClickListener(clickListener);
		educationEdit.setOnClickListener(clickListener);
		positionEdit.setOnClickListener(clickListener);
		preserveButton.setOnClickListener(clickListener);
		userStore = new RegisterApi(getActivity());
		// The intent must carry extras, or getExtras returns null and this throws. The "response"
		// extra must be a ContentValues.
		userInfo = (ContentValues) this.getActivity().getIntent().getExtras()
				.get("response");
		password = this.getActivity().getIntent().getExtras().getString("psw");
		return view;
	}
	/**
	 * 获取下拉列表的数据，registerType：请求数据的类型（主管部门、地区、学历、职务）的KEY，
	 * 本地无数据时从网络加载
	 */
	private void loadItems(String registerType) {
		// A stored list is used when present. Only an empty query starts the loader, and then the
		// popup opens later from the handler, not from here.
		items = new ArrayList<AreaInfo>();
		items = AreaDao.queryAreasByLevelPart(registerType);
		if (items.size() > 0) {
			showDropDown(registerType);
		} else {
			LevelDataLoader levelLoader = new LevelDataLoader();
			levelLoader.setListener(loadListener);
			// A type that matches none of the four keys starts no load and shows nothing.
			if (registerType.equals(AreaDao.positionKey)) {
				levelLoader.loadPositions();
			} else if (registerType.equals(AreaDao.manageDeptKey)) {
				levelLoader.loadDepartments();
			} else if (registerType.equals(AreaDao.areaListKey)) {
				levelLoader.loadAreas();
			} else if (registerType.equals(AreaDao.studyLevelKey)) {
				levelLoader.loadStudyLevels();
			}
		}
	}
	private void showDropDown(String type) {
		// Education level uses AreaChoosePopup and the other three types use LevelChoosePopup.
		// Both are anchored below topLine and report to pickerListener.
		if (type.equals(AreaDao.studyLevelKey)) {
			AreaChoosePopup pop = new AreaChoosePopup(getActivity(), items,
					pickerListener);
			pop.showAsDropDown(topLine);
		} else {
			LevelChoosePopup pop = new LevelChoosePopup(getActivity(), items,
					pickerListener);
			pop.showAsDropDown(topLine);
		}
	}
	/**
	 * Loader results are forwarded as messages so the UI work runs on the handler's thread. A
	 * failure is sent as what 0, and a success as what 1 with the type key as obj.
	 */
	private LevelCallback loadListener = new LevelCallback() {

		@Override
		public void onFailure() {
			handler.sendEmptyMessage(0);
		}

		@Override
		public void onSuccess(String registerType) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = registerType;

			handler.sendMessage(msg);
		}

	};

	/**
	 * The no-argument Handler binds to the looper of the thread that created the fragment.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// dismissLoading does nothing when no dialog was shown, because loadingDialog
				// stays null.
				dismissLoading();
				ToastUtils.showShortToast(getActivity(), "获取数据失败，请检查网络");
				break;
			case 1:
				dismissLoading();
				items = new ArrayList<AreaInfo>();
				String registerType = (String) msg.obj;
				// The loader is expected to have filled the local store. If this query is still
				// empty, the user gets the failure toast instead of an empty popup.
				items = AreaDao.queryAreasByLevelPart(registerType);
				if (items.size() > 0) {
					showDropDown(registerType);
				} else {
					ToastUtils.showShortToast(getActivity(), "获取数据失败，请检查网络");
				}
				break;
			}
		}

	};
	
	public void showTip(int msgStr){
		new PromptDialog(getActivity()).setIconRes(R.drawable.course_labelzy)
		.setMessageRes(msgStr).showToast();
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.competentDepartmentText:
				loadItems(AreaDao.manageDeptKey);
				break;
			case R.id.preserve_button:
				checkInput();
				break;
			case R.id.positionText:
				loadItems(AreaDao.positionKey);
				break;
			case R.id.educationText:
				loadItems(AreaDao.studyLevelKey);
				break;
			case R.id.contyText:
				loadItems(AreaDao.areaListKey);
				break;
			}

		}
	};
	
	private ChooseCallback<AreaInfo> pickerListener = new ChooseCallback<AreaInfo>() {

		@Override
		public void onResult(AreaInfo result) {
			// A null result means nothing was picked. Otherwise getAuthor holds the type key,
			// which chooses the field to fill; getTitle becomes the stored ID and getUrl the
			// visible text.
			if (result == null) {
				ToastUtils.showCenteredToast(getActivity(), "请选择一个项目");

			} else {
				if (result.getAuthor().equals(AreaDao.manageDeptKey)) {
					if (result != null) {
						departId = result.getTitle();
						competentDepartmentEdit.setText(result.getUrl());
					} else {
						ToastUtils.showCenteredToast(getActivity(), "请选择主管部门");
					}
				}
				if (result.getAuthor().equals(AreaDao.positionKey)) {
					if (result != null) {
						positionId = result.getTitle();
						positionEdit.setText(result.getUrl());
					} else {
						ToastUtils.showCenteredToast(getActivity(), "请选择职称");
					}
				}
				if (result.getAuthor().equals(AreaDao.studyLevelKey)) {
					if (result != null) {
						studyLevelId = result.getTitle();
						educationEdit.setText(result.getUrl());
					} else {
						ToastUtils.showCenteredToast(getActivity(), "请选择学历");
					}
				}
				if (result.getAuthor().equals(AreaDao.areaListKey)) {
					if (result != null) {
						areaId = result.getTitle();
						contyEdit.setText(result.getUrl());
					} else {
						ToastUtils.showCenteredToast(getActivity(), "请选择所在地区");
					}
				}
			}
		}

	};
	
	/**
	 * 检查用户输入的个人信息 <br/>
	 * 如果用户输入有误调用showTip弹出对话框显示错误信息,校验正确调用<br/>
	 * submitInfo提交个人信息
	 * */
	private void checkInput() {
		// Checks run in a fixed order: department, area, education, position, address, postcode.
		// They stop at the first missing value, so each tap shows at most one tip.
		if (departId == null || departId.equals("")) {
			showTip(R.string.register_manager_null);
		} else if (areaId == null || areaId.equals("")) {
			showTip(R.string.register_workvalnull);
		} else if (studyLevelId == null || studyLevelId.equals("")) {
			showTip(R.string.register_study_null);
		} else if (positionId == null || positionId.equals("")) {
			showTip(R.string.register_posi_null);
		} else {
			// Trimming makes an entry of only spaces count as empty.
			address = addressEdit.getText().toString().trim();
			if (address == null || address.equals("")) {
				showTip(R.string.register_address_null);
			} else {

				postCode = postcodeEdit.getText().toString().trim();
				if (postCode == null || postCode.equals("")) {
					showTip(R.string.register_post_null);
				} else {

					submitInfo();
				}

			}
		}

	}
	
	/**
	 * 完善个人信息参数
	 */

	private Map<String, String> buildParams() {
		String userID = userInfo.getAsString("uid");// 获取用户ID
		// The ptime value is computed once, so the value sent is the same value that was signed.
		String ptime = DateUtils.formatDate(new Date());
		Map<String, String> params = new HashMap<String, String>();
		// The signature covers the values concatenated in this exact order, followed by a fixed
		// suffix. For example, userID "12", address "Rd", post "318000", position "3", study "2",
		// area "5" and depart "9" give "12Rd3180003259", then ptime, then the suffix. Reordering
		// the values or changing any of them after signing changes pkey.
		String pkey = EncryptUtils
				.encrypt(userID + address + postCode + positionId
						+ studyLevelId + areaId + departId + ptime + "PKEY_SALT_PLACEHOLDER");
		params.put("userID", userID);
		params.put("departID", departId);
		params.put("areaID", areaId);
		params.put("LastStudyLevelID", studyLevelId);
		params.put("positionID", positionId);
		params.put("address", address);
		params.put("post", postCode);
		params.put("ptime", ptime);
		params.put("pkey", pkey);
		return params;
	}
	/**
	 * 提交完善个人信息
	 */
	private void submitInfo() {
		// One of the two listeners below always closes this dialog.
		showLoading("正在完善资料...");
		UpdateUserInfoRequest updateUserInfoRequest = new UpdateUserInfoRequest(
				buildParams(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				parseRegisterResponseData(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoading();
				ToastUtils.showCenteredToast(getActivity(), "添加个人信息失败，请连网重试");
			}
		});

		// The request runs on the application's shared Volley queue, and both listeners are called
		// back there rather than inside this method.
		BaseApplication.getInstance().addToRequestQueue(updateUserInfoRequest);
	}

	private void parseRegisterResponseData(String response) {
		try {
			// Closing the dialog first means it is closed even when parsing throws.
			dismissLoading();
			JSONObject jsonObject = new JSONObject(response);
			// optString returns an empty string for a missing code, which falls to the else branch
			// and shows msg; msg is empty too when absent.
			String code = jsonObject.optString("code");
			if (code.equals("1")) {
				// The account is saved only on code "1", before the main screen opens and this
				// activity finishes.
				userStore.saveAccount(userInfo, password);
				Intent intent = new Intent(getActivity(), TabMainActivity.class);
				ToastUtils.showCenteredToast(getActivity(), "添加个人信息成功");
				startActivity(intent);
				getActivity().finish();
			} else {
				String msg = jsonObject.optString("msg");
				ToastUtils.showCenteredToast(getActivity(), msg);
			}
		} catch (JSONException e) {
			ToastUtils.showCenteredToast(getActivity(), "添加个人信息失败，请连网重试");
			e.printStackTrace();
		}
	}
	
	public void showLoading(String msg) {
		// Skipped when the fragment is detached or its activity is finishing. A new dialog
		// replaces any earlier reference without closing that dialog.
		if (getActivity() != null && !getActivity().isFinishing()) {
			loadingDialog = LoadingDialog.createDialog(getActivity());
			loadingDialog.setMessage(msg);
			loadingDialog.show();
		}
	}

	public void dismissLoading() {
		// When the activity is finishing, the dialog is neither cancelled nor cleared.
		if (getActivity() != null && loadingDialog != null
				&& !getActivity().isFinishing()) {
			loadingDialog.cancel();
			// Clearing the field makes repeated dismiss calls do nothing.
			loadingDialog = null;
		}
	}

}
