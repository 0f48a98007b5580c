/*
 * Lists locally held pre-PO lines, each row showing the item name, barcode, the quantity on this
 * pre-PO, the on-hand inventory and the quantity already ordered. Quantities go through
 * CommonUtil.getPDAQtyFormat, and the description view is passed with the row widths to
 * AutoTextSizeUtil. setItemWidth should be called before rows are drawn, because until then both
 * widths stay 0.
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
import com.dorsaza.upretailmobileapp.pda.model.LocalPrePOData;

import java.util.ArrayList;

public class PDAPrePOAdapter extends BaseAdapter {

    LayoutInflater Inflater;
    Context context;
    ArrayList<LocalPrePOData> prePOList;
    /**
     * Full row width as given to setItemWidth.
     */
    int viewWidth;
    /**
     * Width handed to AutoTextSizeUtil as the content width, 8 less than viewWidth; e.g. a width
     * of 300 gives 292.
     */
    int contentWidth;

    public PDAPrePOAdapter(Context con, ArrayList<LocalPrePOData> prePOList) {
        this.context = con;
        this.prePOList = prePOList;
        Inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(ArrayList<LocalPrePOData> prePOList) {
        this.prePOList = prePOList;
    }

    public void setItemWidth(int width) {
        viewWidth = width;
        contentWidth = width - 8;
    }


    @Override
    public int getCount() {
        return prePOList.size();
    }

    @Override
    public Object getItem(int position) {
        return prePOList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocalPrePOData data = prePOList.get(position);

        // Inflates a fresh row on every call and ignores any recycled view.
        convertView = Inflater.inflate(R.layout.row_pre_po, parent, false);

        TextViewNew tvDescription = (TextViewNew) convertView.findViewById(R.id.tvDescription);
        String des = CommonUtil.convertNullValue(data.itemInfo.ItemName);
        int maxLine = 2;
        // The description is capped at two lines before its text is set.
        tvDescription.setMaxLines(maxLine);
        tvDescription.setText(des);

        TextView tvBarcode = (TextView) convertView.findViewById(R.id.tvBarcode);
        tvBarcode.setText(CommonUtil.convertNullValue(data.itemInfo.Barcode));

        TextView tvQty = (TextView) convertView.findViewById(R.id.tvQty);
        tvQty.setText(CommonUtil.getPDAQtyFormat(data.prePOOrderQuantity));

        TextView tvOnHand = (TextView) convertView.findViewById(R.id.tvOnHand);
        tvOnHand.setText(CommonUtil.getPDAQtyFormat(data.itemInfo.InventoryQty));

        TextView tvOrderedQty = (TextView) convertView.findViewById(R.id.tvOrderedQty);
        tvOrderedQty.setText(CommonUtil.getPDAQtyFormat(data.itemInfo.OrderQty));

        // Runs last, after the description's text and line limit are in place, using the widths
        // from setItemWidth.
        new AutoTextSizeUtil(tvDescription, contentWidth, viewWidth);

        return convertView;
    }
}
