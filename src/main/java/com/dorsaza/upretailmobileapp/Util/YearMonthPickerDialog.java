/*
 * Builds an AlertDialog around two NumberPickers side by side, month then year, each set from one
 * Calendar read. The owner calls setListener before showing it, and the OK handler passes both
 * picker values straight on without building a date object.
 */
package com.dorsaza.upretailmobileapp.Util;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Year and month picker shown from support fragments. It opens on the current month. OK reports
 * onDateSet(null, year, month, 0) with month 1-12 and day 0: the caller builds "yyyyMM" from the
 * month as is, and Calendar.set(year, month, 0) lands on the last day of that month, so its
 * "MM/yyyy" text shows the same month. Cancel reports nothing.
 */
public class YearMonthPickerDialog extends DialogFragment {

    /**
     * The year range is relative to the current year Y: it runs from Y-30 to Y+5, which gives 36
     * choices.
     */
    private static final int YEARS_BACK = 30;
    private static final int YEARS_FORWARD = 5;
    private static final String[] MONTH_NAMES = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /**
     * The listener is kept only in this field, so a fragment re-created by the system starts with
     * it null, and OK then reports nothing.
     */
    private DatePickerDialog.OnDateSetListener listener;

    public YearMonthPickerDialog() {
    }

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar cal = Calendar.getInstance();
        int curYear = cal.get(Calendar.YEAR);

        final NumberPicker monthPicker = new NumberPicker(getActivity());
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setDisplayedValues(MONTH_NAMES);
        // Calendar.MONTH counts from 0, so adding 1 puts it in the picker's 1-12 range, where
        // value 1 shows MONTH_NAMES[0].
        monthPicker.setValue(cal.get(Calendar.MONTH) + 1);
        // This stops the pickers' inner text fields from taking focus, so values are changed by
        // scrolling rather than by the keyboard.
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        final NumberPicker yearPicker = new NumberPicker(getActivity());
        yearPicker.setMinValue(curYear - YEARS_BACK);
        yearPicker.setMaxValue(curYear + YEARS_FORWARD);
        yearPicker.setValue(curYear);
        // Without wrapping, scrolling past Y+5 does not jump back to Y-30.
        yearPicker.setWrapSelectorWheel(false);
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = params.rightMargin = dpToPx(16);
        layout.addView(monthPicker, params);
        layout.addView(yearPicker, params);

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("Select Month")
                .setView(layout)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Commits a value still being typed or scrolled.
                        monthPicker.clearFocus();
                        yearPicker.clearFocus();
                        if (listener != null) {
                            // The view argument is null because no DatePicker exists, so listeners
                            // must not use it.
                            listener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue(), 0);
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private int dpToPx(int dp) {
        // The value is rounded to the nearest pixel: 16dp at density 1.3 is 20.8, adding 0.5 gives
        // 21.3, and the cast cuts it to 21.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
