/*
 * Shows a store's inventory transfers-in for a chosen date range and lets the user open one to
 * receive it. Tapping Search posts the store and date range and fills the list from the response.
 * Tapping a row loads the store's warehouses and then that transfer's detail lines, then opens a
 * PDAInventoryTransferInDialog with both. When that dialog reports success, the row is removed
 * from the list. All three requests share one progress dialog and the isSearchFinished flag, and
 * dismissing the dialog early cancels whichever call is running.
 */
package com.dorsaza.upretailmobileapp.pda;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsaza.upretailmobileapp.BaseFragment;
import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.Util.CommonValue;
import com.dorsaza.upretailmobileapp.Util.Util;
import com.dorsaza.upretailmobileapp.customview.CalendarDialog;
import com.dorsaza.upretailmobileapp.dashboard.network.DataService;
import com.dorsaza.upretailmobileapp.dashboard.network.DataServiceUtil;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.UTongComboItem;
import com.dorsaza.upretailmobileapp.pda.adapter.PDATransferInAdapter;
import com.dorsaza.upretailmobileapp.pda.network.PDADataService;
import com.dorsaza.upretailmobileapp.pda.network.PDADataServiceUtil;
import com.dorsaza.upretailmobileapp.pda.syncdata.InventoryTransPDAViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileInventoryTransRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileInventoryTransResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileFilterResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportFilterRequest;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileTextValueiewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PDAInventoryTransferInFragment extends BaseFragment {

    /**
     * Bundle keys that newInstance writes and onCreate reads back, so both must use the same
     * constants.
     */
    private static final String ARG_STORECODE = "storecode";
    private static final String ARG_STORELIST = "storelist";

    private LinearLayout llSearchStart, llSearchEnd;
    private TextView tvSearchStart, tvSearchEnd;

    /**
     * Request-side range bounds, set by dataClear in yyyyMMdd form and compared as strings when
     * the user picks a new date.
     */
    private String curStartDate = "", curEndDate = "";
    /**
     * Time of the last accepted list tap in epoch milliseconds, used by isDoubleClick; starting at
     * zero lets the first tap through.
     */
    private long prevTime = 0;

    /**
     * Display-side range bounds in MM/dd/yyyy form, shown in tvSearchStart and tvSearchEnd.
     */
    String viewSearchStartDate = "", viewSearchEndDate = "";
    /**
     * False while a request chain is in flight. The progress dialog's dismiss listener only
     * cancels a call when this is false, and progressHide sets it true before dismissing.
     */
    boolean isSearchFinished = true;
    /**
     * Shared by all three requests; each new search or row tap replaces it with a fresh dialog.
     */
    ProgressDialog progreess;
    LinearLayout btnSearch;

    DataService dataService;
    PDADataService pdaDataService;
    SharedPreferences pref;
    String employeeCode;

    Call<MobileFilterResponse> filterCall;
    Call<MobileInventoryTransResponse> searchTransferInListCall;
    Call<MobileInventoryTransResponse> searchTransferDetailListCall;
    PDAInventoryTransferInDialog PDAInventoryTransferInDialog;
    PDATransferInAdapter adapter;
    /**
     * Position of the row whose detail is being received, or -1 when none; the detail dialog's
     * dismiss handler removes this index on success.
     */
    int curTransferInIndex = -1;

    ArrayList<MobileTextValueiewModel> WarehouseList;
    /**
     * Null until a search returns rows. It is also the list held by the current adapter, so
     * removing from it and notifying the adapter updates the screen.
     */
    ArrayList<InventoryTransPDAViewModel> transferInList;
    ListView lvTransferIn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The base fragment builds the outer view; the screen's own layout is inflated separately
        // under the title from getTitle, and the outer view is what is returned.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View contentView = setContentView(R.layout.fragment_pda_inventory_transfer_in, getTitle());

        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        dataService = DataServiceUtil.getDataService(ctx);
        pdaDataService = PDADataServiceUtil.getDataService(ctx);
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // The employee code falls back to an empty string when no preference is stored.
        employeeCode = pref.getString(CommonValue.PRE_EMPLOYEE_CODE, "");

        // isRefresh is inherited from BaseFragment and is set here before the views are bound.
        isRefresh = true;
        // Views must be bound before setEvent, because setEvent attaches listeners to them.
        setView(contentView);
        setEvent();

        return view;
    }

    public void setView(View view) {
        llSearchStart = (LinearLayout) view.findViewById(R.id.llSearchStart);
        llSearchEnd = (LinearLayout) view.findViewById(R.id.llSearchEnd);

        tvSearchStart = (TextView) view.findViewById(R.id.tvSearchStart);
        tvSearchEnd = (TextView) view.findViewById(R.id.tvSearchEnd);

        btnSearch = (LinearLayout) view.findViewById(R.id.btnSearch);

        lvTransferIn = (ListView) view.findViewById(R.id.lvTransferIn);
    }

    @Override
    public void onStoreSelected(final String changeStoreCode) {
        // A loaded list belongs to the old store, so the user must confirm before switching.
        // Choosing No leaves both the store and the list unchanged.
        if (transferInList != null) {
            CommonUtil.showMsgDialog(ctx, "", "Do you want to remove transfer in list all?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    changeStore(changeStoreCode);
                    // refresh ends in dataClear, which drops the old store's list and resets the
                    // date range.
                    refresh();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }, "Yes", "No");
        } else {
            changeStore(changeStoreCode);
            refresh();
        }
    }

    public void setEvent() {
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always searches with the current store and range; there is no text filter from
                // this screen.
                GetMobileSearchInventoryTransList();
            }
        });
        llSearchStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new CalendarDialog(ctx, new CalendarDialog.DateSelectListener() {

                    @Override
                    public void OnDateSel(String view, String search) {
                        // Compares the picked value as a string against the current end bound. For
                        // year-first fixed-width digit strings, this order matches calendar order.
                        // A start later than the end is rejected, and the previous start is kept.
                        if (search.compareTo(curEndDate) > 0) {
                            Toast.makeText(ctx, "Starting date must be prior to ending date", Toast.LENGTH_LONG).show();
                        } else {
                            viewSearchStartDate = view;
                            curStartDate = search;
                            // Only an accepted date changes both the request value and the shown
                            // text, so the two stay in step.
                            tvSearchStart.setText(viewSearchStartDate);
                        }
                    }

                    @Override
                    public void OnDateSel(String year, String month, String day) {

                    }
                }).show();

            }
        });

        llSearchEnd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new CalendarDialog(ctx, new CalendarDialog.DateSelectListener() {

                    @Override
                    public void OnDateSel(String view, String search) {
                        // Mirror of the start-date check: an end earlier than the current start is
                        // rejected and the previous end is kept.
                        if (search.compareTo(curStartDate) < 0) {
                            Toast.makeText(ctx, "Starting date must be prior to ending date", Toast.LENGTH_LONG).show();
                        } else {
                            viewSearchEndDate = view;
                            curEndDate = search;
                            tvSearchEnd.setText(viewSearchEndDate);
                        }
                    }

                    @Override
                    public void OnDateSel(String year, String month, String day) {

                    }
                }).show();

            }
        });

        lvTransferIn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps that arrive too soon after the last accepted one, so a quick double
                // tap cannot start two warehouse and detail chains.
                if (isDoubleClick()) return;
                // The index is remembered before the requests start, so the detail dialog can
                // remove the same row when it closes.
                curTransferInIndex = position;
                searchWareHouse(transferInList.get(position));
            }
        });
    }

    /**
     * Returns true when under 1500 ms have passed since the last accepted tap, and only accepted
     * taps move prevTime. Example: taps at 10000, 11200 and 11600 ms. The tap at 11200 is 1200 ms
     * later and is ignored. The tap at 11600 is 1600 ms after 10000 and is accepted.
     */
    private boolean isDoubleClick() {
        long curTime = System.currentTimeMillis();
        if ((curTime - prevTime) < 1500) return true;

        prevTime = curTime;
        return false;
    }

    /**
     * Puts the starting store code and the store list into the arguments bundle; an ArrayList can
     * be stored as Serializable. onCreate reads them back.
     */
    public static PDAInventoryTransferInFragment newInstance(String storecode, ArrayList<UTongComboItem> storelist) {
        PDAInventoryTransferInFragment fragment = new PDAInventoryTransferInFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STORECODE, storecode);
        args.putSerializable(ARG_STORELIST, storelist);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isStoreSelect, curStoreCode and storeList are inherited from BaseFragment; arguments are
        // only applied when newInstance supplied them.
        isStoreSelect = true;
        System.out.println("PDAPrePOFragment OnCreate");
        if (getArguments() != null) {
            curStoreCode = getArguments().getString(ARG_STORECODE);
            storeList = (ArrayList<UTongComboItem>) getArguments().getSerializable(ARG_STORELIST);
        }
    }

    @Override
    public void init() {

    }

    @Override
    public void refresh() {
        // The base refresh runs first, then this screen's list and date range are reset.
        super.refresh();
        dataClear();
    }

    @Override
    public int getIcon() {
        return -1;
    }

    @Override
    public void keyEnter() {

    }

    @Override
    public void setScannerStart() {

    }

    @Override
    public void GetMobileItemInfoForSacn(String sacnData) {

    }

    @Override
    public String getTitle() {
        return "Inv. Transfer In";
    }

    /**
     * Puts the screen back to its start state: no list, an empty adapter, no selected row, and a
     * range running from 14 days ago to today.
     */
    public void dataClear() {
        // Runs the scanner start hook, which has an empty body in this class.
        setScannerStart();
        transferInList = null;
        // An empty adapter replaces the old one so that stale rows disappear at once, not only on
        // the next search.
        adapter = new PDATransferInAdapter(ctx, new ArrayList<InventoryTransPDAViewModel>());
        lvTransferIn.setAdapter(adapter);
        curTransferInIndex = -1;

        // yyyyMMdd strings go into requests and date comparisons; MM/dd/yyyy strings are only for
        // display.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy");

        Date dDate = new Date();
        Date dPrevDate = new Date();

        // Default search range: the last 14 days
        Calendar cal = Calendar.getInstance();
        cal.setTime(dDate);
        // Calendar.add on DAY_OF_YEAR carries across month and year boundaries. For example, 14
        // days before the 5th of a month lands late in the previous month.
        cal.add(Calendar.DAY_OF_YEAR, -14);
        dPrevDate = cal.getTime();

        curStartDate = sdf.format(dPrevDate);
        curEndDate = sdf.format(dDate);

        viewSearchStartDate = dateFormatter.format(dPrevDate);
        viewSearchEndDate = dateFormatter.format(dDate);

        tvSearchStart.setText(viewSearchStartDate);
        tvSearchEnd.setText(viewSearchEndDate);
    }

    public void GetMobileSearchInventoryTransList() {
        // Clears the previous results before the request goes out, so a failed or empty search
        // leaves an empty list rather than old rows.
        transferInList = null;
        adapter = new PDATransferInAdapter(ctx, new ArrayList<InventoryTransPDAViewModel>());
        lvTransferIn.setAdapter(adapter);

        MobileInventoryTransRequest req = new MobileInventoryTransRequest();
        req.StoreCode = curStoreCode;
        // Credentials come from shared preferences on each call; a missing key is sent as an empty
        // string.
        req.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
        req.Password = pref.getString(CommonValue.PRE_PWD, "");
        req.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
        req.StartDate = curStartDate;
        req.EndDate = curEndDate;
        req.SearchField = 0;
        req.SearchText = "";

        GetMobileSearchInventoryTransList(req);

    }

    /**
     * Shows the progress dialog on the caller's thread, then builds and enqueues the call on a
     * worker thread. isSearchFinished stays false until progressHide runs from one of the
     * callbacks or from the catch block.
     */
    public void GetMobileSearchInventoryTransList(final MobileInventoryTransRequest req) {
        isSearchFinished = false;
        progreess = Util.createProgressDialog(ctx);
        progreess.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    try {
                        // The call is kept in a field so that the dismiss listener registered
                        // below can cancel it.
                        searchTransferInListCall = pdaDataService.GetMobileSearchInventoryTransList(req);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    searchTransferInListCall.enqueue(new Callback<MobileInventoryTransResponse>() {
                        @Override
                        public void onResponse(Call<MobileInventoryTransResponse> call, final Response<MobileInventoryTransResponse> response) {
                            // A detached fragment has no activity to update, so only the progress
                            // state is cleared.
                            if (getActivity() == null) {
                                progressHide();
                                return;
                            }

                            // A result counts only if the HTTP call succeeded, a body was parsed,
                            // and the body's IsSuccess flag is set. Otherwise the body's Message
                            // or a fixed text is shown.
                            if (response != null && response.isSuccessful() && response.body() != null) {
                                if (response.body().IsSuccess) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A successful response with no rows keeps
                                            // transferInList null, so an item click cannot index
                                            // an empty result.
                                            if (response.body().Datas == null || response.body().Datas.size() == 0) {
                                                CommonUtil.setError("No Search Transfer In", act);
                                            } else {
                                                transferInList = response.body().Datas;
                                                adapter = new PDATransferInAdapter(ctx, transferInList);
                                                lvTransferIn.setAdapter(adapter);
                                            }
                                        }
                                    });
                                } else {
                                    CommonUtil.setError(response.body().Message, act);
                                }
                            } else {
                                CommonUtil.setError("Transfer In Search Failed", act);
                            }
                            // Reached on every onResponse path after the activity check; the list
                            // update above may run on the UI thread after this call.
                            progressHide();
                        }

                        @Override
                        public void onFailure(Call<MobileInventoryTransResponse> call, Throwable t) {
                            progressHide();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Transfer In Search Failed", act);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    progressHide();
                    CommonUtil.setError("Transfer In Search Failed", act);
                }
            }
        }).start();

        // The listener is registered after the thread starts. If the user dismisses the dialog
        // while isSearchFinished is still false, the pending call is cancelled.
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isSearchFinished == false) {
                    searchTransferInListCall.cancel();
                }
            }
        });
    }

    /**
     * Sets isSearchFinished before dismissing, so the dismiss listener sees the request as done
     * and does not cancel it.
     */
    public void progressHide() {
        try {
            isSearchFinished = true;
            // When the fragment is detached, getActivity returns null and this call throws; the
            // empty catch swallows that, and the flag has already been reset.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progreess != null) {
                        progreess.dismiss();
                    }
                }
            });

        } catch (Exception e) {

        }

    }

    /**
     * First step of opening a transfer: loads the store's warehouse list, then chains into
     * searchInventoryTransDetailList. The progress dialog created here stays up across both steps,
     * because this step only hides it on failure.
     */
    private void searchWareHouse(final InventoryTransPDAViewModel trans) {
        isSearchFinished = false;
        progreess = Util.createProgressDialog(ctx);
        progreess.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    MobileReportFilterRequest req = new MobileReportFilterRequest();
                    req.StoreCode = curStoreCode;
                    req.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                    req.Password = pref.getString(CommonValue.PRE_PWD, "");
                    req.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
                    // Requests the warehouse list rather than other filter data, which is what the
                    // receive dialog needs.
                    req.IsWarehouse = true;

                    try {
                        filterCall = dataService.GetFilter(req);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    filterCall.enqueue(new Callback<MobileFilterResponse>() {
                        @Override
                        public void onResponse(Call<MobileFilterResponse> call, final Response<MobileFilterResponse> response) {

                            if (response != null && response.isSuccessful() && response.body() != null) {
                                if(response.body().IsSuccess) {
                                    MobileFilterResponse res = response.body();
                                    WarehouseList = res.WarehouseList;
                                    if(WarehouseList == null) {
                                        // A missing warehouse list becomes an empty one, so the
                                        // receive dialog is never given null.
                                        WarehouseList = new ArrayList<>();
                                    }
                                    // Success does not hide the progress dialog; the detail
                                    // request that starts here hides it when it completes.
                                    searchInventoryTransDetailList(trans);
                                }
                                else {
                                    CommonUtil.setError("Warehouse Data Load Failed : " + response.body().Message, act);
                                    progressHide();
                                }
                            } else {
                                CommonUtil.setError("Warehouse Data Load Failed", act);
                                progressHide();
                            }
                        }

                        @Override
                        public void onFailure(Call<MobileFilterResponse> call, Throwable t) {
                            progressHide();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Warehouse Data Load Failed", act);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    progressHide();
                    CommonUtil.setError("Warehouse Data Load Failed", act);
                }
            }
        }).start();

        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isSearchFinished == false) {
                    // Marks the chain finished before cancelling, so any later dismissal does not
                    // cancel again.
                    isSearchFinished = true;
                    filterCall.cancel();
                }
            }
        });
    }

    /**
     * Second step of opening a transfer. It expects progreess to have been created by
     * searchWareHouse, because it registers a listener on that dialog without creating one. It
     * also expects WarehouseList to be loaded already.
     */
    public void searchInventoryTransDetailList(final InventoryTransPDAViewModel
                                                       trans) {
        isSearchFinished = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MobileInventoryTransRequest req = new MobileInventoryTransRequest();
                    req.StoreCode = curStoreCode;
                    req.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                    req.Password = pref.getString(CommonValue.PRE_PWD, "");
                    req.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
                    // The selected transfer row is sent whole, so the server can identify which
                    // transfer's lines to return.
                    req.InventoryTrans = trans;

                    try {
                        searchTransferDetailListCall = pdaDataService.GetMobileInventoryTransDetailList(req);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    searchTransferDetailListCall.enqueue(new Callback<MobileInventoryTransResponse>() {
                        @Override
                        public void onResponse(Call<MobileInventoryTransResponse> call, final Response<MobileInventoryTransResponse> response) {
                            if (getActivity() == null) {
                                progressHide();
                                return;
                            }

                            if (response != null && response.isSuccessful() && response.body() != null) {
                                if (response.body().IsSuccess) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // An empty detail list only shows a message; the
                                            // dialog is not opened and the row stays.
                                            if (response.body().Details == null || response.body().Details.size() == 0) {
                                                CommonUtil.setError("No Search Transfer Detail", act);
                                            } else {
                                                // The receive dialog gets the current store, the
                                                // warehouses loaded in the first step, the transfer
                                                // row and its detail lines.
                                                PDAInventoryTransferInDialog = new PDAInventoryTransferInDialog(act, ctx, curStoreCode, WarehouseList, trans, response.body().Details);
                                                PDAInventoryTransferInDialog.show();
                                                PDAInventoryTransferInDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss(DialogInterface dialog) {
                                                        // Only a dialog that reports success removes the
                                                        // row. Example: in a five-row list, receiving row 2
                                                        // deletes index 2 and leaves four rows, and the
                                                        // index goes back to -1 so a stale position is not
                                                        // reused.
                                                        if(PDAInventoryTransferInDialog.isSuccess) {
                                                            transferInList.remove(curTransferInIndex);
                                                            curTransferInIndex = -1;
                                                            lvTransferIn.clearChoices();
                                                            adapter.notifyDataSetChanged();
                                                        }
                                                        // The field is cleared on every dismissal, so a
                                                        // later detail load always builds a new dialog.
                                                        PDAInventoryTransferInDialog = null;
                                                    }
                                                });
                                            }
                                        }
                                    });
                                } else {
                                    CommonUtil.setError(response.body().Message, act);
                                }
                            } else {
                                CommonUtil.setError("Transfer Detail Search Failed", act);
                            }
                            // Hides the shared progress dialog opened by searchWareHouse, ending
                            // the two-step chain on all response paths.
                            progressHide();
                        }

                        @Override
                        public void onFailure(Call<MobileInventoryTransResponse> call, Throwable t) {
                            progressHide();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Transfer Detail Search Failed", act);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    progressHide();
                    CommonUtil.setError("Transfer Detail Search Failed", act);
                }
            }
        }).start();

        // Replaces the dismiss listener that searchWareHouse put on the same dialog, so an early
        // dismissal now cancels the detail call rather than the finished warehouse call.
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isSearchFinished == false) {
                    isSearchFinished = true;
                    searchTransferDetailListCall.cancel();
                }
            }
        });
    }
}
