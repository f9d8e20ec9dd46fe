/*
 * Shows a date picker as a dialog that spans the display width and sits at the bottom of the
 * screen. A confirm listener can be given before or after the dialog is shown:
 * setOnConfirmListener stores it and wires the OK view only once the picker exists. Cancel and OK
 * both dismiss the dialog, and OK then hands the picker's current date value to the listener's
 * onSuccess.
 */
package com.obdera.taizhou.phone.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;

import com.obdera.frame.callback.ResultCallback;
import com.obdera.frame.widget.BaseDialog;
import com.obdera.taizhou.phone.ui.widget.picker.DatePicker;

public class ConfirmDialog extends BaseDialog {
    DatePicker datePicker;
    /**
     * Kept so that onCreate can wire a listener that was set before the picker existed.
     */
    private EmptyCallback<DatePicker.DateValue> confirmListener;

    public ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // datePicker is assigned only here; a confirm listener set earlier is applied once it exists.
        datePicker = new DatePicker(getContext());
        this.setContentView(datePicker.getItemView());
        if (confirmListener != null) {
            setOnConfirmListener(confirmListener);
        }
        datePicker.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog.this.dismiss();
            }
        });

        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        // Full width of the default display in pixels, read through the deprecated getWidth, so
        // the dialog fills the screen horizontally.
        int width = display.getWidth();
        this.setWidthAndGravity(width, Gravity.BOTTOM);
    }

    public void setOnConfirmListener(final EmptyCallback<DatePicker.DateValue> listener) {
        confirmListener = listener;
        if (datePicker == null) {
            return;
        }
        datePicker.getOkView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener is told. The date value is read from
                // the picker at click time, not when the listener was set.
                ConfirmDialog.this.dismiss();
                if (listener != null) {
                    listener.onSuccess(datePicker.getDateValue());
                }
            }
        });
    }

    /**
     * No-op ResultCallback, so that callers override only the callbacks they need, such as
     * onSuccess.
     */
    public static class EmptyCallback<T> implements ResultCallback<T> {

        @Override
        public void onStart() {
        }

        @Override
        public void onFailure(String error) {
        }

        @Override
        public void onSuccess(T obj) {
        }
    }
}
