/*
 * A full-screen popup lists AreaInfo items in a ListView and remembers the last tapped row. On OK
 * it passes that item to the ChooseCallback and closes, and Cancel only closes. The choice lives
 * only in selectedItem, so it survives dismissing and re-showing the same instance. Pressing OK
 * before any row is tapped shows a toast instead of calling back.
 */
package com.obdera.taizhou.phone.ui.register;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.frame.widget.ToastUtils;
import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.model.AreaInfo;

import java.util.List;

public class AreaChoosePopup extends PopupWindow {

	private Context context;
	/**
	 * Set to this in the constructor. The listener fields call dismiss through it only at click
	 * time, when it is already assigned.
	 */
	private AreaChoosePopup popup;

	private View contentView;
	private TextView cancelButton;
	private TextView okButton;
	private ListView listView;

	private List<AreaInfo> items;

	private AreaAdapter adapter;

	private AreaInfo selectedItem;

	private ChooseCallback<AreaInfo> callback;

	public AreaChoosePopup(Context context, List<AreaInfo> list,
			ChooseCallback<AreaInfo> callback) {
		super();
		this.context = context;
		this.callback = callback;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.phone_register_area_choose,
				null);

		listView = (ListView) contentView.findViewById(R.id.register_area_list);
		okButton = (TextView) contentView.findViewById(R.id.regiester_area_ok);
		cancelButton = (TextView) contentView
				.findViewById(R.id.regiester_area_cancel);

		setContentView(contentView);

		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setAnimationStyle(R.style.AnimBottom);
		popup = this;
		// ARGB 0x44000000 is black with alpha 0x44 (68 of 255, about 27%), so the screen behind
		// shows through dimmed.
		this.setBackgroundDrawable(new ColorDrawable(0x44000000));
		this.setTouchable(true);
		this.setFocusable(true);
		setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_OUTSIDE is reported as handled, so the window's own processing of that
				// event is skipped; every other event returns false and goes on normally.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
					return true;
				else
					return false;
			}
		});

		// Keeps the caller's list reference; itemClickListener indexes into it by position, so it
		// must stay in step with what the adapter shows.
		items = list;
		adapter = new AreaAdapter(context, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		cancelButton.setOnClickListener(cancelClickListener);
		okButton.setOnClickListener(okClickListener);
	}

	private View.OnClickListener cancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			popup.dismiss();
		}
	};

	private View.OnClickListener okClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// selectedItem stays null until a row is tapped; in that case the popup stays open.
			if (selectedItem == null) {
				ToastUtils.showCenteredToast(context, "请选择学历");
			} else {
				callback.onResult(selectedItem);
				popup.dismiss();
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only records the choice; nothing reaches the callback until OK, and tapping another
			// row replaces it.
			selectedItem = items.get(position);
		}
	};
}
