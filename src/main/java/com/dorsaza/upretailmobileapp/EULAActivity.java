/*
 * Shows the license agreement from a bundled HTML asset in a WebView and records the user's
 * acceptance. OK finishes with RESULT_OK only when the agree box is ticked, and it first stores
 * PREF_EULA_SHOW as false. Cancel finishes without setting a result, so the caller sees the
 * default canceled result. Back is ignored, which leaves the two buttons as the only ways out.
 */
package com.dorsaza.upretailmobileapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.Util.CommonValue;

public class EULAActivity extends AppCompatActivity {
    String TAG = "EULAActivity";
    WebView wvEULA;
    CheckBox cbAgree;
    Button btnOK;
    Button btnCancel;
    SharedPreferences pref;
    Context mContext;
    Activity act;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_eula);

        wvEULA = (WebView)findViewById(R.id.wvEULA);
        cbAgree = (CheckBox)findViewById(R.id.cbAgree);
        btnOK = (Button)findViewById(R.id.btnOK);
        btnCancel = (Button)findViewById(R.id.btnCancel);

        pref = PreferenceManager.getDefaultSharedPreferences(this);

        mContext = this;
        act = this;

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cbAgree.isChecked()) {
                    // commit writes synchronously, so the flag is stored before the caller handles
                    // the result.
                    pref.edit().putBoolean(CommonValue.PREF_EULA_SHOW, false).commit();

                    setResult(RESULT_OK);
                    finish();
                }
                else {
                    CommonUtil.showMsgDialog(act, "Warning", "Please check agree.", null, null);
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        wvEULA.setLongClickable(true);
        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        wvEULA.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        wvEULA.loadUrl("file:///android_asset/EULA ver 1.0.htm");
    }


    /**
     * Left empty so the back key cannot dismiss the agreement.
     */
    @Override
    public void onBackPressed() {

    }
}
