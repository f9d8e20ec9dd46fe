/*
 * Supplies four fixed share targets, each row pairing an icon from ICONS with a label from NAMES
 * at the same index. The two arrays must stay the same length, because getCount counts ICONS while
 * getView indexes both.
 */
package com.obdera.frame.jpush.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.AppResources;

public class ShareAdapter extends BaseAdapter {

    private final static int[] ICONS = new int[]{
            AppResources.DrawableRes.ic_wechat_normal,
            AppResources.DrawableRes.ic_qq_normal,
            AppResources.DrawableRes.ic_qqzone_normal,
            AppResources.DrawableRes.ic_friend_normal
    };

    private final static String[] NAMES = new String[]{
            "微信",
            "QQ",
            "QQ空间",
            "朋友圈"
    };

    private Context context;

    public ShareAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return ICONS.length;
    }

    @Override
    public Object getItem(int position) {
        // No data object backs a row: callers get null here and 0 for every id, so a click handler
        // must work from the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused.
        View view = View.inflate(context, AppResources.LayoutRes.jpush_item_pop_share, null);
        ImageView icon = (ImageView) view.findViewById(AppResources.IdRes.icon);
        TextView name = (TextView) view.findViewById(AppResources.IdRes.name);
        icon.setImageResource(ICONS[position]);
        name.setText(NAMES[position]);
        return view;
    }
}
