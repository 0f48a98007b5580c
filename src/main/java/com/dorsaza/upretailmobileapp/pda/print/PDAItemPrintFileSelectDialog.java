/*
 * Shows a full-screen list of the form files found in the app's printForm directory, and lets the
 * user pick one or make a copy of one. setView reads the directory names once into existList, and
 * that list backs the single-choice adapter. The row click handler mirrors the picked name in
 * tvSelectFile. Copy asks PDAItemPrintNewFileNameDialog for a new name, copies the checked file
 * into "<name>.txt", appends that name to existList and checks the new last row. Select hands the
 * checked name to the listener and dismisses the dialog.
 */
package com.dorsaza.upretailmobileapp.pda.print;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonUtil;

import java.io.File;
import java.util.ArrayList;

public class PDAItemPrintFileSelectDialog extends Dialog {
    Context context;
    Activity act;
    SharedPreferences pref;
    TextView tvSelectFile;
    ListView lvFormFile;
    Button btnSelect,btnCancel,btnCopy;
    /**
     * File names in the order File.list returned them. The same list backs the adapter and is
     * passed to the new-name dialog, so a name appended here is shown at once and is also treated
     * as a duplicate there.
     */
    ArrayList<String> existList;
    ArrayAdapter adapter;
    /**
     * Receives only the bare file name, with no directory, so the caller has to rebuild the full
     * path itself.
     */
    public interface OnFileSelcetedListener{
        void OnFileSelected(String fName);
    }
    OnFileSelcetedListener OnFileSelcetedListener;
    public PDAItemPrintFileSelectDialog(Context c, final OnFileSelcetedListener OnFileSelcetedListener) {
        super(c);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pda_item_print_file_select_dialog);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The cast requires the given Context to be an Activity; any other Context throws
        // ClassCastException here.
        context=c;act=(Activity) context;
        this.OnFileSelcetedListener=OnFileSelcetedListener;
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Order matters: setEvent attaches handlers to the views that setView binds, so setView
        // must run first.
        setView();
        setEvent();
        initData();
    }
    public void setView(){
        btnSelect=(Button)findViewById(R.id.btnSelect);
        btnCancel=(Button)findViewById(R.id.btnCancel);
        btnCopy=(Button)findViewById(R.id.btnCopy);
        tvSelectFile=(TextView)findViewById(R.id.tvSelectFile);
        lvFormFile=(ListView)findViewById(R.id.lvFormFile);
        // List the stored print form files
        File file = new File("/data/data/com.dorsaza.upretailmobileapp/printForm/");
        // File.list gives names only, not paths, so every later file operation prefixes the same
        // directory again.
        String[] fileNames = file.list();
        existList=new ArrayList<String>();
        for(String file2: fileNames){
            existList.add(file2);
        }
        adapter = new ArrayAdapter(context,
                android.R.layout.select_dialog_singlechoice, existList);
        // The adapter wraps existList itself, so row positions index existList directly.
        lvFormFile.setAdapter(adapter);
    }
    public void setEvent(){
        btnCancel.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        lvFormFile.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 is the clicked row position; it indexes existList because the adapter is
                // backed by that list.
                tvSelectFile.setText(existList.get(arg2));
            }
        });
        btnCopy.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedItemPosition returns -1 (ListView.INVALID_POSITION) when no row is
                // checked, so copying stops here with a prompt.
                if(lvFormFile.getCheckedItemPosition()<0){
                    CommonUtil.showMsgDialog(context,"","Select File");
                    return;
                }
                // The source file is captured when Copy is pressed, so a different row checked
                // while the name dialog is open does not change what gets copied.
                final File org=new File("/data/data/com.dorsaza.upretailmobileapp/printForm/"+existList.get(lvFormFile.getCheckedItemPosition()));
                PDAItemPrintNewFileNameDialog dialog=
                        new PDAItemPrintNewFileNameDialog(context, existList, new PDAItemPrintNewFileNameDialog.OnNewNameListener() {
                            @Override
                            public void OnNewName(String nName) {
                                try {
                                    // Copy the checked form into a new file with the given name
                                    String name = nName+".txt";
                                    // The listener gets the name without an extension and ".txt"
                                    // is added here, matching the name dialog's duplicate check
                                    // against nName + ".txt"; for example "label" becomes
                                    // "label.txt".
                                    File f = new File("/data/data/com.dorsaza.upretailmobileapp/printForm/"+name);
                                    f.createNewFile();
                                    // createNewFile above makes the empty target if it is absent,
                                    // and CommonUtil.copy then fills it from the original.
                                    CommonUtil.copy(org,f);
                                    // The directory is not re-listed, so the new name sits at
                                    // index size-1, which is the row checked on the next line.
                                    existList.add(name);
                                    adapter.notifyDataSetChanged();
                                    lvFormFile.setItemChecked(existList.size()-1,true);
                                    tvSelectFile.setText(f.getName());
                                } catch (Exception e) {
                                }
                            }
                        });
                dialog.show();


            }
        });
        btnSelect.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lvFormFile.getCheckedItemPosition()<0){
                    CommonUtil.showMsgDialog(context,"","Select File");
                    return;
                }
                if(lvFormFile.getCheckedItemPosition()>-1){
                    // Only the bare name is passed on; the caller rebuilds the path with the
                    // printForm directory prefix.
                    OnFileSelcetedListener.OnFileSelected(existList.get(lvFormFile.getCheckedItemPosition()));
                    dismiss();
                }
            }
        });
    }
    public void initData(){

    }

}
