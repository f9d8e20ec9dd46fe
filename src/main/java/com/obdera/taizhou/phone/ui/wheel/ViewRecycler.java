/*
 * Pools the item views a wheel scrolls out of sight. Views for real items go to a cache. On a
 * non-cyclic wheel, views for positions outside the adapter's range go to a trash pool. The
 * getters hand pooled views back one at a time, oldest first.
 */
package com.obdera.taizhou.phone.ui.wheel;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

public class ViewRecycler
{
    private WheelView wheel;
    private List<View> trashViews;
    private List<View> cachedViews;

    public ViewRecycler(WheelView wheel) {
        this.wheel = wheel;
    }

    /**
     * Walks the children with index as the item number of child i. When the filter rejects an
     * index, that child is pooled and removed, and i stays put because the next child slides into
     * slot i. Only removals from slot 0 advance the returned first item. Example: firstItem 5,
     * three children, filter holding only 6. Child 5 goes, so first becomes 6; child 6 stays;
     * child 7 goes from slot 1. The result is 6.
     */
    public int recycleItems(LinearLayout layout, int firstItem, ItemFilter filter) {
        int index = firstItem;
        for (int i = 0; i < layout.getChildCount();) {
            if (!filter.contains(index)) {
            recycleView(layout.getChildAt(i), index);
            layout.removeViewAt(i);
            if (i == 0) {
                firstItem++;
            }
            } else {
            i++;
            }
            index++;
        }
        return firstItem;
    }

    public View getCachedView() {
		return pollFirst(this.cachedViews);
    }

    public View getTrashView() {
		return pollFirst(this.trashViews);
    }

    public void clearAll() {
        if (cachedViews != null) {
            cachedViews.clear();
        }
        if (trashViews != null) {
            trashViews.clear();
        }
    }

    /**
     * The list is created lazily, so callers must store the returned list back into their field.
     */
    private List<View> appendTo(View view, List<View> list) {
        List<View> out = list;
        if (out == null) {
            out = new LinkedList<View>();
        }
        out.add(view);

        return out;
    }

    private void recycleView(View view, int index) {
        int count = this.wheel.getViewAdapter().getItemsCount();

        if (((index < 0) || (index >= count)) && (!this.wheel.isCyclic())) {
            this.trashViews = appendTo(view, this.trashViews);
        } else {
            while (index < 0) {
            index += count;
            }
            index %= count;
            this.cachedViews = appendTo(view, this.cachedViews);
        }
    }

    private View pollFirst(List<View> list) {
        View view = null;
        if ((list != null) && (list.size() > 0)) {
            view = list.get(0);
            list.remove(0);
        }
        return view;
    }
}
