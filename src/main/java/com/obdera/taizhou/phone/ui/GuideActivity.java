/*
 * Shows a four-page onboarding pager whose last page has a button that leaves the guide. initData
 * builds the pages and reads the destination class from the launching intent. findViews gets the
 * pager, addListeners attaches the button handler, and fillViews gives the pages to the adapter.
 * addListeners depends on initData having created lastGuideView. Leaving clears the show-guide
 * preference, starts the destination and finishes this screen.
 */
package com.obdera.taizhou.phone.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.adapter.GuidePageAdapter;
import com.obdera.taizhou.phone.prefs.AppPreferences;
import com.obdera.taizhou.phone.ui.widget.GuideView;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

	private ViewPager viewPager;
	private List<View> guideViews;
	private GuideView lastGuideView;
	/**
	 * Holds the class passed in the intent under "goto_activity"; the launcher must supply it,
	 * because gotoTargetActivity builds its intent from it.
	 */
	private Class<?> targetActivity;

	@Override
	protected void setLayout() {
		setContentView(R.layout.phone_guide_layout);

	}

	@Override
	protected void initData() {
		targetActivity = (Class<?>) getIntent().getSerializableExtra(
				"goto_activity");
		GuideView view1 = new GuideView(this);
		view1.setMiddleView(R.drawable.guide01_middle);
		// The index given to setDotViewRes matches the page's position in guideViews, 0 to 3, so
		// each page highlights its own dot.
		view1.setDotViewRes(0, R.drawable.point_selected);

		GuideView view2 = new GuideView(this);
		view2.setMiddleView(R.drawable.guide02_middle);
		view2.setDotViewRes(1, R.drawable.point_selected);

		GuideView view3 = new GuideView(this);
		view3.setMiddleView(R.drawable.guide03_middle);
		view3.setDotViewRes(2, R.drawable.point_selected);

		lastGuideView = new GuideView(this);
		lastGuideView.setMiddleView(R.drawable.guide04_middle);
		lastGuideView.setDotViewRes(3, R.drawable.point_selected);
		// Only the last page gets a button, which is the sole way out through addListeners.
		lastGuideView.setButton(R.drawable.guide_button_bg_selector);
		guideViews = new ArrayList<View>();
		guideViews.add(view1);
		guideViews.add(view2);
		guideViews.add(view3);
		guideViews.add(lastGuideView);
	}

	@Override
	protected void findViews() {
		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
	}

	@Override
	protected void addListeners() {
		lastGuideView.start(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoTargetActivity();
			}
		});
	}

	@Override
	protected void fillViews() {
		viewPager.setAdapter(new GuidePageAdapter(guideViews));
	}

	@Override
	protected void release() {
	}

	private void gotoTargetActivity() {
		// The preference is cleared before navigating, and finish removes the guide from the back
		// stack.
		AppPreferences.getInstance().setShowGuide(false);

		Intent loginIntent = new Intent(this, targetActivity);
		this.startActivity(loginIntent);
		this.finish();
	}

}
