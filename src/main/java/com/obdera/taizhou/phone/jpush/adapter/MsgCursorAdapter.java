/*
 * Shows stored push messages in a list backed by a database cursor: newView inflates one row
 * layout per item, and bindView fills it from the cursor's title, time and state columns. A state
 * of 0 gives a black title and any other state a gray one, so the list shows the read status that
 * is written elsewhere through the state column.
 */
package com.obdera.taizhou.phone.jpush.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.jpush.utils.TimeUtils;

public class MsgCursorAdapter extends CursorAdapter {

    public MsgCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    public MsgCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    /**
     * 将游标指向的数据 显示在 View上
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView mtitle = (TextView) view.findViewById(R.id.msg_title);
        TextView mtime = (TextView) view.findViewById(R.id.msg_time);
        mtitle.setText(cursor.getString(cursor.getColumnIndex("title")));
        // The stored time is read as a long and handed to TimeUtils.getShiCha, and the text it
        // returns is shown as is.
        mtime.setText(TimeUtils.getShiCha(cursor.getLong(cursor.getColumnIndex("time"))));

        // 判断信息是否已读
        int state = cursor.getInt(cursor.getColumnIndex("state"));
        // Any non-zero state counts as read; for example, a state of 1 renders the title gray.
        if (state != 0) {
            mtitle.setTextColor(Color.GRAY);
        } else {
            mtitle.setTextColor(Color.BLACK);
        }
    }

    /**
     * 创建一个填充列表值的view
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // No parent is given, so the row's root layout params are not resolved against the list.
        View view = View.inflate(context, R.layout.jpush_list_item, null);
        return view;
    }

}
