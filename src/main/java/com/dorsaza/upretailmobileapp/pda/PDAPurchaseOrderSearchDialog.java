/*
 * Dialog that lets the user find a purchase order for one store and hand it, with its detail
 * lines, to a listener supplied by the caller. The user picks a date range, either with the range
 * spinner or the two calendar pickers, and can pick a supplier through the customer search dialog.
 * These choices fill the date strings and selectedSupplier that the search request reads when it
 * is built. A search lists the matching orders; choosing one row, or a search that returns exactly
 * one order, fetches that order's details, attaches them to the order, notifies the listener and
 * closes the dialog. Each request shows a progress dialog whose dismissal cancels the request
 * unless progressHide has already marked it finished.
 */
package com.dorsaza.upretailmobileapp.pda;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.Util.CommonValue;
import com.dorsaza.upretailmobileapp.Util.Util;
import com.dorsaza.upretailmobileapp.customview.CalendarDialog;
import com.dorsaza.upretailmobileapp.pda.adapter.PDAPOSearchAdapter;
import com.dorsaza.upretailmobileapp.pda.network.PDADataService;
import com.dorsaza.upretailmobileapp.pda.network.PDADataServiceUtil;
import com.dorsaza.upretailmobileapp.pda.syncdata.CustomerPDAViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileSearchPORequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileSearchPOResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.PurchaseOrderPDAViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.StringRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PDAPurchaseOrderSearchDialog extends Dialog {
    /**
     * generic components
     */
    SharedPreferences pref;
    Context ctx;
    Activity act;
    /**
     * Progress dialog of the request in flight; the list search and the detail search share it,
     * each new search replaces it, and progressHide closes it.
     */
    ProgressDialog progreess;
    /**
     * search
     */
    ArrayList<PurchaseOrderPDAViewModel> poList;
    /**
     * Store whose orders are searched; it is also passed to the supplier search so that search
     * covers the same store.
     */
    String storeCode;
    LinearLayout btnSearch;
    /**
     * Result list; a row position is also an index into poList, because the adapter is built from
     * that same list.
     */
    ListView lvItemSelect;
    Button btnCancel, btnSelect;
    /**
     * Cleared when a request starts and set by progressHide; the progress dialog's dismiss
     * listener cancels the pending call only while this is false.
     */
    boolean isSearchFinished;
    OnItemSelectedListener OnItemSelectedListener;
    TextView tvSupplier;
    LinearLayout btnSupplierSearch;
    /**
     * Supplier chosen in the supplier search; null means no supplier filter, and the request's
     * CustomerCode is then left unset.
     */
    CustomerPDAViewModel selectedSupplier;
    /**
     * Start / End date
     */
    private LinearLayout llSearchStart;
    private LinearLayout llSearchEnd;
    private TextView tvSearchStart, tvSearchEnd;
    Spinner spSearchRange;
    /**
     * The cur* values are yyyyMMdd strings sent to the server and compared to keep the range in
     * order; the viewSearch* values are the MM/dd/yyyy text shown to the user.
     */
    String curStartDate = "", curEndDate = "", viewSearchStartDate = "", viewSearchEndDate = "";
    /**
     * PDA Requests
     */
    PDADataService pdaDataService;
    /**
     * Kept in fields so the progress dialog's dismiss listener can cancel whichever call is
     * pending.
     */
    Call<MobileSearchPOResponse> mobileSearchPOCall, mobileSearchPODetailCall;

    public PDAPurchaseOrderSearchDialog(Context context, String storeCode, final OnItemSelectedListener OnItemSelectedListener) {
        super(context);
        isSearchFinished = false;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pda_purchase_order_search_dialog);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        pdaDataService = PDADataServiceUtil.getDataService(context);
        this.pref = PreferenceManager.getDefaultSharedPreferences(context);
        this.ctx = context;
        // The context is cast to Activity so errors and the progress dismissal can be run through
        // it; any other kind of Context throws ClassCastException here.
        this.act = (Activity) ctx;
        this.storeCode = storeCode;
        this.OnItemSelectedListener = OnItemSelectedListener;
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // setView must run before setEvent, because setEvent attaches listeners to the views that
        // setView looks up.
        setView();
        setEvent();

    }

    public void setView() {
        btnSearch = findViewById(R.id.btnSearch);
        btnSelect = findViewById(R.id.btnSelect);
        btnCancel = findViewById(R.id.btnCancel);
        lvItemSelect = findViewById(R.id.lvItemSelect);
        spSearchRange = findViewById(R.id.spSearchRange);
        List<String> spRangeList = new ArrayList<String>();
        spRangeList.add("Date");
        spRangeList.add("Last Week");
        spRangeList.add("This Month");
        spRangeList.add("Last Month");
        ArrayAdapter<String> spRangeDataAdapter = new ArrayAdapter<String>(ctx, R.layout.spinner_dropdown_item, spRangeList);
        spSearchRange.setAdapter(spRangeDataAdapter);
        llSearchStart = findViewById(R.id.llSearchStart);
        llSearchEnd = findViewById(R.id.llSearchEnd);
        tvSearchStart = findViewById(R.id.tvSearchStart);
        tvSearchEnd = findViewById(R.id.tvSearchEnd);
        // Start and end both begin as today; the spinner selection made in setEvent then replaces
        // them with the Last Week range.
        SimpleDateFormat curFormat = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat viewFormat = new SimpleDateFormat("MM/dd/yyyy");
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        curStartDate = curFormat.format(cal.getTime());
        curEndDate = curFormat.format(date);
        viewSearchStartDate = viewFormat.format(cal.getTime());
        viewSearchEndDate = viewFormat.format(date);
        tvSearchStart.setText(viewSearchStartDate);
        tvSearchEnd.setText(viewSearchEndDate);
        tvSupplier = findViewById(R.id.tvSupplier);
        btnSupplierSearch = findViewById(R.id.btnSupplierSearch);
    }

    public void setEvent() {
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetMobileSearchPO();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means no row is checked, and then Select does nothing.
                int checkedItem = lvItemSelect.getCheckedItemPosition();
                if (checkedItem != -1) {
                    PurchaseOrderPDAViewModel selectedPo = poList.get(checkedItem);
                    GetMobileSearchPODetail(selectedPo);
                }
            }
        });
        llSearchStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarDialog mCalendarDialog = new CalendarDialog(ctx, new CalendarDialog.DateSelectListener() {
                    @Override
                    public void OnDateSel(String strDate, String curDate) {
                        // Fixed-width year-month-day digit strings sort the same way as the dates
                        // they hold, so compareTo rejects a start later than the current end; an
                        // equal date is accepted.
                        if (curDate.compareTo(curEndDate) > 0) {
                            Toast.makeText(ctx, "Starting date must be prior to ending date", Toast.LENGTH_LONG).show();
                            return;
                        }
                        PDAPurchaseOrderSearchDialog.this.viewSearchStartDate = strDate;
                        PDAPurchaseOrderSearchDialog.this.curStartDate = curDate;
                        PDAPurchaseOrderSearchDialog.this.tvSearchStart.setText(viewSearchStartDate);
                    }

                    // The three-argument callback is left empty; only the two-argument form
                    // updates the dates.
                    @Override
                    public void OnDateSel(String viewDate, String curDate, String Datgubun) {
                    }
                });
                mCalendarDialog.show();
            }
        });
        llSearchEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarDialog mCalendarDialog = new CalendarDialog(ctx, new CalendarDialog.DateSelectListener() {
                    @Override
                    public void OnDateSel(String strDate, String curDate) {
                        // Rejects an end earlier than the current start; on rejection the previous
                        // end and its label stay as they were.
                        if (curDate.compareTo(curStartDate) < 0) {
                            Toast.makeText(ctx, "Starting date must be prior to ending date", Toast.LENGTH_LONG).show();
                            return;
                        }
                        PDAPurchaseOrderSearchDialog.this.viewSearchEndDate = strDate;
                        PDAPurchaseOrderSearchDialog.this.curEndDate = curDate;
                        PDAPurchaseOrderSearchDialog.this.tvSearchEnd.setText(viewSearchEndDate);
                    }

                    @Override
                    public void OnDateSel(String viewDate, String curDate, String Datgubun) {
                    }
                });
                mCalendarDialog.show();
            }
        });
        // Spinner positions follow the order in which the labels were added in setView: Date, Last
        // Week, This Month, Last Month.
        spSearchRange.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                SimpleDateFormat curFormat = new SimpleDateFormat("yyyyMMdd");
                SimpleDateFormat viewFormat = new SimpleDateFormat("MM/dd/yyyy");
                Date date = new Date();
                Date startDate = new Date();
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                if (position == 1) {
                    // Last Week: the start is seven days before today.
                    cal.add(Calendar.DAY_OF_YEAR, -7);
                    startDate = cal.getTime();

                } else if (position == 2) {
                    // This Month: the start is the first day of the current month.
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    startDate = cal.getTime();
                } else if (position == 3) {
                    // Last Month: the start is the same day one month back; Calendar clamps the
                    // day, so going back from the 31st into a 30-day month lands on the 30th.
                    cal.add(Calendar.MONTH, -1);
                    startDate = cal.getTime();
                } else {
                    // Date (position 0): start and end are both reset to today, and the calendar
                    // pickers can then widen the range.
                    startDate = cal.getTime();
                }
                curStartDate = curFormat.format(startDate);
                // For every choice the end is reset to today, replacing any end picked earlier in
                // the calendar.
                curEndDate = curFormat.format(date);
                viewSearchStartDate = viewFormat.format(startDate);
                viewSearchEndDate = viewFormat.format(date);
                tvSearchStart.setText(viewSearchStartDate);
                tvSearchEnd.setText(viewSearchEndDate);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Makes Last Week the starting range; the listener above fills the date fields when the
        // spinner reports this selection.
        spSearchRange.setSelection(1);

        tvSupplier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSupplierSearch();
            }
        });
        btnSupplierSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSupplierSearch();
            }
        });

        PDAPurchaseOrderSearchDialog.this.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Releasing the Enter key starts a search
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (event.getKeyCode() == 66) {
                        GetMobileSearchPO();
                        // Returning true consumes the Enter release so the dialog does not also
                        // handle it.
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Builds a search request from the stored credentials, the current date strings and the
     * optional supplier, then enqueues it. The worker thread only prepares and enqueues the
     * request; Retrofit runs the call asynchronously and on Android delivers the callbacks on the
     * main thread. The results fill poList and the list view, except that a single match goes
     * straight to the detail lookup.
     */
    private void GetMobileSearchPO() {
        isSearchFinished = false;
        // The progress dialog is shown on the calling thread before the worker starts, so it is
        // visible while the request is built.
        progreess = Util.createProgressDialog(ctx);
        progreess.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MobileSearchPORequest searchRequest = new MobileSearchPORequest();
                    searchRequest.StoreCode = storeCode;
                    // Credentials are read from the default shared preferences; a missing key
                    // yields an empty string.
                    searchRequest.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                    searchRequest.Password = pref.getString(CommonValue.PRE_PWD, "");
                    searchRequest.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
                    searchRequest.StartDate = curStartDate;
                    searchRequest.EndDate = curEndDate;
                    if (selectedSupplier != null) {
                        searchRequest.CustomerCode = selectedSupplier.Customer_CODE;
                    }
                    try {
                        mobileSearchPOCall = pdaDataService.GetMobileSearchPO(searchRequest);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    mobileSearchPOCall.enqueue(new Callback<MobileSearchPOResponse>() {
                        @Override
                        public void onResponse(Call<MobileSearchPOResponse> call, Response<MobileSearchPOResponse> response) {
                            // progressHide runs first, marking the search finished so that closing
                            // the progress dialog does not cancel the call that just completed.
                            progressHide();
                            if (response != null && response.isSuccessful() && response.body() != null) {
                                if (response.body().IsSuccess) {
                                    MobileSearchPOResponse poResponse = response.body();
                                    if (poResponse.Datas != null && poResponse.Datas.size() != 0) {
                                        poList = poResponse.Datas;
                                        // A single match skips the list and loads its details at
                                        // once, which opens a new progress dialog.
                                        if (poList.size() == 1) {
                                            PDAPurchaseOrderSearchDialog.this.GetMobileSearchPODetail(poList.get(0));
                                        } else {
                                            PDAPOSearchAdapter adapter = new PDAPOSearchAdapter(ctx, poList);
                                            lvItemSelect.setAdapter(adapter);
                                        }
                                    } else {
                                        CommonUtil.setError("No Search Purchase Order", act);
                                    }
                                } else {
                                    // The server answered but reported failure; its Message is
                                    // appended to the error text.
                                    CommonUtil.setError("Purchase Order Search Failed : " + response.body().Message, act);
                                }
                            } else {
                                CommonUtil.setError("Purchase Order Search Failed", act);
                            }
                        }

                        @Override
                        public void onFailure(Call<MobileSearchPOResponse> call, Throwable t) {
                            progressHide();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Purchase Order Search Failed", act);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    progressHide();
                    CommonUtil.setError("Purchase Order Search", act);
                }
            }
        }).start();
        // Attached after the worker starts. If the progress dialog is dismissed before
        // progressHide runs, the pending call is cancelled, which Retrofit reports through
        // onFailure.
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isSearchFinished) {
                    mobileSearchPOCall.cancel();
                }
            }
        });
    }

    /**
     * Fetches the lines of one order by its PONumber. On a non-empty result it stores them on that
     * same order object, passes the order to the listener and closes this dialog; an empty or
     * failed result shows an error and leaves the dialog open for another choice.
     */
    private void GetMobileSearchPODetail(final PurchaseOrderPDAViewModel po) {
        isSearchFinished = false;
        progreess = Util.createProgressDialog(ctx);
        progreess.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringRequest searchRequest = new StringRequest();
                    searchRequest.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                    searchRequest.Password = pref.getString(CommonValue.PRE_PWD, "");
                    searchRequest.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
                    searchRequest.Value = po.PONumber;
                    try {
                        mobileSearchPODetailCall = pdaDataService.GetMobileSearchPODetail(searchRequest);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    mobileSearchPODetailCall.enqueue(new Callback<MobileSearchPOResponse>() {
                        @Override
                        public void onResponse(Call<MobileSearchPOResponse> call, Response<MobileSearchPOResponse> response) {
                            if (response != null && response.isSuccessful() && response.body() != null) {
                                if (response.body().IsSuccess) {
                                    MobileSearchPOResponse poResponse = response.body();
                                    if (poResponse.Details != null && poResponse.Details.size() != 0) {
                                        // The caller receives the same view-model instance it came
                                        // from, now carrying its detail list.
                                        po.PurchaseOrderDetailList = poResponse.Details;
                                        PDAPurchaseOrderSearchDialog.this.OnItemSelectedListener.OnItemSelected(po);
                                        PDAPurchaseOrderSearchDialog.this.dismiss();
                                    } else {
                                        CommonUtil.setError("No Search Purchase Order", act);
                                    }
                                } else {
                                    CommonUtil.setError("Purchase Order Detail Search Failed : " + response.body().Message, act);
                                }
                            } else {
                                CommonUtil.setError("Purchase Order Detail Search Failed", act);
                            }
                            // Unlike the list search, progressHide runs last here, so on success
                            // this dialog is closed before the progress dialog.
                            progressHide();
                        }

                        @Override
                        public void onFailure(Call<MobileSearchPOResponse> call, Throwable t) {
                            progressHide();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Purchase Order Detail Search Failed", act);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    progressHide();
                    CommonUtil.setError("Purchase Order Detail Search", act);
                }
            }
        }).start();
        // Same cancel rule as the list search, applied to the detail call.
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isSearchFinished) {
                    mobileSearchPODetailCall.cancel();
                }
            }
        });
    }

    /**
     * Opens the customer search for the same store; the customer it returns, or null, replaces the
     * supplier filter, and the label shows that customer's name or is cleared.
     */
    public void showSupplierSearch() {
        new PDACustomerSearchDialog(ctx, storeCode, new PDACustomerSearchDialog.OnItemSelectedListener() {
            @Override
            public void OnItemSelected(CustomerPDAViewModel customer) {
                selectedSupplier = customer;
                if (selectedSupplier == null) {
                    tvSupplier.setText("");
                } else {
                    tvSupplier.setText(selectedSupplier.Name);
                }
            }
        }).show();
    }


    /**
     * Sets the finished flag right away but posts the dismissal to the UI thread, because it is
     * called both from callbacks and from the worker's catch block. Any exception while posting is
     * ignored.
     */
    public void progressHide() {
        try {
            isSearchFinished = true;
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progreess != null) {
                        progreess.dismiss();
                    }
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Receives the chosen order with its detail list already filled in.
     */
    interface OnItemSelectedListener {
        void OnItemSelected(PurchaseOrderPDAViewModel po);
    }


}
