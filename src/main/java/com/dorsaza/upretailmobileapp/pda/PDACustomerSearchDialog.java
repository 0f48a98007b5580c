/*
 * Shows a full-screen dialog where the user types search text, searches the customers of one store
 * through the PDA data service, checks one row of the results and hands it to a listener. A search
 * starts from the search button, the IME Done action or the Enter key. It runs on a new thread
 * that builds the request from the typed text and the merchant key, user name and password saved
 * in preferences, then enqueues the call. The callback fills the list and hides the progress
 * dialog, and dismissing that dialog before the search ends cancels the call. itemList,
 * customerSearchCall and isSearchFinished are shared by the UI thread, the worker thread and the
 * callback.
 */
package com.dorsaza.upretailmobileapp.pda;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.Util.CommonValue;
import com.dorsaza.upretailmobileapp.Util.Util;
import com.dorsaza.upretailmobileapp.pda.adapter.PDACustomerSearchAdapter;
import com.dorsaza.upretailmobileapp.pda.network.PDADataService;
import com.dorsaza.upretailmobileapp.pda.network.PDADataServiceUtil;
import com.dorsaza.upretailmobileapp.pda.syncdata.CustomerPDAViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileCustomerSearchRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileCustomerSearchResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PDACustomerSearchDialog extends Dialog {

    LinearLayout btnSearch;
    Button btnSelect, btnCancel;
    ListView lvItemSelect;
    EditText etSupplier;
    ProgressDialog progreess;
    Activity act;
    /**
     * Reset to false at the start of each search and set to true by progressHide. The progress
     * dialog's dismiss listener reads it to tell a user cancel from the normal end of a search.
     */
    boolean isSearchFinished = false;

    CustomerPDAViewModel selectedSupplier;
    /**
     * Holds the rows of the last search that returned data; checked list positions index into it.
     */
    ArrayList<CustomerPDAViewModel> itemList;
    OnItemSelectedListener OnItemSelectedListener;
    SharedPreferences pref;
    PDADataService pdaDataService;
    Call<MobileCustomerSearchResponse> customerSearchCall;
    Context ctx;
    String storeCode;

    /**
     * ctx must be an Activity, because it is cast for runOnUiThread and the input method service.
     * The layout is set before setView so that findViewById finds the widgets.
     */
    public PDACustomerSearchDialog(final Context ctx, String storeCode, OnItemSelectedListener OnItemSelectedListener) {
        super(ctx);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pda_supplier_search_dialog);

        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pdaDataService = PDADataServiceUtil.getDataService(ctx);

        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        this.ctx = ctx;
        this.act = (Activity) ctx;
        this.storeCode = storeCode;
        this.OnItemSelectedListener = OnItemSelectedListener;
        // The full-screen window and the visible soft keyboard let the search field take typing as
        // soon as the dialog opens.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        setView();
        setEvent();
    }

    public void setView() {

        btnSearch = findViewById(R.id.btnSearch);
        btnSelect = findViewById(R.id.btnSelect);
        btnCancel = findViewById(R.id.btnCancel);
        lvItemSelect = findViewById(R.id.lvItemSelect);
        etSupplier = findViewById(R.id.etSupplier);

        etSupplier.requestFocus();
    }

    public void setEvent() {

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetCustomerSearch();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // -1 means no row is checked. The listener then gets null, so listeners must treat
                // null as nothing chosen.
                int PAGE = lvItemSelect.getCheckedItemPosition();

                dismiss();

                if (PAGE != -1) {
                    OnItemSelectedListener.OnItemSelected(itemList.get(PAGE));
                } else {
                    OnItemSelectedListener.OnItemSelected(null);
                }
            }
        });

        etSupplier.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    GetCustomerSearch();
                }
                // Returning false lets the default Done handling run as well.
                return false;
            }
        });

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only key-up is handled, so one Enter press starts one search rather than two,
                // and returning true consumes it.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        GetCustomerSearch();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void GetCustomerSearch() {
        InputMethodManager imm = (InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before searching so it does not cover the results list.
        imm.hideSoftInputFromWindow(etSupplier.getWindowToken(), 0);

        isSearchFinished = false;
        // Each search creates a new progress dialog, and progreess always refers to the newest
        // one, which progressHide dismisses.
        progreess = Util.createProgressDialog(ctx);
        progreess.show();
        final Thread searchThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MobileCustomerSearchRequest request = new MobileCustomerSearchRequest();
                    request.StoreCode = storeCode;
                    // A missing preference is sent as an empty string.
                    request.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                    request.Password = pref.getString(CommonValue.PRE_PWD, "");
                    request.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
                    request.SearchText = etSupplier.getText().toString();

                    try {
                        customerSearchCall = pdaDataService.GetCustomerSearch(request);
                    } catch (Exception er) {er.printStackTrace();}

                    customerSearchCall.enqueue(new Callback<MobileCustomerSearchResponse>() {
                        @Override
                        public void onResponse(Call<MobileCustomerSearchResponse> call, Response<MobileCustomerSearchResponse> rsp) {
                            // There are three outcomes. With no usable body, a generic error is
                            // shown. A body with IsSuccess false shows the server's Message.
                            // Success with null or empty Datas shows a no-results error and leaves
                            // the previous list in place.
                            if (rsp != null && rsp.isSuccessful() && rsp.body() != null) {
                                if (rsp.body().IsSuccess) {
                                    MobileCustomerSearchResponse datas = rsp.body();

                                    if (datas.Datas == null || datas.Datas.size() == 0) {
                                        CommonUtil.setError("No Search Purchase Order", act);
                                    } else {
                                        // itemList and the adapter are replaced together so that
                                        // checked positions refer to the rows on screen.
                                        itemList = datas.Datas;
                                        PDACustomerSearchAdapter adapter = new PDACustomerSearchAdapter(ctx, itemList);
                                        lvItemSelect.setAdapter(adapter);
                                    }
                                } else {
                                    CommonUtil.setError("Purchase Order Search Failed : " + rsp.body().Message, act);
                                }
                            } else {
                                CommonUtil.setError("Purchase Order Search Failed", act);
                            }
                            // Runs after every branch, so the progress dialog closes whether or
                            // not results arrived.
                            progressHide();
                        }

                        @Override
                        public void onFailure(Call<MobileCustomerSearchResponse> call, Throwable t) {
                            progressHide();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Purchase Order Search Failed", act);
                        }
                    });
                } catch (Exception e) {
                    // Errors thrown while building or enqueueing the request end here, so the
                    // progress dialog still closes and an error is shown.
                    e.printStackTrace();
                    progressHide();
                    CommonUtil.setError("Purchase Order Search", act);
                }
            }
        });
        searchThread.start();

        // A dismissal before the search ends, such as the back key on the progress dialog, cancels
        // the pending call. The dismissal that progressHide causes finds isSearchFinished already
        // true and leaves the call alone.
        progreess.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                if (!isSearchFinished) {
                    customerSearchCall.cancel();
                }
            }
        });
    }

    /**
     * Sets the flag before posting the dismiss, so the dismiss listener sees the search as
     * finished. It can be called from any thread, because the dismiss is posted through
     * runOnUiThread.
     */
    public void progressHide() {
        try {
            isSearchFinished = true;
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progreess != null) progreess.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Receives the chosen customer, or null when Select is pressed with no row checked.
     */
    interface OnItemSelectedListener {
        void OnItemSelected(CustomerPDAViewModel item);
    }

}
