/*
 * Runs the download settings screen. Three check boxes write straight into DownloadConfig, a
 * dialog picks video or audio as the default download mode, and the path row lets the user choose
 * which storage root downloads go to. Storage roots come first from StorageUtil, and the root
 * holding the app's external files directory is added to them. When only one root is known, the
 * user can start a background StorageScanner search, and a Handler passes the result back.
 * Choosing a root creates the download directories, falls back to the app-specific directory where
 * needed, saves the path and refreshes the size labels.
 */
package com.obdera.taizhou.course.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.lplayer.utils.CPUUtils;
import com.obdera.classroom.cwarepackage.download.DownloadConfig;
import com.obdera.classroom.cwarepackage.download.DownloadPathProvider;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.util.FileUtil;
import com.obdera.frame.util.StorageUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.ViewUtil;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.taizhou.R;
import com.obdera.taizhou.course.utils.StorageScanner;
import com.obdera.taizhou.phone.util.PromptUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

/**
 * 下载设置
 */
public class DownloadSettingActivity extends BaseActivity implements
        View.OnClickListener {

    /** 下载选项 */
    private CheckBox downloadCheckBox;
    /** 高清视频 */
    private CheckBox videoTypeCheckBox;
    /** 多线程 */
    private CheckBox threadCheckBox;
    /** 下载模式 */
    private TextView downloadModeText;
    /** 返回按钮 */
    private TextView leftButton;
    /** 标题 */
    private TextView titleText;
    /** 标题栏右侧按钮 */
    private TextView rightText;
    /** 视频，音频设置 */
    private RelativeLayout downloadModeLayout;
    /** 存储列表 */
    private String[] storageRoots;
    /** 路径布局 */
    private RelativeLayout pathLayout;
    /** 已经使用/全部 */
    private TextView defaultSizeText, totalSizeText;
    /** 路径 */
    private TextView pathText;

    /** 初始化界面 */
    @Override
    protected void setLayout() {
        setContentView(R.layout.course_download_setting_layout);

    }

    @Override
    protected void initData() {

    }

    /** 初始化控件 */
    @Override
    protected void findViews() {
        titleText = (TextView) findViewById(R.id.bar_title);
        leftButton = (TextView) findViewById(R.id.bar_left);
        rightText = (TextView) findViewById(R.id.bar_right);
        ViewUtil.expandTouchArea(leftButton, 80, 80, 80, 80);
        rightText.setVisibility(View.GONE);
        downloadCheckBox = (CheckBox) findViewById(R.id.download_check);
        videoTypeCheckBox = (CheckBox) findViewById(R.id.download_video_isType);
        threadCheckBox = (CheckBox) findViewById(R.id.download_thread);
        downloadModeText = (TextView) findViewById(R.id.download_setting);
        downloadModeLayout = (RelativeLayout) findViewById(R.id.download_default);
        pathLayout = (RelativeLayout) findViewById(R.id.download_path_default);

        defaultSizeText = (TextView) findViewById(R.id.defaultDownloadSizeTextView);
        totalSizeText = (TextView) findViewById(R.id.defaultDownloadSizeTextView_total);
        pathText = (TextView) findViewById(R.id.defaultDownloadPathTextView);
    }


    /** 加载监听机制 */
    @Override
    protected void addListeners() {

        // The right button is hidden in findViews, and its id falls into the default branch of
        // onClick, so clicking it does nothing.
        rightText.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        //设置监听
        downloadCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override

            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Each box saves its new state as soon as it changes; there is no separate save
                // step on leaving the screen.
                if (isChecked) {
                    DownloadConfig.setDownloadChecked(true);
                } else {
                    DownloadConfig.setDownloadChecked(false);
                }

            }
        });

        videoTypeCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            // The CPU check only shows a warning; high definition is still stored
                            // below.
                            if (!CPUUtils.checkFeature()) {
                                PromptUtil.showPrompt(context, PromptUtil.PromptType.WARNING, "您的手机不支持高清视频,建议使用标清视频");
                            }
                            // The video type is stored as "1" for high definition and "0"
                            // otherwise. initViews ticks the box only for exactly "1".
                            DownloadConfig.setVideoType("1");
                        } else {
                            DownloadConfig.setVideoType("0");
                        }
                    }
                });

        threadCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    DownloadConfig.setMultiThread(true);
                } else {
                    DownloadConfig.setMultiThread(false);
                }

            }
        });

        downloadModeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog preselects the stored mode, so the mode must stay 0 (video) or 1
                // (audio) to match the two items.
                new AlertDialog.Builder(context)
                        .setTitle("请选择默认下载模式")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setSingleChoiceItems(new String[]{"视频", "音频"},
                                DownloadConfig.getDownloadMode(),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Any index other than 0 is stored as 1. The label is set
                                        // here as well, because initViews only reads the mode
                                        // once.
                                        if (which == 0) {
                                            DownloadConfig.setDownloadMode(0);
                                            downloadModeText.setText("视频");
                                        } else {
                                            DownloadConfig.setDownloadMode(1);
                                            downloadModeText.setText("音频");
                                        }
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("取消", null).show();
            }

        });

        pathLayout.setOnClickListener(new View.OnClickListener() {
            // Set by startSearch and closed by the handler once the scan thread reports back.
            ProgressDialog progressDialog;

            @Override
            public void onClick(View v) {
                // Storage roots are loaded once and kept in the activity field, so a list widened
                // by a search is reused on later clicks.
                if (storageRoots == null) {
                    storageRoots = StorageUtil.getStoragePaths();
                }
                if (storageRoots != null) {
                    // Appending the app's own storage root can raise a one-root list to two. In
                    // that case the chooser is shown instead of the single-card prompt.
                    appendParentStorage();

                    if (storageRoots.length == 1) {
                        // show() throws BadTokenException if the activity window is already gone;
                        // catching it keeps a late click from crashing.
                        try {
                        showFirstFound();
                        } catch (WindowManager.BadTokenException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                        showPathChooser();
                        } catch (WindowManager.BadTokenException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            /***
             * 显示只找到一个存储卡
             */
            private void showFirstFound() {
                // Confirming starts the background scan; cancelling leaves the current list as it
                // is.
                new AlertDialog.Builder(context).setTitle("只识别了一张存储卡")
                        .setMessage("是否继续查找其他存储卡")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.cancel();
                            }
                        }).setPositiveButton("查找", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.cancel();
                        startSearch();

                    }
                }).show();

            }

            /**
             * 开启一个子线程查找存储卡
             */
            private void startSearch() {
                // The progress dialog is shown on the calling thread before the scan thread
                // starts, and the handler closes it.
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("正在查找...");
                progressDialog.show();
                new Thread() {
                    @Override
                    public void run() {
                        ArrayList<String> tempRoots = StorageScanner
                                .findWritableRoots();
                        // A scan result replaces the list only when it has at least two roots. A
                        // scan finding one or none keeps the earlier list.
                        if (tempRoots.size() > 1)

                        {
                            storageRoots = tempRoots.toArray(new String[]{});
                        }
                        // The scanner's array does not include the app-derived root, so it is
                        // appended again after a replacement.
                        appendParentStorage();
                        // The message code is not checked; the message only hands control back to
                        // the handler.
                        handler.sendEmptyMessage(0);
                    }
                }.start();
            }

            // The no-argument Handler binds to the looper of the thread that created this
            // listener. As a result, the dialogs are shown there and not on the scan thread.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.cancel();

                    // storageRoots cannot be null here: a search is only reachable after onClick
                    // has seen a non-null list, and the scan thread only assigns a non-null array.
                    if (storageRoots.length < 2) {

                        ToastUtils.showCenteredToast(context, "未能识别其他存储卡！");

                    } else {
                        try {
                            showPathChooser();
                        } catch (WindowManager.BadTokenException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            /**
             * 通过对话框显示所有的存储卡，让用户选择
             */


            private void showPathChooser() {
                new AlertDialog.Builder(context)
                        .setTitle("请选择默认下载路径")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setSingleChoiceItems(storageRoots, -1,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        Properties props = AppConfig.getInstance().getProperties();
                                        // For example, root /mnt/sdcard1 with a downloadpath
                                        // property of dl gives /mnt/sdcard1/dl.
                                        String downloadPath = storageRoots[which] + File.separator + props.getProperty("downloadpath");
                                        String downloadNomediaPath = storageRoots[which] + File.separator + props.getProperty("downloadnomediapath");
                                        FileUtil.createDir(downloadPath);
                                        FileUtil.createDir(downloadNomediaPath);
                                        // 目录不可用时，Android 4.4 及以上改用应用专属目录，更低版本视为失败
                                        if (!new File(downloadPath).exists() || !StorageScanner.canCreateFile(downloadPath + "/test") && Build.VERSION.SDK_INT >= 19) {
                                            if (Build.VERSION.SDK_INT >= 19) {
                                                // The path moves to the app-specific files directory
                                                // under the chosen root. That is the directory
                                                // Android 4.4 and later let an app write to on
                                                // secondary storage.
                                                downloadPath = storageRoots[which] + File.separator + "Android/data/" + context.getPackageName() + "/files/";
                                                // Creating the primary external files directory
                                                // first goes through the platform API. The chosen
                                                // root's copy is then made by hand below.
                                                context.getExternalFilesDir(null).mkdirs();
                                                FileUtil.createDir(downloadPath);
                                                if (!new File(downloadPath).exists()) {
                                                    // This toast does not stop the save below, since the
                                                    // path is still non-empty.
                                                    ToastUtils.showLongToast(context, "因Android 4.4限制须手动创建" + downloadPath);
                                                }
                                            } else {
                                                // Before 4.4 a missing directory has no fallback.
                                                // The null path leads to the failure toast.
                                                downloadPath = null;
                                            }
                                        }

                                        if (StringUtils.isNotEmpty(downloadPath)) {
                                            DownloadConfig.setDownloadPath(downloadPath);
                                            // The labels are read back through
                                            // DownloadPathProvider rather than taken from the
                                            // value just chosen.
                                            refreshPathInfo();
                                        } else {
                                            ToastUtils.showCenteredToast(context, "修改下载路径失败！");
                                        }

                                        dialog.dismiss();
                                    }
                                })
                        .setNeutralButton("查找", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The chooser closes before the scan starts. The handler reopens
                                // it if the scan finds two or more roots.
                                dialog.cancel();
                                startSearch();
                            }
                        })
                        .setNegativeButton("取消", null).show();

            }
        });
    }

    @Override
    protected void initViews() {
        titleText.setText("下载设置");

        // This method uses the views found in findViews, so it must run after them.
        if (DownloadConfig.isDownloadChecked()) {
            downloadCheckBox.setChecked(true);
        } else {
            downloadCheckBox.setChecked(false);
        }
        if ("1".equals(DownloadConfig.getVideoType())) {
            videoTypeCheckBox.setChecked(true);
        } else {
            videoTypeCheckBox.setChecked(false);
        }
        if (DownloadConfig.isMultiThread()) {
            threadCheckBox.setChecked(true);
        } else {
            threadCheckBox.setChecked(false);
        }
        if (DownloadConfig.getDownloadMode() == 0) {
            downloadModeText.setText("视频");
        } else {
            downloadModeText.setText("音频");
        }
        refreshPathInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back button is handled; it closes the screen with the course slide-out
            // animation.
            case R.id.bar_left: {
                finish();
                overridePendingTransition(R.anim.course_major_anim,
                        R.anim.course_activity_left_out);

            }
            break;
            default:
                break;
        }
    }

    // 刷新下载路径及其空间信息
    public void refreshPathInfo() {
        String path= DownloadPathProvider.getDownloadPath();
        // With an empty or missing path, the labels keep whatever text they already show.
        if (StringUtils.isNotEmpty(path) && new File(path).exists()) {
            pathText.setText(path);
            defaultSizeText.setText(StorageUtil.getSizeText(context, path));
            totalSizeText.setText(StorageUtil.getTotalSizeText(context, path));
        }
    }

    // 将应用外部目录所在的存储根目录加入存储列表
    private void appendParentStorage() {
        try {
            // Without a loaded list there is nothing to extend. This also keeps the scan thread's
            // call from creating a list on its own.
            if (storageRoots != null) {
                context.getExternalFilesDir(null).mkdirs();
                // The root is found by climbing four levels from
                // <root>/Android/data/<package>/files, which yields <root>.
                String _absolutePath = context.getExternalFilesDir(null).getParentFile().getParentFile().getParentFile().getParent();
                ArrayList<String> newStorageRoots = new ArrayList<String>();
                // The root is added only if it is absent, using an exact string match. The
                // existing roots keep their order and the new root goes last.
                if (!containsPath(storageRoots, _absolutePath)) {
                    for (int j = 0; j < storageRoots.length; j++) {
                        newStorageRoots.add(storageRoots[j]);
                    }
                    newStorageRoots.add(_absolutePath);
                    storageRoots = newStorageRoots.toArray(newStorageRoots.toArray(new String[]{}));
                }
            }
        } catch (Exception e) {
            // Any exception, such as getExternalFilesDir returning null when external storage is
            // unavailable, leaves the list unchanged.
            e.printStackTrace();
        }
    }

    public static boolean containsPath(String[] storageRoots, String _absolutePath) {
        // Strings are compared with no normalisation, so "/mnt/sdcard" and "/mnt/sdcard/" count as
        // different paths.
        boolean ishast = false;
        for (int i = 0; i < storageRoots.length; i++) {
            if (storageRoots[i].equals(_absolutePath)) {
                ishast = true;
                break;
            }
        }
        return ishast;
    }

    @Override
    protected void release() {

    }

}
