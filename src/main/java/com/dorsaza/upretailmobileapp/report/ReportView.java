/*
 * Renders a report table from a RootValue column description, reading each cell from a row
 * object's public field by name through reflection. setInit must run first, because initView
 * creates the title row, the ScrollView holding llContent and the hidden progress bar that every
 * setData call draws into. The list form of setData draws the first 100 rows. The scroll listener
 * then appends dataSize more each time the bottom is reached, recording the last drawn index in
 * endGlobal. The map form draws collapsible groups instead. sort reorders the shared dataList by
 * one column, largest first, can write 1-based ranks back into the rows, and redraws.
 */
package com.dorsaza.upretailmobileapp.report;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.BaseActivity;
import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.report.syncdata.RootValue;
import com.dorsaza.upretailmobileapp.report.syncdata.RootValue.Align;
import com.dorsaza.upretailmobileapp.report.syncdata.RootValue.DataType;
import com.dorsaza.upretailmobileapp.report.syncdata.RootValue.TextSize;
import com.dorsaza.upretailmobileapp.report.syncdata.RootValue.VarType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class ReportView<T> extends LinearLayout {
	LinearLayout llContent;
	ScrollView sv;
	public RootValue<T> valueList;
	/**
	 * Id given to each group header's TextView, so the header click listener can find it again
	 * with findViewById.
	 */
	int headerTextID = 1234;
	/**
	 * Rows for list mode. The map form of setData sets it to null, so the scroll listener's size
	 * check fails and no paging happens.
	 */
	ArrayList<T> dataList;
	Context mContext;
	/**
	 * Number of rows appended per scroll-triggered page.
	 */
	int dataSize = 100;
	/**
	 * True while a page is scheduled but not yet drawn, so repeated scroll events do not queue
	 * further pages.
	 */
	boolean dataDrawing = false;
	OnListClickListener OnListClickListener;
	/**
	 * Index of the last row drawn so far, or -1 for an empty list.
	 */
	int endGlobal;
	ProgressBar pbMore;
	TextPopupWindow textPopup;

	public ReportView(Context context) {
		super(context);
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
	}

	public void setInit(RootValue<T> rtList) {
		valueList = rtList;
		initView();
	}

	/**
	 * Each key becomes a header reading " + key ( count )" above a hidden block of its rows,
	 * framed by one-pixel lines. Tapping the header toggles the block and switches the sign to " -
	 * ". Rows drawn here get no click listener.
	 */
	public void setData(Map<String, ArrayList<T>> dataList) {
		llContent.removeAllViews();
		this.dataList = null;
		LinearLayout llMain = new LinearLayout(mContext);
		final LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		llMain.setLayoutParams(lp);
		llMain.setBackgroundColor(getResources().getColor(R.color.white));
		llMain.setOrientation(LinearLayout.VERTICAL);

		for (final String key : dataList.keySet()) {
			LinearLayout llMainBody = new LinearLayout(mContext);
			llMainBody.setOrientation(LinearLayout.VERTICAL);
			llMainBody.setLayoutParams(lp);
			llMainBody.setBackgroundColor(getResources().getColor(R.color.white));

			final int count = dataList.get(key).size();
			final View header = createHeadItem(key, count);
			final LinearLayout contentList = new LinearLayout(mContext);
			contentList.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			contentList.setBackgroundColor(getResources().getColor(R.color.white));
			contentList.setOrientation(LinearLayout.VERTICAL);

			llMainBody.addView(header);
			contentList.addView(getVerticalLine());
			for (T t : dataList.get(key)) {
				contentList.addView(createContentItem(t));
			}
			contentList.addView(getVerticalLine());
			contentList.setVisibility(View.GONE);

			llMainBody.addView(contentList);
			header.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView tvName = (TextView) header.findViewById(headerTextID);
					
					if (contentList.getVisibility() == View.VISIBLE) {
						contentList.setVisibility(View.GONE);
						tvName.setText(" + " + key + " ( " + count + " )");
					} else {
						contentList.setVisibility(View.VISIBLE);
						tvName.setText(" - " + key + " ( " + count + " )");
					}
				}
			});
			llMain.addView(llMainBody);
		}
		llContent.addView(llMain);
	}

	/**
	 * Clears the view, scrolls to the top and draws indices 0 to 99. For 250 rows this draws
	 * 0..99, then scrolling draws 100..199 and then 200..299, which is clamped to 249.
	 */
	public void setData(ArrayList<T> dataList) {
		llContent.removeAllViews();
		sv.scrollTo(0, 0);
		this.dataList = dataList;
		endGlobal = 0;
		setData(0, 99);
	}

	public void setData(ArrayList<T> dataList,
			OnListClickListener OnListClickListener) {
		llContent.removeAllViews();
		// The listener must be stored before drawing, because setData(start, end) only attaches
		// row click handlers when it is non-null.
		this.OnListClickListener = OnListClickListener;
		setData(dataList);
	}

	/**
	 * Draws rows start..end inclusive and clamps end to the last index. With an empty list,
	 * endGlobal becomes -1 and nothing is drawn.
	 */
	public void setData(int start, int end) {
		endGlobal = end;
		if (dataList.size() - 1 < endGlobal) {
			endGlobal = dataList.size() - 1;
		}
		for (int i = start; i <= endGlobal; i++) {
			final View v = createContentItem(dataList.get(i));
			if (OnListClickListener != null) {
				// The tag holds the row's index in dataList, which is its sorted position after
				// sort, and this index is what the listener receives.
				v.setTag(i);
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int selectValue = (Integer) v.getTag();
						OnListClickListener.OnClick(selectValue);
					}
				});
			}
			llContent.addView(v);
		}
	}

	public void setDataSort(ArrayList<T> dataList, int columnIndex) {
		this.dataList = dataList;
		sort(columnIndex);
	}

	/**
	 * The field name comes from sortValue[index] and the comparison type from sortType[index]. The
	 * field is looked up on the first element's class. Any exception raised while ranking is
	 * printed and the redraw still happens.
	 */
	public void sort(final int index) {
		if (dataList != null && dataList.size() > 0) {
			Descending der = new Descending(valueList.sortValue[index], index,
					dataList.get(0).getClass());
			Collections.sort(dataList, der);

			try {
				if (valueList.rankColumn != null
						&& !valueList.rankColumn.equals("")) {
					Field fRank = dataList.get(0).getClass()
							.getField(valueList.rankColumn);

					// Ranks are 1-based positions in the sorted order, written as double or int
					// depending on rankVarType.
					for (int i = 1; i <= dataList.size(); i++) {

						if (valueList.rankVarType == VarType.DOUBLE)
							fRank.setDouble(dataList.get(i - 1), i);
						else
							fRank.setInt(dataList.get(i - 1), i);
						

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Redraws from the top, keeping any click listener already set.
			setData(dataList);
		}
	}

	/**
	 * Compares rhs against lhs, so larger values sort first. For values 3 and 7, compare(3, 7)
	 * returns Integer 7 compareTo 3, which is positive, so 3 goes after 7. Types other than DOUBLE
	 * or INTEGER, and any reflection or cast error, yield 0. Collections.sort is stable, so those
	 * rows keep their existing order.
	 */
	class Descending implements Comparator<T> {

		String column;
		Field f;
		int index;

		public Descending(String column, int index, final Class cls) {
			this.column = column;
			this.index = index;

			try {
				// If the lookup fails, f stays null and every compare catches the resulting
				// exception and returns 0.
				f = cls.getField(column);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// 정렬표시 하는부분..
		@Override
		public int compare(T lhs, T rhs) {
			int result = 0;
			try {

				Object vL = f.get(lhs);
				Object vR = f.get(rhs);
				if (valueList.sortType[index] == VarType.DOUBLE) {
					result = ((Double) vR).compareTo((Double) vL);
				} else if (valueList.sortType[index] == VarType.INTEGER) {
					result = ((Integer) vR).compareTo((Integer) vL);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}
	}

	/**
	 * Builds a 45dp group header. The text is left-aligned whenever alignList is non-null,
	 * otherwise centered. The style is chosen by whether BaseActivity.inch is below 6.
	 */
	public View createHeadItem(String label, int count) {
		LinearLayout ll = new LinearLayout(mContext);
		LayoutParams llParam = new LayoutParams(LayoutParams.MATCH_PARENT,
				dpToPx(45));
		ll.setLayoutParams(llParam);
		ll.setBackgroundColor(getResources().getColor(R.color.white));
		TextView v = new TextView(mContext);
		v.setId(headerTextID);

		if (BaseActivity.inch < 6) {
			v.setTextAppearance(mContext, R.style.ReportTableDataTextStyle);
		} else {
			v.setTextAppearance(mContext,
					R.style.ReportTableDataTextStyleBigSizeDevice);
		}
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		v.setPadding(5, 0, 5, 0);
		int align = Gravity.CENTER;
		try {
			if (valueList.alignList != null) {
				align = getAlignValue(Align.LEFT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		v.setGravity(align);
		v.setLayoutParams(param);
		v.setText(" + " + label + " ( " + count + " )");
		ll.addView(v);
		return ll;
	}

	/**
	 * Returns a full-width view one pixel tall in the table-title color, used above and below each
	 * group's rows.
	 */
	public View getVerticalLine() {
		View view = new TextView(mContext);
		view.setBackgroundColor(getResources().getColor(
				R.color.main_screen_table_title));
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		return view;
	}

	/**
	 * Builds one 37dp row with a cell for each varList entry, weighted by weightList[i] and
	 * separated by one-pixel dividers. A formatting failure leaves that cell empty. A field lookup
	 * failure is caught by the outer handler, which stops the remaining columns and returns the
	 * partly built row.
	 */
	public View createContentItem(T t) {
		LinearLayout ll = new LinearLayout(mContext);
		LayoutParams llParam = new LayoutParams(LayoutParams.MATCH_PARENT,
				dpToPx(37));
		ll.setLayoutParams(llParam);
		ll.setBackgroundColor(getResources().getColor(R.color.white));
		Class cls = t.getClass();
		try {
			for (int i = 0; i < valueList.varList.length; i++) {
				Object ob = cls.getField(valueList.varList[i]).get(t);
				String txt = "";
				try {
					if (valueList.dataTypeList != null) {

						txt = getDataTypeValue(valueList.dataTypeList[i], ob);
					} else {
						// A null value without dataTypeList shows as empty text.
						if (ob != null) {
							txt = ob.toString();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				TextView v = new TextView(mContext);
				v.setTextIsSelectable(true);
				if (BaseActivity.inch < 6) {
					v.setTextAppearance(mContext,
							R.style.ReportTableDataTextStyle);
				} else {
					v.setTextAppearance(mContext,
							R.style.ReportTableDataTextStyleBigSizeDevice);
				}
				LayoutParams param = new LayoutParams(0,
						LayoutParams.MATCH_PARENT,
						valueList.weightList[i]);
				v.setPadding(5, 0, 5, 0);
				int align = Gravity.CENTER;
				try {
					if (valueList.alignList != null) {

						align = getAlignValue(valueList.alignList[i]);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				v.setGravity(align);
				v.setLayoutParams(param);
				v.setText(txt);
				
				if (valueList.dataTypeList != null) {
					// MARQUEE_TEXT cells open the shared popup with the cell's full text when
					// tapped.
					if (valueList.dataTypeList[i] == DataType.MARQUEE_TEXT) {
						final String finalValue = txt;
						v.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								textPopup.show(v, finalValue);
							}
						});
					}
				}
				
				ll.addView(v);

				if (i < valueList.varList.length - 1) {
					View view = new TextView(mContext);
					view.setBackgroundColor(getResources().getColor(
							R.color.main_screen_table_title));
					view.setLayoutParams(new LayoutParams(1,
							LayoutParams.MATCH_PARENT));
					ll.addView(view);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ll;
	}

	/**
	 * Parses the value's string form as a double. QTY truncates toward zero, so "12.7" becomes 12.
	 * PERCENT formats without the flag passed for MONEY and appends "%". A null value throws here,
	 * and createContentItem catches this and shows empty text.
	 */
	public String getDataTypeValue(DataType type, Object ob) {
		if (type == DataType.MONEY) {
			return CommonUtil.getMoney(Double.parseDouble(ob.toString()), true);
		} else if (type == DataType.QTY) {
			return CommonUtil.getCount((int) Double.parseDouble(ob.toString()));
		} else if (type == DataType.PERCENT) {
			return CommonUtil.getMoney(Double.parseDouble(ob.toString()), false)
					+ "%";
		} else {
			return ob.toString();
		}
	}

	/**
	 * Any value other than LEFT or RIHGT, including null, centers the text.
	 */
	public int getAlignValue(Align align) {
		if (align == Align.LEFT) {
			return Gravity.LEFT | Gravity.CENTER_VERTICAL;
		} else if (align == Align.RIHGT) {
			return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		} else {
			return Gravity.CENTER;
		}
	}

	/**
	 * Fires when the bottom of the content is at or above the bottom of the visible area (child
	 * bottom <= height + scrollY) and rows remain past endGlobal. It shows the progress bar, then
	 * after 500 ms draws the next dataSize rows and clears dataDrawing. mContext must be an
	 * Activity for the cast.
	 */
	final OnScrollChangedListener changeScroll = new OnScrollChangedListener() {
		@Override
		public void onScrollChanged() {
			if (sv != null) {
				if (dataDrawing == false
						&& sv.getChildAt(0).getBottom() <= sv.getHeight()
								+ sv.getScrollY()) {
					if (dataList != null && dataList.size() > 0
							&& dataList.size() - 1 > endGlobal) {
						pbMore.setVisibility(VISIBLE);
						Log.i("dev", "last scroll");
						dataDrawing = true;
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								((Activity) mContext).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										setData(endGlobal + 1, endGlobal
												+ dataSize);
										dataDrawing = false;
										pbMore.setVisibility(GONE);
									}
								});
							}
						}, 500);
					}
				}
			}
		}
	};

	public int dpToPx(int dp) {
		// Uses the system display density and truncates. At density 2.0, 45dp gives 90px.
		int px = (int) (dp * Resources.getSystem().getDisplayMetrics().density);
		return px;
	}

	public interface OnListClickListener {
		/**
		 * Receives the clicked row's index in dataList.
		 */
		public void OnClick(int index);
	}

	// 최초 screen 생성부분
	public void initView() {
		
		// Replaces the shared popup, so it is bound to this view's Context.
		textPopup = TextPopupWindow.getInstance(mContext);
		
		LinearLayout ll = new LinearLayout(mContext);
		LayoutParams llParam = new LayoutParams(LayoutParams.MATCH_PARENT,
				dpToPx(37));
		ll.setLayoutParams(llParam);
		ll.setBackgroundColor(getResources().getColor(
				R.color.main_screen_table_title));
		// weightList is indexed by title position, so it needs at least as many entries as
		// titleList. createContentItem likewise needs one for each varList entry.
		for (int i = 0; i < valueList.titleList.length; i++) {
			final String item = valueList.titleList[i];
			TextView v = new TextView(mContext);
			if (BaseActivity.inch < 6) {
				// On screens under 6 inches, a column marked SMALL gets the small title style.
				// Larger screens always use the big-device style.
				if (valueList.headerTextSizeList != null) {
					if (valueList.headerTextSizeList[i] == TextSize.SMALL) {
						v.setTextAppearance(mContext,
								R.style.ReportTableTitleTextStyleSmall);
					} else {
						v.setTextAppearance(mContext,
								R.style.ReportTableTitleTextStyle);
					}
				} else {
					v.setTextAppearance(mContext,
							R.style.ReportTableTitleTextStyle);
				}
			} else {
				v.setTextAppearance(mContext,
						R.style.ReportTableTitleTextStyleBigSizeDevice);
			}
			LayoutParams param = new LayoutParams(0, LayoutParams.MATCH_PARENT,
					valueList.weightList[i]);
			v.setGravity(Gravity.CENTER);
			v.setLayoutParams(param);
			v.setText(item);
			ll.addView(v);

			if (i < valueList.titleList.length - 1) {
				View view = new TextView(mContext);
				view.setBackgroundColor(getResources().getColor(R.color.white));
				view.setLayoutParams(new LayoutParams(1,
						LayoutParams.MATCH_PARENT));
				ll.addView(view);
			}
		}

		addView(ll);

		llContent = new LinearLayout(mContext);
		LayoutParams innerParam = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		llContent.setLayoutParams(innerParam);
		llContent.setOrientation(LinearLayout.VERTICAL);

		sv = new ScrollView(mContext);
		// Zero height with weight 1 makes the scroll area fill the space left between the title
		// row and the progress bar.
		LayoutParams svParam = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
		sv.setLayoutParams(svParam);
		sv.addView(llContent);
		sv.getViewTreeObserver().addOnScrollChangedListener(changeScroll);
		addView(sv);
		pbMore = new ProgressBar(mContext);
		LayoutParams moreParam = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		pbMore.setLayoutParams(moreParam);
		pbMore.setVisibility(GONE);
		addView(pbMore);
	}
}
