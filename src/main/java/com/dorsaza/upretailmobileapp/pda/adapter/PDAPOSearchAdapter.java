/*
 * Shows the purchase orders found by a search, one row per order with its date, number, item
 * description, quantity and PO number, plus an "All Received" label for completed orders. Rows are
 * recycled through convertView. setData swaps the backing list by reference without redrawing, so
 * the caller has to notify the adapter afterwards.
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
import com.dorsaza.upretailmobileapp.pda.syncdata.PurchaseOrderPDAViewModel;

import java.util.ArrayList;

public class PDAPOSearchAdapter extends BaseAdapter {

    LayoutInflater Inflater;
    Context context;
    ArrayList<PurchaseOrderPDAViewModel> poList;

    public PDAPOSearchAdapter(Context con, ArrayList<PurchaseOrderPDAViewModel> poList) {
        this.context = con;
        this.poList = poList;
        Inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(ArrayList<PurchaseOrderPDAViewModel> poList) {
        this.poList = poList;
    }


    @Override
    public int getCount() {
        return poList.size();
    }

    @Override
    public Object getItem(int position) {
        return poList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the ID, so IDs refer to different orders once setData replaces
        // the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PurchaseOrderPDAViewModel model = poList.get(position);

        // A recycled row is reused when one is given, which is why every field below is set again
        // on each call.
        if (convertView == null) {
            convertView = Inflater.inflate(R.layout.row_po_search, parent, false);
        }

        TextView tvPODate = (TextView) convertView.findViewById(R.id.tvPODate);
        tvPODate.setText(CommonUtil.convertNullValue(model.HDATE));

        TextView tvNo = (TextView) convertView.findViewById(R.id.tvNo);
        tvNo.setText(CommonUtil.convertNullValue(model.HNO));

        TextView tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
        tvItemName.setText(CommonUtil.convertNullValue(model.ItemDescription));

        TextView tvItemQty = (TextView) convertView.findViewById(R.id.tvItemQty);
        tvItemQty.setText(CommonUtil.convertNullValue(model.ItemQty));

        TextView tvPONumber = (TextView) convertView.findViewById(R.id.tvPONumber);
        tvPONumber.setText(CommonUtil.convertNullValue(model.PONumber));

        TextView tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
        // Only the status code "C" shows the label; null or any other value hides it with GONE so
        // it takes no space. The else branch is needed because a recycled row may still show the
        // label from an earlier order.
        if (model.Status != null && model.Status.equals("C")) {
            tvStatus.setText("All Received");
            tvStatus.setVisibility(View.VISIBLE);
        } else {
            tvStatus.setVisibility(View.GONE);
        }

        return convertView;
    }
}
