/*
 * Backs the transfer-in detail list using the same row layout as the adjustment screen. Name,
 * barcode and all three quantities come from the single InventoryTransDetailPDAViewModel list,
 * with no parallel item list. Because this adapter has no mode, the checked-quantity column keeps
 * whatever visibility the layout gives it. setItemWidth supplies the widths used to auto-size the
 * two-line description and should be called before binding.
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
import com.dorsaza.upretailmobileapp.pda.syncdata.InventoryTransDetailPDAViewModel;

import java.util.ArrayList;

public class PDAInventoryTransferInDetailAdapter extends BaseAdapter {
    
    Context context;
    
    ArrayList<InventoryTransDetailPDAViewModel> inventoryList;
    
    LayoutInflater Inflater;
    
    int viewWidth;
    
    int contentWidth;
    
    public PDAInventoryTransferInDetailAdapter(Context c, ArrayList<InventoryTransDetailPDAViewModel> i) {
        
        this.context = c;
        
        this.inventoryList = i;
        
        Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
    }
    
    /**
     * contentWidth is viewWidth minus 8, so 360 gives 352; until this method is called, both
     * fields are 0.
     */
    public void setItemWidth(int viewWidth) {
        this.viewWidth = viewWidth;
        this.contentWidth = viewWidth - 8;
    }
    
    @Override
    public int getCount() {
        return inventoryList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return inventoryList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        
        View v = null;
        
        InventoryTransDetailPDAViewModel inventory = inventoryList.get(position);
        
        // Inflates a new row on each call; convertView is not reused.
        v = Inflater.inflate(R.layout.row_inventory_adjust, parent, false);
        
        TextViewNew tvDescription = (TextViewNew) v.findViewById(R.id.tvDescription);
        // Reads the name and barcode from the detail record itself, whereas the adjust and
        // transfer-out adapters read them from a parallel item list.
        String description = CommonUtil.convertNullValue(inventory.ItemName);
        // Lets the description wrap to at most two lines before AutoTextSizeUtil is applied to it
        // below.
        tvDescription.setMaxLines(2);
        tvDescription.setText(description);
        
        TextView tvBarcode = (TextView) v.findViewById(R.id.tvBarcode);
        tvBarcode.setText(CommonUtil.convertNullValue(inventory.Barcode));
        
        TextView tvOnHand = (TextView) v.findViewById(R.id.tvOnHand);
        tvOnHand.setText(CommonUtil.convertQtyStringToPDAFormatted(inventory.SystemInventory));
        
        TextView tvQty = (TextView) v.findViewById(R.id.tvQty);
        tvQty.setText(CommonUtil.convertQtyStringToPDAFormatted(inventory.CheckInventory));
        
        TextView tvProcQty = (TextView) v.findViewById(R.id.tvProcQty);
        tvProcQty.setText(CommonUtil.convertQtyStringToPDAFormatted(inventory.ApplyQty));
        
        new AutoTextSizeUtil(tvDescription, contentWidth, viewWidth);
        
        return v;
        
    }
    
}
