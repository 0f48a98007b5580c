/*
 * Draws a month grid with year and month navigation and reports a tapped day to a
 * DaySelectedListener. init inflates the layout, wires the four navigation buttons, sets English
 * weekday and month labels and renders the current month; setCalendar rebuilds the grid after each
 * navigation step. The year, month and day fields are shared by the button handler, the day
 * handler and the grid, with month kept zero-based. The highlighted day number comes from the day
 * field, set once from today's date and left unchanged by navigation.
 */
package com.dorsaza.upretailmobileapp.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.R;

import java.util.Calendar;

public class CalendarLayout extends LinearLayout {

	public interface DaySelectedListener {
		void OnSelectedDay(int year, int month, int day);
	}

	private Context context;
	private LinearLayout calendarLayout;
	private LinearLayout numPadLayout;
	private TextView tvYear;
	private TextView tvMonthNum;
	private TextView tvMonth;

	private TextView tvSunTitle;
	private TextView tvMonTitle;
	private TextView tvTueTitle;
	private TextView tvWedTitle;
	private TextView tvThuTitle;
	private TextView tvFriTitle;
	private TextView tvSatTitle;

	private EditText etNumber = null;

	private String month1;
	private String month2;
	private String month3;
	private String month4;
	private String month5;
	private String month6;
	private String month7;
	private String month8;
	private String month9;
	private String month10;
	private String month11;
	private String month12;

	private LinearLayout llCalendar;
	private DaySelectedListener daySelectedListener;
	private Calendar calendar;
	private int year;
	private int month;
	private int day;

	/**
	 * This constructor does not call init, so it creates no child views; the two attribute
	 * constructors do.
	 */
	public CalendarLayout(Context context) {
		super(context);
		this.context = context;
	}

	public CalendarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.init();
	}

	public CalendarLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.init();
	}

	/**
	 * The title views and month strings must be assigned before setCalendar runs, because it
	 * writes to them.
	 */
	private void init() {
		this.calendar = Calendar.getInstance();
		// Current date
		this.year = calendar.get(Calendar.YEAR);
		this.month = calendar.get(Calendar.MONTH);
		this.day = calendar.get(Calendar.DAY_OF_MONTH);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, then attached below with addView so it fills this layout.
		calendarLayout = (LinearLayout) inflater.inflate(R.layout.calendar, null, true);

		// Initialize buttons
		LinearLayout btnPrevY = (LinearLayout) calendarLayout.findViewById(R.id.btnPreYear);
		LinearLayout btnPrevM = (LinearLayout) calendarLayout.findViewById(R.id.btnPreMonth);
		LinearLayout btnNextY = (LinearLayout) calendarLayout.findViewById(R.id.btnAfterYear);
		LinearLayout btnNextM = (LinearLayout) calendarLayout.findViewById(R.id.btnAfterMonth);

		// Initialize events
		btnPrevY.setOnClickListener(this.btnClickListener);
		btnPrevM.setOnClickListener(this.btnClickListener);
		btnNextY.setOnClickListener(this.btnClickListener);
		btnNextM.setOnClickListener(this.btnClickListener);

		// Initialize year month layout
		this.tvYear = (TextView) calendarLayout.findViewById(R.id.tvYear);
		this.tvMonthNum = (TextView) calendarLayout.findViewById(R.id.tvMonthNum);
		this.tvMonth = (TextView) calendarLayout.findViewById(R.id.tvMonth);


		// Initialize calendar layout
		this.llCalendar = (LinearLayout) calendarLayout.findViewById(R.id.llCalendar);

		// Initialize week title
		this.tvSunTitle = (TextView) calendarLayout.findViewById(R.id.tvSunTitle);
		this.tvMonTitle = (TextView) calendarLayout.findViewById(R.id.tvMonTitle);
		this.tvTueTitle = (TextView) calendarLayout.findViewById(R.id.tvTueTitle);
		this.tvWedTitle = (TextView) calendarLayout.findViewById(R.id.tvWedTitle);
		this.tvThuTitle = (TextView) calendarLayout.findViewById(R.id.tvThuTitle);
		this.tvFriTitle = (TextView) calendarLayout.findViewById(R.id.tvFriTitle);
		this.tvSatTitle = (TextView) calendarLayout.findViewById(R.id.tvSatTitle);

		// Initialize language
		this.initLang();

		// Initialize calendar
		this.setCalendar(this.year, this.month, this.day);

		LayoutParams viewParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		this.addView(calendarLayout, viewParams);
	}

	private void initLang() {
		// Week title language
		this.tvSunTitle.setText("Sun");
		this.tvMonTitle.setText("Mon");
		this.tvTueTitle.setText("Tue");
		this.tvWedTitle.setText("Wed");
		this.tvThuTitle.setText("Thu");
		this.tvFriTitle.setText("Fri");
		this.tvSatTitle.setText("Sat");

		// Month title language
		this.month1 = "Jan";
		this.month2 = "Feb";
		this.month3 = "Mar";
		this.month4 = "Apr";
		this.month5 = "May";
		this.month6 = "Jun";
		this.month7 = "Jul";
		this.month8 = "Aug";
		this.month9 = "Sep";
		this.month10 = "Oct";
		this.month11 = "Nov";
		this.month12 = "Dec";
	}

	/**
	 * Rebuilds the grid from scratch: clears llCalendar, then adds six week rows of seven day
	 * cells, with 1-pixel separators between cells and between rows. Six rows fit any month, since
	 * up to six leading blank cells plus 31 days need at most 37 cells.
	 */
	private void setCalendar(int year, int month, int day) {
		this.tvYear.setText(Integer.toString(year));
		this.tvMonthNum.setText(Integer.toString(month + 1));
		this.tvMonth.setText(this.getMonthLang(month));

		this.llCalendar.removeAllViews();

		// Get calendar object
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, 1);

		// Number of days in this month
		int currentDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, matching column 0 as Sunday.
		int firstDayOfMonth = calendar.get(Calendar.DAY_OF_WEEK);

		for (int row = 0; row < 6; row++) {
			// Every week
			LinearLayout calendarRowLayout = new LinearLayout(this.context);
			calendarRowLayout.setOrientation(LinearLayout.HORIZONTAL);
			// Zero height with weight 1 makes the six rows share llCalendar's height evenly; the
			// day cells share each row's width the same way.
			LayoutParams rowParams = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0, 1);
			calendarRowLayout.setLayoutParams(rowParams);

			for (int col = 0; col < 7; col++) {
				TextView tvDay = new TextView(this.context);
				LayoutParams dayParams = new LayoutParams(0, ViewGroup.LayoutParams.FILL_PARENT, 1);
				tvDay.setGravity(Gravity.CENTER);
				tvDay.setTextSize(15);
				// Maps a cell to its day number: for a month whose first day is a Wednesday (4),
				// row 0 column 3 gives 0 + 3 + 2 - 4 = 1, and earlier cells land at 0 or below.
				int currentDay = (row * 7) + col + 2 - firstDayOfMonth;
				if (currentDay <= 0 || currentDay > currentDayOfMonth) {
					// Blank cells get the tag -1 so the click handler, which is attached to every
					// cell, can ignore them.
					tvDay.setTag(-1);
				}
				else {
					tvDay.setText(Integer.toString(currentDay));
					tvDay.setTag(currentDay);
				}
				// Column 0 is Sunday and gets a distinct text color.
				if (col == 0) {
					tvDay.setTextColor(Color.parseColor("#F05F26"));
				} else {
					tvDay.setTextColor(Color.parseColor("#000000"));
				}

				// Only the day number is compared, so the same day is highlighted in whichever
				// month and year are shown.
				if (currentDay == day) {
					tvDay.setBackgroundColor(Color.rgb(145, 223, 225));
				}

				tvDay.setOnClickListener(this.dayClickListener);
				tvDay.setLayoutParams(dayParams);

				// Add to the layout
				calendarRowLayout.addView(tvDay);

				if (col != 6) {
					// Insert line
					LinearLayout llLine = new LinearLayout(this.context);
					LayoutParams lineParams = new LayoutParams(1, ViewGroup.LayoutParams.FILL_PARENT);
					llLine.setLayoutParams(lineParams);
					llLine.setBackgroundColor(Color.rgb(235, 232, 239));
					calendarRowLayout.addView(llLine);
				}
			}

			// Add to the layout
			this.llCalendar.addView(calendarRowLayout);

			// Insert horizontal line
			if (row != 5) {
				LinearLayout horizontalLine = new LinearLayout(this.context);
				LayoutParams horizontalLineParams = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1);
				horizontalLine.setLayoutParams(horizontalLineParams);
				horizontalLine.setBackgroundColor(Color.rgb(235, 232, 239));
				this.llCalendar.addView(horizontalLine);
			}
		}
	}

	/**
	 * Maps a zero-based month to its label; any value outside 0 to 11 returns an empty string.
	 */
	private String getMonthLang(int month) {
		String monthName = "";

		switch (month) {

			case 0:
				monthName = this.month1;
				break;

			case 1:
				monthName = this.month2;
				break;

			case 2:
				monthName = this.month3;
				break;

			case 3:
				monthName = this.month4;
				break;

			case 4:
				monthName = this.month5;
				break;

			case 5:
				monthName = this.month6;
				break;

			case 6:
				monthName = this.month7;
				break;

			case 7:
				monthName = this.month8;
				break;

			case 8:
				monthName = this.month9;
				break;

			case 9:
				monthName = this.month10;
				break;

			case 10:
				monthName = this.month11;
				break;

			case 11:
				monthName = this.month12;
				break;

		}

		return monthName;
	}

	/**
	 * Only one listener is held; a later call replaces the earlier one.
	 */
	public void setDaySelectedListener(DaySelectedListener listener) {
		this.daySelectedListener = listener;
	}

	/**
	 * 加減ボタンクリックイベントハンドラー
	 */
	OnClickListener btnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Previous year
				case R.id.btnPreYear:
					year = year - 1;
					break;
				// Previous month
				case R.id.btnPreMonth:
					// January steps back to December of the previous year.
					if (month == 0) {
						year = year - 1;
						month = 11;
					} else {
						month = month - 1;
					}

					break;
				// Next year
				case R.id.btnAfterYear:
					year = year + 1;
					break;
				// Next month
				case R.id.btnAfterMonth:
					// December steps forward to January of the next year.
					if (month == 11) {
						year = year + 1;
						month = 0;
					} else {
						month = month + 1;
					}
					break;
			}

			CalendarLayout.this.setCalendar(year, month, day);
		}
	};

	/**
	 * Reads the day number from the cell tag set in setCalendar and reports it with the shown year
	 * and zero-based month; blank cells tagged -1, and taps with no listener set, do nothing.
	 */
	OnClickListener dayClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (CalendarLayout.this.daySelectedListener != null) {
				int day = Integer.parseInt(v.getTag().toString());
				if (day != -1) {
					CalendarLayout.this.daySelectedListener.OnSelectedDay(CalendarLayout.this.year, CalendarLayout.this.month, day);
				}
			}
		}
	};

}
