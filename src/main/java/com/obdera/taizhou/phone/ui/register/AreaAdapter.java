/*
 * Feeds a list of AreaInfo records to an Android list widget, turning each record into a newly
 * inflated row whose text view shows that record's getUrl value.
 */
package com.obdera.taizhou.phone.ui.register;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.model.AreaInfo;

import java.util.List;

// 选择地区适配器
public class AreaAdapter extends BaseAdapter {

	private Context context;
	private List<AreaInfo> items;

	public AreaAdapter(Context context, List<AreaInfo> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and convertView is not reused.
		View view = View.inflate(context, R.layout.phone_register_area_item,
				null);
		ViewHolder holder = new ViewHolder();
		if (items.size() > 0) {
			AreaInfo info = items.get(position);
			holder.nameText = (TextView) view
					.findViewById(R.id.phone_register_areaName);
			// The row's name text is filled from getUrl.
			holder.nameText.setText(info.getUrl());
		}
		return view;
	}

	public class ViewHolder {
		public TextView nameText;
	}
}
