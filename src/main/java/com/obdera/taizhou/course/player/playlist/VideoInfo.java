/*
 * Holds a course playlist that mixes String section headers with VideoItem entries, and tracks the
 * current index and item. The navigation methods step over one header, and getItemAt returns null
 * for headers and out-of-range indexes. playItem chooses the current item's standard, HD or audio
 * address by mode and settings, records the choice as the item's progress, and stores the address
 * in the item's url. prepare keeps a download state, which getMediaType and getSourceType read.
 */
package com.obdera.taizhou.course.player.playlist;

import com.obdera.frame.util.StringUtils;
import com.obdera.taizhou.course.bean.VideoItem;
import com.obdera.taizhou.course.data.CourseSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 播放列表抽象
 */
public class VideoInfo {
	/**
	 * itemCount is the full list size including headers; headerCount is the number of String
	 * entries.
	 */
	public int itemCount = 0;
	public int headerCount = 0;
	private int position;
	private List items;
	private VideoItem currentItem;
	/** 记录上一次播放的索引 */
	private int lastIndex = -1;
	private int playMode;

	public VideoInfo(int position, ArrayList items) {
		this.position = position;
		this.items = items;
		// setItems runs first and counts headers, then replaceItems sets itemCount; getItemAt
		// needs itemCount set before it can range-check.
		headerCount = this.setItems(this.items);
		itemCount = this.replaceItems(this.items);
		currentItem = getItemAt(this.position);
	}

	public List getItems() {
		return items;
	}

	public String getCurrentName() {
		return (currentItem != null) ? StringUtils.nullToEmpty(currentItem.getVideoName()) : "";
	}

	public String getCurrentUrl() {
		return (currentItem != null) ? currentItem.getVideoUrl() : "";
	}

	public String getCurrentBackupUrl() {
		return (currentItem != null) ? currentItem.getVideoHDUrl() : "";
	}

	public String getCurrentFallbackUrl() {
		return (currentItem != null) ? currentItem.getAudioUrl() : "";
	}
	
	public int getCurrentLessonId() {
		return currentItem.getLessonId();
	}
	
	public int getCurrentStudyTime() {
		return currentItem.getStudyTime();
	}

	public String getCurrentDescription() {
		return currentItem.getUrl();
	}

	public VideoItem getItemAt(int position) {
		// A null list, an index outside 0..itemCount-1, and a header entry all return null.
		boolean isEnable = (items != null) & (position > -1);
		if (isEnable && position < itemCount) {
			Object item = items.get(position);
			if (!(item instanceof String)) {
				return (VideoItem) item;
			}
		}
		return null;
	}

	public VideoItem getCurrentItem() {
		return currentItem;
	}

	public int getPosition() {
		return position;
	}

	public String getCurrentPath() {
		String path = "";
		VideoItem item = getCurrentItem();
		if (item != null) {
			path = item.getLocalPath();
		}
		return path;
	}

	public void setCurrentProgress(int newId) {
		VideoItem item = getCurrentItem();
		if (item != null) {
			item.setProgress(newId);
		}
	}

	/**
	 * 前移
	 */
	public boolean movePrevious() {
		// For items [H, A, H, B] at index 3, index 2 is a header, so position moves to 1 (A). From
		// index 1, index 0 is a header, so position is restored and false is returned.
		boolean isEnable = (items != null) & (position > 0);
		if (isEnable) {
			position--;
			if (items.get(position) instanceof String) {
				if (position == 0) {
					position++;
					return false;
				}
				position--;
			}
			currentItem = getItemAt(position);
			return true;
		}
		return false;
	}

	public VideoItem peekPrevious() {
		boolean isEnable = (items != null) & (position > 0);
		if (isEnable) {
			int previous = position - 1;
			// Skips one header; a header at index 0 makes previous -1, and getItemAt then returns
			// null.
			if (items.get(previous) instanceof String) {
				previous--;
			}
			return getItemAt(previous);
		}
		return null;
	}

	public VideoItem peekNext() {
		boolean isEnable = (items != null) & (position + 1 < itemCount);
		if (isEnable) {
			int next = position + 1;
			// Skips at most one header after the current index.
			if (items.get(next) instanceof String) {
				next++;
			}
			return getItemAt(next);

		}
		return null;
	}

	/**
	 * 后移
	 */
	public boolean moveNext() {
		boolean isEnable = (items != null) & (position + 1 < itemCount);
		if (isEnable) {
			position++;
			if (items.get(position) instanceof String) {
				position++;
			}
			currentItem = getItemAt(position);
			return true;
		}
		return false;
	}

	public boolean isLast() {
		return position == itemCount - 1;
	}

	public boolean isFirst() {
		// Index 1 counts as first, which matches a list that opens with a header at index 0.
		return position == 1;
	}

	/**
	 * 选择到播放位置
	 */
	public boolean selectPosition(int position) {
		// Any in-range index is accepted, including a header's index, which leaves currentItem
		// null.
		boolean isPositionOK = position > -1 && position < itemCount;
		if (isPositionOK) {
			this.position = position;
			currentItem = getItemAt(this.position);
			return true;
		}
		return false;
	}

	public int replaceItems(List list) {
		// Replaces the list only when one is already held and returns the new size; otherwise
		// returns 0.
		if (this.items != null) {
			this.items = list;
			return items.size();
		}
		return 0;
	}

	/**
	 * 保存列表，返回其中标题项（String）的个数
	 */
	public int setItems(List list) {
		int headerCount = 0;
		if (list != null) {
			this.items = list;
			Iterator iterator = this.items.iterator();
			while (iterator.hasNext()) {
				Object obj = iterator.next();
				if (obj instanceof String) {
					headerCount++;
				}
			}
		}
		return headerCount;
	}
	/**
	 * 根据播放模式播放对应的视频地址
	 * @param position 点击的列表选中position
	 * @param playMode 播放模式
	 */
	public void playItem(int position,int playMode){
		this.playMode = playMode;
		setLastIndex(position);
		String url = null;
		// In mode 0 with position -1, a media check of 0 picks a video address and any other value
		// picks the audio address. In mode 0 with a clicked index, that index is stored as
		// progress and the HD address is used. Mode 1 takes audio and mode 3 takes video; any
		// other mode stores a null url.
		if (this.playMode == 0) {
			if (position == -1) {
				if (CourseSettings.getInstance().getMediaCheck() == 0) {
					
					url = takeCurrentUrl();
				} else {

					url = takeNextUrl();
				}
			} else {
				// 首次加载选中带第几个的解析地址
				setCurrentProgress(position);
				url = getCurrentBackupUrl();
			}
		}else if (this.playMode == 1) {

			url = takeNextUrl();
			
		}else if(this.playMode == 3){

			url = takeCurrentUrl();
		}
		// The chosen address stays on the item and is read back through getCurrentDescription.
		currentItem.setUrl(url);
	}
	private String takeNextUrl() {
		// Uses the audio address and marks progress 1.
		String nextUrl = getCurrentFallbackUrl();
		setCurrentProgress(1);
		return nextUrl;
	}
	private String takeCurrentUrl() {
		String url = "";
		// Play type "1" prefers the standard address and falls back to HD; any other type prefers
		// HD and falls back to standard. Progress is then set to 0.
		if ("1".equals(CourseSettings.getInstance().getPlayVideoType())) {
			
			url = getCurrentUrl();
			if (StringUtils.isEmpty(url)) {
				url = getCurrentBackupUrl();
			}
		} else {
			
			url = getCurrentBackupUrl();
			if (StringUtils.isEmpty(url)) {
				url = getCurrentUrl();
			}
		}
		setCurrentProgress(0);
		return url;
	}

	public int getLastIndex() {
		return lastIndex;
	}

	public void setLastIndex(int lastIndex) {
		this.lastIndex = lastIndex;
	}

	/** Download state of the current item, as prepare got it: 1 downloaded, 0 started, -1 none. */
	private int downloadState = -1;

	/** Keeps the current item's download state and picks its address as playItem does for the mode. */
	public void prepare(int downloadState, int playMode) {
		this.downloadState = downloadState;
		// Position -1 sends playItem down its settings-driven branch when the mode is 0.
		playItem(-1, playMode);
	}

	public int getDownloadState() {
		return downloadState;
	}

	/** 0 video, 1 audio: what was downloaded, else what playItem picked. */
	public int getMediaType() {
		if (currentItem == null) {
			return 0;
		}
		// With downloadState 0 and progress 1, the result is 1; with downloadState 1, progress is
		// ignored and the item's play type is returned.
		return downloadState == 1 ? currentItem.getPlayType() : currentItem.getProgress();
	}

	/** 1 when the current item plays from its downloaded file. */
	public int getSourceType() {
		return downloadState == 1 ? 1 : 0;
	}

	public String getPaperPath() {
		// Same value as getCurrentPath: the current item's local path, or an empty string when
		// there is no current item.
		return getCurrentPath();
	}

	public String getVideoId() {
		return currentItem != null ? currentItem.getVideoId() : "";
	}
}
