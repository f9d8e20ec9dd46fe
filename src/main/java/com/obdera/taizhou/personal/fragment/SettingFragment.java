/*
 * Settings menu with three rows in a white scrolling column: playback settings, download settings
 * and clearing the cache. buildContainer must run before buildItems, which adds the rows to that
 * container and then binds clicks by child index. The first two rows are inflated item layouts
 * with a title and a left icon. The last uses a separate layout and gets neither text nor icon
 * from here. Clicks open PlayerSettingActivity or DownloadSettingActivity or clear the API cache,
 * and each click is then passed on to MobclickClickListener's own handler.
 */
package com.obdera.taizhou.personal.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.frame.app.ApiCache;
import com.obdera.taizhou.R;
import com.obdera.taizhou.course.player.PlayerSettingActivity;
import com.obdera.taizhou.course.ui.DownloadSettingActivity;
import com.obdera.taizhou.phone.util.MobclickClickListener;
import com.obdera.taizhou.phone.util.PromptUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 功能：设置页面
 */
public class SettingFragment extends Fragment {

    //视图部分
    LinearLayout itemsLayout;
    /**
     * White vertical column that holds all rows; scrollView wraps it and is the fragment's root
     * view.
     */
    LinearLayout container;
    ScrollView scrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: buildItems adds to container, which only exists once buildContainer has
        // run.
        buildContainer();
        buildItems();
        return scrollView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void buildContainer() {
        container = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(layoutParams);
        container.setBackgroundColor(Color.parseColor("#FFFFFF"));
        container.setOrientation(LinearLayout.VERTICAL);
        scrollView = new ScrollView(getActivity());
        scrollView.addView(container);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 创建菜单项列表
     */
    private void buildItems() {
        itemsLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setLayoutParams(layoutParams);
        container.addView(itemsLayout);

        // imageId and title are parallel arrays, indexed by the same loop counter.
        int[] imageId = new int[]{R.drawable.phone_my_set_play,
                R.drawable.phone_my_set_down, R.drawable.phone_my_set_delete};
        String[] title = new String[]{"播放设置", "下载设置", "清除缓存"};
        int len = title.length;
        for (int i = 0; i < len; i++) {
            // The last title gets the phone_setting_cline layout instead of an item row, so its
            // title and icon from the arrays are not applied.
            if (i == len - 1) {
                View view = View
                        .inflate(getActivity(), R.layout.phone_setting_cline,
                                null);
                itemsLayout.addView(view);
            } else {
                View addView = View.inflate(getActivity(),
                        R.layout.phone_personal_item, null);
                itemsLayout.addView(addView);
                TextView barview = (TextView) addView
                        .findViewById(R.id.item_name);
                barview.setText(title[i]);

                Drawable drawable = getActivity().getResources().getDrawable(
                        imageId[i]);// 左面drawable
                // The icon goes on the left of the title at its intrinsic size.
                barview.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
                        null, null);
            }
        }

        bindClicks(itemsLayout);
    }

    private void bindClicks(LinearLayout layout) {
        // Click positions follow child order in itemsLayout, so cases 0–2 rely on the rows being
        // added in the same order as the title array.
        for (int i = 0; i < layout.getChildCount(); i++) {
            final int position = i;
            layout.getChildAt(i).setOnClickListener(
                    new MobclickClickListener(getActivity()) {
                        @Override
                        public void onClick(View v) {
                            switch (position) {
                                case 0:

                                    Intent playerIntent = new Intent(
                                            getActivity(),
                                            PlayerSettingActivity.class);
                                    startActivity(playerIntent);
                                    break;

                                case 1:

                                    Intent downLoadIntent = new Intent(
                                            getActivity(),
                                            DownloadSettingActivity.class);
                                    startActivity(downLoadIntent);
                                    break;

                                case 2:
                                    clearCache();
                                    break;

                                default:
                                    break;
                            }
                            // The base listener's onClick runs after the action, for every
                            // position.
                            super.onClick(v);
                        }
                    });
        }
    }

    public void clearCache() {
        // Logs an analytics event under the id "664" before clearing.
        MobclickAgent.onEvent(getActivity(), "664");
        try {
            // ApiCache is initialised with this activity before clear. An exception from either
            // call shows the failure prompt in place of the success prompt.
            ApiCache.init(getActivity());
            ApiCache.clear();

            PromptUtil.showIconPrompt(getActivity(),
                    R.drawable.phone_my_set_delete_ok,
                    R.string.setting_clear_cache_success);
        } catch (Exception e) {
            e.printStackTrace();
            PromptUtil.showPromptRes(getActivity(), PromptUtil.PromptType.ERR,
                    R.string.setting_clear_cache_fail);
        }
    }
}
