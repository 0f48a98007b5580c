/*
 * Single-choice dialog listing store names with the row at curIndex already checked. Select closes
 * it and reports the checked store and its index to the listener, while Cancel only closes it. The
 * window spans the screen width and takes a height scaled from the display height.
 */
package com.dorsaza.upretailmobileapp.pda;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.UTongComboItem;

import java.util.ArrayList;
import java.util.List;

public class PDAStoreSelectDialog extends Dialog {

    /**
     * generic components
     */
    ArrayList<UTongComboItem> storeList;
    Context context;
    ListView lvItemSelect;
    Button btnCancel, btnSelect;
    TextView tvTitle;
    int curIndex;
    PDAStoreSelectDialog.OnStoreSelectedListener OnStoreSelectedListener;


    public PDAStoreSelectDialog(Context context, ArrayList<UTongComboItem> storeList, int curIndex, final OnStoreSelectedListener OnStoreSelectedListener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pda_item_search_select_dialog);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        this.storeList = storeList;
        this.context = context;
        this.curIndex = curIndex;
        this.OnStoreSelectedListener = OnStoreSelectedListener;
        // The context must be an Activity to reach its window manager; the cast fails for any
        // other context.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = (int) size.x;
        // Height is 700/1490 of the display height: on a 1920-pixel display, 1920 * 700 = 1344000,
        // divided by 1490.0 gives about 902.01, which is cut to 902.
        int height = (int) (size.y * 700 / 1490.0);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        setView();
        setEvent();
    }

    public void setView() {
        tvTitle = findViewById(R.id.tvTitle);
        btnSelect = findViewById(R.id.btnSelect);
        btnCancel = findViewById(R.id.btnCancel);
        lvItemSelect = findViewById(R.id.lvItemSelect);
        List<String> storeNameList = new ArrayList<String>();
        // Names are added in list order, so a checked row position is also an index into
        // storeList.
        for (UTongComboItem store : storeList) {
            storeNameList.add(store.Name);
        }
        tvTitle.setText("Store Select");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_single_choice, storeNameList);
        lvItemSelect.setAdapter(adapter);
        // Pre-checks the current store so Select works without a new tap; curIndex must be a valid
        // row for this to check anything.
        lvItemSelect.setItemChecked(curIndex, true);
    }

    public void setEvent() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkedItem = lvItemSelect.getCheckedItemPosition();
                // -1 means no row is checked, and then Select does nothing.
                if (checkedItem != -1) {
                    // The dialog is dismissed before the listener is called, so the listener runs
                    // after the dismissal has been requested.
                    PDAStoreSelectDialog.this.dismiss();
                    PDAStoreSelectDialog.this.OnStoreSelectedListener.OnStoreSelected(storeList.get(checkedItem), checkedItem);
                }
            }
        });
    }

    /**
     * index is the row position in storeList, the same kind of value the constructor takes as
     * curIndex.
     */
    public interface OnStoreSelectedListener {
        void OnStoreSelected(UTongComboItem item, int index);
    }
}
