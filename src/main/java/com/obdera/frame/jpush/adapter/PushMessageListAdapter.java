/*
 * Feeds a ListView with push messages, each row showing a category label, a title, a reminder icon
 * and a hot icon. getView reuses rows through a ViewHolder stored as the view tag. On every bind
 * it sets colours and icon visibility from the message's push date, read flag, push style and
 * category, because a recycled row still carries the previous message's state.
 */
package com.obdera.frame.jpush.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.AppResources;
import com.obdera.frame.jpush.entity.PushMessage;
import com.obdera.frame.util.DateUtils;

import java.util.ArrayList;

public class PushMessageListAdapter extends BaseAdapter {

    /**
     * The constructor stores this reference directly. It may be null, which getCount treats as an
     * empty list.
     */
    private ArrayList<PushMessage> msgList;
    private Context context;
    private LayoutInflater inflater;

    public PushMessageListAdapter(Context context, ArrayList<PushMessage> msgList) {

        this.context = context;
        this.msgList = msgList;
        // The inflater is fetched once here and reused for every new row in getView.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return msgList == null ? 0 : msgList.size();
    }

    @Override
    public Object getItem(int pos) {
        // Negative positions give null, while positions past the end go to ArrayList.get, which
        // throws.
        return pos >= 0 ? msgList.get(pos) : null;
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the id, so ids shift whenever the list contents shift.
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Only a fresh row is inflated and has its child views looked up; a recycled row gets its
        // holder back from the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(AppResources.LayoutRes.jpush_msg_list_item, null);
            holder.iconRemind = (ImageView) convertView.findViewById(AppResources.IdRes.jpush_msg_remind);
            holder.iconHot = (ImageView) convertView.findViewById(AppResources.IdRes.jpush_msg_hot);
            holder.tvType = (TextView) convertView.findViewById(AppResources.IdRes.jpush_msg_type);
            holder.tvTitle = (TextView) convertView.findViewById(AppResources.IdRes.jpush_msg_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PushMessage pm = msgList.get(pos);
        // Dated messages age out: at 3 or more days, as reported by DateUtils.daysSince, the row
        // turns gray with no reminder whatever the read flag. For example, unread and 5 days old
        // gives gray, while unread and 1 day old gives black with the reminder shown.
        if (!TextUtils.isEmpty(pm.getPushDate())) {
            boolean isReaded = pm.isHasRead();

            if (DateUtils.daysSince(pm.getPushDate()) >= 3) {
                holder.tvType.setTextColor(context.getResources().getColor(AppResources.ColorRes.message_list_item_gray));
                holder.tvTitle.setTextColor(context.getResources().getColor(AppResources.ColorRes.message_list_item_gray));
                holder.iconRemind.setVisibility(View.INVISIBLE);
            } else {
                if (isReaded) {
                    holder.tvType.setTextColor(context.getResources().getColor(AppResources.ColorRes.message_list_item_gray));
                    holder.tvTitle.setTextColor(context.getResources().getColor(AppResources.ColorRes.message_list_item_gray));
                    holder.iconRemind.setVisibility(View.INVISIBLE);
                } else {
                    holder.tvType.setTextColor(context.getResources().getColor(AppResources.ColorRes.message_list_item_black));
                    holder.tvTitle.setTextColor(context.getResources().getColor(AppResources.ColorRes.message_list_item_black));
                    holder.iconRemind.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Without a push date only the read flag decides: read is gray with the reminder
            // hidden, and unread is black with it shown.
            boolean isReaded = pm.isHasRead();

            if (isReaded) {
                holder.tvType.setTextColor(context.getResources().getColor(AppResources.ColorRes.message_list_item_gray));
                holder.tvTitle.setTextColor(context.getResources().getColor(AppResources.ColorRes.message_list_item_gray));
                holder.iconRemind.setVisibility(View.INVISIBLE);
            } else {
                holder.tvType.setTextColor(context.getResources().getColor(AppResources.ColorRes.message_list_item_black));
                holder.tvTitle.setTextColor(context.getResources().getColor(AppResources.ColorRes.message_list_item_black));
                holder.iconRemind.setVisibility(View.VISIBLE);
            }
        }

        // The style string must parse as an integer, since Integer.parseInt throws otherwise.
        // Style 1 shows the hot drawable, 2 leaves the icon as the row already had it, and any
        // other number hides it.
        if (!TextUtils.isEmpty(pm.getPushStyle())) {
            int pushStyle = Integer.parseInt(pm.getPushStyle());
            switch (pushStyle) {
                case 1:
                    holder.iconHot.setVisibility(View.VISIBLE);
                    holder.iconHot.setImageResource(AppResources.DrawableRes.icon_jpush_category_hot);
                    break;

                case 2:
                    break;

                default:
                    holder.iconHot.setVisibility(View.INVISIBLE);
                    break;
            }
        } else {
            // An empty style makes the icon visible without setting its image, so it shows
            // whatever drawable the layout or an earlier bind gave it.
            holder.iconHot.setVisibility(View.VISIBLE);
        }

        // The label is touched only when a category is set. A blank or literal "null" name hides
        // it; otherwise it reads as the name in square brackets, so a name of abc shows [abc].
        if (!TextUtils.isEmpty(pm.getPushCategory())) {
            String categoryName = pm.getCategoryName();
            if (TextUtils.isEmpty(categoryName) || "null".equals(categoryName)) {
                holder.tvType.setVisibility(View.INVISIBLE);
            } else {
                holder.tvType.setText("[" + categoryName + "]");
            }
        }

        holder.tvTitle.setText(pm.getPushTitle());

        return convertView;
    }


    /**
     * Caches the four child views of a row so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        private ImageView iconHot;
        private ImageView iconRemind;
        private TextView tvType;
        private TextView tvTitle;
    }
}
