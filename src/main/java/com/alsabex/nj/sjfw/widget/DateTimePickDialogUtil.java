package com.alsabex.nj.sjfw.widget;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Picks a date, starting at initDateTime ("yyyy年M月d日 "; today when it does not parse), and writes
 * the choice into a TextView as yyyy-MM-dd, the form the field starts with and is sent in.
 */
public class DateTimePickDialogUtil {

    private final Activity activity;
    private final Calendar calendar = Calendar.getInstance();

    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        try {
            calendar.setTime(new SimpleDateFormat("yyyy年M月d日").parse(initDateTime.trim()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void dateTimePicKDialog(final TextView target) {
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                target.setText(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
