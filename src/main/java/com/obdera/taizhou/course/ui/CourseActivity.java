/*
 * Shows the signed-in user's course list, preferring courses stored through CourseDao and
 * refreshing them from the server only when the network is up and the cached copy has expired.
 * Before that, loadData scans each storage path for finished video downloads and records them
 * through CourseDataDao. fetchCourses sends a signed GET request through Volley, and parseCourses
 * turns the reply into CourseItem objects, saving each one so a later resume can show them
 * offline. The local query and the network callbacks both write the shared courseList that the
 * adapter and the click handler read.
 */
package com.obdera.taizhou.course.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.app.ApiCache;
import com.obdera.frame.app.RequestBuilder;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.app.AppPreferences;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StorageUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.frame.widget.XListView;
import com.obdera.taizhou.R;
import com.obdera.taizhou.course.adapter.CourseListAdapter;
import com.obdera.taizhou.course.bean.CourseItem;
import com.obdera.taizhou.course.data.CourseDao;
import com.obdera.taizhou.course.data.CourseDataDao;
import com.obdera.taizhou.course.data.LoadErrLayout;
import com.obdera.taizhou.phone.model.AccountStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程列表
 *
 */
public class CourseActivity extends BaseActivity {

	private TextView titleView, leftView, rightView;
	private LoadErrLayout errorLayout; // 网络错误页面
	private XListView courseListView;
	/**
	 * Replaced whole by every local query and every parsed reply; the adapter and the click
	 * handler read whichever list was assigned last.
	 */
	private List<CourseItem> courseList;
	private CourseListAdapter courseAdapter;

	@Override
	protected void setLayout() {
		setContentView(R.layout.course_layout);
	}

	@Override
	protected void loadData() {
		String[] paths = StorageUtil.getStoragePaths();
		if (paths == null || paths.length == 0) {
			return;
		}
		restoreDownloadsFrom(paths);
	}

	/**
	 * 从文件路径恢复下载记录
	 */
	private void restoreDownloadsFrom(String[] paths) {
		// Restored records are keyed by this uid, so without a signed-in uid nothing is scanned.
		String uid = AppPreferences.getUid();
		if (StringUtils.isEmpty(uid)) {
			return;
		}
		String downloadPath = AppConfig.getInstance().getProperties().getProperty("downloadpath");
		for (String path : paths) {
			// Expected layout is <storage path>/<downloadpath>/<courseID>/<videoId>/videofile.mp4,
			// and the folder names become the IDs stored below.
			File downloadDir = new File(path + File.separator + downloadPath);
			if (!downloadDir.exists()) {
				continue; // 不存在下载目录
			}
			File[] courseDirs = downloadDir.listFiles();
			if (courseDirs == null || courseDirs.length == 0) {
				continue;
			}
			for (File dir : courseDirs) {
				String courseID = dir.getName();
				if (!dir.isDirectory() || dir.isHidden()) {
					continue;
				}
				File[] videoDirs = dir.listFiles();
				for (File videoDir : videoDirs) {
					if (!videoDir.isDirectory() || videoDir.isHidden()) {
						continue;
					}
					String videoId = videoDir.getName();
					File sizeDat = new File(videoDir, "videofile.dat");
					File totalBlock = new File(videoDir, "videofile.mp4");
					// Only a present videofile.mp4 produces a record; video folders without it are
					// skipped.
					if (totalBlock.exists()) {
						// The mp4 length is passed for both size arguments, e.g. a 5,000,000-byte
						// file is recorded as 5,000,000 and 5,000,000, together with the fixed 0
						// and 1 values and the folder path.
						CourseDataDao.insertDownloadDetail(courseID, videoId, 0, uid, 1, videoDir.getAbsolutePath(),
								totalBlock.length(), totalBlock.length());
						Logger.log(tag, "从文件恢复下载记录courseID=" + courseID + ",videoid=" + videoId);
					}
				}
			}
		}
	}

	@Override
	protected void findViews() {
		titleView = (TextView) findViewById(R.id.bar_title);
		leftView = (TextView) findViewById(R.id.bar_left);
		leftView.setVisibility(View.GONE);
		rightView = (TextView) findViewById(R.id.bar_right);
		courseListView = (XListView) findViewById(R.id.courseListView);
		errorLayout = (LoadErrLayout) findViewById(R.id.load_err);
		courseListView.setPullRefreshEnable(true);
		// Load-more is turned off, which is why onLoadMore below does nothing; pull-to-refresh is
		// the only list gesture that fetches.
		courseListView.setPullLoadEnable(false);
		titleView.setText("示例学院");
	}

	@Override
	protected void addListeners() {
		rightView.setOnClickListener(this);
		leftView.setOnClickListener(this);
		courseListView.setOnItemClickListener(itemClickListener);
		courseListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Offline, the pull header is reset at once with stopRefresh and the user is told
				// to connect; online, the list is fetched.
				if (!NetUtil.isNetworkAvailable(context)) {
					courseListView.stopRefresh();
					ToastUtils.showCenteredToast(context, "请连接网络");
					return;
				} else {
					fetchCourses();
				}
			}

			@Override
			public void onLoadMore() {
			}
		}, AccountStore.getUserId(), "COURSE_CWARE");
		errorLayout.onRetry(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetUtil.isNetworkAvailable(context)) {
					ToastUtils.showCenteredToast(context, "请连接网络");
					return;
				} else {
					fetchCourses();
				}
			}
		});
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The error page is hidden on every resume so that loadCourses can decide afresh whether
		// to show it.
		if (errorLayout != null) {
			errorLayout.onErr(false);
		}
		loadCourses();
	}

	/**
	 * Cached courses are shown at once and a fetch follows only when online and the per-user cache
	 * key has expired; with no cache a fetch is required, and offline the list is swapped for the
	 * error page.
	 */
	private void loadCourses() {
		if (hasCachedCourses()) {
			showCourseList();
			// 更新课程列表
			boolean invalid = ApiCache.isCacheExpired(1, "getSelectCourseList"
					+ AccountStore.getUserId());
			// The expiry key is the same getSelectCourseList-plus-user-id string that onResponse
			// stamps, so a successful fetch resets this check.
			if (NetUtil.isNetworkAvailable(this)) {
				if (invalid) {
					fetchCourses();
				}
			}
		} else {
			if (NetUtil.isNetworkAvailable(this)) {
				fetchCourses();
			} else {
				courseListView.setVisibility(View.GONE);
				errorLayout.onErr(true);
				errorLayout.setErrText("请检查网络后重试");
			}
		}
	}

	/**
	 * Has a side effect: it overwrites courseList with the rows CourseDao returns, and only then
	 * reports whether any exist.
	 */
	private boolean hasCachedCourses() {
		courseList = CourseDao.queryCourses(AccountStore.getUserId());
		return courseList != null && courseList.size() > 0;
	}

	private void showCourseList() {
		courseListView.setVisibility(View.VISIBLE);
		if (courseAdapter != null) {
			courseAdapter.setCourses(courseList);
			courseAdapter.notifyDataSetChanged();
		} else {
			courseAdapter = new CourseListAdapter(context, courseList);
			courseListView.setAdapter(courseAdapter);
		}
	}

	private void fetchCourses() {
		errorLayout.onErr(false);
		courseListView.showProgressTitle();
		Map<String, String> params = new HashMap<String, String>();
		// The same formatted time is sent as ptime and folded into pkey, so the two values always
		// belong together.
		String dateStr = DateUtils.formatTime(new Date());
		params.put("ptime", dateStr);
		// pkey is EncryptUtils.encrypt applied to user id, then ptime, then a fixed suffix; e.g.
		// user 42 at time T signs the string 42 + T + suffix.
		String md5_format = AccountStore.getUserId() + dateStr + "YOUR_PKEY_SALT";
		String md5_str = EncryptUtils.encrypt(md5_format);
		params.put("pkey", md5_str);
		params.put("userID", AccountStore.getUserId());
		// A fresh random long makes each request URL differ even when user and time repeat.
		params.put("random", String.valueOf((new Random()).nextLong()));
		String url = RequestBuilder.appendParams("http://learn.example/elearn/client/selectCourse/view.do?op=getSelectCourseList", params);
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				courseListView.hiddenProgressTitle();
				// The cache time is stamped on any reply, even one that parses to no courses.
				ApiCache.updateCacheTime("getSelectCourseList" + AccountStore.getUserId());
				courseList = parseCourses(context, result);
				if (courseList != null && courseList.size() > 0) {
					showCourseList();
				} else if (!hasCachedCourses()) {
					courseListView.setVisibility(View.GONE);
					errorLayout.onErr(true);
					errorLayout.setErrText("请确认您已购买课程并检查网络后重试");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.log(tag, error.toString());
				courseListView.hiddenProgressTitle();
				// On a network error stored courses, if any, are shown instead, so a failed
				// refresh leaves an offline list rather than an error page.
				if (hasCachedCourses()) {
					showCourseList();
				} else {
					courseListView.setVisibility(View.GONE);
					errorLayout.onErr(true);
					errorLayout.setErrText("很抱歉,数据加载失败,请稍后重试");
				}
			}
		});
		Logger.log(tag, "cware_url = " + url);
		BaseApplication.getInstance().addToRequestQueue(request, tag);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (courseList == null || courseList.isEmpty()) {
				return;
			}
			// The row position is shifted down by one before indexing, so row 1 opens courseList
			// element 0.
			CourseItem item = courseList.get(position - 1);
			if (item != null) {
				Intent i = new Intent(context, DownloadVideoActivity.class);
				i.putExtra("courseID", item.getCourseNo());
				i.putExtra("courseName", item.getTitle());
				startActivity(i);
			}
		}
	};

	@Override
	protected void release() {

	}

	/**
	 * 解析课程列表json
	 */
	public List<CourseItem> parseCourses(Context context, String jsonResult) {
		// Always returns a list, empty for an empty reply, a code other than "1", a missing
		// myCourseInfo array or a parse failure before the first item.
		List<CourseItem> courseItems = new ArrayList<CourseItem>();
		String userId = AccountStore.getUserId();
		if (TextUtils.isEmpty(jsonResult)) {
			return courseItems;
		}
		try {
			JSONObject json = new JSONObject(jsonResult);
			// code is compared as the string "1"; any other value, or its absence, yields no
			// courses and saves nothing.
			if (json.has("code") && "1".equals(json.getString("code"))) {
				JSONArray array = json.optJSONArray("myCourseInfo");
				if (array != null) {
					for (int i = 0, size = array.length(); i < size; i++) {
						JSONObject cMsg = array.optJSONObject(i);
						CourseItem course = new CourseItem();
						// ID
						String ID = cMsg.optString("ID", "");
						course.setCourseId(ID);
						String courseID = cMsg.optString("courseID", "");
						// 视频课程编号
						course.setCourseNo(courseID);
						// JSON keys go into setters whose names differ, e.g. coursePrice into
						// setSubjectName and closeDate into setTotalCount; readers of CourseItem
						// must follow this mapping.
						String subjectId = cMsg.optString("coursePrice", "");
						course.setSubjectName(subjectId);
						String cName = cMsg.optString("courseName", "");
						// 课程名称
						course.setTitle(cName);
						String courseDesc = cMsg.optString("courseDesc", "");
						// 视频课程描述
						course.setSummary(courseDesc);
						String courseTeacher = cMsg.optString("courseTeacher", "");
						// 主讲老师
						course.setTeacher(courseTeacher);
						String studyGrade = cMsg.optString("studyGrade", "");
						course.setTeacherIntro(studyGrade);
						String courseHour = cMsg.optString("courseHour", "");
						// 课程课时
						course.setStartTime(courseHour);
						String process = cMsg.optString("process");
						// 学习进度
						course.setFinishedCount(process);
						String closeDate = cMsg.optString("closeDate", "");
						// 到期时间
						course.setTotalCount(closeDate);
						String coursePic = cMsg.optString("coursePic", "");
						// 视频课程缩略图
						course.setImageUrl(coursePic);
						String subjectName = cMsg.optString("subjectName");
						// 课程分类
						course.setStatus(subjectName);
						String orderbycode = cMsg.optString("order");
						// 课程排序
						course.setTag(orderbycode);
						// Each course is saved as soon as it is parsed, so an exception partway
						// through still leaves the earlier items both returned and stored.
						courseItems.add(course);
						// 保存课程基本信息
						CourseDao.saveCourse(userId, course);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return courseItems;
	}

}
