/*
 * Shows the integers from minValue to maxValue, both included, on a wheel, where item index i maps
 * to minValue + i.
 */
package com.obdera.taizhou.phone.ui.wheel;

import android.content.Context;

/**
 * A wheel adapter over the whole numbers from minValue to maxValue.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public CharSequence getItemText(int index) {
		// With min 1990 and max 2020, index 5 shows "1995" and index 31 gives null.
		return index >= 0 && index < getItemsCount() ? String.valueOf(minValue + index) : null;
	}

	@Override
	public int getItemsCount() {
		// With min 1990 and max 2020 the count is 31. If max is below min the count is zero or
		// negative, so getItem returns null for every index.
		return maxValue - minValue + 1;
	}
}
