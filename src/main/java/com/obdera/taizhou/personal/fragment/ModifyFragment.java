package com.obdera.taizhou.personal.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.frame.callback.ModifyCallback;
import com.obdera.taizhou.phone.ui.widget.picker.WidgetView;

public class ModifyFragment extends Fragment {
	WidgetView contentWidget;
	/**
	 * Set from the host activity in onAttach; a host that does not implement ModifyCallback throws
	 * ClassCastException there.
	 */
	ModifyCallback<PersonalInfoFragment.ModifyInfo> callback;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// 确保宿主Acitity实现了我们的 ModifyCallback<ModifyInfo> 接口
		this.callback = (ModifyCallback<PersonalInfoFragment.ModifyInfo>) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// contentWidget is never assigned in this class, so it must be set before the view is
		// created or this line throws.
		return contentWidget.getItemView();
	}

}
