/*
 * Shows a short prompt for each kind of warning, using one shared icon and a message string chosen
 * by the WarningType.
 */
package com.obdera.taizhou.shopping.task;

import android.content.Context;

import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.ui.widget.PromptDialog;

public class WarningHelper {

    /**
     * 网络不佳等未知状态的警告
     * 
     * 
     */
    public enum WarningType {
        NET_WARN, UNLOAD_WARN, NO_SELECT_COURSE, DELETE_COURSE_FAIL
    }

    /**
     * 显示各种警告
     */
    public static void showWarning(Context context, WarningType warningType) {
        // Each case builds a new PromptDialog from the given context. A null warningType throws
        // NullPointerException at this switch.
        switch(warningType) {
        case UNLOAD_WARN:
            new PromptDialog(context).setIconRes(R.drawable.course_labelzy)
                    .setMessageRes(R.string.global_please_login).showToast();
            break;
        case NET_WARN:
            new PromptDialog(context).setIconRes(R.drawable.course_labelzy)
                    .setMessageRes(R.string.global_no_internet).showToast();
            break;
        case NO_SELECT_COURSE:
            new PromptDialog(context).setIconRes(R.drawable.course_labelzy)
                    .setMessageRes(R.string.buy_no_course).showToast();
            break;
        case DELETE_COURSE_FAIL:
            new PromptDialog(context).setIconRes(R.drawable.course_labelzy)
                    .setMessageRes(R.string.buy_delete_course_fault).showToast();
            break;
        }
    }

}
