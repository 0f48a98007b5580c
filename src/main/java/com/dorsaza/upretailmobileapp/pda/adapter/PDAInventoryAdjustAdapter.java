/*
 * Backs the inventory adjustment list by pairing each InventoryTransDetailPDAViewModel with the
 * MobileItemInfoViewModel at the same index. The detail record supplies the on-hand, checked and
 * applied quantities, and the item supplies the name and barcode. getCount reads only the detail
 * list, so the item list must be in the same order and no shorter. The mode, set at construction
 * or through changeMode, decides whether the checked-quantity column is visible. setItemWidth
 * should run before rows are bound, or the description sizing receives widths of 0.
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
import com.dorsaza.upretailmobileapp.Util.CommonValue;
import com.dorsaza.upretailmobileapp.Util.TextViewNew;
import com.dorsaza.upretailmobileapp.pda.syncdata.InventoryTransDetailPDAViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoViewModel;

import java.util.ArrayList;

public class PDAInventoryAdjustAdapter extends BaseAdapter {
    
    Context context;
    
    ArrayList<InventoryTransDetailPDAViewModel> inventoryList;
    
    LayoutInflater Inflater;
    
    ArrayList<MobileItemInfoViewModel> itemList;
    
    /**
     * Compared with CommonValue.INVENTORY_MODE_INVENTORY_ADJUST in getView; any other value hides
     * the checked-quantity column.
     */
    int mode;
    
    int viewWidth;
    
    int contentWidth;
    
    public PDAInventoryAdjustAdapter(Context c, ArrayList<InventoryTransDetailPDAViewModel> i, ArrayList<MobileItemInfoViewModel> itemList, int mode) {
        
        this.context = c;
        
        this.inventoryList = i;
        
        this.itemList = itemList;
        
        this.mode = mode;
        
        Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
    }
    
    /**
     * Stores the row width and a content width 8 less, so 480 gives 472. Both values are passed to
     * AutoTextSizeUtil for each description.
     */
    public void setItemWidth(int viewWidth) {
        this.viewWidth = viewWidth;
        this.contentWidth = viewWidth - 8;
    }
    
    /**
     * Calls notifyDataSetChanged after storing the mode so that visible rows are rebound and pick
     * up the new column visibility.
     */
    public void changeMode(int m) {
        
        this.mode = m;
        
        notifyDataSetChanged();
        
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
        // Looks up the item by the same position as the detail record; an item list shorter than
        // the detail list throws here.
        MobileItemInfoViewModel item = itemList.get(position);
        
        // Inflates a new row on every call and never uses convertView, so no view state can carry
        // over from another position.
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
        if (mode == CommonValue.INVENTORY_MODE_INVENTORY_ADJUST) {
            tvQty.setVisibility(View.VISIBLE);
        } else {
            tvQty.setVisibility(View.GONE);
        }
        
        TextView tvProcQty = (TextView) v.findViewById(R.id.tvProcQty);
        tvProcQty.setText(CommonUtil.convertQtyStringToPDAFormatted(inventory.ApplyQty));
        
        // The new instance is not kept; it is handed the description view together with the widths
        // stored by setItemWidth.
        new AutoTextSizeUtil(tvDescription, contentWidth, viewWidth);
        
        return v;
        
    }
    
}
