/*
 * Binds a mixed list to playlist rows: String entries show as title rows in the normal color and
 * VideoItem entries show the video name. The row at selectedPosition gets the highlight color, and
 * setSelectedPosition moves it and redraws the list. Views are reused through a holder kept in the
 * view tag.
 */
package com.obdera.taizhou.course.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.taizhou.R;
import com.obdera.taizhou.course.bean.VideoItem;

import java.util.List;

/**
 * 
 * 视频列表适配器
 * 
 * 
 */
public class VideoListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity activity;
	private int itemCount = 0;// item单项数量
	/**
	 * Mixes String titles and VideoItem entries; getView tells them apart by type.
	 */
	private List items;
	private int normalColor;
	private int highlightColor;
	private int unselectedColor;

	/**
	 * -1 matches no position, so no row is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;

	public VideoListAdapter(Activity activity, List itemList) {
		this.items = itemList;
		this.inflater = activity.getLayoutInflater();
		// Size captured once at construction; getCount reads the list itself.
		itemCount = itemList.size();
		this.normalColor = activity.getResources().getColor(R.color.black);
		this.highlightColor = activity.getResources().getColor(
				R.color.main_videolist_last);
		this.unselectedColor = activity.getResources().getColor(
				R.color.main_videolist_no);
		this.activity = activity;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		// Redraws the visible rows so the old highlight is cleared and the new one applied.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position < items.size() ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoListViewHolder holder = null;
		if (convertView == null) {
			holder = new VideoListViewHolder();
			convertView = inflater.inflate(R.layout.player_videolist_item,  null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.videoname);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.titleName);
			holder.titleLayout = (LinearLayout) convertView
					.findViewById(R.id.title_layout);
			holder.contentLayout = (LinearLayout) convertView
					.findViewById(R.id.content_layout);
			convertView.setTag(holder);
		}
		// Fresh and recycled views both take the holder from the tag here.
		if (convertView.getTag() instanceof VideoListViewHolder) {
			holder = (VideoListViewHolder) convertView.getTag();
		}
		Object object = items.get(position);
		if (object instanceof String) {
			// Title and content layouts share one row, so each branch sets both visibilities for
			// recycled views.
			String chapterInfo = (String) object;
			// 填入标题
			holder.titleText.setText(chapterInfo);
			holder.titleText.setTextColor(normalColor);
			// 主题隐藏
			holder.contentLayout.setVisibility(View.GONE);
			// 标题显示
			holder.titleLayout.setVisibility(View.VISIBLE);

		} else {
			VideoItem item = (VideoItem) object;
			// 标题隐藏
			holder.titleLayout.setVisibility(View.GONE);

			// 主题显示
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.nameText.setText(item.getVideoName());

			// 非正常状态，即播放状态
			if (position == selectedPosition) {
				// The highlight follows the position, so it stays on the same row index if the
				// list changes.
				holder.nameText.setTextColor(highlightColor);

			}
			// 正常状态
			else {
				holder.nameText.setTextColor(normalColor);

			}

		}

		return convertView;
	}

	final class VideoListViewHolder {
		public TextView nameText;
		public TextView titleText;
		public LinearLayout titleLayout;
		public LinearLayout contentLayout;
	}

}
