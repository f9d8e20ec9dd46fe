/*
 * Asks a server for a newer app version and, when there is one, shows an UpdateDialog offering
 * install, ignore or later. checkUpdate sends the request, and the listener decides whether to
 * update and passes the VersionInfo to handler synchronously. Handler applies the splash-time
 * ignore window and calls showDialog, and the click listeners then act and call finishUpdate.
 * Progress goes to callbackHandler as empty messages: 7 when an update is pending or forced, and 8
 * to let the caller continue its own flow. The type string, compared with "SPLASH" and "SETTING",
 * sets how the close icon and the no-update case behave.
 */
package com.obdera.frame.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;

import com.obdera.AppResources;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.app.AppPreferences;
import com.obdera.frame.log.Logger;
import com.obdera.frame.tool.DefaultUpdatePrefs;
import com.obdera.frame.util.AppUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtils;

/**
 * 应用更新器
 */
public class Updater {

    public static String apkPath = "/temp.apk";
    private VersionInfo versionInfo = null;
    private Context context;
    private UpdateDialog dialog;
    public Handler handler;
    private Handler callbackHandler;
    private String type;
    private final String tag = "Updater";

    public Updater(Context context, String type) {
        // Created with no Looper argument, so the Updater must be constructed on a thread that has
        // one; the body reads the constructor's type parameter, not the field.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 11112) {
                    versionInfo = (VersionInfo) msg.obj;
                    String message = versionInfo.getInfo();
                    String versionName = versionInfo.getVersionName();
                    long ignoredDays = 0;
                    String days = versionInfo.getIgnoreDay();
                    // A null or empty ignore-day value leaves ignoredDays at 0; any other text
                    // must be a number or parseLong throws.
                    if (!(days == null || days.equals(""))) {
                        ignoredDays = Long.parseLong(versionInfo.getIgnoreDay());
                    }
                    if (type.equals("SPLASH")) {
                        // At splash time the dialog appears only when isWithinIgnoreDays returns
                        // true; otherwise message 8 lets the splash flow continue without a
                        // prompt.
                        boolean isWithin = UpdateDateUtils.isWithinIgnoreDays(ignoredDays);
                        if (isWithin) showDialog(message, versionName);
                        else                         //忽略更新，继续原流程
                            if (callbackHandler != null) callbackHandler
                                    .sendEmptyMessage(8);
                    } else {
                        showDialog(message, versionName);
                    }

                }
            }
        };
        this.context = context;
        this.type = type;
        // If the context implements Handler.Callback, messages 7 and 8 reach it; otherwise a bare
        // Handler receives them and its default handleMessage does nothing.
        callbackHandler = context instanceof Handler.Callback ? new Handler((Handler.Callback) context) : new Handler();
    }

    /**
     * 立即更新事件监听
     */
    private View.OnClickListener installClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            // Sends 8 before the view intent, so the caller resumes even when no download path is
            // set.
            if (callbackHandler != null) callbackHandler.sendEmptyMessage(8);
            if (context != null && versionInfo != null && StringUtils.isNotEmpty(versionInfo.getDownloadPath())) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(versionInfo.getDownloadPath());
                intent.setData(content_url);
                // NEW_TASK is needed because context need not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    };

    /**
     * 忽略更新事件监听的实现
     */
    private View.OnClickListener ignoreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            if (callbackHandler != null) {
                callbackHandler.sendEmptyMessage(8);
            }
            if (versionInfo != null) {
                String updateFlag = versionInfo.getUpdateFlag();
                // Flag "2" marks a forced update, so ignoring it exits the app instead of
                // recording anything.
                if ("2".equals(updateFlag)) {
                    Logger.info(tag,
                            context.getString(AppResources.StringRes.update_force));
                    AppUtils.exitApp(context);
                } else {
                    String versionCode = versionInfo.getVersionCode();
                    int version = Integer.parseInt(versionCode);
                    // Only raises the stored code: a stored 5 with a server 7 stores 7, while a
                    // stored 9 stays 9.
                    if (AppPreferences.getAppVersionCode() < version) {
                        AppPreferences.setAppVersionCode(version);
                    }

                    DefaultUpdatePrefs.getInstance().saveIgnoreTime(UpdateDateUtils.getTodayDate());
                    DefaultUpdatePrefs.getInstance().setUpdateIgnored(true);
                    ToastUtils.showCenteredToast(context, "忽略后仍可在设置中手动升级");
                }

            }
            // Runs after both branches and cancels the dialog and any pending requests tagged
            // Updater.
            finishUpdate();
        }
    };

    /**
     * 暂不更新事件监听实现
     */
    private View.OnClickListener laterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unlike the ignore listener, this one saves no ignore date or version code.
            dialog.dismiss();
            if (callbackHandler != null) {
                callbackHandler.sendEmptyMessage(8);
            }
            finishUpdate();
        }
    };

    private void showDialog(CharSequence message, String versionName) {
        // Without a context no dialog can be built, so the caller is released with 8.
        if (context == null) {
            if (callbackHandler != null) callbackHandler.sendEmptyMessage(8);
            return;
        }

        if (dialog == null) {
            dialog = new UpdateDialog(context);
            // Window type by API level: 26 and up keep the dialog's default, 19 to 25 use
            // TYPE_TOAST, and older levels use TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 使用对话框默认窗口类型
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            // show() has to come before getContentView, because UpdateDialog creates its content
            // view in onCreate during the first show.
            if (!dialog.isShowing() && context != null) dialog.show();
            UpdateDialog.UpdateDialogView view = dialog.getContentView();
            // For example, versionName "2.1.0" is shown as "V2.1.0".
            view.version.setText("V" + versionName);

            if (message != null) view.message.setText(Html.fromHtml(message.toString()));

            if (versionInfo != null) {
                String updateFlag = versionInfo.getUpdateFlag();
                // Both branches make the dialog non-cancelable; the forced branch also hides the
                // close icon, which leaves the install button as the only way out.
                if (!"2".equals(updateFlag)) {
                    view.update.setText("立即更新");
                    view.update.setOnClickListener(installClickListener);
                    dialog.setDismissible(false);
                } else {
                    view.update.setText("强制更新");
                    view.update.setOnClickListener(installClickListener);
                    dialog.hideCloseButton();
                    // 如果是强制更新，则不可dismiss
                    dialog.setDismissible(false);
                }
                // Close means ignore only at splash and only for a non-forced update; any other
                // type gets the later listener.
                if (type.equals("SPLASH")) {
                    if (!"2".equals(updateFlag)) view.close.setOnClickListener(ignoreClickListener);
                } else {
                    view.close.setOnClickListener(laterClickListener);
                }
            } else if (callbackHandler != null) {
                callbackHandler.sendEmptyMessage(8);
            }
        } else {
            // Later calls only re-show the existing dialog, whose text and listeners keep the
            // values from the first call.
            dialog.show();
        }

    }

    private void dismissDialog() {
        // Expects dialog to have been created by showDialog, because it is dereferenced without a
        // check.
        if (context != null) dialog.cancel();
    }

    public void checkUpdate() {
        // With no app key, no request is sent and the caller is released with 8 at once.
        if (StringUtils.isNotEmpty(AppUtils.getAppKey(context))) {
            String uid = AppPreferences.getUid();
            new UpdateRequest().request(uid, listener);
        } else if (callbackHandler != null) {
            callbackHandler.sendEmptyMessage(8);
        }
    }

    /**
     * 后台更新信息获得后的回调
     */
    private UpdateListener listener = new UpdateListener() {
        @Override
        public void onSuccess(VersionInfo info) {
            if (info == null) {
                if (callbackHandler != null) callbackHandler.sendEmptyMessage(8);
                return;
            }

            String updateFlag = info.getUpdateFlag();
            boolean toUpdate;
            // Flag "0" never updates; any other flag compares versions, so a server code "12"
            // against an installed 10 gives true. A non-numeric code makes parseInt throw.
            if (!"0".equals(updateFlag)) {
                toUpdate = Integer.parseInt(info.getVersionCode()) > AppUtils.getVersionCode(context
                );
            } else {
                toUpdate = false;
            }

            if (toUpdate) {
                Message msg = new Message();
                msg.obj = info;
                msg.what = 11112;
                // handleMessage is called directly rather than posted, so the dialog logic runs on
                // the listener's thread before the callback below.
                handler.handleMessage(msg);
            } else if (type.equals("SETTING")) {
                ToastUtils.showCenteredToast(context.getApplicationContext(), "已是最新版本");
            }
            if (callbackHandler != null) {
                // A forced flag sends 7 even when the server version is not newer; at splash with
                // the ignore window passed, the caller first gets 8 from handler and then 7 here.
                if ("2".equals(updateFlag) || toUpdate) {
                    callbackHandler.sendEmptyMessage(7);
                } else {
                    callbackHandler.sendEmptyMessage(8);
                }
            }

        }

        @Override
        public void onFailure() {
            if (callbackHandler != null) callbackHandler.sendEmptyMessage(8);
        }
    };

    /**
     * 更新流程结束，释放资源
     */
    public void finishUpdate() {
        dismissDialog();
        BaseApplication.getRequestQueue().cancelAll(tag);
    }
}
