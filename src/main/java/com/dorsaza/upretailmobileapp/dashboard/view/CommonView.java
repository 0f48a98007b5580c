/*
 * Builds a dashboard card: the constructor inflates one of two layouts and keeps references to its
 * title icon, title text, graph container and spinner, and callers then fill the card through
 * setTitle, the setGraph overloads and setSpinner. The horizontal-scroll choice is read during
 * inflation, so only the constructor that takes it can select the scroll layout, and every other
 * constructor inflates the plain one. Heights given in dp are turned into pixels with the system
 * display density in dpToPx.
 */
package com.dorsaza.upretailmobileapp.dashboard.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.utils.Utils;
import com.dorsaza.upretailmobileapp.R;

import java.util.ArrayList;

public class CommonView extends LinearLayout {
    Context ctx;
    ImageView ivTitle;
    TextView tvTitle;
    public LinearLayout llGraph;
    Spinner spSearchType;
    /**
     * Must be set before initView runs, because it decides which layout is inflated.
     */
    boolean isHorizontalScroll;
    public CommonView(Context context) {
        super(context);
        ctx=context;
        initView();
    }
    public CommonView(Context context,boolean horizontalScroll) {
        super(context);
        ctx=context;
        isHorizontalScroll=horizontalScroll;
        initView();
    }

    public CommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx=context;
        initView();
    }

    public CommonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ctx=context;
        initView();
    }
    public void initView(){
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false and then added by hand, so the inflated root becomes a
        // child of this card.
        View view = inflater.inflate(isHorizontalScroll?R.layout.commonview_scroll:R.layout.commonview, this,false);
        addView(view);
        // Gives the card full-width, full-height LinearLayout params; callers can replace them
        // later through setHeight.
        setHeight(LayoutParams.MATCH_PARENT);
        ivTitle=findViewById(R.id.ivTitle);
        tvTitle=findViewById(R.id.tvTitle);
        llGraph=findViewById(R.id.llGraph);
        spSearchType=findViewById(R.id.spSearchType);
    }
    public void setTitle(int imageId,String title)
    {
        ivTitle.setImageResource(imageId);
        tvTitle.setText(title);
    }
    public void setGraph(View graphView)
    {
        llGraph.addView(graphView);
    }
    /**
     * The width is used as raw pixels, with no dp conversion, and the graph fills the container's
     * height.
     */
    public void setGraph(View graphView,int mWidth)
    {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(mWidth, LayoutParams.MATCH_PARENT);
        graphView.setLayoutParams(layoutParams);
        llGraph.addView(graphView);
    }
    public void setGraph(View graphView,PieChart mChart,int mWidth)
    {
        float mFhyDat = Utils.getLineHeight(mChart.getLegendRenderer().getLabelPaint(), new Paint.FontMetrics());
        float mFhyDat1 = Utils.getLineSpacing(mChart.getLegendRenderer().getLabelPaint(),new Paint.FontMetrics());
        float mFhyDat2 = Utils.convertDpToPixel(mChart.getLegend().getYEntrySpace());
        // Legend height: each entry costs its line height plus line spacing plus the entry gap,
        // plus 20dp of padding, minus one spacing and gap because none follows the last entry.
        // With 5 entries, line height 30px, spacing 10px, gap 10px and density 2, that is
        // 5*50+40-20 = 270px.
        float parHei=(mFhyDat+mFhyDat1+mFhyDat2)*mChart.getLegend().getEntries().length+dpToPx(20)-(mFhyDat1+mFhyDat2);
        // Sets a minimum height of mWidth-50 dp; with mWidth 300 at density 2 the minimum is
        // 500px, so the 270px above becomes 500px.
        parHei=parHei<dpToPx(mWidth-50)?dpToPx(mWidth-50):parHei;
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) parHei);

        // Resizes the graph container itself rather than the graph view.
        llGraph.setLayoutParams(layoutParams);
        llGraph.addView(graphView);
    }
    public int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // The result is truncated: 20dp at density 2.625 is 52.5, returned as 52.
        return (int) (dp * density);
    }
    public void setHeight(int pHeight)
    {
        int mWidth=LinearLayout.LayoutParams.MATCH_PARENT;
        int mHeight=pHeight;
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(mWidth, mHeight);

        setLayoutParams(layoutParams);
    }
    public void setSpinner(ArrayList<String> colValues, AdapterView.OnItemSelectedListener listener, int selectedIndex)
    {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                ctx, R.layout.spinner_dropdown_item, colValues);
        spSearchType.setAdapter(adapter);
        spSearchType.setSelection(selectedIndex);
        spSearchType.setOnItemSelectedListener(listener);
        // This is the only code in the class that makes the spinner visible.
        spSearchType.setVisibility(View.VISIBLE);
    }
}
