/*
 * Builds a scrollable pie-chart legend with one row per category: a colour swatch, the category
 * name and its share of the total SalesProfit as a percentage. Rows are built once in initView
 * from the list given to the constructor, so later changes to that list are not shown. A touch
 * listener on the inner scroll view stops the outer page scroll view from intercepting while a
 * finger is down. It also forwards single taps to the registered OnClickLegend.
 */
package com.dorsaza.upretailmobileapp.dashboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.customview.SquareImageView;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.DashBoardCategorySalesViewModel;

import java.util.ArrayList;
import java.util.List;

public class PieLegendView extends LinearLayout {
    Context ctx;
    ScrollView svLegend;
    LinearLayout llInfo;
    List<DashBoardCategorySalesViewModel> CategorySalesList;
    OnClickLegend clickLegend;
    ScrollView svMain;
    /**
     * Pixel height of each legend row; the attribute constructors leave it at 0.
     */
    int height;
    GestureDetector gestureDetector;
    public PieLegendView(Context context, List<DashBoardCategorySalesViewModel> mDashBoardCategorySalesViewModels, ScrollView mMainScrollView, int subHeight) {
        super(context);
        ctx=context;
        CategorySalesList=mDashBoardCategorySalesViewModels;
        svMain=mMainScrollView;
        height=subHeight;
        // Every field that initView reads is assigned before it runs.
        initView();
    }

    public PieLegendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx=context;
        CategorySalesList=new ArrayList<>();
        initView();
    }

    public PieLegendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ctx=context;
        CategorySalesList=new ArrayList<>();
        initView();
    }
    public void initView()
    {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pie_legend_view, this,false);
        svLegend=(ScrollView) view.findViewById(R.id.svLegend);
        llInfo=(LinearLayout)view.findViewById(R.id.llInfo);

        // The palettes are joined in this order, with holo blue at the end, and rows take their
        // colours from this list by index.
        ArrayList<Integer> colors = new ArrayList<>();
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);
        colors.add(ColorTemplate.getHoloBlue());

        float totalSales=0;
        for(int j=0;j<CategorySalesList.size();j++)
        {
            totalSales+=CategorySalesList.get(j).SalesProfit;
        }
        PercentFormatter mFormatter=new PercentFormatter();
        System.out.println("ddddddd"+llInfo.getHeight());
        for(int i=0;i<CategorySalesList.size();i++)
        {
            // Share of the total: profits 30 and 10 give a total of 40, so the rows read 75% and
            // 25%. An empty list adds no rows.
            float percent = (CategorySalesList.get(i).SalesProfit/ totalSales) * 100F;

            View mView = inflater.inflate(R.layout.pie_legend_list_item, PieLegendView.this, false);
            TextView tvData=(TextView)mView.findViewById(R.id.tvData);
            tvData.setText(CategorySalesList.get(i).CategoryName+" "+mFormatter.getFormattedValue(percent,null));
            SquareImageView ivSquare=(SquareImageView)mView.findViewById(R.id.ivSquare);
            // The modulo wraps around once rows outnumber colours, so colours repeat instead of
            // indexing past the list.
            ivSquare.setBackgroundColor(colors.get(i%colors.size()));
            LinearLayout.LayoutParams mParams= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
            mView.setLayoutParams(mParams);
            llInfo.addView(mView);
        }
        addView(view);
        gestureDetector = new GestureDetector(ctx, new SingleTapConfirm());
        svLegend.setOnTouchListener(new OnTouchListener() {

            // Keeps the outer scroll view from stealing the gesture and reports single taps on the legend
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any action other than ACTION_UP, including down and move, keeps the outer scroll
                // view from intercepting so the legend scrolls by itself; lifting the finger hands
                // control back.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    svMain.requestDisallowInterceptTouchEvent(false);
                }
                else {
                    svMain.requestDisallowInterceptTouchEvent(true);
                }
                // SingleTapConfirm returns true only from onSingleTapUp, so a single tap makes the
                // detector return true and the tap is consumed here; other events return false and
                // the scroll view still handles them.
                if (gestureDetector.onTouchEvent(event)) {
                    if(clickLegend!=null)
                        clickLegend.OnClickedLegend();
                    return true;
                }
                return false;
            }
        });
    }
    /**
     * Overloads View.setOnClickListener rather than overriding it and only stores the legend-tap
     * callback; null stops the notifications.
     */
    public void setOnClickListener(final OnClickLegend mLegend)
    {
        this.clickLegend=mLegend;
    }
    public interface OnClickLegend
    {
        public void OnClickedLegend();
    }
    /**
     * Returning true on tap up makes GestureDetector.onTouchEvent report a single tap to the touch
     * listener.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }
}
