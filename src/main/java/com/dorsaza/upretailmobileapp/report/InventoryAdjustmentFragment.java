/*
 * Builds an inventory-adjustment screen: the user picks a store, looks up items by barcode, and
 * collects them into a list shown in a ReportView, where each row's new quantity and note can be
 * edited. onCreate drops "%" entries from the store-list argument and picks the first remaining
 * store. Choosing a store runs searchFilter, which fills the reason spinner from the response's
 * WarehouseList. Apply or Save with no row selected runs searchData, which appends the looked-up
 * item to curAppliedInventoryList; with a row selected they write the typed quantity and note back
 * into it. setReportView must be called before the view is created, and refresh must run before
 * any lookup, because it is the only place the list is created.
 */
package com.dorsaza.upretailmobileapp.report;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsaza.upretailmobileapp.BaseFragment;
import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.Util.CommonValue;
import com.dorsaza.upretailmobileapp.Util.Util;
import com.dorsaza.upretailmobileapp.dashboard.network.DataService;
import com.dorsaza.upretailmobileapp.dashboard.network.DataServiceUtil;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.UTongComboItem;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileFilterResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportFilterRequest;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportInventoryAdjustResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportInventoryAdjustViewModel;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportRequestInventoryAdjust;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileTextValueiewModel;
import com.dorsaza.upretailmobileapp.report.syncdata.RootValue;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InventoryAdjustmentFragment extends BaseFragment {


    // the fragment initialization parameters
    private static final String ARG_STORECODE = "storecode";
    private static final String ARG_STORELIST = "storelist";
    /**
     * Store code sent with both requests; set in onCreate and again on every store spinner
     * selection.
     */
    private String curStoreCode = "";
    Spinner spReason;
    DataService dataService;
    EditText etBarcode, etQty, etNote;
    TextView tvDescription;
    Button btnApply, btnSave;
    ProgressDialog progreess;
    ArrayList<UTongComboItem> storeList;
    /**
     * Held in fields so the progress dialog's dismiss listener can cancel the request still in
     * flight.
     */
    Call<MobileReportInventoryAdjustResponse> call;
    Call<MobileFilterResponse> filterCall;
    /**
     * Filled from the filter response's WarehouseList in setFilterUI; its indices match the
     * entries of spReason.
     */
    ArrayList<MobileTextValueiewModel> ReasonList;
    ReportView<MobileReportInventoryAdjustViewModel> reportView;
    /**
     * Items looked up so far, in lookup order; created empty in refresh and grown by one entry per
     * successful searchData response.
     */
    ArrayList<MobileReportInventoryAdjustViewModel> curAppliedInventoryList;
    /**
     * Cleared when each request starts and set by progressHide; the dismiss listeners cancel the
     * request only while it is still false.
     */
    boolean isSearchFinished = false;

    /**
     * Index of the row picked in reportView, or -1 for none; -1 makes Apply and Save run a barcode
     * lookup instead of editing a row.
     */
    int curSelectedInventoryIndex = -1;

    /**
     * Must run before onCreateView, because setView adds reportView to the layout and getTitle
     * reads its valueList.
     */
    public void setReportView(ReportView<MobileReportInventoryAdjustViewModel> reportView, RootValue rootValue) {
        this.reportView = reportView;
        reportView.setInit(rootValue);
    }

    public enum InvAdjustment {
        InvengoryAdjust,
        PhysicalInventory
    }


    /**
     * The store list goes into the bundle as a Serializable, so it must be an ArrayList of
     * serializable items.
     */
    public static InventoryAdjustmentFragment newInstance(String param1, ArrayList<UTongComboItem> param2) {
        InventoryAdjustmentFragment fragment = new InventoryAdjustmentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STORECODE, param1);
        args.putSerializable(ARG_STORELIST, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String TAG = "InventoryAdjustmentFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("InventoryAdjustmentFragment OnCreate");
        if (getArguments() != null) {
            // Default store code, kept when the list is empty or every entry is "%"; for example,
            // [%, A, B] becomes storeList [A, B] and curStoreCode A.
            curStoreCode = "1000";
            ArrayList<UTongComboItem> tmpstoredlist = (ArrayList<UTongComboItem>) getArguments().getSerializable(ARG_STORELIST);
            storeList = new ArrayList<>();

            // Reads the list without a null check, so whenever arguments are set they must contain
            // the store list.
            for (UTongComboItem item : tmpstoredlist) {
                if (!item.Value.equals("%")) {
                    storeList.add(item);
                }
            }
            if (storeList.size() > 0) {
                curStoreCode = storeList.get(0).Value;
            }
        }
        // The same DataService serves both the filter request and the inventory lookup.
        dataService = DataServiceUtil.getDataService(ctx);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Inflates the fragment layout through BaseFragment and wires it in setView; the method
        // still returns the view from super.onCreateView.
        setView(setContentView(R.layout.fragment_inventory_adjustment, "Inv"));

        return view;
    }

    SharedPreferences pref;


    public void setView(View view) {
        // Kept in a field because the worker threads read the saved merchant key, password and
        // user name from it.
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        LinearLayout llReportView = (LinearLayout) view.findViewById(R.id.llReportView);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        reportView.setLayoutParams(lp);
        TextView tvReportName = (TextView) view.findViewById(R.id.tvReportName);
        tvReportName.setText("Inventory List");
        llReportView.addView(reportView);

        Spinner spProductCategory = (Spinner) view.findViewById(R.id.spStore);
        List<String> spinnerData = new ArrayList<>();
        // Preselects the entry whose Value equals curStoreCode, falling back to the first entry
        // when none matches.
        int selectedIndex = 0;
        for (int i = 0; i < storeList.size(); i++) {
            UTongComboItem item = storeList.get(i);
            spinnerData.add(item.Name);
            if (curStoreCode.equals(item.Value)) {
                selectedIndex = i;
            }
        }

        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(ctx, R.layout.spinner_dropdown_item, spinnerData);
        spProductCategory.setAdapter(spinnerArrayAdapter);
        spProductCategory.setSelection(selectedIndex);

        // Android reports the initial selection once the spinner is laid out, so the first filter
        // load runs without any user action.
        spProductCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                curStoreCode = storeList.get(position).Value;
                searchFilter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        btnApply = (Button) view.findViewById(R.id.btnApply);
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a row selected, parses the quantity and recomputes CurrentQty as
                // InventoryQty + NewQty, for example 10 + (-3) = 7. Non-numeric input shows a
                // toast and returns before changing the row.
                if (curSelectedInventoryIndex > -1) {
                    try {
                        curAppliedInventoryList.get(curSelectedInventoryIndex).NewQty = Double.parseDouble(etQty.getText().toString());
                    } catch (NumberFormatException e) {
                        setError("Invalid quantity");
                        return;
                    }
                    curAppliedInventoryList.get(curSelectedInventoryIndex).CurrentQty = curAppliedInventoryList.get(curSelectedInventoryIndex).InventoryQty + curAppliedInventoryList.get(curSelectedInventoryIndex).NewQty;
                    curAppliedInventoryList.get(curSelectedInventoryIndex).Note = etNote.getText().toString();
                    setUI();
                } else {
                    // With no row selected, this looks up the barcode currently typed in
                    // etBarcode.
                    searchData();
                }

            }
        });

        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Performs the same steps as Apply: edit the selected row, or look up the barcode.
                if (curSelectedInventoryIndex > -1) {
                    try {
                        curAppliedInventoryList.get(curSelectedInventoryIndex).NewQty = Double.parseDouble(etQty.getText().toString());
                    } catch (NumberFormatException e) {
                        setError("Invalid quantity");
                        return;
                    }
                    curAppliedInventoryList.get(curSelectedInventoryIndex).CurrentQty = curAppliedInventoryList.get(curSelectedInventoryIndex).InventoryQty + curAppliedInventoryList.get(curSelectedInventoryIndex).NewQty;
                    curAppliedInventoryList.get(curSelectedInventoryIndex).Note = etNote.getText().toString();
                    setUI();
                } else {
                    searchData();
                }

            }
        });


        spReason = (Spinner) view.findViewById(R.id.spReason);
        etBarcode = (EditText) view.findViewById(R.id.etBarcode);
        etQty = (EditText) view.findViewById(R.id.etQty);
        etNote = (EditText) view.findViewById(R.id.etNote);
        tvDescription = (TextView) view.findViewById(R.id.tvDescription);
        btnApply = (Button) view.findViewById(R.id.btnApply);
        btnSave = (Button) view.findViewById(R.id.btnSave);

        // Focusing the barcode field clears the current selection and inputs
        etBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Resetting the index to -1 means the next Apply or Save does a lookup rather than
                // overwriting the previously selected row.
                if (hasFocus) {
                    curSelectedInventoryIndex = -1;
                    etBarcode.setText("");
                    etQty.setText("");
                    tvDescription.setText("");
                    etNote.setText("");
                }
            }
        });

    }

    @Override
    public void refresh() {
        // Replaces the list with a new empty one and redraws it, which drops every collected item
        // and its edits.
        curAppliedInventoryList = new ArrayList<>();
        setUI();
    }

    @Override
    public String getTitle() {
        // Depends on setReportView having supplied a ReportView with a loaded valueList.
        return reportView.valueList.leftMenuName;
    }

    @Override
    public int getIcon() {
        return -1;
    }

    @Override
    public void init() {

    }

    private void searchFilter() {
        // Marks the request unfinished and shows the dialog before the worker thread starts, so
        // the dismiss listener below sees the right state.
        isSearchFinished = false;
        progreess = Util.createProgressDialog(ctx);
        progreess.show();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final MobileReportFilterRequest req = new MobileReportFilterRequest();
                    req.StoreCode = curStoreCode;
                    req.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                    req.Password = pref.getString(CommonValue.PRE_PWD, "");
                    req.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
                    // Requests warehouse, large-category and item-group lists, though setFilterUI
                    // uses only WarehouseList.
                    req.IsWarehouse = true;
                    req.IsLargeCategory = true;
                    req.IsItemGroup = true;

                    // If GetFilter throws, filterCall keeps its old value, and calling enqueue on
                    // a null or already-used call throws; the outer catch then hides the dialog
                    // and shows "Data Load Failed".
                    try {
                        filterCall = dataService.GetFilter(req);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Retrofit runs the request off this thread and delivers the callbacks later,
                    // so this worker thread ends right after enqueue.
                    filterCall.enqueue(new Callback<MobileFilterResponse>() {
                        @Override
                        public void onResponse(Call<MobileFilterResponse> call, Response<MobileFilterResponse> response) {

                            if (response != null && response.isSuccessful() && response.body() != null) {
                                // On success the dialog is hidden later, by setFilterUI; on a
                                // server-side failure the server's Message is shown as a toast.
                                if (response.body().IsSuccess) {
                                    setFilterUI(req, response.body());
                                } else {
                                    setError(response.body().Message);
                                    progressHide();
                                }

                            } else {
                                CommonUtil.setError("Filter Data Load Failed", act);
                                progressHide();
                            }
                        }

                        @Override
                        public void onFailure(Call<MobileFilterResponse> call, Throwable t) {
                            progressHide();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Filter Data Load Failed", act);
                        }

                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    progressHide();
                    CommonUtil.setError("Data Load Failed", act);
                }
            }
        });
        thread.start();
        // progressHide sets isSearchFinished before dismissing, so a normal finish never cancels;
        // only a user dismissal mid-request cancels the call.
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isSearchFinished) {
                    filterCall.cancel();
                }
            }
        });

    }

    private void setFilterUI(final MobileReportFilterRequest req, final MobileFilterResponse rootValue) {

        // Runs on the UI thread because it replaces the spinner adapter.
        runOnUi(new Runnable() {

            @Override
            public void run() {

                ReasonList = rootValue.WarehouseList;

                // A null WarehouseList becomes an empty list, which leaves the reason spinner
                // empty rather than failing.
                if (ReasonList == null) {
                    ReasonList = new ArrayList<>();
                }

                List<String> spinnerData = new ArrayList<>();

                if (ReasonList != null) {
                    for (int i = 0; i < ReasonList.size(); i++) {
                        // Each spinner entry is the Text of the matching list item, so spinner
                        // position i maps to ReasonList.get(i).
                        spinnerData.add(ReasonList.get(i).Text);
                    }
                }

                ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(ctx, R.layout.spinner_dropdown_item, spinnerData);
                spReason.setAdapter(spinnerArrayAdapter);
                progressHide();
            }
        });
    }

    private void searchData() {
        // Uses the same progress-and-cancel pattern as searchFilter, but with the call field.
        isSearchFinished = false;
        progreess = Util.createProgressDialog(ctx);
        progreess.show();


        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final MobileReportRequestInventoryAdjust req = new MobileReportRequestInventoryAdjust();
                    req.StoreCode = curStoreCode;
                    req.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                    req.Password = pref.getString(CommonValue.PRE_PWD, "");
                    req.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
                    // The lookup key is whatever is in etBarcode when the thread runs.
                    req.BarCode = etBarcode.getText().toString();


                    try {
                        call = dataService.GetInventoryAdjustList(req);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    call.enqueue(new Callback<MobileReportInventoryAdjustResponse>() {
                        @Override
                        public void onResponse(Call<MobileReportInventoryAdjustResponse> call, Response<MobileReportInventoryAdjustResponse> response) {

                            if (response != null && response.isSuccessful() && response.body() != null) {
                                if (response.body().IsSuccess) {
                                    // The response's set method receives the current store code
                                    // before its Datas is appended.
                                    response.body().set(curStoreCode);
                                    // Appends without checking for duplicates, so looking up the
                                    // same barcode twice adds two rows.
                                    curAppliedInventoryList.add(response.body().Datas);
                                    setUI();
                                } else {
                                    setError(response.body().Message);
                                    progressHide();
                                }

                            } else {
                                CommonUtil.setError("Data Load Failed", act);
                                progressHide();
                            }
                        }

                        @Override
                        public void onFailure(Call<MobileReportInventoryAdjustResponse> call, Throwable t) {
                            progressHide();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Data Load Failed", act);
                        }

                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    progressHide();
                    CommonUtil.setError("Data Load Failed", act);
                }
            }
        });
        thread.start();
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isSearchFinished) {
                    call.cancel();
                }
            }
        });

    }


    private void setUI() {

        // Hands the whole list to reportView on the UI thread and redraws it; the dialog is hidden
        // once the list is in place.
        runOnUi(new Runnable() {

            @Override
            public void run() {
                reportView.setData(curAppliedInventoryList, new ReportView.OnListClickListener() {
                    @Override
                    public void OnClick(int position) {
                        // Recording the position makes the next Apply or Save edit this row; the
                        // fields are copied into the inputs for editing.
                        curSelectedInventoryIndex = position;
                        etBarcode.setText(curAppliedInventoryList.get(position).Barcode);
                        // Concatenation shows the double in Java's format, for example 5.0.
                        etQty.setText("" + curAppliedInventoryList.get(position).NewQty);
                        tvDescription.setText(curAppliedInventoryList.get(position).ItemName);
                        etNote.setText(curAppliedInventoryList.get(position).Note);
                    }
                });


                progressHide();
            }
        });
    }


    /**
     * Posts the toast to the UI thread so it can be called from worker threads and from callbacks
     * alike.
     */
    private void setError(final String msg) {
        runOnUi(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void progressHide() {
        try {
            // The flag is set before dismissing so the dismiss listener does not cancel a finished
            // call; any exception, such as getActivity() returning null after the fragment
            // detaches, is ignored.
            isSearchFinished = true;
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (progreess != null)
                        progreess.dismiss();
                }
            });
        } catch (Exception ex) {

        }
    }
}
