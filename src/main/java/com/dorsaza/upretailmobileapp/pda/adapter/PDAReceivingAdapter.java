/*
 * Shows the detail lines of a purchase bill being received: item name, barcode, ordered, RTD and
 * received quantities, cost and price. A hide-cost flag fixed at construction decides whether the
 * cost column is visible, and setItemWidth supplies the widths that AutoTextSizeUtil gets for the
 * description. setData replaces only the list reference, so the caller refreshes the list itself.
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
import com.dorsaza.upretailmobileapp.pda.syncdata.PurchaseBillDetailPDAViewModel;

import java.util.ArrayList;

public class PDAReceivingAdapter extends BaseAdapter {

    LayoutInflater Inflater;
    /**
     * When true, every row hides its cost; it is set only in the constructor.
     */
    boolean isHideCost = false;
    Context context;
    ArrayList<PurchaseBillDetailPDAViewModel> receivingList;
    int viewWidth;
    int contentWidth;

    public PDAReceivingAdapter(Context con, ArrayList<PurchaseBillDetailPDAViewModel> receivingList, boolean isHideCost) {
        this.context = con;
        this.receivingList = receivingList;
        Inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isHideCost = isHideCost;

    }

    public void setData(ArrayList<PurchaseBillDetailPDAViewModel> receivingList) {
        this.receivingList = receivingList;
    }

    public void setItemWidth(int width) {
        viewWidth = width;
        // The content width is 5 less than the row width; e.g. 300 gives 295. Both stay 0 until
        // this is called.
        contentWidth = width - 5;
    }


    @Override
    public int getCount() {
        return receivingList.size();
    }

    @Override
    public Object getItem(int position) {
        return receivingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PurchaseBillDetailPDAViewModel model = receivingList.get(position);

        // A new row is inflated for each call, so the cost view never inherits the hidden state of
        // another row.
        convertView = Inflater.inflate(R.layout.row_receiving, parent, false);

        TextViewNew tvDescription = (TextViewNew) convertView.findViewById(R.id.tvDescription);
        int maxLine = 2;
        tvDescription.setMaxLines(maxLine);
        tvDescription.setText(CommonUtil.convertNullValue(model.ItemName));

        TextView tvBarcode = (TextView) convertView.findViewById(R.id.tvBarcode);
        tvBarcode.setText(CommonUtil.convertNullValue(model.Barcode));

        TextView tvOrdQty = (TextView) convertView.findViewById(R.id.tvOrdQty);
        tvOrdQty.setText(CommonUtil.convertNullValue(model.OrdQty));

        TextView tvRTDQty = (TextView) convertView.findViewById(R.id.tvRTDQty);
        // RTDQty and RcvQty are set directly, without the convertNullValue call used for the other
        // text fields.
        tvRTDQty.setText(model.RTDQty);

        TextView tvRcvQty = (TextView) convertView.findViewById(R.id.tvRcvQty);
        tvRcvQty.setText(model.RcvQty);

        TextView tvCost = (TextView) convertView.findViewById(R.id.tvCost);
        // The cost column shows the model's Price, while the price column below shows OutPrice;
        // both use the PDA amount format.
        tvCost.setText(CommonUtil.convertAmountStringToPDAFormatted(model.Price));
        if (isHideCost) {
            // INVISIBLE rather than GONE keeps the column's space in the row layout.
            tvCost.setVisibility(View.INVISIBLE);
        }

        TextView tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
        tvPrice.setText(CommonUtil.convertAmountStringToPDAFormatted(model.OutPrice));

        new AutoTextSizeUtil(tvDescription, contentWidth, viewWidth);

        return convertView;
    }
}
