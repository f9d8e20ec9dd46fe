/*
 * Binds a list of CourseItem objects to list rows, one inflated course_item layout per row showing
 * title, teacher, a finished count and a cover image. Row views are reused through a holder stored
 * in the view tag, so getView looks up child views only once per inflated row. Cover images load
 * asynchronously through the shared ImageLoader with the options built in the constructor; the
 * same default icon stands in while loading, on failure and for an empty URL.
 */
package com.obdera.taizhou.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obdera.frame.util.ImageUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.taizhou.R;
import com.obdera.taizhou.course.bean.CourseItem;

import java.util.List;

/**
 * 课程列表适配器
 */
public class CourseListAdapter extends BaseAdapter {
    private LayoutInflater inflater;// 视图容器
    /** 课程数据列表 */
    private List<CourseItem> courses;
    /**
     * Image loader obtained from ImageLoader.getInstance() once in the constructor and shared by every row.
     */
    private ImageLoader imageLoader;
    /**
     * Built once in the constructor: default icon for loading, empty URI and failure, memory and
     * disk caching on, and the image stretched to the target view size.
     */
    private DisplayImageOptions displayOptions;


    /**
     * The list is kept by reference, so later changes to it show only after notifyDataSetChanged.
     */
    public CourseListAdapter(Context context, List<CourseItem> courses) {
        this.inflater = LayoutInflater.from(context);
        this.courses = courses;
        imageLoader = ImageLoader.getInstance();
        // 设置ImageLoader的参数
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.course_main_class_icon)
                .showImageForEmptyUri(R.drawable.course_main_class_icon)
                .showImageOnFail(R.drawable.course_main_class_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build(); // 构建完成
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setCourses(List<CourseItem> courses) {
        this.courses = courses;
    }

    @Override
    public int getCount() {
        // The list must be non-null here and in getView.
        return courses.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing.
        return position < courses.size() ? courses.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its position, or 0 past the end.
        return position < courses.size() ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseViewHolder holder;
        // 利用ViewHolder提高效率
        if (convertView == null) {
            holder = new CourseViewHolder();
            convertView = inflater.inflate(R.layout.course_item, null);
            holder.courseName = (TextView) convertView
                    .findViewById(R.id.course_name);
            holder.teacherName = (TextView) convertView
                    .findViewById(R.id.teacher_name);
            holder.progressText = (TextView) convertView
                    .findViewById(R.id.progressTextView);
            holder.courseImage = (ImageView) convertView
                    .findViewById(R.id.courseImg);
            // The tag keeps the holder, so a recycled view skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (CourseViewHolder) convertView.getTag();
        }
        // 课程数据
        CourseItem course = courses.get(position);
        holder.courseName.setText(course.getTitle());

        holder.teacherName.setText(course.getTeacher());
        // The finished count is a String and is appended as is after the label.
        holder.progressText.setText("已听完" + course.getFinishedCount());

        String url = course.getImageUrl();
        // Only a non-empty URL that ImageUtil accepts as an image is handed to the loader.
        if (StringUtils.isNotEmpty(url)) {
            boolean isImage = ImageUtil.isImage(url);
            if (isImage) {
                try {
                    // Loads asynchronously into the row's ImageView; no loading listener is
                    // passed.
                    imageLoader.displayImage(url, holder.courseImage, displayOptions,
                            null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {// 如果图片地址为空显示默认图片
            holder.courseImage
                    .setImageResource(R.drawable.course_main_class_icon);
        }
        return convertView;
    }

    final class CourseViewHolder {
        public TextView courseName;
        public TextView teacherName;
        public TextView progressText;
        public ImageView courseImage;
    }
}
