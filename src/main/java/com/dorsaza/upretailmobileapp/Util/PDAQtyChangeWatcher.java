/*
 * Keeps a quantity EditText formatted while it is edited, with the number of decimal places taken
 * from the shared quantity format string. The constructors set the keyboard type and install an
 * inner InputFilter, which handles minus and point keystrokes before they reach the text.
 * afterTextChanged then reparses the text, trims extra decimals, reformats it and restores the
 * cursor. The filter and the watcher share notChange and isNagative, and result holds the last
 * text written so the watcher's own setText calls are skipped. The constructors do not register
 * the watcher as a listener.
 */
package com.dorsaza.upretailmobileapp.Util;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.dorsaza.upretailmobileapp.pda.dataformat.PDAQtyFormatter;

public class PDAQtyChangeWatcher implements TextWatcher {

    EditText editText;
    String result = "";
    int dotDivid = 1;
    int dotDigits = 0; // 소수점 몇째 자리 까지
    boolean isNagative; // 음수허용여부
    /**
     * The filter sets this before it rewrites the text itself, so the next afterTextChanged only
     * records the text instead of reformatting it.
     */
    public boolean notChange = false;

    public PDAQtyChangeWatcher(EditText editText) {
        this.editText = editText;
        dotDivid = CommonUtil.formatDividNum(PDAQtyFormatter.foramtStr);
        dotDigits = CommonUtil.formatDotDigits(PDAQtyFormatter.foramtStr);

        if (dotDigits > 0)
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        else
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);

        // setFilters replaces any filters already on the field.
        editText.setFilters(new InputFilter[]{new NumberDecimalInputFilter(editText)});
    }

    /**
     * A signed keyboard is offered only when isNagative is true. With the other constructor
     * isNagative stays false, and the filter drops a minus typed inside existing text.
     */
    public PDAQtyChangeWatcher(EditText editText, boolean isNagative) {
        this.editText = editText;
        dotDivid = CommonUtil.formatDividNum(PDAQtyFormatter.foramtStr);
        dotDigits = CommonUtil.formatDotDigits(PDAQtyFormatter.foramtStr);
        this.isNagative = isNagative;
        if (this.isNagative) {
            if (dotDigits > 0)
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            else
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else {
            if (dotDigits > 0)
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            else
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        editText.setFilters(new InputFilter[]{new NumberDecimalInputFilter(editText)});
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        Log.i("devlog", "afterTextChanged = " + s.toString());

        // The flag is consumed once, so only the change the filter caused passes through
        // unformatted.
        if (notChange) {
            notChange = false;
            result = s.toString();
            return;
        }

        // Every setText in this method fires afterTextChanged again; the text then equals result,
        // and returning here ends the recursion.
        if (s.toString().equals(result) || s.toString().equals(""))
            return;

        String pdaStr = editText.getText().toString();
        // A lone point becomes formatted zero, with the cursor placed at index 2.
        if (pdaStr.equals(".")) { // 소수점만 입력됨
            result = CommonUtil.getPDAQtyFormat(0);
            editText.setText(result);
            editText.setSelection(2);
        } else {
            // A single character is formatted on its own with the cursor after it. A character
            // that cannot be parsed, such as a lone minus, falls back to formatted zero with the
            // cursor at the start.
            if (pdaStr.length() == 1) { // 0 or 나머지 숫자면 0을 붙려서 다시 처리 해야 함.
                try {
                    result = CommonUtil.getPDAQtyFormat(Double.parseDouble(pdaStr.replace(",", "")));
                    editText.setText(result);
                    editText.setSelection(1);
                } catch (Exception e) {
                    result = CommonUtil.getPDAQtyFormat(0);
                    editText.setText(result);
                    editText.setSelection(0);
                }
                return;
            } else {
                // The minus is kept out of parsing and added back to the formatted result.
                boolean isMinus = pdaStr.contains("-");
                pdaStr = pdaStr.replace("-", "");
                int charPointIndex = -1; // -1이면 '.'코드가 없음을 가르킴.
                for (int i = 0; i < pdaStr.length(); i++) {
                    if (pdaStr.charAt(i) == '.') {
                        charPointIndex = i;
                        break;
                    }
                }

                if (charPointIndex >= 0) { // '.' 이 존재함. 추출
                    // Digits beyond dotDigits are cut off: with dotDigits 2, 1.234 has its point
                    // at index 1 and three digits after it, so it is trimmed to 1.23.
                    if (pdaStr.length() - (charPointIndex + 1) > dotDigits) {
                        pdaStr = pdaStr.substring(0, charPointIndex + 1 + dotDigits);
                    }
                }

                // 기존 값
                int oldValue = CommonUtil.stringIsNullOrEmpty(result) ? 0 : (int) Double.parseDouble(result.replace(",", ""));
                // 새로운 값
                int newValue = (int) Double.parseDouble(pdaStr.replace(",", ""));
                if (newValue < 0)
                    newValue = newValue * -1;

                // This branch runs when a zero integer part becomes nonzero. If result were 0.00
                // and a 5 were typed before the zero, the text would be 50.00, newValue 50 and b
                // 5, so 50.00 minus 45 gives 5.00 and the digit replaces the zero. Typing the 5
                // after the zero gives 05.00, b is 0, and it formats straight to 5.00.
                if (!CommonUtil.stringIsNullOrEmpty(result) && (oldValue == 0 && newValue > 0)) {
                    // 기존 정수부가 0인데 새 정수부가 생긴 경우
                    int b = newValue / 10;
                    int c = newValue % 10;
                    if (b == 0) {
                        result = CommonUtil.getPDAQtyFormat(Double.parseDouble(pdaStr.replace(",", "")));
                        // The cursor goes just after the single integer digit, one step further
                        // right when a minus precedes it.
                        if (isMinus) {
                            result = "-" + result;
                            editText.setText(result);
                            editText.setSelection(2);
                        } else {
                            editText.setText(result);
                            editText.setSelection(1);
                        }
                    } else {
                        double newValue2 = Double.parseDouble(pdaStr.replace(",", ""));
                        result = CommonUtil.getPDAQtyFormat(newValue2 - (newValue - b));
                        if (isMinus) {
                            result = "-" + result;
                            editText.setText(result);
                            editText.setSelection(2);
                        } else {
                            editText.setText(result);
                            editText.setSelection(1);
                        }
                    }
                } else {
                    double newValue2 = Double.parseDouble(pdaStr.replace(",", ""));
                    // Length and cursor must be read before setText moves the cursor, so they can
                    // be used to restore it.
                    int preLength = result.length();                            // setText 이전 길이
                    int preSelectionIndex = editText.getSelectionEnd();          // setText 이전 커서 위치
                    result = CommonUtil.getPDAQtyFormat(newValue2);
                    // The point's index was found without the minus, so it shifts right by one
                    // once the minus is prepended.
                    if (isMinus) { // 소수점위치 인덱스
                        result = "-" + result;
                        charPointIndex++;
                    }
                    editText.setText(result);

                    // charPointIndex is -1 with no point and 0 when the point comes first. In
                    // those cases, or when the old cursor is past the new end, the cursor shifts
                    // by one only if the length grew or shrank by more than one, and is then
                    // clamped to the text.
                    if (preSelectionIndex >= result.length() || charPointIndex <= 0) { // 변경된 트스트 전체 길이를 비교해서 이전 커서 위치가 유효화 하지 않으면 길이만큼 이동시킨다.
                        if (preLength + 1 < result.length()) {
                            preSelectionIndex++;
                        } else if (preLength - 1 > result.length()) {
                            preSelectionIndex--;
                        }
                        preSelectionIndex = preSelectionIndex < 0 ? 0 : preSelectionIndex;
                        editText.setSelection(preSelectionIndex < 0 ? 0 : preSelectionIndex > result.length() ? result.length() : preSelectionIndex);

                    } else {
                        // '.' 이 없던 숫자에 '.'이 추가되어 소수점 위치가 커서보다 앞이 되는 경우가 대상
                        // ex) 10 일때 커서가 2인경우. 0.10이 되면
                        if (preSelectionIndex <= charPointIndex && (preLength + 1 < result.length())) { // text length 가 증가되었다면
                            preSelectionIndex++;
                        } else if (preSelectionIndex <= charPointIndex && preLength - 1 > result.length()) { // text length 가 줄어들었다면
                            preSelectionIndex--;
                        }
                        // Only a negative index needs clamping here, because the cursor started
                        // before the end, so one step right stays within the text.
                        editText.setSelection(preSelectionIndex < 0 ? 0 : preSelectionIndex);
                    }
                }

            }

        }

    }

    // 숫자, 소수점 필터
    class NumberDecimalInputFilter implements InputFilter {

        EditText editText;
        String result;

        public NumberDecimalInputFilter(EditText editText) {
            this.editText = editText;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // allChange is true when the edit replaces the whole text. Negatives then turn it into
            // a minus before formatted zero; otherwise the text is set back unchanged and fully
            // selected.
            if (source.toString().equals("-")) { // 마이너스 처리
                notChange = true;
                int index = editText.getSelectionEnd();
                boolean allChange = (dest.length() == dend - dstart);
                if (allChange) {
                    if (isNagative) {
                        editText.setText("-" + CommonUtil.getPDAQtyFormat(0));
                        editText.setSelection(1);
                    } else {
                        editText.setText(editText.getText());
                        editText.selectAll();
                    }
                } else {
                    // Inside existing text, a minus is dropped when negatives are off; otherwise
                    // it toggles the sign at the front, moving the cursor one step with it.
                    if (!isNagative) {
                        return "";
                    }
                    if (editText.getText().toString().contains("-")) {
                        editText.setText(editText.getText().toString().replace("-", ""));
                        if (index > 0)
                            editText.setSelection(index - 1);
                    } else {
                        editText.setText("-" + editText.getText().toString());
                        editText.setSelection(index + 1);
                    }
                }
                return null;
            }

            // A typed point moves the cursor to just after the first point already in the text, if
            // there is one.
            if (source.toString().equals(".")) {
                int signIndex = -1;
                String destStr = editText.getText().toString();
                for (int i = 0; i < destStr.length(); i++) {
                    if (destStr.charAt(i) == '.') {
                        signIndex = i;
                        break;
                    }
                }
                if (signIndex > -1) {
                    editText.setSelection(signIndex + 1);
                }
                return null;
            } else  {
                String changeStr = dest.subSequence(dstart, dend).toString();

                // When the replaced range is exactly the point, as with backspace over it, the
                // point is returned in place of the input so it stays, and the cursor steps left
                // past it.
                if (changeStr.equals(".")) {
                    int index = editText.getSelectionEnd();
                    editText.setSelection(index - 1);
                    return ".";
                }
            }

            return null;
        }
    }


}
