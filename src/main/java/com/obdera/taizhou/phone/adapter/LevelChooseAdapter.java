/*
 * Backs a list widget with AreaInfo entries. Each entry is drawn as a single label whose colours
 * depend on whether getSelected() is non-null. A tap on a label is passed to the ResultCallback
 * given at construction, together with the entry and its position. setItems swaps in a whole new
 * list and makes the widget redraw.
 */
package com.obdera.taizhou.phone.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.model.AreaInfo;
import com.obdera.taizhou.phone.ui.register.ResultCallback;

import java.util.List;

/**
 * 级别选择适配器
 */
public class LevelChooseAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<AreaInfo> items;
	private ResultCallback<AreaInfo> listener;

	public LevelChooseAdapter(Context c, List<AreaInfo> items,
			ResultCallback<AreaInfo> listener) {
		this.inflater = LayoutInflater.from(c);
		this.context = c;
		this.items = items;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Keeps the passed list itself, not a copy, so later changes to that list show through;
	 * notifyDataSetChanged makes the widget call getCount and getView again.
	 */
	public void setItems(List<AreaInfo> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LevelViewHolder viewHoder = null;
		// A row is inflated and its label cached in a holder tag only when no recycled view is
		// offered; otherwise the holder already on the view is reused.
		if (convertView == null) {
			viewHoder = new LevelViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.level_choose_item, null);
			viewHoder.label = (TextView) convertView.findViewById(R.id.levelitem1);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (LevelViewHolder) convertView.getTag();
		}
		final AreaInfo area = items.get(position);
		// Any non-null getSelected() counts as selected. Both branches set both text colour and
		// background, so a recycled row never keeps the previous item's look.
		if(area.getSelected()!=null){
			viewHoder.label.setTextColor(Color.WHITE);
			viewHoder.label.setBackgroundResource(R.drawable.lever_item_bg_select);
		}else{
			viewHoder.label.setTextColor(Color.BLACK);
			viewHoder.label.setBackgroundResource(R.drawable.lever_item_bg);
		}
		
		viewHoder.label.setText(area.getUrl());
		// A new listener is attached on each bind, so a click reports the item and position of
		// this binding, not those the recycled row showed before.
		viewHoder.label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onResult(area, position);
			}
		});
		return convertView;
	}

	public class LevelViewHolder {
		// 名称
		public TextView label;
	}

}
