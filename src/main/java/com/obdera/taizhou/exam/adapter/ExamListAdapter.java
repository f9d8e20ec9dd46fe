/*
 * Fills the exam plan list. Each row shows an exam's title, type icon, attempt count, result and
 * open period, and a start button whose label and look come from the plan's status code and passed
 * flag. Tapping the button opens the question screen for a result only when the status is "4" and
 * the plan is not passed; before that it saves the list's first visible position to app
 * preferences. Rows are inflated anew on every bind rather than reused.
 */
package com.obdera.taizhou.exam.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.widget.XListView;
import com.obdera.taizhou.R;
import com.obdera.taizhou.exam.entity.ExamPlan;
import com.obdera.taizhou.exam.ui.ExamQuesActivity;
import com.obdera.taizhou.phone.prefs.AppPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 考试列表适配器
 */
public class ExamListAdapter extends BaseAdapter {
	private Context context;
	private List<ExamPlan> exams;
	/**
	 * Read only when a start click saves the scroll position.
	 */
	private XListView listView;
	
	public ExamListAdapter(Context context, List<ExamPlan> exams, XListView listView) {
		this.context=context;
		this.exams=exams;
		this.listView=listView;
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, though getItem indexes the list directly.
		return exams == null ? 0 : exams.size();
	}
	
	@Override
	public Object getItem(int position) {
		return exams.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * ViewHolder
	 */
	class ExamListHolder {
		TextView startView;
		TextView statusView;
		TextView timesView;
		TextView titleView;
		ImageView typeIcon;
		TextView timeView;
	}

	@SuppressLint("NewApi") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every bind inflates and looks up a fresh row.
		convertView = View.inflate(context, R.layout.exam_home_item, null);
		ExamListHolder holder = new ExamListHolder();
		holder.startView = (TextView) convertView.findViewById(R.id.tv_exam_start);
		holder.statusView = (TextView) convertView.findViewById(R.id.tv_exam_status);
		holder.timesView = (TextView) convertView.findViewById(R.id.tv_exam_times);
		holder.titleView = (TextView) convertView.findViewById(R.id.tv_exam_title);
		holder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_exam_type_icon);
		holder.timeView=(TextView) convertView.findViewById(R.id.tv_time_dur);
		
		convertView.setTag(holder);

		final ExamPlan exam = exams.get(position);
		final String status = exam.getStatus();
		String timesText = exam.getTimes();

		// Compared with the string "true"; any other value, null included, counts as not passed.
		final String passed = exam.getPassed(); // 是否通过
		// Status "1", "2" and "3" give a grey label with no background. Any other status shows
		// either 已合格 or the start background with white text.
		if ("1".equals(status)) { // 未学完置灰, 不可操作
			setButtonStyle(holder.startView, null, 0xFF363636, "未学完");
		} else if ("2".equals(status)) { // 过期置灰, 不可操作
			setButtonStyle(holder.startView, null, 0xFF363636, "已过期");
		} else if ("3".equals(status)) { // 未开放 置灰, 不可操作
			if ("true".equals(passed)) { // 判断考试是否合格:已合格,置灰不可操作
				setButtonStyle(holder.startView, null, 0xFF363636, "已合格");
			} else { // 合格未开放 置灰, 不可操作
				setButtonStyle(holder.startView, null, 0xFF363636, "未开放");
			}
		} else {// 已开放,可以参加考试,设置按钮可操作
			if ("true".equals(passed)) { // 已经通过,置灰
				setButtonStyle(holder.startView, null, 0xFF363636, "已合格");

			} else { // 未通过可操作
				setButtonStyle(holder.startView, context.getResources()
						.getDrawable(R.drawable.exam_start_selector), 0xFFFFFFFF,
						"开始考试");
			}
		}
		
		holder.startView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 执行考试操作
				if ("4".equals(status) && !"true".equals(passed)) { // 已经开放且未通过
					Intent intent = new Intent(context, ExamQuesActivity.class);
					Bundle extras = new Bundle();
					extras.putString("examPlanID", exam.getPlanId());
					extras.putString("courseID", exam.getCourseId());
					extras.putString("examPlanName", exam.getPlanName());
					intent.putExtras(extras);
					// Saved so the list can return to this scroll point. The cast requires context
					// to be an Activity, and the result comes back under request code 1546.
					AppPreferences.getInstance().setFirstPosition(listView.getFirstVisiblePosition());
					((Activity) context).startActivityForResult(intent, 1546);
				}
			}
		});

		holder.timesView.setText("已考"+timesText+"次"); // 考试次数

		try {
			// A count that is not an integer is caught, and the status text stays as the layout
			// defines it. Zero means never taken; otherwise the passed flag picks pass or fail.
			int times = Integer.parseInt(timesText);
			if (times == 0) { // 没有考试
				holder.statusView.setText("未考试");
				holder.statusView.setTextColor(0x99000000);
			} else if ("true".equals(passed)) { // 已通过
				holder.statusView.setText("合格");
				holder.statusView.setTextColor(0xFF24CB5A);
			} else { // 未通过
				holder.statusView.setText("不合格");
				holder.statusView.setTextColor(0xFFD7560D);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		holder.titleView.setText(exam.getPlanName()); // 考试名称
		String type=exam.getType();
		// Types "1" and "2" have their own icons; every other value, null included, gets the third
		// icon.
		if ("1".equals(type)) { // 考试类型
			holder.typeIcon.setImageResource(R.drawable.icon_mian);
		} else if ("2".equals(type)) {
			holder.typeIcon.setImageResource(R.drawable.icon_zhuan);
		} else {
			holder.typeIcon.setImageResource(R.drawable.icon_gong);
		}
		// 设置开放时间
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
		// Start and end times are parsed with the full pattern and printed as the date only, with
		// the duration appended. If either time fails to parse, the whole line is left unset.
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		try {
			holder.timeView.setText("开放时间："+format1.format(format2.parse(exam.getStartTime()))
					+"至"+format1.format(format2.parse(exam.getEndTime()))+" "+exam.getDuration());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	/**
	 * 设置按钮的样式
	 */
	@SuppressLint("NewApi") private void setButtonStyle(TextView button,Drawable bgDrawable,int textColor,String text){
		button.setBackground(bgDrawable);
		button.setTextColor(textColor);
		button.setText(text);
	}

}
