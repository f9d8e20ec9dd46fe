/*
 * currentItem is the only position state: setCurrentItem wraps or rejects the index, tells the
 * change listeners, then rebuilds the five rows around it. Drags feed onScroll, which turns pixel
 * offsets into whole-item steps through setCurrentItem. scrolling marks a scroll in progress, so a
 * lifted finger is not also taken as a tap. Rows get equal heights, which the tap and scroll
 * arithmetic relies on.
 */
package com.obdera.taizhou.phone.ui.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: shows five items around the current one, moves by dragging and flinging
 * (WheelScroller), and tells its listeners about a change of the current item or a tap on an
 * item. A cyclic wheel wraps around at its ends.
 */
public class WheelView extends LinearLayout implements WheelScroller.ScrollListener {

	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private boolean drawShadows = true;
	private int scrollOffset;
	private boolean scrolling;
	private final WheelScroller scroller;
	private final ViewRecycler recycler = new ViewRecycler(this);
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelClickListener> clickingListeners = new ArrayList<OnWheelClickListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		scroller = new WheelScroller(context, this);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		// Cached views belong to the old adapter, so they are dropped together with the children
		// before rebuilding.
		recycler.clearAll();
		removeAllViews();
		rebuild();
	}

	public WheelViewAdapter getViewAdapter() {
		return adapter;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		rebuild();
	}

	public boolean isCyclic() {
		return cyclic;
	}

	/** Shadows over the top and bottom items; this wheel draws none. */
	public void setDrawShadows(boolean drawShadows) {
		this.drawShadows = drawShadows;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** animated: the move is shown at once here. */
	public void setCurrentItem(int index, boolean animated) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// A cyclic wheel wraps into range: with count 10, -1 becomes 9 and 12 becomes 2. Other
			// wheels ignore an out-of-range index, and no adapter or no items ignores every call.
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		// Listeners fire only on a real change, before the rows are rebuilt, with the old and the
		// new index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			rebuild();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickListener listener) {
		clickingListeners.add(listener);
	}

	private void rebuild() {
		if (adapter == null) {
			return;
		}
		// Two rows above the current item and two below: current 0 gives rows -2 to 2, and a wheel
		// that does not wrap shows empty items for -2 and -1.
		int first = currentItem - VISIBLE_ITEMS / 2;
		recycler.recycleItems(this, first, new ItemFilter(first, 0));
		for (int i = first; i < first + VISIBLE_ITEMS; i++) {
			// Height 0 with weight 1 splits the wheel's height equally among the five rows.
			addView(itemView(i), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		}
	}

	private View itemView(int index) {
		int count = adapter.getItemsCount();
		if (cyclic && count > 0) {
			return adapter.getItem(((index % count) + count) % count, recycler.getCachedView(), this);
		}
		if (index < 0 || index >= count) {
			return adapter.getEmptyItem(recycler.getTrashView(), this);
		}
		return adapter.getItem(index, recycler.getCachedView(), this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && !scrolling && adapter != null && getHeight() > 0) {
			// The row comes from the tap's share of the height: height 500 and y 430 give row 4,
			// the item two below the current one.
			int row = (int) (event.getY() * VISIBLE_ITEMS / getHeight());
			int index = currentItem - VISIBLE_ITEMS / 2 + row;
			int count = adapter.getItemsCount();
			if (cyclic && count > 0) {
				index = ((index % count) + count) % count;
			}
			if (index >= 0 && index < count) {
				for (OnWheelClickListener listener : clickingListeners) {
					listener.onItemClicked(this, index);
				}
			}
		}
		return scroller.onTouchEvent(event);
	}

	@Override
	public void onScroll(int ofsY) {
		// Item height is a fifth of the view, at least 1 so the loops below always end.
		int itemHeight = Math.max(1, getHeight() / VISIBLE_ITEMS);
		scrollOffset += ofsY;
		// A downward drag moves to earlier items: with items 100 pixels high, an offset of 250
		// steps back twice and leaves 50. At the end of a wheel that does not wrap, the step is
		// refused but the offset is still used up.
		while (scrollOffset >= itemHeight) {
			scrollOffset -= itemHeight;
			setCurrentItem(currentItem - 1);
		}
		while (scrollOffset <= -itemHeight) {
			scrollOffset += itemHeight;
			setCurrentItem(currentItem + 1);
		}
	}

	@Override
	public void onStart() {
		scrolling = true;
	}

	@Override
	public void onFinish() {
		scrolling = false;
		// Any partial offset left over is dropped when a scroll ends or is justified, so the next
		// scroll starts from zero.
		scrollOffset = 0;
	}

	@Override
	public void onJustify() {
		scrollOffset = 0;
	}
}
