/*
 * Reformats an EditText as an amount while the user types. On each change it strips dots and
 * commas, divides the remaining digits by dotDivid, and writes the formatted text back with the
 * cursor at the end.
 */
package com.dorsaza.upretailmobileapp.Util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.dorsaza.upretailmobileapp.pda.dataformat.PDAAmountFormatter;

public class PDAAmountChangeWatcher implements TextWatcher {

    EditText editText;
    String result = "";
    int dotDivid = 1;

    public PDAAmountChangeWatcher(EditText editText) {
        this.editText = editText;
        dotDivid = CommonUtil.formatDividNum(PDAAmountFormatter.foramtStr);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // The setText below fires this method again, and matching the stored result ends that
        // loop.
        if (s.toString().equals(result) || s.toString().equals(""))
            return;

        String tempStr = s.toString().replace(".", "").replace(",","");
        if (tempStr.isEmpty())
            return;

        // For example, digits 1234 with a dotDivid of 100 give 12.34 before formatting.
        double newDouble = Double.parseDouble(tempStr) / dotDivid;

        result = CommonUtil.getPDAAmountFormat(newDouble, false);

        editText.setText(result);
        editText.setSelection(result.length());

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
