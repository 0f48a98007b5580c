/*
 * Backs a list view of customer search results, showing each customer's group, name and code with
 * a label prefix and with null values passed through CommonUtil.convertNullValue. The adapter
 * holds the caller's list by reference. setData swaps that list but does not call
 * notifyDataSetChanged, so the caller must refresh the view. Rows are recycled through
 * convertView, and all three labels are rewritten on each bind, so a reused row never keeps text
 * from its previous position.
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
import com.dorsaza.upretailmobileapp.pda.syncdata.CustomerPDAViewModel;

import java.util.ArrayList;

public class PDACustomerSearchAdapter extends BaseAdapter {
    
    Context context;
    
    ArrayList<CustomerPDAViewModel> customerList;
    
    LayoutInflater Inflater;
    
    public PDACustomerSearchAdapter(Context c, ArrayList<CustomerPDAViewModel> i) {
        
        this.context = c;
        
        this.customerList = i;
        
        Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
    }
    
    /**
     * Replaces the backing list without notifying observers, so the list view keeps drawing the
     * old rows until the caller calls notifyDataSetChanged.
     */
    public void setData(ArrayList<CustomerPDAViewModel> data) {
        
        this.customerList = data;
        
    }
    
    @Override
    public int getCount() {
        return customerList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return customerList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids do not follow a customer when setData reorders or
        // replaces the list.
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        
        final View v;
        
        CustomerPDAViewModel customer = customerList.get(position);
        
        // Reuses a recycled row when one is offered. Inflating with attachToRoot false applies the
        // parent's layout params but leaves adding the row to the list view.
        if (convertView == null) {
            v = Inflater.inflate(R.layout.row_customer_search, parent, false);
        } else {
            v = convertView;
        }
        
        TextView tvGroupName = (TextView) v.findViewById(R.id.tvGroupName);
        tvGroupName.setText("Group : " + CommonUtil.convertNullValue(customer.UserGroupName));
        
        TextView tvCustomerName = (TextView) v.findViewById(R.id.tvCustomerName);
        tvCustomerName.setText("Name : " + CommonUtil.convertNullValue(customer.Name));
        
        TextView tvCustomerCode = (TextView) v.findViewById(R.id.tvCustomerCode);
        tvCustomerCode.setText("Code : " + CommonUtil.convertNullValue(customer.Customer_CODE));
        
        return v;
        
    }
    
}
