/*
 * Provides a compound numeric keypad view that writes digits into an EditText supplied by its
 * host. The two- and three-argument constructors inflate the pad, attach listener to every digit
 * button and clearClickLlistener to the Clear button, and apply margins read from the NumPadLayout
 * styleable; the one-argument constructor inflates nothing. Presses do nothing until setEditText
 * has supplied a target. After that, digits are appended, optionally capped by setMax, and the
 * optional listeners are told about each press or clear.
 */
package com.dorsaza.upretailmobileapp.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.dorsaza.upretailmobileapp.R;

public class NumPadLayout extends LinearLayout {

    protected Context context;
    protected EditText etNumber = null;
    protected OnNumPadClickedListener onNumPadClickedListener;
    protected OnNumPadClearClickedListener onNumPadClearClickedListener;
    /**
     * Upper bound on the parsed value; any value of zero or below, including the -1 default,
     * disables the cap.
     */
    protected int max = -1;
    /**
     * When true, the next digit replaces the current text instead of being appended to it, and the
     * flag then resets.
     */
    protected boolean isInit = false;
    /**
     * Root of the inflated keypad layout, used to look up buttons by id.
     */
    protected LinearLayout numPadLayout;

    public NumPadLayout(Context context) {
        super(context);
        this.context = context;
    }

    public NumPadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setMargin(context, attrs);
    }

    public NumPadLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context,attrs,defStyle);
        this.context = context;
        setMargin(context, attrs);
    }

    private void setMargin(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NumPadLayout);
        // Index 1 gives the spacing between buttons and index 0 the spacing between rows, each
        // defaulting to 4 when the attribute is absent; both are later scaled by screen density.
        final float marginLeft = ta.getDimension(1, 4);
        final float marginBottom = ta.getDimension(0, 4);


        LayoutInflater inflater;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so it is attached explicitly with addView at the end of this
        // method and fills this layout.
        numPadLayout = (LinearLayout) inflater.inflate(R.layout.numpad, null, true);
        final Button btnNumPad1 = (Button) numPadLayout.findViewById(R.id.btnNumPad1);
        final Button btnNumPad2 = (Button) numPadLayout.findViewById(R.id.btnNumPad2);
        final Button btnNumPad3 = (Button) numPadLayout.findViewById(R.id.btnNumPad3);
        final Button btnNumPad4 = (Button) numPadLayout.findViewById(R.id.btnNumPad4);
        final Button btnNumPad5 = (Button) numPadLayout.findViewById(R.id.btnNumPad5);
        final Button btnNumPad6 = (Button) numPadLayout.findViewById(R.id.btnNumPad6);
        final Button btnNumPad7 = (Button) numPadLayout.findViewById(R.id.btnNumPad7);
        final Button btnNumPad8 = (Button) numPadLayout.findViewById(R.id.btnNumPad8);
        final Button btnNumPad9 = (Button) numPadLayout.findViewById(R.id.btnNumPad9);
        final Button btnNumPad0 = (Button) numPadLayout.findViewById(R.id.btnNumPad0);
        final Button btnNumPad00 = (Button) numPadLayout.findViewById(R.id.btnNumPad00);


        final Button btnNumPadClear = (Button) numPadLayout.findViewById(R.id.btnNumPadClear);

        btnNumPad1.setOnClickListener(listener);
        btnNumPad2.setOnClickListener(listener);
        btnNumPad3.setOnClickListener(listener);
        btnNumPad4.setOnClickListener(listener);
        btnNumPad5.setOnClickListener(listener);
        btnNumPad6.setOnClickListener(listener);
        btnNumPad7.setOnClickListener(listener);
        btnNumPad8.setOnClickListener(listener);
        btnNumPad9.setOnClickListener(listener);
        btnNumPad0.setOnClickListener(listener);
        btnNumPad00.setOnClickListener(listener);
        btnNumPadClear.setOnClickListener(clearClickLlistener);
        btnNumPadClear.setText("Clear");

        TableRow tr1 = (TableRow) numPadLayout.findViewById(R.id.trPad1);
        TableRow tr2 = (TableRow) numPadLayout.findViewById(R.id.trPad2);
        TableRow tr3 = (TableRow) numPadLayout.findViewById(R.id.trPad3);

        // Only these eight buttons get the right margin, applied through TableRow.LayoutParams, so
        // each must sit directly in a TableRow.
        setWidthMargin(btnNumPad6, marginLeft);
        setWidthMargin(btnNumPad7, marginLeft);
        setWidthMargin(btnNumPad3, marginLeft);
        setWidthMargin(btnNumPad4, marginLeft);
        setWidthMargin(btnNumPad1, marginLeft);
        setWidthMargin(btnNumPad2, marginLeft);
        setWidthMargin(btnNumPad9, marginLeft);
        setWidthMargin(btnNumPadClear, marginLeft);

        setHeightMargin(tr1, marginBottom);
        setHeightMargin(tr2, marginBottom);
        setHeightMargin(tr3, marginBottom);

        LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(numPadLayout,layout);
    }

    /**
     * Gives the pad a detached EditText so presses have a target even when no visible field is
     * bound.
     */
    public void setEditText() {
        etNumber = new EditText(context);
    }

    public void setEditText(EditText editText) {
        etNumber = editText;
    }

    public void setMax(int max) {
        this.max = max;
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (etNumber == null) {
                return;
            }

            // Looks up the pressed button within the inflated pad by its id to read its label.
            Button btnNumPad = (Button)numPadLayout.findViewById(v.getId());
            // Handles the clear id the same way clearClickLlistener does.
            if(v.getId() == R.id.btnNumPadClear)
            {
                etNumber.setText("");

                if(onNumPadClearClickedListener != null)
                    onNumPadClearClickedListener.onNumPadClearClicked(etNumber);
            }
            else
            {
                // Buttons with an empty label are ignored.
                if(!btnNumPad.getText().toString().equals("")) {
                    // Appends the label to the current text, e.g. "12" plus "00" gives "1200".
                    String resultNumber = etNumber.getText() + btnNumPad.getText().toString();

                    if (isInit) {
                        resultNumber = btnNumPad.getText().toString();
                        isInit = false;
                    }

                    // With max 100, text "12" and a press of "3" give 123, which exceeds the cap,
                    // so the field is set to "100" instead.
                    if (max > 0 && Integer.parseInt(resultNumber) > max) {
                        etNumber.setText(Integer.toString(max));
                    } else {
                        etNumber.setText(resultNumber);
                    }

                    // Listeners receive only the pressed label, not the resulting text.
                    if(onNumPadClickedListener != null)
                        onNumPadClickedListener.onNumPadClicked(btnNumPad.getText().toString());
                }
            }
        }
    };
    View.OnClickListener clearClickLlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (etNumber == null) {
                return;
            }

            etNumber.setText("");

            if(onNumPadClearClickedListener != null)
                onNumPadClearClickedListener.onNumPadClearClicked(etNumber);
        }
    };


    private void setWidthMargin(Button button, float dp)
    {
        // Treats the value as dp and converts it to pixels, e.g. 4 at density 2.0 gives 8; the
        // cast truncates any fraction.
        int pixels = (int)(dp*context.getResources().getDisplayMetrics().density);
        TableRow.LayoutParams lp = (TableRow.LayoutParams)button.getLayoutParams();
        lp.setMargins(0,0,pixels,0);
        button.setLayoutParams(lp);
        button.invalidate();

    }

    private void setHeightMargin(TableRow tableRow, float dp)
    {
        int pixels = (int)(dp*context.getResources().getDisplayMetrics().density);
        // Adds spacing below the row only; the cast requires the row's parent to be a TableLayout.
        TableLayout.LayoutParams lp = (TableLayout.LayoutParams)tableRow.getLayoutParams();
        lp.setMargins(0,0,0,pixels);
        tableRow.setLayoutParams(lp);
    }

    //region Event Handler
    public void setOnNumPadClickListener(OnNumPadClickedListener onNumPadClickedListener) {
        this.onNumPadClickedListener = onNumPadClickedListener;
    }

    public interface OnNumPadClickedListener
    {
        public void onNumPadClicked(String result);
    }

    public void setOnNumPadClearClickListener(OnNumPadClearClickedListener onNumPadClearClickedListener) {
        this.onNumPadClearClickedListener = onNumPadClearClickedListener;
    }

    public interface OnNumPadClearClickedListener
    {
        public void onNumPadClearClicked(View view);
    }
    //endregion
}
