/*
 * Labels the year adapters rebuilt by selectYear with 年; that text becomes dateValue.year.
 */
package com.obdera.taizhou.phone.ui.widget.picker;

import android.content.Context;

/** Year adapter */
  class YearAdapter extends DatePicker.SuffixAdapter {

      YearAdapter(DatePicker datePickerHolder, Context context, int minValue,
						 int maxValue, int value) {
	  datePickerHolder.super(context, minValue, maxValue, value);
  }

  @Override
  public CharSequence getSuffix() {
	  return "年";
  }
}
