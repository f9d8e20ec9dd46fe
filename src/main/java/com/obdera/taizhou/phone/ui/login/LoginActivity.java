/*
 * Runs the sign-in screen. It checks the typed username and password, then logs in through the
 * server when a network is available, or against locally stored credentials otherwise. It also
 * falls back to the local check when a server request ends without a usable reply. After a server
 * login succeeds, it stores the user's credentials locally, broadcasts the login, starts push and
 * (with a network) sync and course services, and then opens either the main tabs or a
 * profile-completion screen. LoginView owns the widgets, and LoginHelper sends the requests and
 * reports back through the callback fields, which are registered on it just before each request.
 */
package com.obdera.taizhou.phone.ui.login;

import android.content.ContentValues;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetUtil;
import com.obdera.taizhou.course.data.ExitDialog;
import com.obdera.taizhou.course.player.service.SyncService;
import com.obdera.taizhou.personal.data.LoginData;
import com.obdera.taizhou.phone.inject.DataCallback;
import com.obdera.taizhou.phone.jpush.service.JpushService;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.prefs.AppPreferences;
import com.obdera.taizhou.phone.sence.service.SubjectCourseService;
import com.obdera.taizhou.phone.sence.service.SyllabusCourseTimeService;
import com.obdera.taizhou.phone.service.LoginDao;
import com.obdera.taizhou.phone.ui.ClickHandler;
import com.obdera.taizhou.phone.ui.ModelApplication;
import com.obdera.taizhou.phone.ui.TabMainActivity;
import com.obdera.taizhou.phone.ui.login.account.LoginHelper;
import com.obdera.taizhou.phone.ui.login.account.LoginLevel;
import com.obdera.taizhou.phone.ui.login.account.LoginView;
import com.obdera.taizhou.phone.ui.register.RegisterActivity;
import com.obdera.taizhou.phone.util.FieldLabels;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class LoginActivity extends BaseActivity {
    /**
     * Used as the log tag and also as the tag under which pending requests are cancelled in
     * releaseResources.
     */
    private static final String TAG = LoginActivity.class.getSimpleName();

    private LoginHelper loginRequest;
    private LoginView loginView;
    /**
     * Server time delivered to responseTimeCallback and saved per uid as the last refresh time; it
     * stays null if no value arrives.
     */
    private String responseTime;
    private ClickHandler clickHandler;
    /**
     * The username and password are read from the view when input is validated, and the callbacks
     * reuse them after a request returns, so they hold what was typed when the request was sent.
     */
    private String password;
    private String username;

    /**
     * Receives the server's login reply; both paths hide the loading indicator first.
     */
    private DataCallback<ContentValues> loginCallback = new DataCallback<ContentValues>() {

        @Override
        public void onResult(ContentValues result) {
            loginView.hideLoading();
            handleLoginResult(result);
        }

        @Override
        public void onComplete() {
            // The request can finish after the screen is closing, so nothing is touched on a
            // finished activity.
            if (activity == null || isFinishing()) {
                return;
            }
            loginView.hideLoading();
            // 如果网络请求失败，尝试离线登录
            loginOffline();
        }

    };

    /**
     * Registered on the helper as its no-op callback. A result reissues the whole online login
     * with the same username and password, while a completion without a result only hides the
     * loading indicator and shows a toast.
     */
    public DataCallback<ContentValues> deviceLogoutCallback = new DataCallback<ContentValues>() {

        @Override
        public void onResult(ContentValues result) {
            loginOnline();
        }

        @Override
        public void onComplete() {
            if (activity == null || isFinishing()) {
                return;
            }
            loginView.hideLoading();
            Toast.makeText(activity, "注销设备失败", Toast.LENGTH_LONG).show();
        }

    };

    /**
     * Receives the outcome of the offline check started in loginOffline.
     */
    private LoginHelper.LoginResultListener loginListener = new LoginHelper.LoginResultListener() {

        @Override
        public void onLocalLoginSuccess() {
            loginView.showTip(com.obdera.taizhou.R.drawable.course_label02zc,
                    com.obdera.taizhou.R.string.login_success);
            // The uid comes from the local login table by username, so AccountStore points at the
            // offline account before the login broadcast goes out.
            AccountStore.setUid(LoginDao.queryUid(username));
            AccountStore.setLogin(true);
            // This is the same broadcast action the online path sends, so receivers see both kinds
            // of login the same way.
            sendBroadcast(new Intent(
                    "com.obdera.chinaacc.phone.Login"));
            goToMain();
            startJpushService();
        }

        @Override
        public void onLocalLoginFailure() {
            // The failure tip depends on connectivity: a local login error when a network exists,
            // and a no-internet tip when it does not.
            if (NetUtil.isNetworkAvailable(activity))
                loginView.showTip(com.obdera.taizhou.R.drawable.course_labelzy,
                        com.obdera.taizhou.R.string.login_local_error);
            else
                loginView.showTip(com.obdera.taizhou.R.drawable.course_labelzy,
                        com.obdera.taizhou.R.string.global_no_internet);
        }

    };


    /**
     * Registered after a successful online login; a non-null server time is saved for the current
     * uid and read back in the log to show what was stored.
     */
    private DataCallback<String> responseTimeCallback = new DataCallback<String>() {
        @Override
        public void onResult(String result) {
            if (result != null) {
                responseTime = result;
                Logger.debug(TAG, "response_time:" + responseTime);
                AppPreferences.getInstance().saveLastFreshTime(AccountStore.getUid(), responseTime);
                Logger.debug(TAG, "response_time sp:" + AppPreferences.getInstance().getLastFreshTime(AccountStore.getUid()));
            } else {
                Logger.error(TAG, "获取服务器时间失败");
            }
        }

        @Override
        public void onComplete() {
            Logger.error(TAG, "获取服务器时间失败");
        }
    };

    /**
     * The reply's "status" flag is true when the name exists; false shows the wrong-username
     * popup.
     */
    private DataCallback<ContentValues> usernameCheckCallback = new DataCallback<ContentValues>() {

        @Override
        public void onResult(ContentValues result) {
            boolean isExist = (Boolean) result.get("status");
            if (!isExist) {
                try {
                    loginView.showPopup(com.obdera.taizhou.R.string.login_error_username, 0);
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onComplete() {
            // Shows the tip that the username check could not be completed.
            loginView.showTip(com.obdera.taizhou.R.drawable.course_labelsb,
                    com.obdera.taizhou.R.string.register_check_username);
        }

    };

    /**
     * 密码输入变化,改变showX图标的显示
     */
    private TextWatcher usernameWatcher = new TextWatcher() {
        private String currentText;

        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before,
                                  int count) {
            // Inserting text at position 0 shows the clear icon; for example, typing the first
            // character (start 0, count 1). If the password then reads as empty, for example after
            // deleting the last character, the icon is hidden again.
            if (start == 0 && count > 0) {
                loginView.passwordClearIcon.setVisibility(View.VISIBLE);
            }
            currentText = loginView.getPassword();
            if (currentText.equals("")) {
                loginView.passwordClearIcon.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 用户名Focus 改变showX图标的显示
     */
    private View.OnFocusChangeListener usernameFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Losing focus with a non-empty name and a network asks the server whether the name
            // exists; an empty name shows the enter-username tip instead.
            username = loginView.getUsername();
            if (!hasFocus) {
                Logger.debug(TAG, "hasFocus 3 " + hasFocus);

                if (username == null || username.equals("")) {
                    loginView.showTip(
                            com.obdera.taizhou.R.drawable.login_angree,
                            com.obdera.taizhou.R.string.login_input_username);
                } else {
                    if (NetUtil.isNetworkAvailable(activity)) {
                        loginRequest.checkName(activity, username);
                        loginRequest.setCheckNameCallback(usernameCheckCallback);
                    }
                }

                // The username clear icon is only visible while that field has focus.
                loginView.usernameClearIcon.setVisibility(View.GONE);
            } else {
                Logger.debug(TAG, "hasFocus 4 " + hasFocus);
                loginView.setTextColor(getResources().getColor(
                        com.obdera.taizhou.R.color.black));
                loginView.usernameClearIcon.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 密码Focus 改变showX图标的显示
     */
    private View.OnFocusChangeListener passwordFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (!hasFocus) {
                if (loginView.getPassword() != null
                        && loginView.getPassword().equals("")) {
                }
                // INVISIBLE keeps the icon's space in the layout, unlike GONE.
                loginView.passwordClearIcon.setVisibility(View.INVISIBLE);
            } else {
                loginView.passwordClearIcon.setVisibility(View.VISIBLE);
            }
            Logger.debug(TAG, "hasFocus 2 " + hasFocus);
            loginView.setTextColor(getResources().getColor(
                    com.obdera.taizhou.R.color.black));
        }
    };

    @Override
    protected void initData() {
        // The view and helper are created first because the fill, restore and ClickHandler steps
        // below all use them.
        loginView = new LoginView(activity);
        loginRequest = new LoginHelper(activity);
        // Pre-fills the username field with whatever AccountStore.getToken returns, when that is
        // not null.
        fillSavedUsername();
        restoreInputState();
        AppPreferences.getInstance().setNewTime(false);
        // ClickHandler receives the visibility icon and the password field, and its listener is
        // attached to that icon.
        clickHandler = new ClickHandler(loginView.passwordVisibleIcon,
                loginView.passwordEditText);
        loginView.focusUsername();
        loginView.passwordVisibleIcon
                .setOnClickListener(clickHandler.listener);
    }

    private void fillSavedUsername() {
        String name = AccountStore.getToken();
        if (name != null) {
            loginView.getUsernameEditText().setText(name);
        }
    }

    private void restoreInputState() {
        username = loginView.getUsername();
        if (username != null) {
            loginView.setTextColor(getResources().getColor(
                    com.obdera.taizhou.R.color.black));
        }
    }

    @Override
    protected void initListeners() {
        loginView.bindClicks();
        // usernameWatcher is attached to the password field, and it tracks the password text.
        loginView.addPasswordWatcher(usernameWatcher);
        loginView.setUsernameFocusListener(usernameFocusListener);
        loginView.setPasswordFocusListener(passwordFocusListener);
    }

    @Override
    protected void loadData() {
        loginView.refresh();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id: clear buttons, submit, register and password retrieval.
        switch (view.getId()) {
            case com.obdera.taizhou.R.id.user_delete:
                loginView.clearUsername();
                break;
            case com.obdera.taizhou.R.id.psw_delete:
                loginView.clearPassword();
                break;
            case com.obdera.taizhou.R.id.login_btn_submit:
                // Validation runs first, and then the keyboard is hidden using the tapped button's
                // window token.
                validateAndLogin();
                loginView.hideKeyboard(view.getWindowToken());
                break;
            case com.obdera.taizhou.R.id.login_register_btn:
                Intent loginIntent = new Intent(this, RegisterActivity.class);
                startActivity(loginIntent);
                break;
            case com.obdera.taizhou.R.id.login_getback_btn:
                Intent getBack = new Intent(this, RetrievePswActivity.class);
                startActivity(getBack);
                break;
            default:
                break;
        }
    }

    /**
     * 验证输入
     */
    private void validateAndLogin() {
        // Checks run in order: empty username, then empty password, then network. For example,
        // username "a" with password "" focuses the password field and shows the enter-password
        // tip without sending any request.
        username = loginView.getUsername();
        password = loginView.getPassword();

        if (username == null || username.equals("")) {
            loginView.focusUsername();
            loginView.showTip(com.obdera.taizhou.R.drawable.login_angree,
                    com.obdera.taizhou.R.string.login_input_username);
        } else if (password == null || password.equals("")) {
            loginView.focusPassword();
            loginView.showTip(com.obdera.taizhou.R.drawable.login_smell,
                    com.obdera.taizhou.R.string.login_input_password);
        } else if (NetUtil.isNetworkAvailable(activity)) {
            loginOnline();
        } else {
            loginOffline();
        }
    }

    /**
     * 网络请求登录
     */
    private void loginOnline() {
        // The loading indicator is shown and both callbacks are set before the request, so either
        // reply reaches this screen.
        loginView.showLoading(getString(com.obdera.taizhou.R.string.login_being_now));
        loginRequest.setCallback(loginCallback);
        loginRequest.setNoOpCallback(deviceLogoutCallback);
        loginRequest.requestLogin(activity, username, password);
    }

    /**
     * 离线登录验证密码
     */
    private void loginOffline() {
        // The listener is set before the check so its result is delivered to loginListener.
        loginRequest.setListener(loginListener);
        loginRequest.checkLocalLogin(username, password);
    }

    /**
     * 处理登录请求的结果
     */
    private void handleLoginResult(ContentValues result) {
        // Reply code "0" shows an auth error and refocuses the username, "-1" shows a second auth
        // tip, "1" is success, and any other code does nothing. A null reply falls back to the
        // offline check.
        if (result != null) {
            String status = (String) result.get("code");

            if (status.equals("0")) {
                loginView.focusUsername();
                loginView.showTip(com.obdera.taizhou.R.drawable.login_no,
                        com.obdera.taizhou.R.string.login_error_auth);
            } else if (status.equals("-1")) {
                loginView.showTip(com.obdera.taizhou.R.drawable.login_angree,
                        com.obdera.taizhou.R.string.login_error_auth1);
            } else if ("1".equals(status)) {
                // 登录成功
                loginRequest.saveUserInfo(result, username);
                // The LoginData below takes its token from AccountStore.getUid after saveUserInfo
                // has run.
                loginRequest.setStringCallback(responseTimeCallback);
                // An empty uid from queryUid means there is no local row for this name, so one is
                // inserted; otherwise the row is updated with the current password, which the
                // offline check can then use.
                if ("".equals(LoginDao.queryUid(username))) {
                    LoginData loginData = new LoginData();

                    loginData.setToken(AccountStore.getUid());
                    loginData.setName(username);
                    loginData.setPassword(password);

                    LoginDao.saveLoginData(loginData);
                }else {
                    LoginData loginData = new LoginData();

                    loginData.setToken(AccountStore.getUid());
                    loginData.setName(username);
                    loginData.setPassword(password);

                    LoginDao.updateLoginData(loginData);
                }

                LoginActivity.this.sendBroadcast(new Intent(
                        "com.obdera.chinaacc.phone.Login"));
                startJpushService();

                // 如果网络可用启动同步服务
                if (NetUtil.isNetworkAvailable(getApplicationContext())) {
                    Intent syncIntent = new Intent(getApplicationContext(),
                            SyncService.class);
                    LoginActivity.this.getApplication().startService(syncIntent);
                    // the timetable (then the sign-in) and the score reminders of the session
                    startService(new Intent(getApplicationContext(), SyllabusCourseTimeService.class));
                    startService(new Intent(getApplicationContext(), SubjectCourseService.class));
                }

                // 登录成功后。切换到主界面
                ArrayList<LoginLevel> loginLevel = new ArrayList<LoginLevel>();
                for (Map.Entry<String, Object> key : result.valueSet()) {
                    LoginLevel login = new LoginLevel();
                    login.setKey(key.getKey());
                    login.setLabel(FieldLabels.getFieldLabel(key.getKey()));
                    login.setValue(key.getValue().toString().trim());
                    if (!login.getKey().equals("photoName") && (login.getValue().equals(null) || login.getValue().equals(""))) {
                        loginLevel.add(login);
                    }
                }
                // Any empty field leads to the profile-completion screen; otherwise the user goes
                // straight to the main tabs.
                if (loginLevel.size() > 0) {
                    goToLoginInfo(result, loginLevel);
                } else {
                    goToMain();
                }
            }
        } else {
            loginOffline();
        }
    }

    private void goToLoginInfo(ContentValues result,
                               ArrayList<LoginLevel> loginLevel) {
        // Passes the full reply and the list of empty fields as extras, and marks the account as
        // not logged in while that screen is shown.
        Intent intent_aim = new Intent(this, LoginInfoActivity.class);
        intent_aim.putExtra("response", result);
        intent_aim.putExtra("loginLevel", loginLevel);
        AccountStore.setLogin(false);
        startActivity(intent_aim);
    }

    private void goToMain() {
        ((ModelApplication) getApplicationContext()).getActivityManager()
                .finishAllExcept(LoginActivity.class);
        Intent intent = new Intent();
        intent.putExtra("fromSplash", true);
        intent.setClass(this, TabMainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the screen only closes through the exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void readIntent() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void releaseResources() {
        // Requests queued under TAG are cancelled. If responseTime is the empty string, the
        // current formatted time is saved as the last refresh time instead.
        BaseApplication.getInstance().cancelPendingRequests(TAG);
        if ("".equals(responseTime)) {
            responseTime = DateUtils.formatTime(new Date());
            AppPreferences.getInstance().saveLastFreshTime(AccountStore.getUid(), responseTime);
            Logger.debug(TAG, "time sp:" + AppPreferences.getInstance().getLastFreshTime(AccountStore.getUid()));
        }
        loginView.release();
    }

    /**
     * 登录成功之后启动推送的service
     */

    private void startJpushService() {
        // The push service is only started when a network is available.
        if (NetUtil.isNetworkAvailable(getApplicationContext())) {
            Intent adIntent = new Intent(getApplicationContext(),
                    JpushService.class);
            startService(adIntent);
        }
    }

    private void confirmExit() {
        // The dialog cannot be cancelled, so only its buttons close it; OK dismisses it, then
        // calls ModelApplication.exit and AppUtils.exitApp.
        final ExitDialog dialog = new ExitDialog(this);
        dialog.show();
        ExitDialog.ExitDialogView exitView = dialog.getExitView();
        exitView.title.setText("您确定退出应用吗?");
        exitView.ok.setText("退出");
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ModelApplication.getInstance().exit();
                AppUtils.exitApp(activity);
            }
        });
        dialog.setCancelable(false);
    }

}
