/*
 * Builds a form for completing an account's profile from the LoginLevel entries passed in the
 * hosting activity's intent, then submits the entered values. Each entry becomes either a
 * free-text LoginLevelItem or a tap-only dropdown item, and an "idCard" entry only reveals the
 * fixed ID-card row, whose certificate type is picked in a popup. Tapping a dropdown shows options
 * from AreaDao, and when the local query comes back empty it first fetches them through
 * LevelDataLoader; the chosen option is written back into the matching item. On commit,
 * buildParams checks the rows in order and collects the parameters plus a signature, and only a
 * fully filled form is sent with UpdateUserInfoRequest, which on success opens TabMainActivity.
 */
package com.obdera.taizhou.phone.ui.login.widget;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.model.AreaInfo;
import com.obdera.taizhou.phone.service.AreaDao;
import com.obdera.taizhou.phone.ui.TabMainActivity;
import com.obdera.taizhou.phone.ui.login.account.LoginLevel;
import com.obdera.taizhou.phone.ui.register.AreaChoosePopup;
import com.obdera.taizhou.phone.ui.register.LevelChoosePopup;
import com.obdera.taizhou.phone.ui.register.ChooseCallback;
import com.obdera.taizhou.phone.ui.widget.LoadingDialog;
import com.obdera.taizhou.phone.ui.widget.PromptDialog;
import com.obdera.taizhou.phone.request.UpdateUserInfoRequest;
import com.obdera.taizhou.phone.util.LevelCallback;
import com.obdera.taizhou.phone.util.LevelDataLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户补全信息
 */
public class LoginInfoFragment extends Fragment {

    // 用于显示“院系”/区域/岗位/学历
    public static String deptNameKey = "deptName";
    /**
     * The four dropdown field keys. addLevelItem compares LoginLevel keys against them, and
     * fillOption compares them against each dropdown item's fieldKey.
     */
    public static String areaNameKey = "areaName";
    public static String positionIdKey = "positionID";
    public static String lastStudyLevelIdKey = "lastStudyLevelID";

    /**
     * 个人信息字段名
     */
    private String[] personalFieldNames = new String[]{"unitName",
            "address", "post", "positionID", "LastStudyLevelID", "telePhone",
            "email", "areaID", "departID"};
    private EditText idCardInput;
    public PopupWindow popupWindow;
    // 0 身份证, 1 护照
    private String certType = "0";
    private ImageView idCardImage;
    // 是否可以提交信息
    private boolean canSubmit = false;
    /**
     * Field descriptions from the "loginLevel" intent extra, in display order. When this is null
     * or empty, no rows are added and the form keeps only the layout's fixed rows.
     */
    private ArrayList<LoginLevel> loginLevels;
    private Button commitButton;
    /**
     * 动态加载的view集合
     */
    private ArrayList<LoginLevelItem> levelItems;
    /**
     * Options of the list most recently queried from AreaDao, handed to the choose popup; each
     * query overwrites it.
     */
    private ArrayList<AreaInfo> options;
    /**
     * 下拉列表集合
     */
    private ArrayList<LoginLevelItem> dropdownItems;
    private LinearLayout levelRoot;
    private View topLine;
    private RelativeLayout idCardLayout;
    /**
     * Login result from the "response" intent extra. Its "uid" becomes userID and also starts the
     * signed string in buildParams.
     */
    private ContentValues response;
    private LoadingDialog loadingDialog;

    /**
     * Receives LevelDataLoader results through loadCallback and handles them on the thread that
     * created the fragment. what 0 means a failed load, and what 1 carries the loaded list key in
     * obj.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dismissLoading();
                    ToastUtils.showShortToast(getActivity(), "获取数据失败，请检查网络");
                    break;
                case 1:
                    dismissLoading();
                    options = new ArrayList<AreaInfo>();
                    String key = (String) msg.obj;
                    // Re-reads the list from AreaDao after the load. If the result is still empty,
                    // it is reported the same way as a what 0 failure.
                    options = AreaDao.queryAreasByLevelPart(key);
                    if (options.size() > 0) {
                        showOptionPopup(key);
                    } else {
                        ToastUtils.showShortToast(getActivity(), "获取数据失败，请检查网络");
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.phone_login_personinfo_layout, null);
        levelRoot = (LinearLayout) view.findViewById(R.id.login_level_root);
        commitButton = (Button) view.findViewById(R.id.login_commit_button);
        topLine = view.findViewById(R.id.login_top_line);
        idCardLayout = (RelativeLayout) view.findViewById(R.id.login_level_idcard_layout);
        idCardInput = (EditText) view.findViewById(R.id.login_level_idcard);
        idCardImage = (ImageView) view.findViewById(R.id.login_level_idcard_image);

        commitButton.setOnClickListener(clickListener);
        idCardImage.setOnClickListener(clickListener);

        // Both extras are read without null checks, so the hosting activity must start this
        // fragment with an intent that carries them.
        response = (ContentValues) getActivity().getIntent().getExtras().get("response");
        loginLevels = (ArrayList<LoginLevel>) getActivity().getIntent().getExtras().get("loginLevel");
        // initLevels must run before bindDropdownClicks, which iterates the dropdownItems list
        // that initLevels creates.
        initLevels();
        bindDropdownClicks();
        return view;
    }

    private void initLevels() {
        // 添加“属性”板块
        if (loginLevels != null && loginLevels.size() > 0) {
            levelItems = new ArrayList<LoginLevelItem>();
            dropdownItems = new ArrayList<LoginLevelItem>();

            for (int i = 0; i < loginLevels.size(); i++) {
                addLevelItem(loginLevels.get(i));
            }
        }
    }

    /**
     * 绑定下拉列表点击事件
     */
    private void bindDropdownClicks() {
        // Only dropdown items get a click handler. Their inputs are not focusable, so a tap opens
        // the option list instead of the keyboard.
        for (int i = 0; i < dropdownItems.size(); i++) {
            final LoginLevelItem item = dropdownItems.get(i);
            dropdownItems.get(i).contentInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each field key maps to one AreaDao list key; these literals equal the static
                    // key fields above.
                    if (item.fieldKey.equals("deptName")) {
                        // 院系
                        loadOptions(AreaDao.manageDeptKey);
                    } else if (item.fieldKey.equals("areaName")) {
                        // 区域
                        loadOptions(AreaDao.areaListKey);
                    } else if (item.fieldKey.equals("positionID")) {
                        // 岗位
                        loadOptions(AreaDao.positionKey);
                    } else if (item.fieldKey.equals("lastStudyLevelID")) {
                        // 学历
                        loadOptions(AreaDao.studyLevelKey);
                    }
                }
            });
        }
    }

    /**
     * 根据Tag查询内容数据并赋值
     */
    private void loadOptions(String key) {
        // Uses locally stored options when there are any, so the loader is only started when
        // AreaDao returns an empty list for this key.
        options = new ArrayList<AreaInfo>();
        options = AreaDao.queryAreasByLevelPart(key);
        if (options.size() > 0) {
            showOptionPopup(key);
        } else {
            // The loading dialog stays up until messageHandler dismisses it, after loadCallback
            // reports success or failure.
            showLoading("正在加载数据...");
            LevelDataLoader levelDataLoader = new LevelDataLoader();
            levelDataLoader.setListener(loadCallback);

            if (key.equals(AreaDao.positionKey))
                levelDataLoader.loadPositions();
            else if (key.equals(AreaDao.manageDeptKey))
                levelDataLoader.loadDepartments();
            else if (key.equals(AreaDao.areaListKey))
                levelDataLoader.loadAreas();
            else if (key.equals(AreaDao.studyLevelKey))
                levelDataLoader.loadStudyLevels();
        }
    }

    /**
     * 显示选择弹窗
     */
    private void showOptionPopup(String key) {
        // Study levels use AreaChoosePopup and every other list uses LevelChoosePopup. Both anchor
        // below topLine and report the pick through optionCallback.
        if (key.equals(AreaDao.studyLevelKey)) {
            //学历列表
            AreaChoosePopup areaPopup = new AreaChoosePopup(getActivity(),
                    options, optionCallback);
            areaPopup.showAsDropDown(topLine);
        } else {
            LevelChoosePopup levelPopup = new LevelChoosePopup(getActivity(), options, optionCallback);
            levelPopup.showAsDropDown(topLine);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_level_idcard_image:
                    //证件号码选择
                    toggleCertPopup();
                    break;
                case R.id.login_commit_button:
                    // 添加信息
                    submit();
                    break;
            }
        }
    };

    /**
     * buildParams always runs, so its toast points at the first empty field. The request is sent
     * only when buildParams has set canSubmit.
     */
    private void submit() {
        Map<String, String> submitParams = buildParams();
        if (canSubmit) {
            submitInfo(submitParams);
        }
    }

    private void submitInfo(Map<String, String> submitParams) {
        showLoading("正在完善资料...");
        // Response code "1" marks the profile complete in AccountStore, opens TabMainActivity and
        // finishes the hosting activity. Any other code shows the server's "msg" text.
        UpdateUserInfoRequest PersonalRequest = new UpdateUserInfoRequest(submitParams, new Response.Listener<String>() {
            public void onResponse(String response) {
                handleResponse(response);
            }

            private void handleResponse(String response) {
                try {
                    dismissLoading();
                    JSONObject obj = new JSONObject(response);
                    String code = obj.optString("code");
                    if (code.equals("1")) {
                        AccountStore.setInfoCompleted(true);
                        Intent intent = new Intent(getActivity(), TabMainActivity.class);
                        showToast("添加个人信息成功");
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        String msg = obj.optString("msg");
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON gets the same message as a network error.
                    showToast("添加个人信息失败，请连网重试");
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                showToast("添加个人信息失败，请连网重试");
            }
        });
        // Volley delivers the listener callbacks on the main thread, so they can touch views
        // directly.
        BaseApplication.getInstance().addToRequestQueue(PersonalRequest);

    }

    public void showLoading(String message) {
        // Does nothing once the activity is gone or finishing. Each call creates a new dialog and
        // replaces the stored reference.
        if (getActivity() == null || getActivity().isFinishing()) return;
        loadingDialog = LoadingDialog.createDialog(getActivity());
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (getActivity() == null || loadingDialog == null || getActivity().isFinishing())
            return;
        // Clearing the reference makes a second dismiss a no-op.
        loadingDialog.cancel();
        loadingDialog = null;
    }

    /**
     * Forwards loader results to messageHandler so the UI work runs on its thread, whatever thread
     * the loader calls back on.
     */
    private LevelCallback loadCallback = new LevelCallback() {
        @Override
        public void onFailure() {
            messageHandler.sendEmptyMessage(0);
        }

        @Override
        public void onSuccess(String key) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = key;
            messageHandler.sendMessage(msg);
        }
    };

    /**
     * item.getAuthor() holds the key of the list the option came from, which selects both the
     * target field and the parameter name. The option's url is shown in the field, and its title
     * is the value that gets submitted.
     */
    private ChooseCallback<AreaInfo> optionCallback = new ChooseCallback<AreaInfo>() {
        @Override
        public void onResult(AreaInfo item) {
            // A null pick leaves every field unchanged.
            if (item == null)
                ToastUtils.showCenteredToast(getActivity(), "请选择一个选项");
            else {

                if (item.getAuthor().equals(AreaDao.manageDeptKey)) {
                    fillOption(deptNameKey, item.getUrl(), "departID", item.getTitle());
                }
                if (item.getAuthor().equals(AreaDao.positionKey)) {
                    fillOption(positionIdKey, item.getUrl(), "positionID", item.getTitle());
                }
                if (item.getAuthor().equals(AreaDao.studyLevelKey)) {
                    fillOption(lastStudyLevelIdKey, item.getUrl(), "LastStudyLevelID", item.getTitle());
                }
                if (item.getAuthor().equals(AreaDao.areaListKey)) {
                    fillOption(areaNameKey, item.getUrl(), "areaID", item.getTitle());
                }
            }
        }
    };

    private void addLevelItem(LoginLevel level) {
        // idCard 证件号
        if (level.getKey().equals("idCard")) {
            // The ID-card row is part of the layout, so an idCard entry creates no item and only
            // makes that row visible.
            idCardLayout.setVisibility(View.VISIBLE);
        } else {
            boolean includeKey = true;
            if (level.getKey().equals(deptNameKey)
                    || level.getKey().equals(areaNameKey)
                    || level.getKey().equals(positionIdKey)
                    || level.getKey().equals(lastStudyLevelIdKey)) {
                // The four list fields become tap-only, because includeKey false makes the input
                // non-focusable.
                includeKey = false;
            }
            LoginLevelItem item = new LoginLevelItem(getActivity(), level.getLabel(), includeKey);
            if (includeKey) {
                // A null fieldKey tells buildParams to submit the typed text rather than a
                // selected value.
                item.setFieldKey(null);
            } else {
                item.setFieldKey(level.getKey());
                dropdownItems.add(item);
            }
            // infoId starts as the level key, which is the parameter name for text fields.
            // fillOption replaces it for dropdowns, so deptName, for example, becomes departID.
            item.setInfoId(level.getKey());
            levelItems.add(item);
            levelRoot.addView(item.getItemView());
        }

    }

    /**
     * 填充选项
     */
    private void fillOption(String key, String display, String infoId,
                            String selectedValue) {
        // Updates every dropdown item whose fieldKey matches; if nothing matches, nothing changes.
        for (int i = 0; i < dropdownItems.size(); i++) {
            if (dropdownItems.get(i).fieldKey.equals(key)) {
                dropdownItems.get(i).contentInput.setText(display);
                dropdownItems.get(i).setInfoId(infoId);
                dropdownItems.get(i).setSelectedValue(selectedValue);
            }
        }
    }

    private void toggleCertPopup() {
        // The popup reference doubles as the open state. A first tap builds and shows the popup,
        // and a second tap while it is open dismisses it.
        if (popupWindow == null) {
            View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.phone_register_idorpassprot_popwindow, null);

            // -1 is MATCH_PARENT, so the popup fills the space below idCardInput over a
            // half-transparent background.
            popupWindow = new PopupWindow(popupView, -1,
                    -1, true);
            popupWindow.showAsDropDown(idCardInput);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.trans_half));
            popupWindow.setBackgroundDrawable(dw);

            TextView cardText = (TextView) popupView.findViewById(R.id.cardText);
            TextView passportText = (TextView) popupView.findViewById(R.id.passportText);

            cardText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    idCardInput.setHint("身份证号");
                    // certType "0" or "1" is sent as isPassport in buildParams, and the hint shows
                    // which type is active.
                    certType = "0";
                    popupWindow.dismiss();
                    // Nulling the field lets the next tap rebuild the popup.
                    popupWindow = null;
                }
            });
            passportText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    idCardInput.setHint("护照号");
                    certType = "1";
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            });
        } else {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    private Map<String, String> buildParams() {
        // Reset on every call. Only reaching the last row with every field filled sets it back to
        // true.
        canSubmit = false;
        StringBuilder builder = new StringBuilder();
        String uid = response.getAsString("uid");
        builder.append(uid);
        String ptime = DateUtils.formatDate(new Date());
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", response.getAsString("uid"));

        // The loop treats child 0 as the ID-card row and child i as levelItems[i - 1]. For
        // example, an ID-card row plus two items gives children 0 to 2, and passing child 2 sets
        // canSubmit.
        for (int i = 0; i < levelRoot.getChildCount(); i++) {
            // 证件号
            if (i == 0) {
                // A hidden ID-card row is skipped without any check.
                if (idCardLayout.getVisibility() == View.VISIBLE) {
                    String idCard = idCardInput.getText().toString().trim();
                    if (idCard.equals(null) || idCard.equals("")) {
                        showToast("请输入身份证号码");
                        // break stops at the first empty field, so only one prompt appears and
                        // canSubmit stays false.
                        break;
                    } else {
                        params.put("isPassport", certType);
                        params.put("idCard", idCardInput.getText().toString().trim());
                    }
                }

            } else {
                LoginLevelItem item = levelItems.get(i - 1);
                if (item.getInputText().equals(null) || item.getInputText().equals("")) {
                    showToast("请输入" + item.contentInput.getHint());
                    break;
                } else {
                    if (item.fieldKey == null) {
                        params.put(item.getInfoId(), item.getInputText());
                    } else {
                        // Dropdown items submit the chosen option's value under the parameter name
                        // that fillOption set.
                        params.put(item.getInfoId(), item.getSelectedValue());
                    }
                }
                // Only reached when every earlier row passed, since any empty row breaks out of
                // the loop first.
                if (i == levelRoot.getChildCount() - 1) {
                    canSubmit = true;
                }
            }

        }

        // The signed string is uid, then the values for personalFieldNames in that fixed order
        // (skipping any not collected), then ptime and a fixed suffix. For example, with only
        // telePhone and email collected it is uid + telePhone + email + ptime + suffix.
        for (int k = 0; k < personalFieldNames.length; k++) {
            String value = params.get(personalFieldNames[k]);
            if (value != null) {
                builder.append(value);
            }
        }

        builder.append(ptime);
        builder.append("PKEY_SALT_PLACEHOLDER");
        // EncryptUtils.encrypt turns the string into pkey, and ptime is sent both as its own
        // parameter and inside the signed string.
        String pkey = EncryptUtils.encrypt(builder.toString());
        params.put("ptime", ptime);
        params.put("pkey", pkey);
        return params;
    }

    public void showToast(String msg) {
        // Shows the message in a PromptDialog with a fixed icon rather than a system Toast.
        new PromptDialog(getActivity()).setIconRes(R.drawable.course_labelzy).setMessage(msg).showToast();
    }
}
