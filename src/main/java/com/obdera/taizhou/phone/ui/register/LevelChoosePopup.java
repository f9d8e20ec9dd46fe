/*
 * A grid version of the chooser. AreaInfo items appear in a GridView through LevelChooseAdapter,
 * which reports each tap back through a ResultCallback with the item and its position. The
 * selection is held in two places: in selectedItem, and as a "1" or null flag on each item.
 * clearSelection resets every flag so that at most one item is marked at a time. Confirm passes
 * selectedItem to the ChooseCallback and dismisses, and Cancel only dismisses.
 */
package com.obdera.taizhou.phone.ui.register;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.frame.widget.ToastUtils;
import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.adapter.LevelChooseAdapter;
import com.obdera.taizhou.phone.model.AreaInfo;

import java.util.List;

public class LevelChoosePopup extends PopupWindow {
    private Context context;
    private LevelChoosePopup popup;

    private View contentView;
    private TextView cancelButton;
    private TextView okButton;
    private GridView gridView;

    private List<AreaInfo> items;
    private LevelChooseAdapter adapter;
    private AreaInfo selectedItem;

    private ChooseCallback<AreaInfo> callback;

    public LevelChoosePopup(Context context, List<AreaInfo> list,
            ChooseCallback<AreaInfo> callback) {
        this.context = context;
        this.callback = callback;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.phone_register_level_choose,
                null);

        gridView = (GridView) contentView.findViewById(R.id.register_area_list);
        okButton = (TextView) contentView.findViewById(R.id.regiester_area_ok);
        cancelButton = (TextView) contentView
                .findViewById(R.id.regiester_area_cancel);

        setContentView(contentView);

        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.FILL_PARENT);
        setAnimationStyle(R.style.AnimBottom);
        popup = this;
        // Black at alpha 0x44 (68 of 255) dims the screen behind the full-screen window.
        this.setBackgroundDrawable(new ColorDrawable(0x44000000));
        this.setTouchable(true);
        this.setFocusable(true);
        setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside touches are consumed here, and all other events return false and are
                // handled normally.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
                    return true;
                else
                    return false;
            }
        });

        items = list;
        // Clears flags left on these AreaInfo objects, for example by an earlier popup over the
        // same list. This changes the caller's objects in place.
        clearSelection();

        // itemSelectListener is a field initializer, so it is already assigned when the
        // constructor body runs and the adapter never receives null.
        adapter = new LevelChooseAdapter(context, items, itemSelectListener);
        gridView.setAdapter(adapter);

        cancelButton.setOnClickListener(cancelClickListener);
        okButton.setOnClickListener(confirmClickListener);
    }

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            popup.dismiss();
        }
    };

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Nothing has been tapped yet, so the popup shows a toast and stays open.
            if (selectedItem == null) {
                ToastUtils.showCenteredToast(context, "请选择");
            } else {
                callback.onResult(selectedItem);
                popup.dismiss();
            }
        }
    };

    //选择学级
    private ResultCallback<AreaInfo> itemSelectListener = new ResultCallback<AreaInfo>() {

        @Override
        public void onResult(AreaInfo item, int position) {
            clearSelection();
            selectedItem = item;
            item.setSelected("1");
            items.set(position, item);
            adapter.setItems(items);
        }
    };

    /**
     * Sets every item's selected flag to null, and an empty list leaves nothing to do.
     * selectedItem is not reset here.
     */
    private void clearSelection() {
        for (int i = 0; i < items.size(); i++) {
            AreaInfo item = items.get(i);
            item.setSelected(null);
            items.set(i, item);
        }
    }
}
