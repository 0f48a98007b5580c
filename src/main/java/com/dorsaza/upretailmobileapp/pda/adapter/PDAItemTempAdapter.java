/*
 * Backs an editable list of temporary item records. In each row the user can pick a reason and
 * tick a checkbox, and both edits are written directly into the LocalItemTempData objects held in
 * the list. setData replaces the rows and the reason choices and rebuilds reasonNameList from each
 * reason's Text; it does not notify, so the caller must refresh. Tapping the reason area opens
 * PDAItemTempReasonSelectDialog with the record's current code and name, and the chosen value
 * updates both the record and the visible label. Records flagged isDeleted are struck through,
 * with their controls disabled.
 */
package com.dorsaza.upretailmobileapp.pda.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.pda.PDAItemTempReasonSelectDialog;
import com.dorsaza.upretailmobileapp.pda.model.LocalItemTempData;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileTextValueiewModel;

import java.util.ArrayList;

public class PDAItemTempAdapter extends BaseAdapter {
    
    Context context;
    
    ArrayList<LocalItemTempData> itemTempList;
    
    /**
     * Set only by setData; the constructor leaves it null.
     */
    ArrayList<MobileTextValueiewModel> reasonList;
    
    /**
     * Holds the Text of each reason in reasonList order and is rebuilt from scratch on every
     * setData call.
     */
    ArrayList<String> reasonNameList;
    
    LayoutInflater Inflater;
    
    public PDAItemTempAdapter(Context c, ArrayList<LocalItemTempData> i) {
        
        this.context = c;
        
        this.itemTempList = i;
        
        this.reasonNameList = new ArrayList<String>();
        
        Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
    }
    
    public void setData(ArrayList<LocalItemTempData> data, ArrayList<MobileTextValueiewModel> reasonList) {
        
        this.itemTempList = data;
        
        this.reasonList = reasonList;
        
        this.reasonNameList = new ArrayList<String>();
        
        // A null reasonList throws here, so setData needs a non-null list even when there are no
        // reasons.
        for (int i = 0; i < reasonList.size(); i++) {
            reasonNameList.add(reasonList.get(i).Text);
        }
        
    }
    
    @Override
    public int getCount() {
        return itemTempList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return itemTempList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        
        final LocalItemTempData temp = itemTempList.get(position);
        
        View v = null;
        
        // Inflates a fresh row on every call, so the listeners attached below belong only to this
        // row and its own temp record.
        v = Inflater.inflate(R.layout.row_item_temp, parent, false);
        
        final TextView tvDescription = (TextView) v.findViewById(R.id.tvDescription);
        tvDescription.setText(CommonUtil.convertNullValue(temp.Description));
        
        final TextView tvBarcode = (TextView) v.findViewById(R.id.tvBarcode);
        tvBarcode.setText(CommonUtil.convertNullValue(temp.Barcode));
        
        final TextView tvOnHand = (TextView) v.findViewById(R.id.tvOnHand);
        // OnHand is set as it is, without going through convertNullValue as the description and
        // barcode do.
        tvOnHand.setText(temp.OnHand);
        
        final TextView tvReason = (TextView) v.findViewById(R.id.tvReason);
        final LinearLayout llReason = (LinearLayout) v.findViewById(R.id.llReason);
        
        // Shows the reason stored on the record, so a reason chosen earlier reappears when the row
        // is rebuilt on scroll.
        tvReason.setText(temp.reasonName);
        llReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                
                new PDAItemTempReasonSelectDialog(context, reasonList, new PDAItemTempReasonSelectDialog.OnReasonSelectedListener() {
                    
                    @Override
                    public void OnReasonSelected(MobileTextValueiewModel selected) {
                        
                        // Writes the choice into temp so it survives rebinds. The label is also
                        // set directly, because the adapter is not notified of the change.
                        temp.reasonCode = selected.Value;
                        
                        temp.reasonName = selected.Text;
                        
                        tvReason.setText(selected.Text);
                        
                    }
                    
                }, temp.reasonCode, temp.reasonName).show();
                
            }
        });
        
        final CheckBox cbDel = (CheckBox) v.findViewById(R.id.cbDel);
        
        // Restores the checked state before the listener is attached, so rebuilding a row does not
        // fire onCheckedChanged.
        cbDel.setChecked(temp.isChecked);
        
        cbDel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                
                // The record, not the checkbox, holds the delete mark, so the mark persists when
                // the row is recreated.
                temp.isChecked = isChecked;
                
                Log.i("ItemTemp", "onCheckedChanged");
                
            }
        });
        
        cbDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                
                Log.i("ItemTemp", "onClick");
                
            }
        });
        
        // Deleted records stay visible but cannot be edited, because the checkbox, the reason area
        // and the row itself are all disabled.
        if (temp.isDeleted) {
            
            cbDel.setEnabled(false);
            llReason.setEnabled(false);
            v.setEnabled(false);
            
            // OR-ing in STRIKE_THRU_TEXT_FLAG adds the strike-through while keeping the other
            // paint flags already set on the view.
            tvDescription.setPaintFlags(tvDescription.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvBarcode.setPaintFlags(tvDescription.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvOnHand.setPaintFlags(tvDescription.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvReason.setPaintFlags(tvDescription.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            
        }
        
        return v;
        
    }
    
}
