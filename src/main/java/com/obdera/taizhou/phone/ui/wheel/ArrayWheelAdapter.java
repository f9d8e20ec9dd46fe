package com.obdera.taizhou.phone.ui.wheel;

import android.content.Context;

/**
 * A wheel adapter over an array; each item shows as its text.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		// String.valueOf turns a null item into the text "null"; an index outside the array gives
		// null.
		return index >= 0 && index < items.length ? String.valueOf(items[index]) : null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
