/*
 * Lists incoming inventory transfers, one row per transfer showing the store name, date, number
 * and total quantity. The list is held by reference from the constructor and there is no setter,
 * so any change must be made to that same list and followed by notifyDataSetChanged.
 */
package com.dorsaza.upretailmobileapp.pda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.pda.syncdata.InventoryTransPDAViewModel;

import java.util.ArrayList;

public class PDATransferInAdapter extends BaseAdapter {

    LayoutInflater Inflater;
    Context context;
    ArrayList<InventoryTransPDAViewModel> transferInList;

    public PDATransferInAdapter(Context con, ArrayList<InventoryTransPDAViewModel> transferInList) {
        this.context = con;
        this.transferInList = transferInList;
        Inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return transferInList.size();
    }

    @Override
    public Object getItem(int position) {
        return transferInList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final InventoryTransPDAViewModel model = transferInList.get(position);

        // Inflates a new row every time instead of reusing convertView.
        convertView = Inflater.inflate(R.layout.row_transfer_in, parent, false);

        TextView tvStore = (TextView) convertView.findViewById(R.id.tvStore);
        tvStore.setText(CommonUtil.convertNullValue(model.StoreName));

        TextView tvDate = (TextView) convertView.findViewById(R.id.tvDate);
        tvDate.setText(CommonUtil.convertNullValue(model.HDATE));

        TextView tvNo = (TextView) convertView.findViewById(R.id.tvNo);
        tvNo.setText(CommonUtil.convertNullValue(model.HNO));

        TextView tvQty = (TextView) convertView.findViewById(R.id.tvQty);
        // Only the quantity gets number formatting; the other fields are passed through
        // convertNullValue as plain text.
        tvQty.setText(CommonUtil.convertQtyStringToPDAFormatted(model.TotalQty));

        return convertView;
    }
}
