package com.obdera.taizhou.phone.ui.wheel;

/**
 * The run of item indexes that a wheel shows: first and the count after it.
 */
public class ItemFilter {
	private final int first;
	private final int count;

	public ItemFilter(int first, int count) {
		this.first = first;
		this.count = count;
	}

	public boolean contains(int index) {
		// The range is half-open: first 3 with count 2 holds 3 and 4, and count 0 holds nothing.
		return index >= first && index < first + count;
	}
}
