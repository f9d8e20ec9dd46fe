/*
 * Form screen that creates a new postal address or edits an existing one, choosing the mode by
 * whether an OrderInfo arrived under the "edit" extra. initData reads that extra, and findViews
 * then prefills the fields and title from it, so initData must run first. On save, the listener
 * trims the fields and checks them in a fixed order. A new address is sent to the server by
 * saveAddress, and a reply code of "1" leads, through mhandler, to finishing with "newAddress" set
 * to "success". An edited address is not sent anywhere: it goes back to the caller under
 * "addressBean".
 */
package com.obdera.taizhou.shopping.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.shopping.model.OrderInfo;
import com.obdera.taizhou.shopping.task.ClickThrottle;
import com.obdera.taizhou.shopping.task.ShopApi;

import org.json.JSONObject;

public class EditAddressActivity extends BaseActivity {
    private TextView title, back;
    private EditText address, postcode, name, number;
    private Button save;
    private OrderInfo info;

    /**
     * Message 1 closes the screen with a success result; message 2 only shows a failure toast and
     * keeps the form open for another attempt.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case 1:
                finishWithResult("newAddress", "success");
                break;
            case 2:
                ToastUtils.showCenteredToast(context, "保存地址失败");
                break;
            default:
                break;
            }
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch(v.getId()) {
            case R.id.save:
                // Fields are trimmed, so input made only of spaces counts as empty in the checks
                // below.
                OrderInfo orderInfo = new OrderInfo();
                orderInfo.setPostAddress(address.getText().toString().trim());
                orderInfo.setPost(postcode.getText().toString().trim());
                orderInfo.setReceiveUser(name.getText().toString().trim());
                String phone = number.getText().toString().trim();
                orderInfo.setTel(phone);
                if(info == null) {
                    // 新建地址
                    if(TextUtils.isEmpty(orderInfo.getPostAddress())) {
                        ToastUtils.showCenteredToast(context, "邮寄地址不能为空");
                    } else if(TextUtils.isEmpty(orderInfo.getPost())) {
                        ToastUtils.showCenteredToast(context, "邮编不能为空");
                    } else if(TextUtils.isEmpty(orderInfo.getReceiveUser())) {
                        ToastUtils.showCenteredToast(context, "收件人不能为空");
                    } else if(TextUtils.isEmpty(orderInfo.getTel())) {
                        ToastUtils.showCenteredToast(context, "电话不能为空");
                    } else if(isValidPhone(phone)) {
                    	// Rapid repeated taps, as judged by ClickThrottle with 1500, return here
                    	// without sending another save request; invalid input is rejected before
                    	// this check is reached.
                    	if(ClickThrottle.isRapidClick(1500)){
                    		return;
                    	}
                        if(NetUtil.isNetworkAvailable(context)) {
                            // New addresses are always sent with the default flag set to "1".
                            orderInfo.setDefaultAddress("1");
                            saveAddress(orderInfo);
                        } else {
                            ToastUtils.showCenteredToast(context, "保存失败,请检查网络");
                        }
                    }
                } else {
                    // 编辑地址,需要传地址ID
                    if(TextUtils.isEmpty(orderInfo.getPostAddress())) {
                        ToastUtils.showCenteredToast(context, "邮寄地址不能为空");
                    } else if(TextUtils.isEmpty(orderInfo.getPost())) {
                        ToastUtils.showCenteredToast(context, "邮编不能为空");
                    } else if(TextUtils.isEmpty(orderInfo.getReceiveUser())) {
                        ToastUtils.showCenteredToast(context, "收件人不能为空");
                    } else if(TextUtils.isEmpty(orderInfo.getTel())) {
                        ToastUtils.showCenteredToast(context, "电话不能为空");
                    } else if(isValidPhone(phone)) {
                        // 带上原地址ID,将修改后的地址返回
                        orderInfo.setUserPostId(info.getUserPostId());
                        // Nothing is saved on this path; the edited OrderInfo, carrying the
                        // original userPostId, is returned with RESULT_OK.
                        Intent intent = new Intent();
                        intent.putExtra("addressBean", orderInfo);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
            case R.id.bar_left:
                finish();
                // Called right after finish so the exit uses these animations instead of the
                // default transition.
                overridePendingTransition(R.anim.course_major_anim, R.anim.course_activity_left_out);
                break;
            default:
                break;
            }

        }
    };

    @Override
    protected void setLayout() {
        setContentView(R.layout.address_list_item_layout);
    }

    @Override
    protected void initData() {
        // Null when the screen is opened without an "edit" extra, which switches both findViews
        // and the save handler to new-address mode.
        info = (OrderInfo) getIntent().getSerializableExtra("edit");
    }

    @Override
    protected void findViews() {
        title = (TextView) findViewById(R.id.bar_title);
        back = (TextView) findViewById(R.id.bar_left);
        address = (EditText) findViewById(R.id.receive_address);
        postcode = (EditText) findViewById(R.id.postcode);
        name = (EditText) findViewById(R.id.receive_name);
        number = (EditText) findViewById(R.id.number);
        save = (Button) findViewById(R.id.save);
        // Depends on info already having been set by initData.
        if(info != null) {
            // 编辑的行为
            title.setText("编辑地址");
            address.setText(info.getPostAddress());
            postcode.setText(info.getPost());
            name.setText(info.getReceiveUser());
            number.setText(info.getTel());
        } else {
            title.setText("新建地址");
        }

    }

    @Override
    protected void addListeners() {
        save.setOnClickListener(clickListener);
        back.setOnClickListener(clickListener);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void release() {

    }

    /**
     * Wraps a single string extra in a RESULT_OK intent and closes the screen; used only for the
     * successful new-address save.
     */
    private void finishWithResult(String key, String value) {
        Intent intent = new Intent();
        intent.putExtra(key, value);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Delegates to StringUtils.isMobile and shows the error toast as a side effect, so callers
     * only branch on the boolean.
     */
    private boolean isValidPhone(String phone) {
        boolean isPhoneValid = StringUtils.isMobile(phone);
        if(!isPhoneValid) {
            ToastUtils.showCenteredToast(context, "请您输入正确手机号");
        }
        return isPhoneValid;
    }

    // ---------------------------- save address ----------------------------

    protected void saveAddress(OrderInfo orderInfo) {
        // The URL carries the current account uid plus the form fields; this Volley StringRequest
        // constructor issues a GET.
        String url = ShopApi.buildSaveAddressUrl(AccountStore.getUid(), orderInfo);
        Log.i("request", "保存邮寄地址:url=" + url);
        StringRequest requst = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    // Success requires a "code" key whose value is the string "1"; a missing key,
                    // any other value, or unparsable JSON all lead to message 2.
                    if(obj.has("code") && "1".equals(obj.getString("code"))) {
                        ToastUtils.showShortToast(context, "保存成功");
                        // The delay keeps the screen up for 1000 ms after the "保存成功" toast
                        // appears, then message 1 finishes it.
                        mhandler.sendEmptyMessageDelayed(1, 1000L);
                    } else {
                        mhandler.sendEmptyMessage(2);
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    mhandler.sendEmptyMessage(2);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and error HTTP statuses reported by Volley end up here and show
                // the same failure toast as a bad response code.
                mhandler.sendEmptyMessage(2);
            }
        });
        BaseApplication.getInstance().getRequestQueue().add(requst);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touching outside the inputs hides the keyboard; while a view has focus, the hide result
        // is returned and super.onTouchEvent is not called.
        if(getCurrentFocus() != null) {
            return ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

}
