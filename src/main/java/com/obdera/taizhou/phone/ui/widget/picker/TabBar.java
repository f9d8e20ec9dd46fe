/*
 * Builds a four-tab bar in code and tracks which tab is selected. buildTabs lays out a horizontal
 * row in which each tab is a RelativeLayout holding a TextView with its icon above its title. That
 * TextView's id is its tab position, and selectTab and resetTabs use the id to find it again.
 * Selecting a tab repaints every tab with its normal colour and icon, then the chosen one in blue
 * with its selected icon. Once a listener is set, a click selects the tab and then notifies the
 * listener, and the last tab carries a badge that starts hidden.
 */
package com.obdera.taizhou.phone.ui.widget.picker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.app.ExpandableItem;
import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.util.MobclickClickListener;

/**
 * 自定义选项卡
 */
public class TabBar extends ExpandableItem<Object, Object> {

    // tab标题
    public static final String[] tabTitles = new String[]{"课程", "选课", "考试",
            "我的"};
    // 未选中时tab图标
    private static final int[] normalIcons = new int[]{R.drawable.tab_1_normal,
            R.drawable.tab_2_normal, R.drawable.tab_3_normal,
            R.drawable.tab_4_normal};
    // 选中时tab图标
    private static final int[] selectedIcons = new int[]{
            R.drawable.tab_1_selected, R.drawable.tab_2_selected,
            R.drawable.tab_3_selected, R.drawable.tab_4_selected};

    private Context context;

    public TabBar(Context context) {
        // No view goes to the superclass; buildTabs assigns itemView, so itemView is only usable
        // once the constructor returns.
        super(null);
        this.context = context;
        buildTabs(context);
    }

    /**
     * Attaches one click listener per tab, passing MobclickClickListener an event name chosen by
     * index; a null listener still lets clicks select tabs.
     */
    public void setOnTabSelectListener(final TabBarListener listener) {
        LinearLayout tabLayout = (LinearLayout) itemView;

        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            String eventName = "";
            switch (i) {
                case 0:
                    eventName = "tabindex";
                    break;
                case 1:
                    eventName = "tabclassroom";
                    break;
                case 2:
                    eventName = "tabdiscovery";
                    break;
                case 3:
                    eventName = "tabmy";
                    break;
            }
            // Copied into a final local so each anonymous listener keeps its own tab index.
            final int position = i;
            tabLayout.getChildAt(i).setOnClickListener(
                    new MobclickClickListener(context, eventName) {

                        @Override
                        public void onClick(View v) {
                            // The superclass onClick runs first, before the tab is selected and
                            // the listener notified.
                            super.onClick(v);
                            // 选择相应tab
                            selectTab(position);
                            // 触发tab选择事件
                            if (listener != null) {
                                listener.onTabSelected(position);
                            }
                        }
                    });
        }
    }

    /**
     * Receives the zero-based position of a tab after a click has selected it.
     */
    public interface TabBarListener {

        public void onTabSelected(int position);

    }

    // 当前选择的nav
    private int currentTab = -1;

    /**
     * 选择tab<br/>
     * 1. 判断是否是新选择的 否则不做处理<br/>
     * 2. 重置所有tab状态 resetTabs()<br/>
     * 3. 当前tab设置为一个选中状态<br/>
     */
    public void selectTab(int position) {
        if (currentTab != position) {
            currentTab = position;
            resetTabs();
            // Finds the TextView by its id, which equals its position, inside that tab's
            // RelativeLayout; position must be 0 to 3 to index the child and selectedIcons.
            TextView v = (TextView) ((LinearLayout) itemView)
                    .getChildAt(position).findViewById(position);
            v.setTextColor(Color.parseColor("#1f9eff"));
            v.setCompoundDrawablesWithIntrinsicBounds(null, context
                    .getResources().getDrawable(selectedIcons[position]), null,
                    null);
        }
    }

    /**
     * Relies on child i holding a TextView with id i, as createTabView sets, and on there being no
     * more children than normalIcons entries.
     */
    private void resetTabs() {
        LinearLayout tabLayout = (LinearLayout) itemView;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View tabView = tabLayout.getChildAt(i);
            TextView v = (TextView) tabView.findViewById(i);
            v.setTextColor(Color.parseColor("#666666"));
            v.setCompoundDrawablesWithIntrinsicBounds(null, context
                    .getResources().getDrawable(normalIcons[i]), null, null);
        }
    }

    /**
     * build this tabBar's layout
     */
    private void buildTabs(Context context) {
        // 导航条
        LinearLayout linearLayout = new LinearLayout(context);
        // Padding is in raw pixels, not density-independent units.
        linearLayout.setPadding(0, 10, 0, 10);
        linearLayout.setBackgroundColor(Color.WHITE);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 4; i++) {
            linearLayout.addView(
                    createTabView(context, normalIcons[i], tabTitles[i], i), i);
        }
        itemView = linearLayout;
    }

    /**
     * 创建相应的tab<br/>
     * tab的组成为一个RelativeLayout，居中的textView上方显示icon，下方显示title
     *
     * @param id
     *            即第几个tab的
     */
    private View createTabView(Context context, int imgId, String title, int id) {
        // tab的外层RelativeLayout
        RelativeLayout v = new RelativeLayout(context);
        // Weight 1 on every tab splits the row's spare width equally among the four tabs.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        layoutParam.gravity = Gravity.CENTER;
        v.setLayoutParams(layoutParam);

        // 显示文字的textView 可设置样式
        TextView textView = new TextView(context);
        // The id is the tab position; selectTab, resetTabs and the badge's RIGHT_OF rule all
        // depend on it.
        textView.setId(id);
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setCompoundDrawablesWithIntrinsicBounds(null, context
                .getResources().getDrawable(imgId), null, null);
        textView.setCompoundDrawablePadding(6);
        textView.setGravity(Gravity.CENTER);
        textView.setText(title);

        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(titleParam);

        // Only the last tab, position 3, gets a badge.
        if (id == 3) {
            addBadge(v, id);
        }


        v.addView(textView);
        return v;
    }

    /**
     * Adds a hidden image aligned to the top, right of the view whose id is id; its own id becomes
     * id + 997, so for tab 3 it is 1000, the id setBadgeVisible looks up.
     */
    private void addBadge(RelativeLayout v, int id) {
        ImageView textView = new ImageView(context);
        textView.setVisibility(View.GONE);

        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textView.setImageResource(R.drawable.my_ico_new);
        titleParam.addRule(RelativeLayout.RIGHT_OF, id);
        titleParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        titleParam.rightMargin = 5;
        textView.setLayoutParams(titleParam);
        textView.setId(id + 997);
        v.addView(textView);
    }

    public void setBadgeVisible(boolean visible) {
        LinearLayout tabLayout = (LinearLayout) itemView;
        try {
            // Looks inside the fourth tab for id 1000; if that lookup or the call on its result
            // fails, the exception is printed and visibility stays unchanged.
            View badgeView = tabLayout.getChildAt(3).findViewById(1000);
            badgeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
