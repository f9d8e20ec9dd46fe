/*
 * Binds the answer-card grid. Each entry of ids is a question key looked up in questionMap. Its
 * cell shows the question's order label and a status taken from membership in the right, wrong and
 * done id lists. The lists and map are kept by reference, so caller changes appear once the
 * adapter is refreshed. Cells are recycled through a holder stored in the view tag. The first
 * measured cell height goes into a static field shared by every instance.
 */
package com.obdera.taizhou.exam.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.taizhou.R;
import com.obdera.taizhou.exam.entity.QuestionInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 答题卡适配器
 */
public class AnswerCardAdapter extends BaseAdapter {

	private LayoutInflater inflater; // 视图容器
	private ArrayList<String> ids;
	private ArrayList<String> rightIds;
	private ArrayList<String> wrongIds;
	private ArrayList<String> doneIds;
	/**
	 * Zero until a bound cell has been laid out; getView copies the first positive height it sees
	 * and stops updating it after that.
	 */
	public static int itemHeight = 0;
	private HashMap<String, QuestionInfo> questionMap;

	public AnswerCardAdapter(ArrayList<String> ids, Context context,
			ArrayList<String> rightIds, ArrayList<String> wrongIds,
			ArrayList<String> doneIds, HashMap<String, QuestionInfo> questionMap) {
		super();
		this.ids = ids;
		this.rightIds = rightIds;
		this.wrongIds = wrongIds;
		this.doneIds = doneIds;
		this.inflater = LayoutInflater.from(context);
		this.questionMap = questionMap;
	}

	/**
	 * 
	 * ViewHolder
	 */
	final class AnswerCardHolder {
		TextView itemText;
		ImageView answerImage;
		View doneImage;
		View divider;
	}

	@Override
	public int getCount() {
		return this.ids.size();
	}

	@Override
	public Object getItem(int position) {
		return this.ids.get(position);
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
		AnswerCardHolder holder = (AnswerCardHolder) convertView.getTag();
		// A recycled view already carries its holder, so the findViewById lookups run once per
		// inflated view.
		if (holder == null) {
			holder = new AnswerCardHolder();
			holder.doneImage = convertView
					.findViewById(R.id.itemDoneImage);
			holder.itemText = (TextView) convertView.findViewById(R.id.itemText);
			holder.answerImage = (ImageView) convertView
					.findViewById(R.id.itemAnswerImage);
			holder.divider = convertView.findViewById(R.id.divider_btn_answercard);
			convertView.setTag(holder);
		}
		
		QuestionInfo quesInfo = questionMap.get(ids.get(position));
		// The label is the question number, with the sub-question index in angle brackets when it
		// is above zero: current 5 and subIndex 2 give "5<2>".
		String questionOrderNum = "" + quesInfo.getCurrent();
		if (quesInfo.getSubIndex() > 0) {
			questionOrderNum += "<"+quesInfo.getSubIndex()+">";
		}

		// 题目序号
		if (rightIds.contains(ids.get(position))) {
			holder.doneImage
					.setBackgroundResource(R.drawable.undo_status_selector);
			holder.itemText.setTextColor(0xFF555555);
			//答对了显示对号
			holder.answerImage.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.VISIBLE);
			holder.answerImage.setImageResource(R.drawable.exam_right);
		} else if (wrongIds.contains(ids.get(position))) {
			// 已做题的显示
			holder.doneImage
					.setBackgroundResource(R.drawable.undo_status_selector);
			holder.itemText.setTextColor(0xFF555555);
			//答错了显示叉号
			holder.answerImage.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.VISIBLE);
			holder.answerImage.setImageResource(R.drawable.exam_wrong);
		} else if (doneIds.contains(ids.get(position))) {
			// 已做题未判定的显示
			holder.doneImage
					.setBackgroundResource(R.drawable.done_status_selector);
			holder.itemText.setTextColor(0xFFFFFFFF);
			holder.answerImage.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.doneImage
			.setBackgroundResource(R.drawable.undo_status_selector);
			holder.itemText.setTextColor(0xFF555555);
			holder.answerImage.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
		}
		holder.itemText.setText(questionOrderNum);
		
		// getHeight is zero for a view not yet laid out, so a freshly inflated cell leaves
		// itemHeight at zero and a later recycled one fills it.
		if(itemHeight<=0){
			itemHeight = convertView.getHeight();
		}

		return convertView;
	}

}
