/*
 * Backs the pre-scan bill list by pairing each PreScanBillDetailViewModel with the
 * MobileItemInfoViewModel at the same position. The item supplies the name and barcode, and the
 * pre-scan record supplies the quantity. getCount uses only the pre-scan list, so the item list
 * must follow the same order and be no shorter. setItemWidth should be called before rows are
 * bound so that the description is sized against real widths rather than 0.
 */
package com.dorsaza.upretailmobileapp.pda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.AutoTextSizeUtil;
import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.Util.TextViewNew;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.PreScanBillDetailViewModel;

import java.util.ArrayList;

public class PDAItemPreScanAdapter extends BaseAdapter {
    
    Context context;
    
    ArrayList<PreScanBillDetailViewModel> preScanList;
    
    ArrayList<MobileItemInfoViewModel> itemList;
    
    LayoutInflater Inflater;
    
    int viewWidth;
    
    int contentWidth;
    
    public PDAItemPreScanAdapter(Context c, ArrayList<PreScanBillDetailViewModel> i, ArrayList<MobileItemInfoViewModel> itemList) {
        
        this.context = c;
        
        this.preScanList = i;
        
        this.itemList = itemList;
        
        Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
    }
    
    /**
     * For example, 400 stores a viewWidth of 400 and a contentWidth of 392; both are passed to
     * AutoTextSizeUtil for each row.
     */
    public void setItemWidth(int viewWidth) {
        this.viewWidth = viewWidth;
        this.contentWidth = viewWidth - 8;
    }
    
    @Override
    public int getCount() {
        return preScanList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return preScanList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        
        View v = null;
        
        PreScanBillDetailViewModel preScan = preScanList.get(position);
        // Looks up the item by position; misaligned lists show another item's name or throw
        // IndexOutOfBoundsException.
        MobileItemInfoViewModel item = itemList.get(position);
        
        // Inflates row_item_pre_scan on each call; convertView is unused.
        v = Inflater.inflate(R.layout.row_item_pre_scan, parent, false);
        
        TextViewNew tvDescription = (TextViewNew) v.findViewById(R.id.tvDescription);
        String description = CommonUtil.convertNullValue(item.ItemName);
        tvDescription.setMaxLines(2);
        tvDescription.setText(description);
        
        TextView tvBarcode = (TextView) v.findViewById(R.id.tvBarcode);
        tvBarcode.setText(CommonUtil.convertNullValue(item.Barcode));
        
        TextView tvQuantity = (TextView) v.findViewById(R.id.tvQuantity);
        // The quantity is kept as a string on the record and is only reformatted for display here.
        tvQuantity.setText(CommonUtil.convertQtyStringToPDAFormatted(preScan.Quantity));
        
        new AutoTextSizeUtil(tvDescription, contentWidth, viewWidth);
        
        return v;
        
    }
    
}
