/*
 * Labels the year wheel's first adapter, built in initWheels, with 年, which DateValue.getYear
 * strips again before parsing.
 */
package com.obdera.taizhou.phone.ui.widget.picker;

import android.content.Context;

/** Year adapter */
  class InitYearAdapter extends DatePicker.SuffixAdapter {

      InitYearAdapter(DatePicker datePickerHolder, Context context, int minValue,
						 int maxValue, int value) {
	  datePickerHolder.super(context, minValue, maxValue, value);
  }

  @Override
  public CharSequence getSuffix() {
	  return "年";
  }
}
