/*
 * Asks for a new form file name, rejects a blank name or one already in use, and passes an
 * accepted name to the listener. existNameList holds names with their extension, so the typed name
 * plus ".txt" is what gets compared. The listener receives the name without the extension. The
 * dialog dismisses itself only after a non-null listener has been called.
 */
package com.dorsaza.upretailmobileapp.pda.print;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonUtil;

import java.util.ArrayList;

public class PDAItemPrintNewFileNameDialog extends Dialog {
    Context context;
    Activity act;
    Button btnOK, btnCancel;
    EditText etFormName;
    public interface OnNewNameListener{
        void OnNewName(String nName);
    }
    OnNewNameListener OnNewNameListener;
    /**
     * Stored by reference in the constructor, so names the caller adds to its list later are also
     * checked.
     */
    ArrayList<String> existNameList;
    public PDAItemPrintNewFileNameDialog(Context c, ArrayList<String> existNameList, final OnNewNameListener OnNewNameListener) {
        super(c);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pda_item_print_new_file_name_dialog);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The given Context must be an Activity, or the cast throws ClassCastException.
        context=c;act=(Activity) context;
        this.OnNewNameListener=OnNewNameListener;
        this.existNameList=existNameList;
        // Full width, but height wraps the content, unlike the full-screen parent dialogs.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setView();
        setEvent();
        initData();
    }
    public void setView(){
        btnOK=(Button)findViewById(R.id.btnOK);
        btnCancel=(Button)findViewById(R.id.btnCancel);
        etFormName=(EditText) findViewById(R.id.etFormName);
    }
    public void setEvent(){
        btnCancel.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnOK.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nName=etFormName.getText().toString();
                // Only an exactly empty string is rejected; for example " " passes and becomes "
                // .txt" in the caller.
                if(nName.equals("")){
                    CommonUtil.showMsgDialog(context,"Waring","Input Name");
                    return;
                }
                boolean duplication=false;
                for(String exist: existNameList){
                    // String.equals is case-sensitive: typing "label" is rejected when "label.txt"
                    // exists, but "Label" is accepted.
                    if(exist.equals(nName + ".txt")){
                        CommonUtil.showMsgDialog(context,"Waring","Duplcation Name");
                        duplication=true;
                        break;
                    }
                }
                // On a duplicate the dialog stays open so the name can be edited.
                if(duplication)return;

                // With a null listener nothing happens and the dialog stays open.
                if(OnNewNameListener!=null){
                    OnNewNameListener.OnNewName(nName);
                    dismiss();
                }
            }
        });
    }
    public void initData(){

    }
}
