/*
 * Binds cart entries to rows that show either a course layout (title "1") or a book layout (title
 * "2"), filling in text, a purchased badge and a cover image loaded through Universal Image
 * Loader. Whether a row's select icon shows as checked depends on the static AccountStore.items
 * list. Courses match on product name, books on product start time, and a matching book also
 * supplies the quantity shown. The quantity EditText carries its row position as a tag, which
 * QuantityWatcher reads to write typed quantities back into the list and notify the
 * OnCourseCheckedListener. focusedPosition remembers the last touched quantity field so focus can
 * follow it across view recycling.
 */
package com.obdera.taizhou.shopping.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obdera.frame.util.ImageUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.shopping.model.CartItem;

import java.util.List;

/**
 * 购物模块中的购物车适配器
 * 
 */
public class CourseListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	/**
	 * Kept by reference; QuantityWatcher's setQuantity calls change the CartItem objects the
	 * caller passed in.
	 */
	private List<CartItem> courses;
	protected OnItemClickListener itemClickListener;
	protected OnCourseCheckedListener checkListener;
	private ImageLoader imageLoader;//第三方加载图片工具类
	/**
	 * Shows the course icon while loading, for an empty URI and on failure, and caches images in
	 * memory and on disk.
	 */
	private DisplayImageOptions displayOptions;// 封装要加载的图片参数
	/**
	 * Position of the quantity field last touched, or -1 for none; getView gives focus back only
	 * to the row at this position.
	 */
	private Integer focusedPosition = -1;

	public CourseListAdapter(Context context, List<CartItem> courses)
	{
		this.inflater = LayoutInflater.from(context);
		this.courses = courses;
		imageLoader = ImageLoader.getInstance();
		// 封装要加载的图片参数
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.course_main_class_icon)
		.showImageForEmptyUri(R.drawable.course_main_class_icon)
		.showImageOnFail(R.drawable.course_main_class_icon)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
	}

	public void setCourses(List<CartItem> courses)
	{
		// Swaps the list reference without copying.
		this.courses = courses;
	}

	@Override
	public int getCount()
	{
		return this.courses.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Positions at or past the end give null.
		if (position < this.courses.size())
		{
			return this.courses.get(position);
		} else
		{
			return null;
		}
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the position; out-of-range positions give 0.
		if (position < this.courses.size())
		{
			return position;
		} else
		{
			return 0;
		}
	}

	
	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		// 定义一个变量用来存获取出来的数据
		final CartItem item;
		CourseViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shopping_item, null);
			holder = new CourseViewHolder();

			// 公共模块
			holder.studyGradeText = (TextView) convertView
					.findViewById(R.id.studyGradeTextView);
			holder.courseHourText = (TextView) convertView
					.findViewById(R.id.courseHourTextView);

			// 课程信息
			holder.courseNameText = (TextView) convertView
					.findViewById(R.id.courseName);
			holder.coursePriceText = (TextView) convertView
					.findViewById(R.id.coursePrice);
			holder.courseDescText = (TextView) convertView
					.findViewById(R.id.courseDesc);
			holder.courseTeacherText = (TextView) convertView
					.findViewById(R.id.courseTeacher);
			holder.courseImage = (ImageView) convertView
					.findViewById(R.id.courseImgView);
			holder.courseSelectIcon = (ImageView) convertView
					.findViewById(R.id.courseSelectImgView);
			holder.courseLayout = (RelativeLayout) convertView
					.findViewById(R.id.courseLayout);
			holder.courseBuyIcon = (ImageView) convertView
					.findViewById(R.id.courseIsBuyView);

			// 教材信息
			holder.bookLayout = (RelativeLayout) convertView
					.findViewById(R.id.bookLayout);
			holder.bookNameText = (TextView) convertView
					.findViewById(R.id.bookName);
			holder.bookPriceText = (TextView) convertView
					.findViewById(R.id.bookPrice);
			holder.numEdit = (EditText) convertView
					.findViewById(R.id.numEditText);
			holder.bookImage = (ImageView) convertView
					.findViewById(R.id.bookImgView);
			holder.bookSelectIcon = (ImageView) convertView
					.findViewById(R.id.bookSelectImgView);
			holder.bookBuyIcon = (ImageView) convertView
					.findViewById(R.id.bookIsBuyView);

			// 教材数量输入框
			holder.numEdit.setTag(position);
			holder.numEdit.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// ListView滑动过程中，未滑动完成的地方的EditText会获得触摸焦点，所以要还原其焦点状态。
						// 取出先前存的position
						focusedPosition = (Integer) v.getTag();
					}
					return false;// 要return false ，否则EditText不能编辑
				}
			});
			// One watcher per holder for the life of the view. The setText calls during binding
			// also fire it, so the check listener is called while book rows bind.
			holder.numEdit.addTextChangedListener(new QuantityWatcher(holder));
			convertView.setTag(holder);
		} else {
			// 取出holder
			holder = (CourseViewHolder) convertView.getTag();
			// 重新给tag赋值ListView 滑动的时候不停会调用
			holder.numEdit.setTag(position);
		}
		// Final so the click listeners below capture the item bound in this call.
		item = courses.get(position);
		// 如果是课程
		if ("1".equals(item.getProductTitle())) {
			holder.courseLayout.setVisibility(View.VISIBLE);
			holder.bookLayout.setVisibility(View.GONE);

			holder.studyGradeText.setText(item.getProductStatus() + "课时");
			holder.courseHourText.setText(item.getProductType() + "分钟");
			holder.courseNameText.setText(item.getProductImage());
			holder.coursePriceText.setText("￥" + item.getProductPrice() + "元");

			holder.courseTeacherText.setText(item.getProductSpec());
			String conditionDesc = item.getProductTeacher();
			// TextUtils.equals accepts null. Any value other than 1, 2 or 3 blanks the description
			// so a recycled row does not keep old text.
			if (TextUtils.equals(conditionDesc, "1")) {
				holder.courseDescText.setText("免费科目");
			} else if (TextUtils.equals(conditionDesc, "2")) {
				holder.courseDescText.setText("专业科目");
			} else if (TextUtils.equals(conditionDesc, "3")) {
				holder.courseDescText.setText("公共科目");
			} else {
				holder.courseDescText.setText("");
			}

			// Purchased courses show the badge and hide the select icon with INVISIBLE, which
			// keeps its space in the layout.
			if ("true".equals(item.getProductCode())) {
				holder.courseBuyIcon.setVisibility(View.VISIBLE);
				holder.courseSelectIcon.setVisibility(View.INVISIBLE);
			} else {
				holder.courseBuyIcon.setVisibility(View.GONE);
				holder.courseSelectIcon.setVisibility(View.VISIBLE);
			}

			String courseImgUrl = item.getProductSubject();
			// An empty URL gets the placeholder. A non-empty URL is loaded only if
			// ImageUtil.isImage accepts it, and loader exceptions are printed instead of
			// propagated.
			if (StringUtils.isNotEmpty(courseImgUrl)) {
				// 如果是有效的图片地址
				if (ImageUtil.isImage(courseImgUrl)) {
					try {
						imageLoader.displayImage(courseImgUrl, holder.courseImage,
								displayOptions, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				holder.courseImage.setImageResource(R.drawable.course_main_class_icon);
			}

			// Reset to unchecked first because the view may be recycled from a checked row; the
			// loop then checks it if any stored item has the same product name.
			holder.courseSelectIcon
					.setBackgroundResource(R.drawable.select_book_btn_uncheck_box);
			for (int i = 0; i < AccountStore.items.size(); i++) {
				if (item.getProductName()
						.equals(AccountStore.items.get(i).getProductName())) {
					holder.courseSelectIcon
							.setBackgroundResource(R.drawable.select_book_btn_check_box);
				}
			}
		}
		// 如果是教材
		else if ("2".equals(item.getProductTitle())) {
			holder.courseLayout.setVisibility(View.GONE);
			holder.bookLayout.setVisibility(View.VISIBLE);

			holder.bookNameText.setText(item.getProductEndTime());
			holder.bookPriceText.setText("￥" + item.getProductCategory() + "元");

			if ("true".equals(item.getProductCode())) {
				holder.bookBuyIcon.setVisibility(View.VISIBLE);
			} else {
				holder.bookBuyIcon.setVisibility(View.GONE);
			}

			String bookImgUrl = item.getProductDesc();
			if (StringUtils.isNotEmpty(bookImgUrl)) {
				// 如果是有效的图片地址
				if (ImageUtil.isImage(bookImgUrl)) {
					try {
						imageLoader.displayImage(bookImgUrl, holder.bookImage,
								displayOptions, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				holder.bookImage.setImageResource(R.drawable.shopping_chioce_book);
			}

			holder.bookSelectIcon
					.setBackgroundResource(R.drawable.select_book_btn_uncheck_box);
			// Starts from the item's own quantity. A matching stored entry overrides it, with the
			// last match winning if several share the start time.
			Integer num = item.getQuantity();
			for (int i = 0; i < AccountStore.items.size(); i++) {
				if (item.getProductStartTime().equals(
						AccountStore.items.get(i).getProductStartTime())) {
					holder.bookSelectIcon
							.setBackgroundResource(R.drawable.select_book_btn_check_box);
					num = AccountStore.items.get(i).getQuantity();
				}
			}

			// A null quantity shows as 1.
			if (num == null || "".equals(num)) {
				holder.numEdit.setText("1");
			} else {
				holder.numEdit.setText(num.toString());
			}

			// 在代码中请求数据焦点
			holder.numEdit.clearFocus();// 首先取消之前可能已经获得的焦点
			if (focusedPosition != -1 && focusedPosition == position) {// 如果是当前的position获得焦点
				holder.numEdit.requestFocus();// 请求焦点
			}
		}

		// Listeners are reattached on every bind so the captured item is the one now shown; both
		// are set whichever layout is visible.
		holder.courseSelectIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 如果监听器已经初始化了
				if (itemClickListener != null) {
					// 执行点击子项的操作
					itemClickListener.onItemClick(item);
				}
			}
		});

		holder.bookSelectIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 如果监听器已经初始化了
				if (itemClickListener != null) {
					// 执行点击子项的操作
					itemClickListener.onItemClick(item);
				}
			}
		});

		return convertView;
	}
	
	/**
	 * Per-holder watcher that parses the quantity field and stores the result on the CartItem at
	 * the position held in the field's tag.
	 */
	private class QuantityWatcher implements TextWatcher {

		private CourseViewHolder holder;

		public QuantityWatcher(CourseViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				// Empty text is skipped, so clearing the field leaves the stored quantity
				// unchanged.
				if (s != null && !"".equals(s.toString())) {
					int position = (Integer) holder.numEdit.getTag();
					int len = s.length();
					String content = s.toString();
					// A lone "0" is deleted; the now empty text makes Integer.valueOf throw below,
					// and the catch leaves the quantity unchanged.
					if(len == 1 && content.equals("0")){   
	                    s.delete(0, 1).toString();   	
	                }
					// For example "12" sets the quantity to 12; non-numeric text throws and is
					// caught the same way.
					courses.get(position).setQuantity(Integer.valueOf(s.toString()));
					// Fires after every successful parse, including those caused by setText in
					// getView.
					if (checkListener != null) {
						checkListener.onCourseChecked(courses.get(position));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// 创建一个ViewHolder类，来保存每一列中的数据
	final class CourseViewHolder {
		// 公共模块
		public TextView studyGradeText;
		public TextView courseHourText;
		// 课程信息
		public TextView courseNameText;
		public TextView coursePriceText;
		public TextView courseDescText;
		public TextView courseTeacherText;
		public ImageView courseImage;
		public ImageView courseSelectIcon;
		public ImageView courseBuyIcon;
		public RelativeLayout courseLayout;
		// 教材信息
		public TextView bookNameText;
		public TextView bookPriceText;
		public EditText numEdit;
		public ImageView bookImage;
		public ImageView bookSelectIcon;
		public ImageView bookBuyIcon;
		public RelativeLayout bookLayout;
	}

	/**
	 * Receives taps on either select icon with the row's CartItem; null means taps are ignored.
	 */
	public void setItemClickListener(OnItemClickListener itemClickListener)
	{
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Receives each CartItem whose quantity was just parsed; null means no notification.
	 */
	public void setCheckListener(OnCourseCheckedListener checkListener)
	{
		this.checkListener = checkListener;
	}

	/** ListView的子项中的课程被点击时的监听器 */
	public interface OnItemClickListener
	{
		void onItemClick(CartItem course);
	}

	/** ListView的子项中的教材数量改变时的监听器 */
	public interface OnCourseCheckedListener
	{
		void onCourseChecked(CartItem course);
	}

}
