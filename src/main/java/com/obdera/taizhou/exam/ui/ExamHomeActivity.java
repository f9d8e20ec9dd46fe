/*
 * Home screen listing the exam plans fetched from the server. loadData, onResume, pull-to-refresh
 * and the error layout's retry button all call uploadLog. With a network, uploadLog builds the URL
 * through ExamUrlBuilder and queues a Volley string request whose JSON reply becomes ExamPlan
 * objects shown by showExamPlans. Request errors and empty plan lists hide the list and show
 * LoadErrLayout instead. A QUESTION_COMPLETE result from another screen is shown in a dialog that
 * has only an OK button.
 */
package com.obdera.taizhou.exam.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.Logger;
import com.obdera.frame.widget.XListView;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.taizhou.R;
import com.obdera.taizhou.course.data.ExitDialog;
import com.obdera.taizhou.course.data.LoadErrLayout;
import com.obdera.taizhou.exam.adapter.ExamListAdapter;
import com.obdera.taizhou.exam.entity.ExamPlan;
import com.obdera.taizhou.exam.util.ExamUrlBuilder;
import com.obdera.taizhou.phone.prefs.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExamHomeActivity extends BaseActivity {

    /**
     * 试卷列表适配器
     */
    private ExamListAdapter adapter;

    /**
     * 列表view
     */
    private XListView listView;

    /**
     * 右面的view
     */
    private TextView rightTextView;

    /**
     * 标题view
     */
    private TextView titleTextView;

    /**
     * 刷新状态
     */
    private boolean refreshing;

    private ExamUrlBuilder examPlanRequester;
    private LoadErrLayout loadErrLayout;

    @Override
    protected void readIntent() {
        setContentView(R.layout.exam_home_activity);
    }

    @Override
    protected void initData() {
        // The saved first visible position starts at 0, so the list opens at the top. onRefresh
        // and releaseResources reset it the same way.
        AppPreferences.getInstance().setFirstPosition(0);
        examPlanRequester = new ExamUrlBuilder(this);
    }

    @Override
    protected void initListeners() {
        listView.setXListViewListener(
                // 刷新监听对象
                new XListView.IXListViewListener() {
                    @Override
                    public void onRefresh() {
                        // refreshing is never cleared once set, and it is only read on the offline
                        // path to stop the pull header.
                        refreshing = true;
                        AppPreferences.getInstance().setFirstPosition(0);

                        uploadLog();
                    }

                    @Override
                    public void onLoadMore() {
                    }
                },
                1057);

        loadErrLayout.onRetry(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadLog();
            }
        });
    }

    @Override
    protected void loadData() {

        uploadLog();
    }

    /**
     * 请求服务器获取考试计划列表
     */
    private void uploadLog() {
        if (NetUtil.isNetworkAvailable(this)) {
            listView.setVisibility(View.VISIBLE);
            loadErrLayout.onErr(false);
            listView.showProgressTitle();
            String url = examPlanRequester.buildExamPlanUrl();
            StringRequest request = new StringRequest(
                    url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseResponse(response);
                }

                public void parseResponse(String response) {
                    try {
                        listView.hiddenProgressTitle();
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.optString("code");
                        List<ExamPlan> examPlans = new ArrayList<>();
                        // Only code "1" updates the screen. Any other code just leaves the
                        // progress title hidden and the list unchanged.
                        if ("1".equals(code)) {
                            JSONArray array = jsonObject.optJSONArray("examPlan");
                            // A missing or empty examPlan array shows the purchase and network
                            // hint in the error layout instead of an empty list.
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    ExamPlan plan = new ExamPlan();
                                    JSONObject obj = array.optJSONObject(i);
                                    // getString throws if a key is missing, and a non-object entry
                                    // makes obj null. Either way the catch below discards every
                                    // plan parsed so far. For example, if the third entry lacks
                                    // "isPass", nothing is shown and stopRefresh is skipped.
                                    plan.setCourseId(obj.getString("courseID"));
                                    plan.setStartTime(obj.getString("examBeginDate"));
                                    plan.setDesc(obj.getString("examDesc"));
                                    plan.setEndTime(obj.getString("examEndDate"));
                                    plan.setTimes(obj.getString("examNum"));
                                    plan.setPlanId(obj.getString("examPlanID"));
                                    plan.setPlanName(obj.getString("examPlanName"));
                                    plan.setStatus(obj.getString("isExam"));
                                    plan.setPassed(obj.getString("isPass"));
                                    plan.setDuration(obj.getString("openDays"));
                                    plan.setType(obj.getString("courseSubject"));
                                    plan.setCycleExamTimes(obj.getString("cycleExamTimes"));
                                    examPlans.add(plan);
                                }
                                if (examPlans.size() > 0) {
                                    showExamPlans(examPlans);
                                }
                                listView.stopRefresh();
                            } else {
                                listView.setAdapter(null);
                                listView.setVisibility(View.GONE);
                                loadErrLayout.setErrText("请确认您已购买课程并检查网络后重试");
                                loadErrLayout.onErr(true);
                            }
                        }
                    } catch (Exception e) {
                        // This catches JSON parse failures and any exception thrown from the row
                        // parsing, and only logs them.
                        Logger.debug(tag, e.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley failure, whether network or HTTP, hides the list and shows the
                    // error layout without a specific message.
                    listView.hiddenProgressTitle();
                    listView.setVisibility(View.GONE);
                    loadErrLayout.onErr(true);
                }
            }
            );
            Logger.info("request", url);
            BaseApplication.getInstance().addToRequestQueue(request);
        } else {
            // Offline, the screen itself is left unchanged. Only a pull in progress is stopped and
            // a toast is shown.
            if (refreshing) {
                listView.stopRefresh();
            }
            ToastUtils.showShortToast(this, "请连接网络");
        }
    }

    protected void showExamPlans(List<ExamPlan> examPlans) {
        // 设置试卷列表
        adapter = new ExamListAdapter(this, examPlans, listView);
        listView.setAdapter(adapter);

        // Restores the first visible row saved in AppPreferences, which the reset calls in this
        // class set to 0.
        listView.setSelection(AppPreferences.getInstance().getFirstPosition());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unlike uploadLog's own offline branch, this one also hides the list and shows the error
        // layout.
        if (NetUtil.isNetworkAvailable(this)) {
            uploadLog();
        } else {
            listView.setVisibility(View.GONE);
            loadErrLayout.onErr(true);
            ToastUtils.showShortToast(this, "请连接网络");
        }
    }

    @Override
    protected void initViews() {
        listView = (XListView) findViewById(R.id.xl_exam_home);
        listView.setPullLoadEnable(false);

        // 左侧的view
        findViewById(R.id.bar_left).setVisibility(View.GONE);


        // 设置标题
        titleTextView = (TextView) findViewById(R.id.bar_title);
        titleTextView.setText("泰州专技");

        // 隐藏右侧view
        rightTextView = (TextView) findViewById(R.id.bar_right);
        rightTextView.setVisibility(View.GONE);

        loadErrLayout = (LoadErrLayout) findViewById(R.id.LoadErrLayout);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code QUESTION_COMPLETE must carry an Intent with a "message" extra, which is shown
        // in a dialog.
        if (resultCode == ExamQuesActivity.MessageID.QUESTION_COMPLETE) {
            parseUploadResult(data.getStringExtra("message"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows msg in an ExitDialog with the cancel button hidden. Because setCancelable(false)
     * blocks back and outside touches, only OK closes the dialog.
     */
    private void parseUploadResult(String msg) {
        final ExitDialog dialog = new ExitDialog(this);
        dialog.show();
        ExitDialog.ExitDialogView exitView = dialog.getExitView();
        exitView.title.setText(msg);
        exitView.ok.setText("确定");
        exitView.cancel.setVisibility(View.GONE);
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setCancelable(false);
    }

    @Override
    protected void releaseResources() {
        AppPreferences.getInstance().setFirstPosition(0);
    }
}
