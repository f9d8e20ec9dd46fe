/*
 * Edit screen for one profile field. It reads the ModifyInfo stored under "modify_info" in the
 * host activity's intent and builds a single full-width EditText inside a LinearLayout. The editor
 * is prefilled with rawValue, or left empty with a "请输入" plus label hint when rawValue is null or
 * empty. getEditText exposes the field to callers.
 */
package com.obdera.taizhou.personal.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obdera.frame.util.DisplayScale;
import com.obdera.taizhou.R;

/**
 * 个人资料修改页面
 */
public class PersonalModifyFragment extends Fragment {

    private PersonalInfoFragment.ModifyInfo info;
    private LinearLayout root;
    private EditText editText;
    /**
     * 15dp converted to pixels and used as the editor's inner padding on every side.
     */
    private int padding = DisplayScale.dip2px(15);

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // The host intent must carry extras holding a ModifyInfo under this key. Without any
        // extras, getExtras returns null and this line throws.
        info = (PersonalInfoFragment.ModifyInfo) getActivity().getIntent().getExtras()
                .getSerializable("modify_info");
        return createRoot(getActivity());

    }

    private View createRoot(Context context) {
        root = new LinearLayout(context);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(param);
        createEditText(context);
        return root;
    }

    private void createEditText(Context context) {
        editText = new EditText(context);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are given in raw pixels, unlike the dp-based padding.
        param.setMargins(10, 40, 10, 0);
        editText.setBackgroundResource(R.drawable.check_phone_edit);
        editText.setPadding(padding, padding, padding, padding);

        editText.setTextColor(Color.BLACK);
        editText.setHintTextColor(Color.GRAY);

        editText.setTextSize(17);
        editText.setLayoutParams(param);

        fillEditText();

        root.addView(editText);
    }

    /**
     * Null and empty rawValue are handled alike, so the hint shows whenever there is no current
     * value.
     */
    private void fillEditText() {
        if (info.rawValue == null) {
            editText.setText("");
            editText.setHint("请输入" + info.displayText);
        } else if (info.rawValue.equals("")) {
            editText.setText("");
            editText.setHint("请输入" + info.displayText);
        } else {
            editText.setText(info.rawValue);
        }
    }

    public EditText getEditText() {
        return this.editText;
    }
}
