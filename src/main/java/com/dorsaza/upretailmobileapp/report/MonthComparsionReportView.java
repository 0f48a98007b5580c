/*
 * Builds a two-month comparison report table as a vertical Android view: a fixed title row with a
 * Name column and two month blocks, each split into Qty and Sales, above a scrolling body of rows.
 * Each row's cells are read by reflection from public fields named in the RootValue config
 * (varList), laid out with its weightList, alignList and dataTypeList. setInit must run first,
 * because initView creates the title row, scroll container, content layout and progress bar that
 * every setData, sort and setDate call uses. Flat lists are drawn 100 rows at a time, and a scroll
 * listener appends the next page after a short delay. A map input draws collapsible groups
 * instead, and sort reorders the list descending by one field and rewrites a rank field before
 * redrawing.
 */
package com.dorsaza.upretailmobileapp.report;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.BaseActivity;
import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.report.syncdata.RootValue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class MonthComparsionReportView<T> extends LinearLayout{

	Context mContext;
	/**
	 * Every group header's TextView gets this same id; the click handler still finds the right one
	 * because findViewById searches only inside its own header.
	 */
	int headerTextID = 1234;
	public RootValue<T> valueList;
	LinearLayout llContent;
	ScrollView sv;
	ArrayList<T> dataList;
	/**
	 * Page size: each scroll-triggered load asks for rows endGlobal+1 through endGlobal+100.
	 */
	int dataSize = 100;
	/**
	 * Index of the last row drawn, clamped to the last valid index; the scroll listener compares
	 * it with the list size to decide whether rows remain.
	 */
	int endGlobal;
	/**
	 * Row-click callback, set only through setData(list, listener); later setData(list) or sort
	 * calls keep it.
	 */
	OnListClickListener OnListClickListener;
	TextPopupWindow textPopup;
	/**
	 * True from scheduling a page load until that page is drawn, so repeated scroll events in
	 * between don't queue duplicate pages.
	 */
	boolean dataDrawing = false;
	
	TextView leftMonthTitle,rightMonthTitle;
	ProgressBar pbMore;
	
	public MonthComparsionReportView(Context context) {
		super(context);
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
	}
	
	/**
	 * Must be called before any setData, sort or setDate, since those use views created in
	 * initView.
	 */
	public void setInit(RootValue<T> valuelist){
		valueList = valuelist;
		initView();
	}
	/**
	 * Draws one collapsible section per key, in the map's key iteration order; all rows are added
	 * at once, unpaged and without click callbacks. Header text is " + key ( n )", with n being
	 * that group's row count.
	 */
	public void setData(Map<String, ArrayList<T>> list){
		
		llContent.removeAllViews();
		LinearLayout llTop = new LinearLayout(mContext);
		llTop.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		llTop.setBackgroundColor(getResources().getColor(R.color.white));
		llTop.setOrientation(VERTICAL);
		
		for(final String key : list.keySet()){
			LinearLayout llhead = new LinearLayout(mContext);
			llhead.setOrientation(VERTICAL);
			llhead.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			llhead.setBackgroundColor(getResources().getColor(R.color.white));
			
			// Kept final so the click handler can rebuild the header label with the same count.
			final int size = list.get(key).size();
			final View header = createHeadItem(key,size);
			final LinearLayout listItem = new LinearLayout(mContext);
			listItem.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			listItem.setBackgroundColor(getResources().getColor(R.color.white));
			
			
			listItem.setOrientation(VERTICAL);
			
			llhead.addView(header);
			listItem.addView(getVerticalLine());
			
			for(T item: list.get(key)){
				listItem.addView(createContentItem(item));
			}
			
			listItem.addView(getVerticalLine());
			
			// Sections start collapsed, matching the "+" prefix that createHeadItem writes.
			listItem.setVisibility(View.GONE);
			llhead.addView(listItem);
			
			// Tapping a group header expands or collapses its rows.
			header.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					TextView head = (TextView)header.findViewById(headerTextID);
					if(listItem.getVisibility()==View.VISIBLE){
						listItem.setVisibility(View.GONE);
						head.setText(" + " +key + " ( "+size+" )");
					}else{
						listItem.setVisibility(View.VISIBLE);
						head.setText(" - " +key + " ( "+size+" )");
					}
				}
			});
			llTop.addView(llhead);
		}
		
		llContent.addView(llTop);
	}
	/**
	 * Restarts from the first page: clears rows, scrolls to the top and draws indexes 0 to 99.
	 */
	public void setData(ArrayList<T> list){
		
		llContent.removeAllViews();
		sv.scrollTo(0, 0);
		dataList = list;
		
		endGlobal = 0;
		// 99 is dataSize minus one, so the first page holds 100 rows like every later page.
		int end = 99;
		setData(endGlobal, end);
	}
	public void setData(ArrayList<T> list, OnListClickListener listener){
		
		llContent.removeAllViews();
		// Stored before drawing so the first page's rows already get click handlers.
		OnListClickListener = listener;
		setData(list);
	}
	
	/**
	 * Draws rows start..end inclusive, skipping indexes past the list end. With 250 rows the page
	 * 100..199 leaves endGlobal 199; the page 200..299 clamps it to 249, and the scroll listener
	 * then stops because 249 is not greater than 249.
	 */
	public void setData(int start, int end){
		endGlobal = end;
		if( (dataList.size()-1) < endGlobal ){
			endGlobal = dataList.size()-1;
		}
		for(int i=start; i<=end; i++){
			if(i < dataList.size()){
				final View item = createContentItem(dataList.get(i));
				if(OnListClickListener!=null){
					// The tag holds the row's index in dataList, so the callback reports the
					// position in the current, possibly sorted, list.
					item.setTag(i);
					item.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							OnListClickListener.OnClick((Integer)v.getTag());
						}
					});
				}
				llContent.addView(item);			
			}
		}
	}
	
	public void setDataSort(ArrayList<T> list,int index){
		dataList = list;
		sort(index);
	}
	
	// Sorts descending by the given public field, read via reflection.
	class Descending implements Comparator<T>{
		String column; int index;
		Field f;
		/**
		 * If the named public field isn't found, f stays null; compare then throws on every call,
		 * catches it and returns 0, so the sort leaves the order unchanged.
		 */
		public Descending(String column,int index,Class<?> classs){
			this.column = column;
			this.index = index;
			
			try {
				f= classs.getField(column);
			} catch (Exception e) {e.printStackTrace(); }
		}
		@Override
		public int compare(T o1, T o2) {
			int val =0;
			try {
				Object com1= f.get(o1); 
				Object com2= f.get(o2);
				
				// Comparing o2 against o1 reverses natural order, so larger values come first;
				// sortType[index] picks the boxed type to cast to, and any other type returns 0
				// and treats the pair as equal.
				if(valueList.sortType[index]==RootValue.VarType.DOUBLE){
					val = ((Double)com2).compareTo((Double)com1);
				}else if(valueList.sortType[index]==RootValue.VarType.INTEGER){
					val = ((Integer)com2).compareTo((Integer)com1);
				}
				
			} catch (Exception e) {e.printStackTrace(); }
			return val;
		}
	}
	
	/**
	 * The field name comes from sortValue[index] and its class from the first element, so all
	 * elements are read as that class.
	 */
	public void sort(int index){
		if(dataList!=null && dataList.size()>0){
			
			Descending des = new Descending( valueList.sortValue[index] , index, dataList.get(0).getClass() );
			Collections.sort(dataList, des);
			
			try {
				if(valueList.rankColumn!=null && !valueList.rankColumn.equals("")){
					Field f = dataList.get(0).getClass().getField(valueList.rankColumn);
					
					// Ranks are 1-based in the new order: the largest value gets 1. rankVarType
					// DOUBLE writes with setDouble, any other type with setInt.
					for(int i=1; i<=dataList.size(); i++){
						if(valueList.rankVarType==RootValue.VarType.DOUBLE){
							f.setDouble( dataList.get(i-1), i);	
						}else{
							f.setInt( dataList.get(i-1), i);
						}
					}
				}
			} catch (Exception e) { e.printStackTrace(); }
			
			// Redraws from the first page so the view matches the new order.
			setData(dataList);
		}
	}
	
	public View createHeadItem(String title,int dataCount){
		LinearLayout linearLayout = new LinearLayout(mContext);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,dpToPx(45)));
		linearLayout.setBackgroundColor(getResources().getColor(R.color.white));
		
		TextView tv = new TextView(mContext);
		tv.setId(headerTextID);
		
		// Screens under 6 inches, per BaseActivity.inch, get the smaller text style.
		if(BaseActivity.inch<6){
			tv.setTextAppearance(mContext, R.style.ReportTableDataTextStyle);
		}else{
			tv.setTextAppearance(mContext, R.style.ReportTableDataTextStyleBigSizeDevice);
		}
		
		LinearLayout.LayoutParams textViewParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		
		tv.setPadding(5, 0, 5, 0);
		
		int gravity = Gravity.CENTER;
		try{
			// When alignList exists, headers are always left-aligned whatever the column
			// alignments; otherwise they stay centered.
			if(valueList.alignList!=null){
				gravity = getAlignValue(RootValue.Align.LEFT);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		tv.setGravity(gravity);
		
		tv.setLayoutParams(textViewParams);
		tv.setText(" + " +title + " ( " +dataCount+" )");
		
		linearLayout.addView(tv);
		
		return linearLayout;
	}
	
	public View getVerticalLine(){
		View v = new TextView(mContext);
		v.setBackgroundColor( getResources().getColor(R.color.main_screen_table_title) );
		v.setLayoutParams( new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1) );
		return v;
	}
	
	/**
	 * Builds one 37dp row: column i shows public field varList[i], formatted, with width share
	 * weightList[i], and a 1px divider follows every column but the last. A failed field lookup
	 * ends the loop, returning the row with the columns built so far.
	 */
	public View createContentItem(T data){
		
		LinearLayout linearLayout = new LinearLayout(mContext);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,dpToPx(37)));
		linearLayout.setBackgroundColor(getResources().getColor(R.color.white));
		
		Class<?> classs = data.getClass();
		
		try{
			for(int i=0; i<valueList.varList.length; i++){
				Object obj = classs.getField(valueList.varList[i]).get(data);
				// Stays empty for a null value: with no dataTypeList it's skipped, and with one,
				// getDataTypeValue throws and the exception is caught.
				String resultData = "";
				
				try{
					if(valueList.dataTypeList!=null){
						resultData = getDataTypeValue(valueList.dataTypeList[i], obj);
					}else{
						if(obj!=null){
							resultData = obj.toString();
						}
					}
				}catch(Exception e){ e.printStackTrace();}
				
				TextView tv = new TextView(mContext);
				tv.setTextIsSelectable(true);
				LinearLayout.LayoutParams textViewParams = null;
				
				if(BaseActivity.inch<6){
					tv.setTextAppearance(mContext, R.style.ReportTableDataTextStyleSmall);
				}else{
					tv.setTextAppearance(mContext, R.style.ReportTableDataTextStyleBigSizeDevice);
				}
				
				textViewParams = new LayoutParams(0,LayoutParams.MATCH_PARENT,valueList.weightList[i]);
				tv.setPadding(5, 0, 5, 0);
				
				int gravity = Gravity.CENTER;
				try{
					if(valueList.alignList!=null){
						gravity = getAlignValue(valueList.alignList[i]);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				tv.setGravity(gravity);
				
				tv.setLayoutParams(textViewParams);
				tv.setText(resultData);
				
				if(valueList.dataTypeList!=null){
					// Tapping a MARQUEE_TEXT cell shows its full text in the shared popup.
					if(valueList.dataTypeList[i]==RootValue.DataType.MARQUEE_TEXT){
						final String finalValue = resultData;
						tv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								textPopup.show(arg0,finalValue);
							}
						});
					}
				}
				
				
				linearLayout.addView(tv);
				
				if(i<valueList.varList.length-1){
					View v = new TextView(mContext);
					v.setBackgroundColor(getResources().getColor(R.color.main_screen_table_title));
					v.setLayoutParams(new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT));
					linearLayout.addView(v);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return linearLayout;
	}
	
	/**
	 * Parses the value's toString as a double. MONEY formats via getMoney with true, QTY truncates
	 * to int before getCount ("12.9" gives 12), and PERCENT uses getMoney with false plus "%". Any
	 * other type is plain toString.
	 */
	public String getDataTypeValue(RootValue.DataType type, Object data){
		return type== RootValue.DataType.MONEY ? CommonUtil.getMoney(Double.parseDouble(data.toString()), true) :
			   type== RootValue.DataType.QTY ? CommonUtil.getCount((int)Double.parseDouble(data.toString())) :
			   type== RootValue.DataType.PERCENT ? CommonUtil.getMoney(Double.parseDouble(data.toString()), false)+"%" :
			   data.toString();
	}
	
	/**
	 * LEFT and RIHGT map to side gravity; any other value, including null, centers horizontally;
	 * all are vertically centered.
	 */
	public int getAlignValue(RootValue.Align type){
		return type== RootValue.Align.LEFT ? Gravity.LEFT | Gravity.CENTER_VERTICAL  : 
			   type== RootValue.Align.RIHGT ? Gravity.RIGHT | Gravity.CENTER_VERTICAL : 
				 Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL ;
						
	}
	
	/**
	 * Uses the system display density and truncates: 45dp at density 2.75 is 123.75, giving 123
	 * px.
	 */
	public int dpToPx(int dp){
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int)(dp * displayMetrics.density);
    }
	
	/**
	 * The add order sets the vertical layout: title row, then the scroll area (height 0, weight 1,
	 * so it fills the remaining space), then the hidden progress bar at the bottom.
	 */
	public void initView(){
		
		textPopup = TextPopupWindow.getInstance(mContext);
		
		addTitleView();
		
		llContent = new LinearLayout(mContext);
		LinearLayout.LayoutParams mContentParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		llContent.setLayoutParams(mContentParams);
		llContent.setOrientation(LinearLayout.VERTICAL);
		
		sv = new ScrollView(mContext);
		LinearLayout.LayoutParams scrollParams = new LayoutParams(LayoutParams.MATCH_PARENT,0,1);
		
		sv.setLayoutParams(scrollParams);
		sv.addView(llContent);
		
		sv.getViewTreeObserver().addOnScrollChangedListener(changeScroll);
		
		addView(sv);
		
		pbMore = new ProgressBar(mContext);
		LinearLayout.LayoutParams pgparm = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		pbMore.setLayoutParams(pgparm);
		pbMore.setVisibility(View.GONE);
		
		addView(pbMore);
		
	}
	
	public void addTitleView(){
		
		int textStyle = R.style.ReportTableTitleTextStyle;
		
		if(BaseActivity.inch<6){
			textStyle = R.style.ReportTableTitleTextStyle;
		}else{
			textStyle = R.style.ReportTableTitleTextStyleBigSizeDevice;
		}
		
		// layout
		LinearLayout ll = new LinearLayout(mContext);
		// Weights are Name 100 and each month 125 (Qty 50 + Sales 75), so Name gets 100 of 350
		// shares of the width left after dividers.
		LinearLayout.LayoutParams llParams = new LayoutParams(LayoutParams.MATCH_PARENT,dpToPx(60));
		ll.setLayoutParams(llParams);
		ll.setBackgroundColor( getResources().getColor(R.color.main_screen_table_title) );
		
		// 제품명
		LinearLayout.LayoutParams prodNameParams = new LayoutParams(0,LayoutParams.MATCH_PARENT,100f);
		addTextView(textStyle, ll, prodNameParams, "Name");	
		addHorizontalLine(ll);
		
		LinearLayout.LayoutParams monthParams = new LayoutParams(0,LayoutParams.MATCH_PARENT,125f);
		LinearLayout.LayoutParams monthChildsParams = new LayoutParams(0,LayoutParams.MATCH_PARENT,50f);
		LinearLayout.LayoutParams monthMoneyParams = new LayoutParams(0,LayoutParams.MATCH_PARENT,75f);
		
		// Height 0 with weight 1 splits each month block's height evenly between the title text
		// and the Qty/Sales row.
		LinearLayout.LayoutParams monthHeaderParams = new LayoutParams(LayoutParams.MATCH_PARENT,0,1f);
		
		// month Main view prameters.
		LinearLayout leftMonthMainLayout = new LinearLayout(mContext);
		LinearLayout rightMonthMainLayout = new LinearLayout(mContext);
		
		leftMonthMainLayout.setOrientation(VERTICAL);
		leftMonthMainLayout.setLayoutParams(monthParams);
		
		// month parameters.
		LinearLayout leftMonthRootLayout = new LinearLayout(mContext);
		leftMonthRootLayout.setOrientation(HORIZONTAL);
		leftMonthRootLayout.setLayoutParams(monthHeaderParams);
		
		rightMonthMainLayout.setOrientation(VERTICAL);
		rightMonthMainLayout.setLayoutParams(monthParams);
		
		// month parameters.
		LinearLayout rightMonthRootLayout = new LinearLayout(mContext);
		rightMonthRootLayout.setOrientation(HORIZONTAL);
		rightMonthRootLayout.setLayoutParams(monthHeaderParams);
		
		// Month titles start empty and are filled by setDate.
		leftMonthTitle = addTextView(textStyle, leftMonthMainLayout, monthHeaderParams, "");
		addVerticalLine(leftMonthMainLayout);
			addTextView(textStyle, leftMonthRootLayout, monthChildsParams, "Qty");	
			addHorizontalLine(leftMonthRootLayout);
			addTextView(textStyle, leftMonthRootLayout, monthMoneyParams, "Sales");	
		leftMonthMainLayout.addView(leftMonthRootLayout);
		
		rightMonthTitle = addTextView(textStyle, rightMonthMainLayout, monthHeaderParams, "");
		addVerticalLine(rightMonthMainLayout);
			addTextView(textStyle, rightMonthRootLayout, monthChildsParams, "Qty");	
			addHorizontalLine(rightMonthRootLayout);
			addTextView(textStyle, rightMonthRootLayout, monthMoneyParams, "Sales");	
		rightMonthMainLayout.addView(rightMonthRootLayout);
		
		ll.addView(leftMonthMainLayout);
		addHorizontalLine(ll);
		ll.addView(rightMonthMainLayout);
		
		addView(ll);
	}
	
	/**
	 * Returns the TextView so callers can keep it, as done for the two month titles.
	 */
	public TextView addTextView(int mStyle, LinearLayout ll, ViewGroup.LayoutParams layoutParams, String str){
		TextView mTextView = new TextView(mContext);
		mTextView.setTextAppearance(mContext, mStyle);
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setLayoutParams(layoutParams);
		mTextView.setText(str);
		
		ll.addView(mTextView);
		return mTextView;
	}
	
	/**
	 * Adds a 1px-wide, full-height white divider between side-by-side children.
	 */
	public void addHorizontalLine(LinearLayout ll){
		View v = new TextView(mContext);
		v.setBackgroundColor( getResources().getColor(R.color.white) );
		v.setLayoutParams( new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT) );
		ll.addView(v);
	}
	
	/**
	 * Adds a full-width, 1px-tall white divider between stacked children.
	 */
	public void addVerticalLine(LinearLayout ll){
		View v = new TextView(mContext);
		v.setBackgroundColor( getResources().getColor(R.color.white) );
		v.setLayoutParams( new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1) );
		ll.addView(v);
	}
	
	public void setDate(String leftDate, String rightDate){
		leftMonthTitle.setText(leftDate);
		rightMonthTitle.setText(rightDate);
	}
	
	
	
	// Loads the next page of rows when the list is scrolled to the bottom.
	ViewTreeObserver.OnScrollChangedListener changeScroll = new ViewTreeObserver.OnScrollChangedListener() {
		
		@Override public void onScrollChanged() {
			
			if(sv==null){return;}
			if(dataDrawing){return;}
			
			// The bottom is reached when the content child's bottom is at or above the visible
			// height plus the scroll offset.
			if( sv.getChildAt(0).getBottom() <= sv.getHeight() + sv.getScrollY() ){
				
				// Loads only when rows exist past endGlobal.
				if(dataList!=null && dataList.size()>0 && (dataList.size()-1) > endGlobal){
					
					pbMore.setVisibility(View.VISIBLE);
					Log.i("ReportDebug","last scroll");
					dataDrawing = true;
					// The progress bar shows for 500 ms before the page is drawn; the cast
					// requires mContext to be an Activity.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							((Activity)mContext).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Draws the next page; setData clamps endGlobal when fewer
									// than 100 rows remain.
									setData(endGlobal+1, endGlobal+dataSize);
									dataDrawing = false;
									pbMore.setVisibility(View.GONE);
								}
							});
						}
					}, 500);
					
				}
			}
		}
	};
	
	/**
	 * Receives the tapped row's index in dataList.
	 */
	public interface OnListClickListener{ public void OnClick(int index); }
}
