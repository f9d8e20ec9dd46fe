/*
 * Labels the shortened day list built by setDayCount with 日; the qualified super call gives the
 * inner SuffixAdapter its enclosing DatePicker.
 */
package com.obdera.taizhou.phone.ui.widget.picker;

import android.content.Context;

/**
 * Day Adapter
 */
class DayRangeAdapter extends DatePicker.SuffixAdapter {

    DayRangeAdapter(DatePicker datePickerHolder, Context context, int minValue,
                    int maxValue, int value) {
        datePickerHolder.super(context, minValue, maxValue, value);
    }

    @Override
    public CharSequence getSuffix() {
        return "日";
    }
}
