/*
 * Shows a chart view full screen in a borderless dialog with a transparent window background;
 * touches outside do not cancel it, so it is closed through its close image.
 */
package com.dorsaza.upretailmobileapp.dashboard.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorsaza.upretailmobileapp.R;

public class DetailChartDialog extends Dialog {

    public DetailChartDialog(Context context,View graph) {
        super(context);
        // Window features have to be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.detail_chart_dialog);
        LinearLayout detailLayout = (LinearLayout)findViewById(R.id.detailLayout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The graph fills detailLayout; like any child it must not already have a parent, or
        // addView throws.
        graph.setLayoutParams(layoutParams);
        detailLayout.addView(graph);
        this.setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Makes the dialog window itself span the full screen width and height.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((ImageView)findViewById(R.id.recall_calendar_title_x))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }
    interface DateSelectListener
    {
        void OnDateSel(String fromDate,String toDate);
    }
}
