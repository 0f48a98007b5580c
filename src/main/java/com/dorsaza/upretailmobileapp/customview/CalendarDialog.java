/*
 * Shows a full-screen, untitled dialog around a CalendarLayout and turns a tapped day into
 * formatted strings for a DateSelectListener. The dialog closes on a day tap or on the close icon,
 * but not on a touch outside it. With the month flag set, the compact key and formatted date
 * become month-level before both listener methods are called.
 */
package com.dorsaza.upretailmobileapp.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.dorsaza.upretailmobileapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarDialog extends Dialog {

	/**
	 * Each tap calls both methods in turn: first with the month name, two-digit day and compact
	 * key, then with the formatted date and the same key.
	 */
	public interface DateSelectListener {
		void OnDateSel(String month, String day, String compactDate);
		void OnDateSel(String month, String compactDate);
	}

	DateSelectListener listener;
	boolean isTypeMonth;
	/**
	 * The flag is assigned after the chained constructor builds the views, but the day handler
	 * reads the field only at tap time, so it still sees it.
	 */
	public CalendarDialog(Context context, DateSelectListener listener, boolean isTypeMonth) {
		this(context, listener);
		this.isTypeMonth = isTypeMonth;
	}

	public CalendarDialog(Context context, DateSelectListener listener) {
		super(context);
		this.listener = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calendar_dialog);
		this.setCanceledOnTouchOutside(false);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		CalendarLayout calendarLayout = (CalendarLayout) findViewById(R.id.calendarLayout);
		calendarLayout.setDaySelectedListener(new CalendarLayout.DaySelectedListener() {
			// month arrives zero-based from CalendarLayout, hence the +1 in each text form below.
			public void OnSelectedDay(int year, int month, int day) {
				boolean isTypeMonth = CalendarDialog.this.isTypeMonth;
				dismiss();
				String strDate = String.valueOf(month + 1) + "/";

				strDate += day > 9 ? String.valueOf(day) : "0" + day;
				strDate += "/" + year;
				String strDateMonth = month + 1 + "/" + year;

				final Calendar mCalendar = Calendar.getInstance();
				mCalendar.set(year,month,day);
				// MMM gives the short month name in the default locale, e.g. Mar for month 2.
				SimpleDateFormat inFormat = new SimpleDateFormat("MMM");
				SimpleDateFormat outFormat = new SimpleDateFormat("MM/dd/yyyy");
				if(isTypeMonth) {
					 outFormat = new SimpleDateFormat("MM/yyyy");
				}
				String monthName = inFormat.format(mCalendar.getTime());
				String dateResult = outFormat.format(mCalendar.getTime());
				// Zero-pads month and day by hand: year 2024, month 2, day 5 gives 20240305; in
				// month mode it becomes 202403 and dateResult 03/2024.
				String compactDate = year+""+(month +1 > 9 ? (month + 1) : "0"+(month + 1))+""+(day > 9 ? day : "0"+day);
				if(isTypeMonth) {
					compactDate = year+""+(month +1 > 9 ? (month + 1) : "0"+(month + 1));
					if (listener != null) {
						listener.OnDateSel(monthName, "" + (day > 9 ? day : "0" + day), compactDate);
						listener.OnDateSel(dateResult, compactDate);
					}
					return;
				}
				if (listener != null) {
					listener.OnDateSel(monthName, "" + (day > 9 ? day : "0" + day), compactDate);
					listener.OnDateSel(dateResult, compactDate);
				}
			}
		});
	
		ImageView ivClose = (ImageView) findViewById(R.id.recall_calendar_title_x);
		ivClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

}
