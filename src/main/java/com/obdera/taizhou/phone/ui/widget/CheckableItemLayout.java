/*
 * Builds, entirely in code, a row with a black label pinned to the left and a checkbox pinned to
 * the right, both vertically centered, plus a hidden one-pixel grey divider. The constructor runs
 * the label, checkbox and divider setup in that order. The divider is placed below the checkbox
 * through a fixed id, so the checkbox must carry that id when layout runs. Callers use the getters
 * to set the label text and to read or change the checked state, and call showLine to reveal the
 * divider.
 */
package com.obdera.taizhou.phone.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.widget.BaseRelativeLayout;

/**
 * 单选多选控件
 *
 */
@SuppressWarnings("deprecation")
public class CheckableItemLayout extends BaseRelativeLayout {

    CheckBox checkBox;// 对钩
    TextView name;
    View line;
    /**
     * Fixed id given to the checkbox so that the divider's BELOW rule can refer to it; no other
     * child of this layout should use the same id.
     */
    private static final int ID_CHECKBOX = 234;

    public CheckableItemLayout(Context context) {
        super(context);
        initView(context);

    }

    private void initView(Context context) {
        initName(context);
        initCheckbox(context);
        initLine(context);
    }

    /**
     * 初始化名称
     */
    private void initName(Context context) {
        name = new TextView(context);
        name.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // Left margin gives the label its inset from the edge, and the equal top and bottom
        // margins mirror the checkbox's, keeping both centered on the same line.
        params.setMargins(getIntForScalX(15), getIntForScalX(12), 0, getIntForScalX(12));
        name.setLayoutParams(params);
        this.addView(name);
    }

    /**
     * 初始化分界线
     */
    private void initLine(Context context) {
        line = new View(context);
        // Hidden by default; showLine is the only method here that makes it visible.
        line.setVisibility(View.GONE);
        line.setBackgroundColor(Color.parseColor("#DEDEDE"));
        // The height of 1 is in raw pixels, not scaled, so the divider stays a hairline at any
        // screen density.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.addRule(RelativeLayout.BELOW, ID_CHECKBOX);
        line.setLayoutParams(params);
        this.addView(line);
    }

    public void showLine() {
        line.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化对钩
     */
    private void initCheckbox(Context context) {
        checkBox = new CheckBox(context);
        checkBox.setId(ID_CHECKBOX);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Right margin mirrors the label's left margin, so both children sit the same distance
        // from their edges.
        params.setMargins(0, getIntForScalX(12), getIntForScalX(15), getIntForScalX(12));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        checkBox.setLayoutParams(params);
        this.addView(checkBox);
    }

    public TextView getTextView() {
        return name;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

}
