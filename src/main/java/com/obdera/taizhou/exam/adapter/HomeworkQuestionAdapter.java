/*
 * Binds the question-order grid. Each id in ids is looked up in questionMap to label its cell with
 * the question number and sub-index, and the cell background marks whether the id is in doneIds.
 * Views are recycled through a holder kept in the tag. The first laid-out cell height is stored in
 * a static field shared by all instances.
 */
package com.obdera.taizhou.exam.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.taizhou.R;
import com.obdera.taizhou.exam.entity.QuestionInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 答题题目顺序列表适配器
 */
public class HomeworkQuestionAdapter extends BaseAdapter {

	private LayoutInflater inflater; // 视图容器
	private ArrayList<String> ids;
	private ArrayList<String> doneIds;
	public static int itemHeight = 0;
	private HashMap<String, QuestionInfo> questionMap;

	public HomeworkQuestionAdapter(ArrayList<String> ids, Context context,
			ArrayList<String> doneIds,HashMap<String, QuestionInfo> questionMap) {
		super();
		this.ids = ids;
		this.doneIds = doneIds;
		this.inflater = LayoutInflater.from(context);
		this.questionMap = questionMap;
	}

	/**
	 * 
	 * ViewHolder
	 */
	final class QuestionHolder {
		TextView itemText;
		View doneImage;
	}

	@Override
	public int getCount() {
		return this.ids.size();
	}

	@Override
	public Object getItem(int position) {
		// Ids must be decimal integers; any other string makes Integer.parseInt throw
		// NumberFormatException.
		return Integer.parseInt(this.ids.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 刷新选项列表 根据position和convertView的不同，重新设置ImageView和TextView的值
	 */
	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// 获得容器
			convertView = inflater.inflate(
					R.layout.homework_questionlist_item, null);
		}
		// 获得ViewHolder
		QuestionHolder holder = (QuestionHolder) convertView.getTag();
		if (holder == null) {
			holder = new QuestionHolder();
			holder.doneImage = convertView
					.findViewById(R.id.itemDoneImage);
			holder.itemText = (TextView) convertView.findViewById(R.id.itemText);
			convertView.setTag(holder);
		}
		// Every id in ids must have an entry in questionMap, or getCurrent below throws
		// NullPointerException.
		QuestionInfo quesInfo = questionMap.get(ids.get(position));
		String questionOrderNum = "" + quesInfo.getCurrent();
		if (quesInfo.getSubIndex() > 0) {
			// For example, current 3 with subIndex 1 gives "3<1>"; a subIndex of zero or less adds
			// nothing.
			questionOrderNum += "<"+quesInfo.getSubIndex()+">";
		}

		// 题目序号
		if (doneIds.contains(ids.get(position))) {
			// 已做题的显示
			holder.doneImage.setBackgroundResource(R.drawable.done_status);
			holder.itemText.setTextColor(0xFF555555);
		} else {
			// 未做题的显示
			holder.doneImage.setBackgroundResource(R.drawable.undo_status);
			holder.itemText.setTextColor(0xFF555555);
		}
		holder.itemText.setText(questionOrderNum);
		
		// Stays zero until a cell that has already been laid out is bound, since getHeight is zero
		// before layout.
		if(itemHeight<=0){
			itemHeight = convertView.getHeight();
		}

		return convertView;
	}

}
