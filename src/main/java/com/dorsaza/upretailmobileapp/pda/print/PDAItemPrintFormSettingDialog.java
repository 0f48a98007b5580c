/*
 * Lets the user edit the item print form text and choose which stored form file it is saved into.
 * On creation it loads the saved text and file name from default SharedPreferences, falling back
 * to MobileApplication defaults, and requests external storage permissions. The file button opens
 * PDAItemPrintFileSelectDialog and loads the chosen file's text into the editor. The default
 * button replaces the text with one of two built-in layouts from PrintfManagerZebra2. Save stores
 * the text and the file name in preferences and writes the text into that file under the printForm
 * directory.
 */
package com.dorsaza.upretailmobileapp.pda.print;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.MobileApplication;
import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.Util.CommonValue;

import java.io.File;

public class PDAItemPrintFormSettingDialog extends DialogFragment {
    Context context;
    Activity act;
    SharedPreferences pref;
    TextView tvFileName;
    Button btnCancel, btnSave,  btnFileSelect,btnDefault;
    EditText etForm;
    /**
     * The form file last loaded from preferences or chosen in the selector. Save writes to the
     * name shown in tvFileName, so both are set together when a file is selected.
     */
    public File nowFile;

    private static final int READ_REQUEST_CODE = 42;
    /**
     * Request code for the storage permission request. Because the request is made through the
     * Activity, the result goes to that Activity's onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_CODE = 10001;
    private Dialog mDialog;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The plain Dialog from super is configured and filled here directly, instead of inflating
        // a view in onCreateView.
        mDialog = super.onCreateDialog(savedInstanceState);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.pda_item_print_form_setting_dialog);
        mDialog.setCanceledOnTouchOutside(false);
        // Outside touches and Back are both blocked, so only Cancel or Save close the dialog.
        mDialog.setCancelable(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // context must be set before setView, which reads preferences through it.
        context = getActivity();
        act=getActivity();

        pref = PreferenceManager.getDefaultSharedPreferences(context);
        setView();
        setEvent();
        initData();

        // At this point the check only triggers the permission request; its result is ignored, and
        // btnFileSelect checks again before opening the selector.
        checkLocationPermission(context);
        return mDialog;
    }

    public void setView(){
        btnFileSelect = (Button) mDialog.findViewById(R.id.btnFileSelect);
        btnSave = (Button) mDialog.findViewById(R.id.btnSave);
        btnCancel = (Button) mDialog.findViewById(R.id.btnCancel);
        btnDefault = (Button) mDialog.findViewById(R.id.btnDefault);
        tvFileName = (TextView) mDialog.findViewById(R.id.tvFileName);
        etForm = (EditText) mDialog.findViewById(R.id.etForm);

        // PRE_ITEM_PRINT_FORM holds the form text itself, while PRE_ITEM_PRINT_FORM_FILE holds
        // only the file name.
        etForm.setText(pref.getString(CommonValue.PRE_ITEM_PRINT_FORM, MobileApplication.defForm));
        String fileName = pref.getString(CommonValue.PRE_ITEM_PRINT_FORM_FILE, MobileApplication.defFormFileName);
        tvFileName.setText(pref.getString(CommonValue.PRE_ITEM_PRINT_FORM_FILE,MobileApplication.defFormFileName));

        // nowFile starts as the saved file name inside the printForm directory.
        nowFile = new File("/data/data/com.dorsaza.upretailmobileapp/printForm/" + fileName);

    }
    public void setEvent(){
        btnCancel.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnFileSelect.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without both permissions the selector does not open, so the user has to press
                // again after granting them.
                if(checkLocationPermission(context)==false){
                    return;
                }
                PDAItemPrintFileSelectDialog dialog=
                        new PDAItemPrintFileSelectDialog(context, new PDAItemPrintFileSelectDialog.OnFileSelcetedListener() {
                            @Override
                            public void OnFileSelected(String fName) {
                                nowFile=new File("/data/data/com.dorsaza.upretailmobileapp/printForm/"+fName);
                                tvFileName.setText(fName);
                                // The file's text replaces the editor contents, and any unsaved
                                // edits are lost.
                                etForm.setText(CommonUtil.read(nowFile));

                            }
                        });
                dialog.show();
            }
        });
        btnSave.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string blocks saving; whitespace-only text is accepted.
                if (etForm.getText().toString().equals("")) {
                    CommonUtil.showMsgDialog(context, "", "Input Command");
                } else {
                    // commit writes synchronously, so both preferences are on disk before the file
                    // write and the dismiss.
                    pref.edit().putString(CommonValue.PRE_ITEM_PRINT_FORM, etForm.getText().toString()).commit();
                    pref.edit().putString(CommonValue.PRE_ITEM_PRINT_FORM_FILE, tvFileName.getText().toString()).commit();
                    // The file written is the one named in tvFileName, so after Save the
                    // preference text and the file content are the same.
                    CommonUtil.write("/data/data/com.dorsaza.upretailmobileapp/printForm/"+ tvFileName.getText().toString(), etForm.getText().toString());
                    dismiss();
                }
            }
        });
        btnDefault.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] str = new String[]{"2.25 Inch X 1.25 Inch", "2 Inch X 1 Inch"};

                // A one-element array lets the anonymous listener update a value that a captured
                // local could not change. It starts at 0 to match the item preselected in
                // setSingleChoiceItems.
                final int[] selectedIndex = {0};

                AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(context)
                        .setTitle("Select Default")
                        .setSingleChoiceItems(str, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedIndex[0] = which;
                            }
                        });
                singleChoiceDialog.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Index 0 selects the 2.25 x 1.25 layout and index 1 selects the 2
                                // x 1 layout. OK only changes the editor; nothing is stored until
                                // Save is pressed.
                                if (selectedIndex[0] == 0) {
                                    etForm.setText(PrintfManagerZebra2.getDefaultPrintForm225_125());
                                }else if (selectedIndex[0] == 1) {
                                    etForm.setText(PrintfManagerZebra2.getDefaultPrintForm2_1());
                                }
                            }
                        });

                // Cancel closes the chooser and leaves the editor text unchanged.
                singleChoiceDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                singleChoiceDialog.create().show();
            }
        });
    }

    public boolean checkLocationPermission(Context context){
        // Below API 23, permissions are granted at install time, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        } else {
            // Both read and write external storage must already be granted; if either is missing,
            // both are requested together.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // requestPermissions returns before the user answers, so returning false tells the
                // caller not to proceed yet.
                act.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_CODE);
                return false;
            }
        }
    }

    public void initData(){

    }

}
