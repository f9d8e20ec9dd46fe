package com.obdera.taizhou.phone.ui.wheel;

/**
 * Told when an item of a wheel is tapped.
 */
public interface OnWheelClickListener {
	/**
	 * itemIndex is an adapter index; on a cyclic wheel it has already been wrapped into range.
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
