/*
 * A GridView that ignores finger drags and sizes its height to show every row. Move events are
 * consumed before they reach the grid, while the measuring step requests unlimited height like
 * MyGridView.
 */
package com.obdera.taizhou.exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/** *自定义不可以滚动的GridView * */
public class UnScrollGridView extends GridView {
	public UnScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UnScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UnScrollGridView(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true marks each move event as handled without passing it down, so the grid
		// cannot scroll; down and up events still go through, so item taps keep working.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;// 禁止Gridview进行滑动
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest size a MeasureSpec can hold, in AT_MOST mode, makes the grid as tall as its
		// content, so no rows are left hidden for scrolling to reveal.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
