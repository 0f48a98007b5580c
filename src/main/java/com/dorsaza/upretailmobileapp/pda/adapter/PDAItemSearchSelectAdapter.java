/*
 * Backs a multi-select item search list whose check state lives in the ListView, not in the items;
 * each bind reads lv.getCheckedItemPositions() for its own position. Every row shows the name,
 * on-hand and ordered quantities, and the sold quantities over 1, 3, 6 and 12 months. The
 * isShowRelatedItemDetailInfo flag is fixed at construction. It chooses between two row layouts
 * and, when set, reveals the detail block in the multi-line layout.
 */
package com.dorsaza.upretailmobileapp.pda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.pda.model.LocalItemSearchSelectItem;

import java.util.ArrayList;

public class PDAItemSearchSelectAdapter extends BaseAdapter {
    
    Context context;
    
    ArrayList<LocalItemSearchSelectItem> itemList;
    
    LayoutInflater Inflater;
    
    /**
     * Serves as the only record of which rows are checked; the adapter reads from it when binding
     * but never writes to it.
     */
    ListView lv;
    
    /**
     * Because this flag cannot change after construction, every recycled row was inflated from the
     * same layout, which makes reusing convertView consistent.
     */
    boolean isShowRelatedItemDetailInfo;
    
    public PDAItemSearchSelectAdapter(Context c, ArrayList<LocalItemSearchSelectItem> i, ListView lv, boolean isShowRelatedItemDetailInfo) {
        
        this.context = c;
        
        this.itemList = i;
        
        Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        this.lv = lv;
        
        this.isShowRelatedItemDetailInfo = isShowRelatedItemDetailInfo;
        
    }
    
    @Override
    public int getCount() {
        return itemList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        
        final View v;
        
        LocalItemSearchSelectItem item = itemList.get(position);
        
        // Only a newly created row picks a layout; a recycled row keeps the layout it was first
        // inflated with.
        if (convertView == null) {
            
            if (isShowRelatedItemDetailInfo) {
                v = Inflater.inflate(R.layout.row_item_search_select_multi, parent, false);
            } else {
                v = Inflater.inflate(R.layout.row_item_search_select, parent, false);
            }
            
        } else {
            v = convertView;
        }
        
        CheckedTextView tvName = (CheckedTextView) v.findViewById(R.id.tvName);
        tvName.setText(CommonUtil.convertNullValue(item.name));
        // The ListView must have a choice mode set, because getCheckedItemPositions returns null
        // under CHOICE_MODE_NONE. For a position that has never been checked, the
        // SparseBooleanArray lookup returns false.
        tvName.setChecked(lv.getCheckedItemPositions().get(position));
        
        TextView tvOnHand = (TextView) v.findViewById(R.id.tvOnHand);
        tvOnHand.setText(CommonUtil.convertQtyStringToPDAFormatted(item.InventoryQty));
        
        TextView tvOrderedQty = (TextView) v.findViewById(R.id.tvOrderedQty);
        tvOrderedQty.setText(CommonUtil.convertQtyStringToPDAFormatted(item.OrderQty));
        
        TextView tv1MSold = (TextView) v.findViewById(R.id.tv1MSold);
        tv1MSold.setText(CommonUtil.convertQtyStringToPDAFormatted(item.SoldQty1Month));
        
        TextView tv3MSold = (TextView) v.findViewById(R.id.tv3MSold);
        tv3MSold.setText(CommonUtil.convertQtyStringToPDAFormatted(item.SoldQty3Month));
        
        TextView tv6MSold = (TextView) v.findViewById(R.id.tv6MSold);
        tv6MSold.setText(CommonUtil.convertQtyStringToPDAFormatted(item.SoldQty6Month));
        
        TextView tv12MSold = (TextView) v.findViewById(R.id.tv12MSold);
        tv12MSold.setText(CommonUtil.convertQtyStringToPDAFormatted(item.SoldQty12Month));
        
        // The block is only ever made visible; since the flag is fixed per adapter, a recycled row
        // never needs it hidden again.
        if (isShowRelatedItemDetailInfo) {
            LinearLayout llDetailInfo = (LinearLayout) v.findViewById(R.id.llDetailInfo);
            llDetailInfo.setVisibility(View.VISIBLE);
        }
        
        return v;
        
    }
    
}
