/*
 * Collects a free-text note in a fixed-size dialog and hands it to the caller through an
 * ICallback. Add passes the trimmed text to the callback, if there is one, and then dismisses.
 * Cancel hides the soft keyboard and dismisses without calling back. The context must be an
 * Activity, since it is cast to one for the display and the input method service.
 */
package com.dorsaza.upretailmobileapp.pda;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.ICallback;

public class PDANoteDialog extends Dialog {
    Context context;
    Button btnAdd;
    Button btnCancel;
    EditText etNote;
    ICallback<String> callback;


    public PDANoteDialog(Context context, ICallback<String> callback) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pda_note_dialog);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        this.context = context;

        Point size = new Point();
        display.getSize(size);

        // Width is 2000/2048 of the screen width. Height is 500/1490 of the screen height, so a
        // 1490 px tall screen gives 500 px and a 2980 px one gives 1000 px.
        int wid = (int) (2000 * ((double) size.x / (double) 2048));
        int height = (int) (500 * (double) size.y / (double) 1490);
        getWindow().setLayout(wid, height);

        this.callback = callback;

        setView();
        setEvent();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void setView() {
        btnAdd = findViewById(R.id.btnAdd);
        btnCancel = findViewById(R.id.btnCancel);
        etNote = findViewById(R.id.etNote);
    }

    public void setEvent() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) ((Activity) context).getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etNote.getWindowToken(), 0); // hide keyboard

                PDANoteDialog.this.dismiss();
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback still lets Add close the dialog. Trimming means a note of only
                // spaces arrives as an empty string rather than being rejected.
                if (callback != null)
                    callback.call(etNote.getText().toString().trim());
                PDANoteDialog.this.dismiss();
            }
        });


    }
}
