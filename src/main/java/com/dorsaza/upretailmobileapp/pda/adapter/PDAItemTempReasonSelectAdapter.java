/*
 * Backs a single-choice list of temporary item reasons, drawing each entry as a checkable row and
 * letting the user delete the entries they typed in themselves. The caller passes in two lists
 * that are shared by reference: reasonList holds every reason shown, with the user-entered ones
 * expected at its tail, and userInputReasonList holds just those user entries in the same order. A
 * delete removes the entry from both lists, saves the user list through CommonUtil and redraws the
 * list.
 */
package com.dorsaza.upretailmobileapp.pda.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileTextValueiewModel;

import java.util.ArrayList;

public class PDAItemTempReasonSelectAdapter extends BaseAdapter {

    LayoutInflater Inflater;
    Context context;
    ArrayList<MobileTextValueiewModel> reasonList;
    /**
     * Position of the checked row; the starting value -1 matches no position, so no row is
     * checked.
     */
    int curSelectIndex = -1;
    ArrayList<String> userInputReasonList;

    public PDAItemTempReasonSelectAdapter(Context con, ArrayList<MobileTextValueiewModel> reasonList, ArrayList<String> userInputReasonList) {
        this.context = con;
        this.reasonList = reasonList;
        this.userInputReasonList = userInputReasonList;
        Inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only records the index; the caller must refresh the list, for example with
     * notifyDataSetChanged, for the check mark to move.
     */
    public void setSelectIndex(int index) {
        curSelectIndex = index;
    }

    @Override
    public int getCount() {
        return reasonList.size();
    }

    @Override
    public Object getItem(int position) {
        return reasonList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup parent) {
        final MobileTextValueiewModel model = reasonList.get(pos);
        // A new row is inflated on every call instead of reusing a view, so no checked state or
        // hidden delete button carries over from another position.
        View row = Inflater.inflate(R.layout.row_item_temp_reason_select, parent, false);
        CheckedTextView tvName = (CheckedTextView) row.findViewById(R.id.tvName);

        tvName.setText(model.Text);
        if (pos == curSelectIndex) {
            tvName.setChecked(true);
        }

        TextView btnDel = (TextView) row.findViewById(R.id.btnDel);
        // Only user-entered reasons (no value) can be deleted
        if (!CommonUtil.stringIsNullOrEmpty(model.Value)) {
            btnDel.setVisibility(View.INVISIBLE);
        } else {
            btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.showMsgDialog(context, "", "Do you want to delete?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // User-entered reasons are at the end of reasonList
                            int index = pos - (reasonList.size() - userInputReasonList.size());
                            reasonList.remove(pos);
                            userInputReasonList.remove(index);

                            // Saves the shortened user list so the deletion outlives this adapter,
                            // then redraws the rows from the updated reasonList.
                            CommonUtil.saveItemTempReasonUserInput(context, userInputReasonList);

                            notifyDataSetChanged();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }, "Yes", "No");

                }
            });
        }

        return row;
    }

}
