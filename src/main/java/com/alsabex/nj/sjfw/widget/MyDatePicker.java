package com.alsabex.nj.sjfw.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

/**
 * Date picker dialog with a 清除 button that hands its click to the caller.
 */
public class MyDatePicker extends DatePickerDialog {

    public MyDatePicker(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, listener, year, month, dayOfMonth);
    }

    public void setOnClearClickListener(DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEUTRAL, "清除", listener);
    }

    /**
     * Shows the dialog at the date it was made with; the 清除 button shows only while the field's
     * current text has something to clear.
     */
    public void show(String currentText) {
        show();
        Button clear = getButton(BUTTON_NEUTRAL);
        if (clear != null && (currentText == null || currentText.trim().length() == 0)) {
            clear.setVisibility(View.GONE);
        } else if (clear != null) {
            clear.setVisibility(View.VISIBLE);
        }
    }
}
