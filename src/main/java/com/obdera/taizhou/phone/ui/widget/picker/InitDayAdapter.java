/*
 * Labels the day wheel's first adapter, built in initWheels, with 日 after each day number.
 */
package com.obdera.taizhou.phone.ui.widget.picker;

import android.content.Context;

/** Day adapter */
class InitDayAdapter extends DatePicker.SuffixAdapter {

    InitDayAdapter(DatePicker datePickerHolder, Context context, int minValue, int maxValue, int value) {
	datePickerHolder.super(context, minValue, maxValue, value);
    }

    @Override
    public CharSequence getSuffix() {
	return "日";
    }
}
