/*
 * Collects a product key typed in five four-character fields and confirms it with the license
 * service. The request adds the saved merchant key, an id chosen by CommonUtil.isDBoard and the
 * device's ANDROID_ID. On a reply with Code of zero or more, it saves the product key, merchant
 * key, returned license key and device id, then finishes with RESULT_OK. Any other outcome shows a
 * failure dialog. A focus listener and a text watcher share curKeyPos to move the cursor to the
 * next field once one is full.
 */
package com.dorsaza.upretailmobileapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.Util.CommonValue;
import com.dorsaza.upretailmobileapp.Util.Util;
import com.dorsaza.upretailmobileapp.license.LicenseService;
import com.dorsaza.upretailmobileapp.license.LicenseServiceUtil;
import com.dorsaza.upretailmobileapp.license.syncdata.LicenseRequest;
import com.dorsaza.upretailmobileapp.license.syncdata.LicenseResponse;

import org.springframework.util.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

public class LicenseActivity extends AppCompatActivity {
    String TAG = "LogInActivity";
    EditText etProductKey1;
    EditText etProductKey2;
    EditText etProductKey3;
    EditText etProductKey4;
    EditText etProductKey5;
    Button btnOK;
    SharedPreferences pref;
    Context mContext;
    Activity act;

    ProgressDialog progreess;

    LicenseRequest req;
    LicenseService licenseService;

    EditText[] etProductKeyList;
    /**
     * Index of the field that last gained focus. The focus listener writes it and AutoNextWatcher
     * reads it.
     */
    int curKeyPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_license);

        etProductKey1 = (EditText)findViewById(R.id.etProductKey1);
        etProductKey2 = (EditText)findViewById(R.id.etProductKey2);
        etProductKey3 = (EditText)findViewById(R.id.etProductKey3);
        etProductKey4 = (EditText)findViewById(R.id.etProductKey4);
        etProductKey5 = (EditText)findViewById(R.id.etProductKey5);
        // The array order sets the order in which focus advances. Each field's tag is its index in
        // this array.
        etProductKeyList = new EditText[] { etProductKey1, etProductKey2, etProductKey3, etProductKey4, etProductKey5 };

        for (int idx = 0; idx < etProductKeyList.length; idx++) {
            etProductKeyList[idx].setTag(idx);
            etProductKeyList[idx].setOnFocusChangeListener(onFocusChangeListener);
            // Every field gets its own watcher, but each one checks the focused field through
            // curKeyPos rather than its own text.
            etProductKeyList[idx].addTextChangedListener(new AutoNextWatcher());
        }

        btnOK = (Button)findViewById(R.id.btnOK);

        pref = PreferenceManager.getDefaultSharedPreferences(this);

        mContext = this;
        act = this;

        pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        progreess = Util.createProgressDialog(mContext);

        // The dialog is dismissed at once, so it stays hidden until OK starts a request.
        progreess.dismiss();

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each segment must be non-blank and at least 4 characters long, so "AB1" is
                // rejected. The check is only a minimum.
                if(!StringUtils.hasText(etProductKey1.getText().toString()) || etProductKey1.getText().toString().length() < 4) {
                    Toast.makeText(mContext, "Input Product Key", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!StringUtils.hasText(etProductKey2.getText().toString()) || etProductKey2.getText().toString().length() < 4) {
                    Toast.makeText(mContext, "Input Product Key", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!StringUtils.hasText(etProductKey3.getText().toString()) || etProductKey3.getText().toString().length() < 4) {
                    Toast.makeText(mContext, "Input Product Key", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!StringUtils.hasText(etProductKey4.getText().toString()) || etProductKey4.getText().toString().length() < 4) {
                    Toast.makeText(mContext, "Input Product Key", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!StringUtils.hasText(etProductKey5.getText().toString()) || etProductKey5.getText().toString().length() < 4) {
                    Toast.makeText(mContext, "Input Product Key", Toast.LENGTH_SHORT).show();
                    return;
                }
                progreess.show();

                // The request is built off the UI thread. progressHide and showLoginFail post to
                // the UI thread, so they work whichever thread runs the callbacks.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            req = new LicenseRequest();
                            req.store_id = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");

                            if (CommonUtil.isDBoard) {
                                req.id = "37";
                            }
                            else {
                                req.id = "44";
                            }
                            // The segments are joined with hyphens, so "AAAA", "BBBB", "CCCC",
                            // "DDDD" and "EEEE" become "AAAA-BBBB-CCCC-DDDD-EEEE".
                            req.key = etProductKey1.getText().toString() + "-" + etProductKey2.getText().toString() + "-" + etProductKey3.getText().toString() + "-" + etProductKey4.getText().toString() + "-" + etProductKey5.getText().toString();

                            String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                            req.device = android_id;
                            // Created on the first press and reused on later ones.
                            if (licenseService == null) {
                                licenseService = LicenseServiceUtil.getLicenseService(act);
                            }

                            Call<LicenseResponse> rsp = licenseService.ProductComfirm(req);
                            rsp.enqueue(new retrofit2.Callback<LicenseResponse>() {
                                @Override
                                public void onResponse(Call<LicenseResponse> call, Response<LicenseResponse> response) {
                                    progressHide();
                                    if (response != null && response.isSuccessful()) {
                                        // A Code of zero or more counts as success. A negative
                                        // Code shows the server's Message.
                                        if (response.body().Code >= 0) {
                                            // prefernece save
                                            pref.edit().putString(CommonValue.PRE_PRODUCT_KEY, req.key).commit();
                                            pref.edit().putString(CommonValue.PRE_MERCHANT_KEY, req.store_id).commit();
                                            pref.edit().putString(CommonValue.PRE_LICENSE_KEY, response.body().Data.LICENSE_KEY).commit();
                                            pref.edit().putString(CommonValue.PRE_DEVICE_ID, req.device).commit();

                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                        else {
                                            showLoginFail(response.body().Message);
                                        }
                                    } else {
                                        // A reply that is not successful at the HTTP level shows
                                        // the HTTP status message.
                                        showLoginFail(response.message());
                                    }
                                }

                                @Override
                                public void onFailure(Call<LicenseResponse> call, Throwable t) {
                                    progressHide();
                                    new Exception(t).printStackTrace();
                                    showLoginFail(t.getLocalizedMessage());
                                }
                            });

                        } catch (Exception e) {
                            progressHide();
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }

    public void showLoginFail(final String msg) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonUtil.showMsgDialog(act, "Login Failed", msg, null, null);
            }
        });
    }

    /**
     * Exceptions from posting to the UI thread are swallowed, so hiding the dialog never throws.
     */
    public void progressHide() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progreess != null) progreess.dismiss();
                }
            });
        } catch (Exception ex) {
        }
    }

    // ask before leaving on back-key
    @Override
    public void onBackPressed() {
        // Back asks for confirmation. The positive button finishes, and the negative button leaves
        // the user on the screen.
        CommonUtil.showMsgDialog(LicenseActivity.this, "Exit", "Exit the program", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    public View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if(b){
                curKeyPos = (int)view.getTag();
            }
        }
    };

    class AutoNextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Focus moves only when the current field holds exactly 4 characters and is not the
            // last one (index 4). For example, the fourth character typed into index 1 moves focus
            // to index 2.
            if(etProductKeyList[curKeyPos].getText().toString().length() == 4 && curKeyPos < 4){
                etProductKeyList[curKeyPos+1].requestFocus();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }
}
