/*
 * Labels selectDay's day numbers with 日; datePickerHolder.super supplies the DatePicker instance
 * that the inner SuffixAdapter needs.
 */
package com.obdera.taizhou.phone.ui.widget.picker;

import android.content.Context;

/** Day adapter */
class DayAdapter extends DatePicker.SuffixAdapter {

	DayAdapter(DatePicker datePickerHolder, Context context, int minValue, int maxValue, int value) {
		datePickerHolder.super(context, minValue, maxValue, value);
	}

	@Override
	public CharSequence getSuffix() {
		return "日";
	}
}
