/*
 * Backs the transfer-out list by pairing each detail record with the MobileItemInfoViewModel at
 * the same index, which supplies the name and barcode. Each row shows the system inventory, the
 * checked quantity in red, and a processed quantity. The processed quantity is computed per row as
 * system inventory minus checked inventory, not read from ApplyQty. getCount reads only the detail
 * list, so the item list must be aligned with it and be at least as long. setItemWidth provides
 * the widths used to size the description text.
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
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoViewModel;

import java.util.ArrayList;

public class PDAInventoryTransferOutAdapter extends BaseAdapter {
    
    Context context;
    
    ArrayList<InventoryTransDetailPDAViewModel> inventoryList;
    
    ArrayList<MobileItemInfoViewModel> itemList;
    
    LayoutInflater Inflater;
    
    int viewWidth;
    
    int contentWidth;
    
    public PDAInventoryTransferOutAdapter(Context c, ArrayList<InventoryTransDetailPDAViewModel> i, ArrayList<MobileItemInfoViewModel> itemList) {
        
        this.context = c;
        
        this.inventoryList = i;
        
        this.itemList = itemList;
        
        Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
    }
    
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
        // Uses a positional lookup into the parallel list; a mismatch between the two lists shows
        // the wrong item or throws IndexOutOfBoundsException.
        MobileItemInfoViewModel item = itemList.get(position);
        
        // Inflates a fresh row every time and ignores convertView, so the colours set below never
        // leak between rows.
        v = Inflater.inflate(R.layout.row_inventory_adjust, parent, false);
        
        TextViewNew tvDescription = (TextViewNew) v.findViewById(R.id.tvDescription);
        String description = CommonUtil.convertNullValue(item.ItemName);
        tvDescription.setMaxLines(2);
        tvDescription.setText(description);
        
        TextView tvBarcode = (TextView) v.findViewById(R.id.tvBarcode);
        tvBarcode.setText(CommonUtil.convertNullValue(item.Barcode));
        
        TextView tvOnHand = (TextView) v.findViewById(R.id.tvOnHand);
        tvOnHand.setText(CommonUtil.convertQtyStringToPDAFormatted(inventory.SystemInventory));
        
        TextView tvQty = (TextView) v.findViewById(R.id.tvQty);
        tvQty.setText(CommonUtil.convertQtyStringToPDAFormatted(inventory.CheckInventory));
        tvQty.setTextColor(context.getResources().getColor(R.color.main_screen_data_text_red));
        
        TextView tvProcQty = (TextView) v.findViewById(R.id.tvProcQty);
        String systemInventory = inventory.SystemInventory;
        String checkInventory = inventory.CheckInventory;
        // Converts both stored strings with CommonUtil.convertToDouble before subtracting, so the
        // result depends on how that helper treats null or non-numeric text.
        double systemInventoryDbl = CommonUtil.convertToDouble(systemInventory);
        double checkInventoryDbl = CommonUtil.convertToDouble(checkInventory);
        // For example, a system count of 12 and a checked count of 5 give 7. If the checked count
        // is higher, the result is negative: 3 - 5 gives -2.
        double procQty = systemInventoryDbl - checkInventoryDbl;
        // The double is first formatted without grouping commas and then passed through the same
        // string formatter that the other quantity columns use.
        tvProcQty.setText(CommonUtil.convertQtyStringToPDAFormatted(CommonUtil.getPDAQtyFormatNoComma(procQty)));
        tvProcQty.setTextColor(context.getResources().getColor(R.color.pda_item_data));
        
        new AutoTextSizeUtil(tvDescription, contentWidth, viewWidth);
        
        return v;
        
    }
    
}
