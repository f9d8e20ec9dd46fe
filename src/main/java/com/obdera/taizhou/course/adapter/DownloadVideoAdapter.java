/*
 * Binds a mixed list to download rows: String entries become chapter header rows and VideoItem
 * entries become video rows with name, duration, size and a circular download indicator. Each
 * video row's state is decided in order: whether the DownloadManager's downloading list holds its
 * courseware and video key, whether DownloadService's current task has that key, and otherwise the
 * video's own download state. Percentages come from computeProgress unless the running task's item
 * already carries one. Taps on the indicator area go to the OnVideoClickListener set by
 * setOnVideoClickListener.
 */
package com.obdera.taizhou.course.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.download.down.DownloadIndex;
import com.obdera.download.down.DownloadManager;
import com.obdera.download.down.DownloadService;
import com.obdera.download.down.DownloadTask;
import com.obdera.taizhou.R;
import com.obdera.taizhou.course.bean.VideoItem;
import com.obdera.taizhou.course.player.utils.TimeUtils;
import com.obdera.taizhou.course.utils.CircleProgress;

import java.util.ArrayList;

public class DownloadVideoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Raw list mixing String chapter titles and VideoItem entries; getView picks the row type with
	 * instanceof.
	 */
	private ArrayList videos;// 视频数据列表
	/**
	 * Supplies the downloading list that getView queries by key.
	 */
	private DownloadManager downloadManager;
	protected OnVideoClickListener listener;// 视频点击监听
	public DownloadVideoAdapter(Activity activity, ArrayList videoList,
			DownloadManager dm) {
		this.inflater = activity.getLayoutInflater();
		this.downloadManager = dm;
		this.videos = videoList;
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return position < videos.size() ? videos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position < videos.size() ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadViewHolder holder;
		// 利用ViewHolder提高效率
		if (convertView == null) {
			holder = new DownloadViewHolder();
			convertView = inflater.inflate(R.layout.course_download_video_item,
					null);
			holder.videoName = (TextView) convertView
					.findViewById(R.id.videoNameTextView);
			holder.downloadStatus = (TextView) convertView
					.findViewById(R.id.videoDownloadStatusTextView);
			holder.chapterName = (TextView) convertView
					.findViewById(R.id.chapterNameTextView);
			holder.lengthText = (TextView) convertView
					.findViewById(R.id.videoLengthTextView);
			holder.leftImage = (ImageView) convertView
					.findViewById(R.id.videoLeftImageView);
			holder.chapterLayout = (LinearLayout) convertView
					.findViewById(R.id.chapterLayout);
			holder.videoLayout = (LinearLayout) convertView
					.findViewById(R.id.videoLayout);
			holder.progressView = (CircleProgress) convertView
					.findViewById(R.id.download_progress);
			holder.progressLayout = (RelativeLayout) convertView
					.findViewById(R.id.progressLayout);
			holder.downloadProgressText = (TextView) convertView
					.findViewById(R.id.downloadProgressTextView);
			convertView.setTag(holder);

		} else {
			holder = (DownloadViewHolder) convertView.getTag();
		}
		// Rows are filled only when the list is non-empty; otherwise the view is returned as
		// inflated or recycled.
		if (videos != null && !videos.isEmpty() && videos.size() >= position) {
			Object object = videos.get(position);
			if (object instanceof String) {
				String chapterInfo = (String) object;
				// 显示章节布局
				holder.chapterLayout.setVisibility(View.VISIBLE);
				// Chapter and video rows share one layout, so each branch sets both visibilities
				// to undo what a recycled view showed.
				holder.videoLayout.setVisibility(View.GONE);
				holder.chapterName.setText(chapterInfo);
			} else {
				final VideoItem video = (VideoItem) object;
				holder.chapterLayout.setVisibility(View.GONE);
				holder.videoLayout.setVisibility(View.VISIBLE);
				// 视频名称
				holder.videoName.setText(video.getVideoName());
				// 视频时长
				String length = TimeUtils.formatTime(video.getDuration());
				// Size is shown in megabytes with one decimal, truncated by integer division:
				// 5,000,000 bytes gives 50,000,000 / 1024 = 48828, / 1024 = 47, / 10.0 = 4.7M. A
				// playType of 0 labels the row as video and any other value as audio.
				if (video.getSize() > 0) {
					if (video.getPlayType() == 0)
						holder.lengthText.setText("时长" + length + " [视频]"
								+ (Math.round(video.getSize() * 10L / 1024 / 1024) / 10.0) +"M");
					else 
						holder.lengthText.setText("时长" + length + " [音频]"
								+ (Math.round(video.getSize() * 10L / 1024 / 1024) / 10.0) +"M");
				} else {
					holder.lengthText.setText("时长" + length);
				}
				// Defaults are reset on every bind, because the branches below change only some of
				// these views and a recycled row may carry another video's state.
				holder.progressLayout.setVisibility(View.VISIBLE);
				holder.progressView.setBackgroundResource(R.drawable.course_btn_download);
				holder.downloadStatus.setVisibility(View.GONE);
				// 下载状态
				DownloadTask downloadTask = DownloadService.getCurrentTask();
				// Membership in the download list and the match with the running task both compare
				// by the key the manager holds: courseware id and video id.
				DownloadIndex key = new DownloadIndex(video.getCwareId(), video.getVideoId());
				// 处于下载列表中
				if (downloadManager.getDownloadingList().contains(key)) {
					holder.downloadProgressText.setVisibility(View.VISIBLE);
					// Clears the pause image that the paused branch sets as this text's
					// background.
					holder.downloadProgressText.setBackgroundResource(0);
					holder.progressView.setBackgroundResource(R.drawable.course_btn_downloading);
					if (downloadTask != null
							&& downloadTask.getDownloadKey().equals(key)) {
						// For the running task the item's own progress is used; a value of 0 falls
						// back to computeProgress.
						if (video.getDownloadSize() > 0) {
							int progress = video.getProgress();
							if (progress == 0) {
								progress = computeProgress(video);
							}
							holder.progressView.setMainProgress(progress);
							holder.progressView.setSubProgress(progress);
							holder.downloadProgressText.setText(progress + "%");
						} else {
							holder.progressView.setMainProgress(0);
							holder.progressView.setSubProgress(0);
							holder.downloadProgressText.setText("0%");
						}
					} else {
						// Queued items that are not running show the progress computed from their
						// byte counts.
						if (video.getDownloadSize() > 0) {
							holder.progressView.setMainProgress(computeProgress(video));
							holder.progressView.setSubProgress(computeProgress(video));
							holder.downloadProgressText.setText(computeProgress(video) + "%");
						} else {
							holder.progressView.setMainProgress(0);
							holder.progressView.setSubProgress(0);
							holder.downloadProgressText.setText("0%");
						}// end if(video.getDownloadSize() > 0)
					}// end if(downloadTask != null ...

					// 视频信息中有下载状态信息
				} else {
					// 正常状态
					holder.downloadProgressText.setVisibility(View.GONE);
					holder.progressView.setBackgroundResource(R.drawable.course_btn_download);
					// States other than 0, 1 and 4 keep the defaults set above.
					if (video.getDownloadState() == 0) {
						holder.progressView.setMainProgress(0);
						holder.progressView.setSubProgress(0);
						holder.downloadProgressText.setText("0%");
						// 下载完成
					} else if (video.getDownloadState() == 1) {
						// A finished row hides the indicator and shows the status text instead.
						holder.progressLayout.setVisibility(View.GONE);
						holder.downloadStatus.setVisibility(View.VISIBLE);
						// 暂停
					} else if (video.getDownloadState() == 4) {
						holder.progressView.setBackgroundResource(R.drawable.course_btn_downloading);
						
						holder.downloadProgressText.setVisibility(View.VISIBLE);
						holder.downloadProgressText.setText("");
						holder.downloadProgressText.setBackgroundResource(R.drawable.course_btn_download_pause_img);
						if (video.getDownloadSize() > 0) {
							holder.progressView.setMainProgress(computeProgress(video));
							holder.progressView.setSubProgress(computeProgress(video));
						} else {
							holder.progressView.setMainProgress(0);
							holder.progressView.setSubProgress(0);
						}
					}
				}

				// 根据选中状态设置文字颜色
				if (video.isSelected()) {
					// Colors are ARGB; selected rows use blue for both name and length.
					holder.videoName.setTextColor(0xff21ABFC);
					holder.lengthText.setTextColor(0xff21ABFC);
				} else {
					holder.videoName.setTextColor(0xff222222);
					holder.lengthText.setTextColor(0xff888888);
				}

				// A new listener is set on each bind, so a recycled row reports the video it shows
				// now.
				holder.progressLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onVideoClick(video);
						}
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Returns the percent downloaded as downloadSize divided by one hundredth of size, in integer
	 * math: size 5,000,000 and downloadSize 1,250,000 give 1,250,000 / 50,000 = 25. A size under
	 * 100 gives 0, which also keeps the divisor from being zero.
	 */
	private int computeProgress(VideoItem video) {
		int progress = 0;
		try {
			if (video.getSize() > 0 && video.getSize() / 100 != 0) {
				progress = video.getDownloadSize() / (video.getSize() / 100);
			}
		} catch (ArithmeticException e) {
			e.printStackTrace();
		}
		return progress;
	}

	/**
	 * Passing null stops click reports, since the row listener checks for null.
	 */
	public void setOnVideoClickListener(OnVideoClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives the VideoItem of the row whose progress area was tapped.
	 */
	public interface OnVideoClickListener {
		public void onVideoClick(VideoItem item);
	}

	/**
	 * Child views of one inflated row, kept in the row's tag.
	 */
	public class DownloadViewHolder {
		public TextView videoName, lengthText, downloadStatus,
				downloadProgressText, chapterName;
		public LinearLayout chapterLayout, videoLayout;
		public ImageView leftImage;
		public CircleProgress progressView;
		public RelativeLayout progressLayout;
	}
}
