/*
 * Shows a non-cancelable dialog that holds a numeric pad bound to an input field, set up from its
 * argument bundle. onCreateDialog builds the window, then initArgument reads the title, message,
 * input type, gravity, length limit and value cap, and wires NumPadLayout to the field. Pressing
 * Ok runs returnValue, which hands non-empty text to mCallback and closes the dialog unless
 * isStayOpen is set. The top close button calls mCloseCallback and then dismisses. Both callbacks
 * are read at click time, so they only need to be set before the user presses a button.
 */
package com.dorsaza.upretailmobileapp.customview;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.ICallback;

public class NumPadDialog extends DialogFragment {

    private Dialog mDialog;

    private Button btnSplitConfirm;
    private NumPadLayout numPadLayout;
    private EditText mPswView;

    private ICallback<String> mCallback;
    /**
     * Invoked with null when the top close button is pressed, before the dialog is dismissed.
     */
    private ICallback<?> mCloseCallback;

    /**
     * Read from the "isStayOpen" argument; when true, Ok keeps the dialog open so several values
     * can be entered in a row.
     */
    private boolean isStayOpen;


    /**
     * The arguments must be in place before the dialog is created, because initArgument reads them
     * through getArguments().
     */
    public NumPadDialog newInstance(Bundle args, ICallback<String> callback) {
        NumPadDialog fragment = new NumPadDialog();
        fragment.setArguments(args);
        fragment.mCallback = callback;
        return fragment;
    }

    private OnDismissListener onDismissListener = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = super.onCreateDialog(savedInstanceState);
        mDialog.requestWindowFeature(STYLE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_numpad);
        // Together with setCancelable(false), this blocks back-press and outside-touch dismissal,
        // leaving the close button and Ok as the exits this class provides.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        // Must run after setContentView, since it looks up views inside mDialog.
        initArgument();

        ImageView topClose = (ImageView) mDialog.findViewById(R.id.btn_top_close);
        topClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCloseCallback != null)
                    mCloseCallback.call(null);
                mDialog.dismiss();
            }
        });

        btnSplitConfirm = (Button) mDialog.findViewById(R.id.btn_split_confirm);
        btnSplitConfirm.setText("Ok");
        btnSplitConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnValue();
            }

        });

        return mDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null)
            onDismissListener.OnDismiss();
    }


    public interface OnDismissListener {
        public void OnDismiss();
    }


    public void setCallback(ICallback<String> callback) {
        this.mCallback = callback;
    }

    public void setCloseCallback(ICallback<?> callback) {
        this.mCloseCallback = callback;
    }

    public void initArgument() {
        // getInt returns 0 for absent keys, so each numeric option below is applied only when it
        // is positive; the gravity key is spelled "Gravity".
        isStayOpen = getArguments().getBoolean("isStayOpen", false);
        String titleName = getArguments().getString("titleName");
        String msgText = getArguments().getString("msgText");
        int inputType = getArguments().getInt("inputType");
        int maxLength = getArguments().getInt("maxLength");
        int max = getArguments().getInt("max");
        int gravity = getArguments().getInt("Gravity");

        if (titleName != null)
            ((TextView) mDialog.findViewById(R.id.txt_titlename)).setText(titleName);

        if (msgText != null && !msgText.equals("")) {
            TextView txt_msgText = (TextView) mDialog.findViewById(R.id.txt_msgtext);
            txt_msgText.setText(msgText);
            txt_msgText.setVisibility(View.VISIBLE);
        }


        mPswView = (EditText) mDialog.findViewById(R.id.psw);
        if (inputType > 0)
            mPswView.setInputType(inputType);
        if (gravity > 0)
            mPswView.setGravity(gravity);

        numPadLayout = (NumPadLayout) mDialog.findViewById(R.id.numPadLayout);
        numPadLayout.setEditText(mPswView);

        // setFilters replaces any existing filters on the field with this single length limit,
        // e.g. maxLength 4 lets at most four characters in.
        if (maxLength > 0) {
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
            mPswView.setFilters(FilterArray);
            numPadLayout.setEditText(mPswView);
        }
        if (max > 0)
            numPadLayout.setMax(max);


    }

    public void returnValue() {

        // Empty input skips the callback; the field is cleared only after a callback consumed the
        // value, so with isStayOpen the next entry starts blank.
        if (!mPswView.getText().toString().equals("")) {
            if (mCallback != null) {
                mCallback.call(mPswView.getText().toString());
                mPswView.setText("");
            }
        }

        if(!isStayOpen)
        mDialog.dismiss();
    }
}
