/*
 * Turns item indexes into one-line, centred TextViews for a wheel. Subclasses give the count and
 * getItemText, and getItem fills a recycled or new TextView with that text and styles it with the
 * current colour and size. Empty slots get a blank TextView.
 */
package com.obdera.taizhou.phone.ui.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel adapter that shows each item as a line of text.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	/** The item that the wheel starts on; subclasses mark it. */
	protected int currentValue;
	/**
	 * Opaque grey, given in ARGB.
	 */
	private int textColor = 0xFF585858;
	/**
	 * Passed to TextView.setTextSize(float), which takes scaled pixels (sp).
	 */
	private int textSize = 18;
	private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public abstract CharSequence getItemText(int index);

	protected void configureTextView(TextView view) {
		view.setTextColor(textColor);
		view.setTextSize(textSize);
		view.setGravity(Gravity.CENTER);
		view.setLines(1);
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Indexes outside 0 to count-1 yield null, not a view.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// A recycled view is reused only when it is a TextView; anything else is replaced.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setText(getItemText(index));
		// Styling runs on every call, because a recycled view may carry another adapter's colour
		// or size.
		configureTextView(view);
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return convertView != null ? convertView : new TextView(context);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Observers are kept in a list, so registering one twice holds it twice, and one
		// unregister removes a single copy.
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}
}
