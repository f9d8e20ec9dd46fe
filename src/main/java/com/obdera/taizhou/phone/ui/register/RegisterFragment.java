/*
 * Collects a new user's registration details from a form, checks each field on the device, and
 * sends them as query parameters to a registration endpoint. onCreateView binds the views and
 * listeners once and creates the shared RegisterApi. When the username or ID-number field loses
 * focus, its listener sends an early server check with checkCallback. The register button runs
 * submit, which checks fields in a fixed order and stops at the first failure by moving focus and
 * showing a tip. Only when every check passes does it show a loading dialog and call
 * requestRegister, whose reply reaches registerCallback and opens RegiesterInfoActivity when the
 * code is "1".
 */
package com.obdera.taizhou.phone.ui.register;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.app.RequestBuilder;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.taizhou.R;
import com.obdera.taizhou.personal.ui.AvatarDialog;
import com.obdera.taizhou.phone.inject.DataCallback;
import com.obdera.taizhou.phone.ui.IdCardValidator;
import com.obdera.taizhou.phone.ui.ClickHandler;
import com.obdera.taizhou.phone.ui.widget.ConfirmDialog;
import com.obdera.taizhou.phone.ui.widget.LoadingDialog;
import com.obdera.taizhou.phone.ui.widget.PromptDialog;
import com.obdera.taizhou.phone.ui.widget.picker.DatePicker;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterFragment extends Fragment {

    public EditText userNameEditText, sexEditText, realNameEditText, cardNumberEditText, passwordEditText,
            phoneEditText, emailEditText, workSiteEditText, birthdayEditText;
    public ImageView cardImageView, passImageView;
    public View topLine;
    public Button registButton;
    public PopupWindow popupWindow;
    private ClickHandler passToggle;
    /**
     * Filled one by one by submit as each field passes its check, then read together by
     * buildRegisterParams, so they hold meaningful values only after a full pass of submit. idType
     * is "0" for an ID card and "1" for a passport, set by initViews and by the type popup.
     */
    private String userName, sex, realName, cardNumber, idType, birthday, password, phone, unitName, email;
//标识：是否用户名存在
    private boolean userExists = false;
    private boolean ready = true;
    private LoadingDialog loadingDialog;
    private String tempText = "";

    /**
     * Created in onCreateView right after the views are bound. The focus checks set checkCallback
     * as its submit callback before each call, while registration sets registerCallback as its
     * query callback.
     */
    private RegisterApi requester;
    private static String TAG = "RegisterFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = initViews(inflater, container);
        requester = new RegisterApi(getActivity());
        return v;
    }

    private View initViews(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment's returned view is attached by the fragment
        // manager, not here.
        View v = inflater.inflate(R.layout.phone_register_layout, container, false);
        userNameEditText = (EditText) v.findViewById(R.id.usernameEditText);
        realNameEditText = (EditText) v.findViewById(R.id.realnameEditText);
        cardNumberEditText = (EditText) v.findViewById(R.id.cardnumberEditText);
        birthdayEditText = (EditText) v.findViewById(R.id.birthdayText);
        workSiteEditText = (EditText) v.findViewById(R.id.worksiteEditText);
        sexEditText = (EditText) v.findViewById(R.id.sexText);
        emailEditText = (EditText) v.findViewById(R.id.emailEditText);
        passwordEditText = (EditText) v.findViewById(R.id.userPasswordEditText);
        phoneEditText = (EditText) v.findViewById(R.id.phoneEditText);
        cardImageView = (ImageView) v.findViewById(R.id.cardnumberImageView);
        passImageView = (ImageView) v.findViewById(R.id.pass_view);
        registButton = (Button) v.findViewById(R.id.regist_button);
        registButton.setOnClickListener(submitListener);
        topLine = v.findViewById(R.id.regiest_top_line);
        // ClickHandler pairs the eye icon with the password field, and its listener is what the
        // icon runs on tap.
        passToggle = new ClickHandler(passImageView, passwordEditText);
        passImageView.setOnClickListener(passToggle.listener);
        userNameEditText.setOnFocusChangeListener(userNameFocusListener);
        cardNumberEditText.setOnFocusChangeListener(cardFocusListener);

        // Birthday and sex are filled by pickers on click rather than typed in, and the icon next
        // to the ID number opens the type popup.
        cardImageView.setOnClickListener(idTypeClickListener);
        birthdayEditText.setOnClickListener(pickerClickListener);
        sexEditText.setOnClickListener(pickerClickListener);
        //默认身份证证件类型
        setIdHint("身份证号");
        // Starts as ID card, matching the hint set just above and the 18-character limit below.
        // The passport choice in the popup switches all three together.
        idType = "0";
        cardNumberEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
        return v;
    }

    public void focusUserName() {
        userNameEditText.requestFocus();
    }

    public void focusRealName() {
        realNameEditText.requestFocus();
    }

    public void focusCardNumber() {
        cardNumberEditText.requestFocus();
    }


    public void focusEmail() {
        emailEditText.requestFocus();
    }

    public void focusWorkSite() {
        workSiteEditText.requestFocus();
    }

    public void focusPassword() {
        passwordEditText.requestFocus();
    }

    public void focusPhone() {
        phoneEditText.requestFocus();
    }

    /**
     * Trimming means a field holding only spaces counts as empty in every check that uses this.
     */
    public String getText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Clearing the text on every type change stops a number typed for one type from being kept
     * under the other type's length limit and checks.
     */
    private void setIdHint(String type) {
        cardNumberEditText.setText("");
        cardNumberEditText.setHint("请输入您的" + type);
    }

    /**
     * Maps "男" to "0" and any other non-empty text to "1", so "女" gives "1". An empty field shows
     * the sex-missing tip and returns "", which submit treats as its signal to stop.
     */
    public String getSex() {
        String sex = sexEditText.getText().toString().trim();
        if (sex == null || sex.equals("")) {
            showTip(R.drawable.course_labelzy, R.string.register_sex_null);
            sex = "";
        } else {
            sex = sex.equals("男") ? "0" : "1";
        }
        return sex;
    }

    public void showTip(int image, int message) {
        new PromptDialog(getActivity()).setIconRes(image).setMessageRes(message).showToast();
    }

    /**
     * HIDE_NOT_ALWAYS closes the keyboard unless the user opened it explicitly. A null token is
     * ignored rather than passed on.
     */
    public void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Skips the dialog when the fragment has no activity or the activity is closing. Each call
     * builds a new dialog and replaces the one held in loadingDialog.
     */
    public void showLoading(String message) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            loadingDialog = LoadingDialog.createDialog(getActivity());
            loadingDialog.setMessage(message);
            loadingDialog.show();
        }
    }

    /**
     * Reply to the full registration. Code "1" dismisses the loader and starts
     * RegiesterInfoActivity with the whole reply under "response" and the typed password under
     * "psw". Any other code shows the server's "msg" text in a toast. onComplete dismisses the
     * loader and shows the register-failed tip.
     */
    private DataCallback<ContentValues> registerCallback = new DataCallback<ContentValues>() {
        @Override
        public void onResult(ContentValues result) {
            String resultCode = (String) result.get("code");
            if (resultCode.equals("1")) {
                loadingDialog.dismiss();
                Intent intent = new Intent(getActivity(), RegiesterInfoActivity.class);
                intent.putExtra("response", result);
                intent.putExtra("psw", password);
                startActivity(intent);

            } else {
                String msg = (String) result.get("msg");
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onComplete() {
            loadingDialog.dismiss();
            showTip(R.drawable.course_labelzy, R.string.register_false);
        }
    };

    /**
     * Shared by the username and ID-number focus checks. Its onComplete shows the
     * card-already-registered tip, and its onResult does nothing.
     */
    private DataCallback<ContentValues> checkCallback = new DataCallback<ContentValues>() {
        @Override
        public void onResult(ContentValues result) {

        }

        @Override
        public void onComplete() {
            showTip(R.drawable.course_labelzy, R.string.register_card_have);
        }
    };

    //点击提交事件
    private OnClickListener submitListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The network check comes first, so offline taps show the no-internet tip and no field
            // is checked.
            if (NetUtil.isNetworkAvailable(getActivity()))
            {
                submit(v);
            } else
            {
                showTip(R.drawable.course_labelzy, R.string.global_no_internet);
            }
        }
    };

    //用户名焦点变化事件
    private OnFocusChangeListener userNameFocusListener = new OnFocusChangeListener() {
        // Acts only when the field loses focus. It applies the same 4–20 length and character
        // rules as submit, then sends the username with an empty card number, e.g. "ab" shows the
        // username-error tip and sends nothing.
        public void onFocusChange(View v, boolean hasFocus) {
            String userName = getText(userNameEditText);
            if (!hasFocus) {
                if (userName != null && !userName.equals("")) {
                    if (userName.length() < 4 || userName.length() > 20) {
                        showTip(R.drawable.course_labelzy, R.string.register_username_error);
                    } else {
                        if (!isValidUserName(userName)) {
                            showTip(R.drawable.course_labelzy, R.string.register_username_error);
                        } else {
                            if (NetUtil.isNetworkAvailable(getActivity())) {
                                requester.setSubmitCallback(checkCallback);
                                requester.submitRegister(userName, "");
                            } else {
                                showTip(R.drawable.course_labelzy, R.string.register_net_error);
                            }
                        }
                    }
                } else {
                    showTip(R.drawable.course_labelzy, R.string.register_input_username);
                }
            }
        }
    };

    //证件号变化事件
    private OnFocusChangeListener cardFocusListener = new OnFocusChangeListener() {
        // Acts only on focus loss and does no format check here. A non-empty number is sent with
        // an empty username, and an empty field shows the card-error tip.
        public void onFocusChange(View v, boolean hasFocus) {
            String cardNumber = getText(cardNumberEditText);
            if (!hasFocus) {
                if (cardNumber != null && !cardNumber.equals("")) {
                    if (NetUtil.isNetworkAvailable(getActivity())) {
                        requester.setSubmitCallback(checkCallback);
                        requester.submitRegister("", cardNumber);
                    } else {
                        showTip(R.drawable.course_labelzy, R.string.register_net_error);
                    }
                } else {
                    showTip(R.drawable.course_labelzy, R.string.register_carderror);
                }

            }
        }
    };

    //日期与性别选择
    private OnClickListener pickerClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves both picker fields, so the clicked view's id picks the branch.
            if (v.getId() == R.id.birthdayText) {
                ConfirmDialog picker = new ConfirmDialog(getActivity());
                picker.show();
                picker.setOnConfirmListener(new ConfirmDialog.EmptyCallback<DatePicker.DateValue>() {
                    @Override
                    public void onSuccess(DatePicker.DateValue birthday) {
                        // The DateValue's string form becomes the field text, and submit later
                        // sends that text unchanged as the birthday.
                        String formatDate = birthday.toString();
                        birthdayEditText.setText(formatDate);
                    }
                });
            } else if (v.getId() == R.id.sexText) {
                showSexPicker();
            }
        }
    };

    //证件类型选择
    private OnClickListener idTypeClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // A null popupWindow means no popup is open, so a tap builds and shows one. A tap
            // while one is open dismisses it, so the icon toggles.
            if (popupWindow == null) {
                View view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.phone_register_idorpassprot_popwindow, null);
                // Full-size and focusable, shown anchored below the ID-number field. Each choice
                // below also nulls the field so the next tap builds a fresh popup.
                popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT, true);
                popupWindow.showAsDropDown(cardNumberEditText);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                // Half-transparent background taken from the app's colour resource.
                ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.trans_half));
                popupWindow.setBackgroundDrawable(dw);
                TextView cardText = (TextView) view.findViewById(R.id.cardText);
                TextView passportTxt = (TextView) view.findViewById(R.id.passportText);
                cardText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing ID card restores the ID hint, sets idType to "0" and the
                        // 18-character limit, then closes the popup.
                        setIdHint("身份证号");
                        idType = "0";
                        cardNumberEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                });
                passportTxt.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing passport sets idType to "1" and a 50-character limit. submit
                        // runs no format check for this type, so any non-empty text is accepted.
                        setIdHint("护照号");
                        idType = "1";
                        cardNumberEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                });
            } else {
                popupWindow.dismiss();
                popupWindow = null;
            }
        }
    };

    /**
     * Checks run in this order: username, real name, ID number, ID format for type "0" only,
     * birthday, sex, email, work unit, phone, password. Each failure focuses the field and shows a
     * tip, and only a full pass reaches the network request.
     */
    private void submit(View v) {
        if (userExists) {
            showTip(R.drawable.course_labelzy, R.string.login_error_exist);
        } else {
            userName = getText(userNameEditText);
            if (userName == null || userName.equals("")) {
                focusUserName();
                showTip(R.drawable.course_labelzy, R.string.register_input_username);
            } else if (userName.length() < 4 || userName.length() > 20) {
                focusUserName();
                showTip(R.drawable.course_labelzy, R.string.register_username_error);
            } else if (!isValidUserName(userName)) {
                focusUserName();
                showTip(R.drawable.course_labelzy, R.string.register_username_error);
            } else {
                //姓名
                realName = getText(realNameEditText);
                if (realName == null || realName.equals("")) {
                    focusRealName();
                    showTip(R.drawable.course_labelzy, R.string.register_name_text);
                } else {
                    cardNumber = getText(cardNumberEditText);
                    if (cardNumber == null || cardNumber.equals("")) {
                        focusCardNumber();
                        showTip(R.drawable.course_labelzy, R.string.register_carderror);
                    } else {
                        //判断是身份证则进行格式校验
                        if (idType.equals("0")) {
                            IdCardValidator regex = new IdCardValidator();
                            boolean ret = regex.isValid(cardNumber);
                            if (ret) {
                            } else {
                                focusCardNumber();
                                showTip(R.drawable.course_labelzy, R.string.register_carderror);
                                return;
                            }
                        }

                        birthday = getText(birthdayEditText);
                        if (birthday == null || birthday.equals("")) {
                            birthdayEditText.requestFocus();
                            showTip(R.drawable.course_labelzy, R.string.register_birthday_null);
                            return;
                        }
                        // getSex has already shown its tip when it returns "", so only focus is
                        // moved here.
                        sex = getSex();
                        if (sex.equals("")) {
                            sexEditText.requestFocus();
                            return;
                        }

                        email = getText(emailEditText);
                        // StringUtils.isEmail decides the outcome, and a false result shows the
                        // email-error tip and stops.
                        boolean isValidEmail = StringUtils.isEmail(email);
                        if (!isValidEmail) {
                            focusEmail();
                            showTip(R.drawable.course_labelzy, R.string.register_email_error);
                        } else {
                            if (email == null || email.equals("")) {
                                focusEmail();
                                showTip(R.drawable.course_labelzy, R.string.register_emailnull);
                            }

                            unitName = getText(workSiteEditText);

                            if (unitName == null || unitName.equals("")) {
                                focusWorkSite();
                                showTip(R.drawable.course_labelzy, R.string.register_worksetnull);
                            } else {
                                phone = getText(phoneEditText);
                                // The phone must pass StringUtils.isMobile. unitName is already
                                // known to be non-empty at this point.
                                if (StringUtils.isMobile(phone) && !unitName.equals("")) {
                                    password = getText(passwordEditText);
                                    int plength = 0;
                                    if (StringUtils.isNotNull(password)) {
                                        // Length is counted in bytes of the platform's default
                                        // charset. For the letters, digits and underscore allowed
                                        // below each counts one byte, e.g. "abc123" is 6 and
                                        // passes while "abc12" is 5 and fails.
                                        plength = password.getBytes().length;
                                    }
                                    if (password == null || password.equals("")
                                            || plength < 6 || plength > 15) {
                                        focusPassword();
                                        showTip(R.drawable.course_labelzy, R.string.register_password_error_rule);

                                    } else {
                                        // The regex repeats the 6–15 range and also limits
                                        // characters, e.g. "pass word1" fails on the space.
                                        if (!isValidPassword(password)) {
                                            focusPassword();
                                            showTip(R.drawable.course_labelzy,
                                                    R.string.register_username_error);
                                        } else {
                                            // The keyboard is hidden before the loader appears.
                                            // The loader shown next is the one registerCallback
                                            // later dismisses.
                                            hideKeyboard(v.getWindowToken());
                                            if (NetUtil.isNetworkAvailable(getActivity())) {
                                                showLoading(getString(R.string.register_being_now));
                                                requestRegister();
                                            } else {
                                                showTip(R.drawable.course_labelzy, R.string.global_no_internet);
                                            }
                                        }
                                    }
                                } else {
                                    focusPhone();
                                    showTip(R.drawable.course_labelzy, R.string.register_input_phonenum);
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    private void requestRegister() {

        // Network is checked again here. When offline, the loader that submit has just shown is
        // dismissed before the tip.
        if (NetUtil.isNetworkAvailable(getActivity())) {
            // Registration uses the query callback, separate from the submit callback the focus
            // checks use.
            requester.setQueryCallback(registerCallback);
            String params = buildRegisterParams();
            requester.requestUserInfo(params);
        } else {
            loadingDialog.dismiss();
            showTip(R.drawable.course_labelzy, R.string.global_no_internet);
        }
    }

    /**
     * Builds the full request URL from the values submit stored, adding a timestamp and a pkey
     * derived from all the fields.
     */
    private String buildRegisterParams() {
        Map<String, String> params = new HashMap<String, String>();
        // The same ptime string goes both into the parameters and into the pkey input, so both
        // hold one value.
        String ptime = DateUtils.formatTime(new Date());
        params.put("isPassport", idType);
        params.put("adminName", userName);
        params.put("passwd", password);
        params.put("userName", realName);
        params.put("idCard", cardNumber);
        params.put("sex", sex);
        params.put("birthday", birthday);
        params.put("telePhone", phone);
        params.put("email", email);
        params.put("unitName", unitName);
        params.put("ptime", ptime);
        // Fields are joined in a fixed order that differs from the parameter order, with unitName
        // before phone and email, then a constant suffix. Changing the order or any value changes
        // pkey.
        String pkeyStr = idType + userName + password + realName + cardNumber + sex + birthday + unitName + phone + email + ptime + "REGISTER_SALT_PLACEHOLDER";
        // The joined string goes through EncryptUtils.encrypt, and the result is sent as the
        // "pkey" parameter.
        String pkey = EncryptUtils.encrypt(pkeyStr);
        params.put("pkey", pkey);
        // Base address and path both come from AppConfig properties, "courseapi" followed by
        // "USER_REIGIEST".
        String url = AppConfig.getInstance().getProperties().getProperty("courseapi") + AppConfig.getInstance().getProperties().getProperty("USER_REIGIEST");
        // A HashMap keeps no fixed key order, so the order of parameters in the URL is not fixed
        // either.
        String formatUrl = RequestBuilder.appendParams(url, params);
        return formatUrl;
    }

    /**
     * Reuses AvatarDialog with two items. Its first-item callback onTakePhoto sets "男" and its
     * second-item callback onPickFromGallery sets "女", and items are set after show.
     */
    private void showSexPicker() {
        ArrayList<AvatarDialog.DialogItem> items = new ArrayList<AvatarDialog.DialogItem>();
        items.add(new AvatarDialog.DialogItem("男", AvatarDialog.BLUE_COLOR));
        items.add(new AvatarDialog.DialogItem("女", AvatarDialog.BLUE_COLOR));
        AvatarDialog mAvatarDialog = new AvatarDialog(getActivity()) {
            @Override
            public void onTakePhoto() {
                sexEditText.setText("男");
            }

            @Override
            public void onPickFromGallery() {
                sexEditText.setText("女");
            }
        };
        mAvatarDialog.show();
        mAvatarDialog.setItems(items);
    }

    public boolean isValidPassword(String password) {
        // Whole-string match of 6 to 15 letters, digits or underscores, compiled again on every
        // call.
        Pattern pattern = Pattern.compile("^[0-9a-zA-Z_]{6,15}$");
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }


    /**
     * Checks characters from the last one back to the first and returns false at the first one
     * outside letters, digits and underscore, e.g. "user-1" fails at '-'. Character.isDigit also
     * accepts non-ASCII Unicode digits.
     */
    public boolean isValidUserName(String userName) {
        // 长度不在范围内时不做字符校验
        if (userName.length() < 4 || userName.length() > 20) {
            return true;
        }
        int i = userName.length();
        while (--i >= 0) {
            char c = userName.charAt(i);
            if (!(Character.isDigit(c) || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c == '_'))) {
                return false;
            }
        }
        return true;
    }
}
