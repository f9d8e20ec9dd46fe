/*
 * Receives taps on an option icon, with the adapter, question and row.
 */
package com.obdera.taizhou.exam.adapter;

import com.obdera.taizhou.exam.entity.ExamQuestion;

/**
 * 单选,多选选项点击监听
 */
public interface OptionClickListener {
	public void onOptionClick(ExamOptionAdapter adapter, ExamQuestion question, int position);
}
