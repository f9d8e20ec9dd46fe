/*
 * Shows the signed-in learner's profile as a list of tappable rows inside a pull-to-refresh scroll
 * view, and lets some fields be changed. refreshData fetches the profile through PasswordEncryptor
 * when online, with this fragment as listener, or reads the cached copy when offline; onSuccess
 * and onFailure then rebuild contentLayout with showUserInfo or showLoadError. A row's third
 * InfoItem value decides what a tap does: nothing, a picker for department, district, education or
 * title, or PersonalModifyActivity for free text. A picked option is sent by modifyInfo, which
 * reloads the profile on success, and updateField writes an edited value into a shown row.
 */
package com.obdera.taizhou.personal.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.listener.RequestListener;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.taizhou.R;
import com.obdera.taizhou.personal.PersonalModifyActivity;
import com.obdera.taizhou.personal.data.PersonalConstants;
import com.obdera.taizhou.personal.data.PasswordEncryptor;
import com.obdera.taizhou.personal.data.UserInfo;
import com.obdera.taizhou.personal.data.UserInfoLoader;
import com.obdera.taizhou.personal.data.UserInfoParser;
import com.obdera.taizhou.personal.ui.InfoItemView;
import com.obdera.taizhou.personal.ui.InfoItemView.InfoItem;
import com.obdera.taizhou.personal.ui.InfoList;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.model.AreaInfo;
import com.obdera.taizhou.phone.service.AreaDao;
import com.obdera.taizhou.phone.ui.register.AreaChoosePopup;
import com.obdera.taizhou.phone.ui.register.LevelChoosePopup;
import com.obdera.taizhou.phone.ui.register.ChooseCallback;
import com.obdera.taizhou.phone.util.LevelCallback;
import com.obdera.taizhou.phone.util.LevelDataLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：学员信息
 */
public class PersonalInfoFragment extends Fragment implements UserInfoLoader<UserInfo> {

    RequestListener hostCallback;
    SwipeRefreshLayout refreshLayout;
    ScrollView scrollView;
    LinearLayout contentLayout;
    /**
     * Profile currently shown, replaced by onSuccess or by loadUserInfo from the cache; null when
     * nothing is cached, which is what picks showLoadError over showUserInfo.
     */
    UserInfo userInfo;
    /**
     * Rebuilt on every showUserInfo; findField looks rows up in it by position, so it must
     * describe the list currently on screen.
     */
    InfoList listBuilder;
    private Context context;
    private Properties settings;
    /**
     * Fetches the profile; refreshData sets this fragment as its listener before each request.
     */
    private PasswordEncryptor request;

    /**
     * 地区、职称等选项
     */
    private ArrayList<AreaInfo> items;

    /**
     * Moves loader results onto the looper of the thread that built the fragment, so toasts and
     * the picker can touch views. what 0 means loading failed; what 1 carries the option group key
     * in obj.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtils.showShortToast(getActivity(), "获取数据失败，请检查网络");
                    break;
                case 1:
                    // The options are read again from AreaDao after loading; if that still gives
                    // none, the same network-failure toast is shown.
                    items = new ArrayList<AreaInfo>();
                    String part = (String) msg.obj;
                    items = AreaDao.queryAreasByLevelPart(part);
                    if (items.size() > 0) {
                        showPicker(part);
                    }else {
                        ToastUtils.showShortToast(getActivity(), "获取数据失败，请检查网络");
                    }

                    break;
            }

        }
    };

    /**
     * 地区、职称等选项加载监听
     */
    private LevelCallback loadCallback = new LevelCallback() {

        @Override
        public void onFailure() {
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onSuccess(String part) {
            // Only the group key is passed on; the handler reads the options themselves from
            // AreaDao.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = part;
            handler.sendMessage(msg);
        }
    };

    /**
     * Sends the picked option's title as the new value for the column matching its group key. The
     * checks are separate ifs, so a group matching none of the four keys sends nothing.
     */
    private ChooseCallback<AreaInfo> pickerListener = new ChooseCallback<AreaInfo>() {

        @Override
        public void onResult(AreaInfo result) {
            if (result.getAuthor().equals(AreaDao.manageDeptKey)) { // 主管部门
                modifyInfo(getActivity(), result.getTitle(), PersonalConstants.departIdColumn);
            }

            if (result.getAuthor().equals(AreaDao.positionKey)) { // 职称
                modifyInfo(getActivity(), result.getTitle(), PersonalConstants.positionIdColumn);
            }

            if (result.getAuthor().equals(AreaDao.studyLevelKey)) { // 学历
                modifyInfo(getActivity(), result.getTitle(), PersonalConstants.lastStudyLevelIdColumn);
            }

            if (result.getAuthor().equals(AreaDao.areaListKey)) { // 区县
                modifyInfo(getActivity(), result.getTitle(), PersonalConstants.areaIdColumn);
            }

        }
    };


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement RequestListener, or this cast throws
        // ClassCastException at attach time.
        hostCallback = (RequestListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // These are set before the view is built; createView only makes an empty container, and
        // the first data load comes from onResume.
        settings = AppConfig.getInstance().getProperties();
        request = new PasswordEncryptor();
        context = getActivity();
        return createView();
    }

    /**
     * 刷新页面
     */
    @Override
    public void onResume() {
        super.onResume();
        // contentLayout is null until onCreateView has run. Every resume clears the list and
        // reloads, so the profile is fetched again each time the screen comes back to the front.
        if (contentLayout != null) {
            contentLayout.removeAllViews();
            refreshData();
        }
    }

    /**
     * 显示出学员信息
     */
    private void showUserInfo() {

        // Clears whatever is shown, including an error message, before the rebuilt list is added.
        contentLayout.removeAllViews();

        listBuilder = new InfoList(context);
        final List<InfoItem> infos = new ArrayList<>();
        String address = userInfo.getAddress();
        String detailAddr = address;
        // An address of 15 or more characters is cut to its first 12 plus "...", e.g. 20
        // characters become 15; shorter ones stay whole.
        if (detailAddr.length() >= 15) {
            detailAddr = address.substring(0, 12) + "...";
        }
        String sex = "";
        // Sex code "0" maps to male and "1" to female; any other value, null included, leaves the
        // row empty.
        if ("0".equals(userInfo.getSex())) {
            sex = "男";
        } else if ("1".equals(userInfo.getSex())) {
            sex = "女";
        }

        // An IsPassport value of "0" labels the ID row as an identity card number, any other value
        // as a passport number.
        String idOrPassport = userInfo.getIsPassport().equals("0") ? "身份证号" : "护  照  号";

        // The third argument sets tap behaviour in the click handler below: "0" is read-only, "2"
        // opens a picker, and any other value, here "1", opens the text editor.
        infos.add(new InfoItem("用  户 名", userInfo.getAdminName(), "0"));
        infos.add(new InfoItem("姓       名", userInfo.getUserName(), "0"));
        infos.add(new InfoItem(idOrPassport, maskIdNumber(userInfo), "0"));
        infos.add(new InfoItem("性       别", sex, "0"));
        infos.add(new InfoItem("出生日期", userInfo.getBirthday(), "0"));
        infos.add(new InfoItem("电子信箱", userInfo.getEmail(), "1"));
        infos.add(new InfoItem("工作单位", userInfo.getUnitName(), "1"));
        infos.add(new InfoItem("主管部门", userInfo.getDeptName(), "2"));
        infos.add(new InfoItem("所在区县", userInfo.getAreaName(), "2"));

        // Education and title are stored as ids and turned into display names through AreaDao for
        // their group key.
        String eduLevel = AreaDao.queryAreaName(userInfo.getLastStudyLevelId(),
                AreaDao.studyLevelKey);

        infos.add(new InfoItem("学       历", eduLevel, "2"));

        String position = AreaDao.queryAreaName(userInfo.getPositionId(),
                AreaDao.positionKey);

        infos.add(new InfoItem("现有职称", position, "2"));
        infos.add(new InfoItem("通信地址", userInfo.getAddress(), "1"));
        infos.add(new InfoItem("邮       编", userInfo.getPost(), "1"));

        listBuilder.setItems(infos);

        // Clicks index infos by child position, so this view must hold one child per item, in the
        // same order as infos.
        ViewGroup listView = (ViewGroup) listBuilder.getItemView();

        contentLayout.addView(listView); // 添加列表

        final int count = listView.getChildCount();
        for (int i = 0; i < count; i++) {
            // A per-row copy of the index, so each listener looks up its own InfoItem.
            final int position1 = i;
            final View child = listView.getChildAt(i);

            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoItem info = infos.get(position1);

                    if (info.dim.equals("0")) {
                        Logger.debug("personal", "不允许修改");
                    } else if (info.dim.equals("2")) {
                        if (info.title.contains("主管部门")) {
                            requestPicker(AreaDao.manageDeptKey);
                        } else if (info.title.contains("所在区县")) {
                            requestPicker(AreaDao.areaListKey);
                        } else if (info.title.contains("学")) {
                            requestPicker(AreaDao.studyLevelKey);
                        } else if (info.title.contains("现有职称")) {
                            requestPicker(AreaDao.positionKey);
                        }
                    } else {
                        // Type 17 is the only type findField resolves, and position1 lets
                        // updateField find this row again. The label comes from the row's title
                        // view, and the current value is prefilled in the editor.
                        startModify(17, position1, getFieldText(child),
                                info.value);
                    }
                }
            });
        }

    }

    /**
     * 请求弹窗，本地无数据时从网络加载
     */
    private void requestPicker(String part) {
        // Local options are used when there are any. Otherwise LevelDataLoader fetches the group
        // and loadCallback reports back through the handler. A key that matches none of the four
        // branches loads nothing.
        items = new ArrayList<AreaInfo>();
        items = AreaDao.queryAreasByLevelPart(part);
        if (items.size() > 0) {
            showPicker(part);
        } else {
            LevelDataLoader loader = new LevelDataLoader();
            loader.setListener(loadCallback);

            if (part.equals(AreaDao.positionKey)) {//职称
                loader.loadPositions();
            } else if (part.equals(AreaDao.manageDeptKey)) {//主管部门
                loader.loadDepartments();
            } else if (part.equals(AreaDao.areaListKey)) {//所在区县
                loader.loadAreas();
            } else if (part.equals(AreaDao.studyLevelKey)) {//学历
                loader.loadStudyLevels();
            }
        }
    }

    /**
     * 显示选择对话框
     */
    private void showPicker(String part) {

        // Education options use AreaChoosePopup and every other group uses LevelChoosePopup; both
        // report through pickerListener and are centred over contentLayout.
        if (part.equals(AreaDao.studyLevelKey)) {
            AreaChoosePopup areaChoosePopup = new AreaChoosePopup(getActivity(), items, pickerListener);
            areaChoosePopup.showAtLocation(contentLayout, Gravity.CENTER, 0, 0);
        } else {
            LevelChoosePopup levelChoosePopup = new LevelChoosePopup(getActivity(), items, pickerListener);
            levelChoosePopup.showAtLocation(contentLayout, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 显示加载出错
     */
    private void showLoadError() {
        // Replaces any list with a single centred message that fills the container.
        contentLayout.removeAllViews();

        TextView view = new TextView(getActivity());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        view.setText("数据加载失败，请连接网络");
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER);
        contentLayout.addView(view);
    }

    private String getFieldText(View child) {
        // Each row's tag holds its InfoItemView; the trimmed title text becomes the label shown by
        // the editor.
        InfoItemView holder = (InfoItemView) child.getTag();
        TextView txtView = holder.title;
        return txtView.getText().toString().trim();
    }

    /**
     * 启动修改页面
     */
    private void startModify(int type, int child, String displayText,
                             String rawValue) {
        // The ModifyInfo travels as a Serializable extra under "modify_info", the key
        // PersonalModifyFragment reads. The result is requested through the activity with code
        // 9076, so the activity's onActivityResult receives it, not this fragment's.
        Intent intent = new Intent(this.getActivity(),
                PersonalModifyActivity.class);

        ModifyInfo info = new ModifyInfo();
        info.displayText = displayText;
        info.type = type;
        info.position = child;
        info.rawValue = rawValue;

        intent.putExtra("modify_info", info);
        getActivity().startActivityForResult(intent, 9076);
    }

    private String maskIdNumber(UserInfo userInfo) {

        String id = userInfo.getIdCard();
        // Only an 18-character number is masked: characters 0–4 and 13–17 stay and the eight in
        // between become asterisks, so 18 in gives 5 + 8 + 5 = 18 out. Any other length, empty or
        // null, is returned unchanged.
        if (StringUtils.isNotEmpty(id) && id.length() == 18) {
            String start = id.substring(0, 5);
            String end = id.substring(13, id.length());
            return start + "********" + end;
        }
        return id;
    }

    /**
     * 创建视图
     */
    private View createView() {

        // The nesting is SwipeRefreshLayout, then ScrollView, then contentLayout; showUserInfo and
        // showLoadError only ever replace contentLayout's children.
        refreshLayout = new SwipeRefreshLayout(getActivity());

        contentLayout = InfoList.createContainer(getActivity());
        scrollView = new ScrollView(getActivity());
        scrollView.addView(contentLayout);

        refreshLayout.addView(scrollView);

        refreshLayout.setColorScheme(R.color.white,
                R.color.refresh_blue, R.color.refresh_orange,
                R.color.white);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        return refreshLayout;
    }

    private void scrollToTop() {
        // Turns the spinner off at once; in refreshData this runs right after the request is sent,
        // not when its result arrives. The scroll is posted so it runs after the work already
        // queued on this thread.
        refreshLayout.setRefreshing(false);
        // 滚动到顶部
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * 刷新数据，请求网络 或加载缓存
     */
    private void refreshData() {
        // Online: the result arrives later through onSuccess or onFailure. Offline: the
        // cached user info is shown at once, or an error view if there is no cache.
        if (NetUtil.isNetworkAvailable(getActivity())) {
            // The listener is set again before each request, so the result comes back through
            // onSuccess or onFailure here.
            refreshLayout.setRefreshing(true);
            request.setListener(this);
            request.requestUserInfo();
            scrollToTop();
        } else {
            loadUserInfo();
            if (userInfo != null) {
                showUserInfo();
            } else {
                showLoadError();
            }
            scrollToTop();
        }
    }

    public void updateField(ModifyInfo info) {
        // rawValue takes info.displayText, which becomes the row's new text.
        String rawValue = info.displayText;
        InfoItemView field = findField(info);
        if (field != null) {
            TextView textView = field.content;
            String text = textView.getText().toString();
            // 当前字段有值，则加个标记
            if (!TextUtils.isEmpty(text) && !"未填写".equals(text)) {
                // A Boolean tag marks that the field held a real value before this edit, that is,
                // neither empty nor the "未填写" placeholder; a field that was empty keeps whatever
                // tag it had.
                textView.setTag(true);
            }
            textView.setText(rawValue);
            textView.requestFocus();
        }
    }

    private InfoItemView findField(ModifyInfo info) {
        // Only type 17 maps to a row, by its position in listBuilder; any other type gives null
        // and updateField changes nothing.
        int type = info.type;
        int position = info.position;
        InfoItemView field = null;
        switch (type) {
            case 17:
                field = listBuilder.getItem(position);
                break;
            default:
                break;
        }
        return field;
    }

    private void loadUserInfo() {
        // Reads the cached profile for the current account uid; the result is null when nothing is
        // cached.
        userInfo = UserInfoParser.loadUserInfo(AccountStore.getUid());
    }

    /**
     * 修改信息
     */
    public void modifyInfo(final Context context, String param, String key) {
        // When offline, the update is refused with a toast and no request is queued.
        if (!NetUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showCenteredToast(getActivity(), "请连接网络");
            return;
        }

        String cmd_param = key;

        // The URL carries the column name and the new value. No method is given, so Volley sends a
        // GET.
        String url = PasswordEncryptor.buildUpdateUrl(cmd_param, param);
        Logger.info("request", url);


        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    // Only a JSON code of "1" counts as success and reloads the profile. Any other
                    // code, unparsable JSON or a network error shows the same failure toast.
                    if (code.equals("1")) {
                        ToastUtils.showCenteredToast(getActivity(), "修改成功");
                        refreshData();
                    } else {
                        Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    System.out.println("Json parse error");
                    e.printStackTrace();
                    Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
            }
        });

        // Queued on the application-wide Volley queue, which delivers both callbacks on the main
        // thread.
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onSuccess(UserInfo result) {
        userInfo = result;
        showUserInfo();
    }

    @Override
    public void onFailure() {
        loadUserInfo();
        if (userInfo != null) {
            showUserInfo();
        } else {
            showLoadError();
        }

    }

    /**
     * Carried to the editor in the intent. type selects how findField resolves the row (17 is a
     * list row), position is the row index, rawValue is the current value to prefill, and
     * displayText is the label on the way out and the new value in updateField.
     */
    public static class ModifyInfo implements Serializable {
        public int type;
        public int position;
        public String displayText;
        public String rawValue;
    }
}
