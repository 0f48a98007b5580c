/*
 * Runs the stock receiving screen of a handheld app, where a user picks a supplier or purchase
 * order, scans or searches items into a receiving list, edits received quantities and posts the
 * result as a purchase bill. Taps, scanner input and search dialogs all feed makePurchaseBill,
 * which keeps a single PurchaseBillPDAViewModel in purchaseBill; every change to its detail list
 * ends in dataChange, which redraws the list and the three quantity totals. curReceivingIndex
 * tracks the selected row and drives the quantity editor. Item search, warehouse loading and
 * saving each show a progress dialog, build a Retrofit call on a worker thread and enqueue it, and
 * share isSearchFinished and progressHide. A warehouse list must load through searchFilter before
 * a bill can be built, because the bill takes its warehouse code from the spinner.
 */
package com.dorsaza.upretailmobileapp.pda;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.BaseActivity;
import com.dorsaza.upretailmobileapp.BaseFragment;
import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.Util.CommonValue;
import com.dorsaza.upretailmobileapp.Util.PDAQtyChangeWatcher;
import com.dorsaza.upretailmobileapp.Util.Util;
import com.dorsaza.upretailmobileapp.dashboard.network.DataService;
import com.dorsaza.upretailmobileapp.dashboard.network.DataServiceUtil;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.UTongComboItem;
import com.dorsaza.upretailmobileapp.pda.adapter.PDAReceivingAdapter;
import com.dorsaza.upretailmobileapp.pda.network.PDADataService;
import com.dorsaza.upretailmobileapp.pda.network.PDADataServiceUtil;
import com.dorsaza.upretailmobileapp.pda.syncdata.BaseResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.CustomerPDAViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemSearchRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobilePurchaseBillRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.PurchaseBillDetailPDAViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.PurchaseBillPDAViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.PurchaseOrderDetailPDAViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.PurchaseOrderPDAViewModel;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileFilterResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportFilterRequest;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileTextValueiewModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment for the receiving work list; state lives in purchaseBill, selectedSupplier and
 * curReceivingIndex, and dataClear resets all of them together.
 */
public class PDAReceivingFragment extends BaseFragment {
    private static final String ARG_STORECODE = "storecode";
    private static final String ARG_STORELIST = "storelist";
    private static final String ARG_SHOW_COLUMN = "ARG_SHOW_COLUMN";
    PDADataService pdaDataService;
    DataService dataService;
    SharedPreferences pref;

    ProgressDialog progreess;

    String employeeCode;

    /**
     * Shared by the three network flows: progressHide sets it true, and each progress dialog's
     * dismiss listener cancels its call only while it is still false, so closing the dialog early
     * aborts the request.
     */
    boolean isSearchFinished = false;
    /**
     * Each call is kept in a field so the dismiss listener registered after the worker thread
     * starts can cancel it.
     */
    Call<MobileItemInfoResponse> searchItemInfoCall;
    Call<MobileFilterResponse> filterCall;
    Call<BaseResponse> setPurchaseBillCall;

    LinearLayout btnSearch;
    LinearLayout llSearch;
    EditText etSearch;
    ImageView btnSearchFilter;

    Button btnAdd;

    LinearLayout llDataLabel;

    LinearLayout llOrderQty;
    EditText etOrderQty;

    LinearLayout llHideArea;

    LinearLayout llPONo;
    LinearLayout btnPONoSearch;
    EditText etPONo;

    LinearLayout llSupplier;
    LinearLayout btnSupplierSearch;
    EditText etSupplier;

    PurchaseOrderPDAViewModel selectedPurchaseOrder;

    CustomerPDAViewModel selectedSupplier;

    Spinner spWareHouse;
    ArrayList<MobileTextValueiewModel> WarehouseList;

    Button btnSave;
    Button btnCancel;

    TextView tvDescription;

    ListView lvReceivingData;

    TextView tvSumOfQtyOrd;    // Order Quantity
    TextView tvSumOfQtyRTD;    // Received Quantity
    TextView tvSumOfRcvQty;

    /**
     * Index into purchaseBill.PurchaseBillDetailList of the row being edited; -1 means no row is
     * selected, and quantity entry is refused in that state.
     */
    int curReceivingIndex = -1;

    /**
     * Null until the first item or purchase order is added; the save, cancel-confirmation and
     * label toggle handlers all treat null as "no work list".
     */
    PurchaseBillPDAViewModel purchaseBill;

    /**
     * Width handed to each adapter so list columns size to the screen.
     */
    int itemWidth = 0;
    /**
     * Starts true and is cleared in onCreate only when the show-column argument asks for cost, so
     * cost stays hidden by default.
     */
    boolean isHideCost = true;
    PDAReceivingAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Inflates the receiving layout into the base fragment's frame with the "Receiving" title;
        // the base view, not this content view, is returned to the system.
        View contentView = setContentView(R.layout.fragment_pda_receiving, getTitle());
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        // Services and preferences are set up before setView and setEvent, since the click
        // handlers read them when building requests.
        pdaDataService = PDADataServiceUtil.getDataService(ctx);
        dataService = DataServiceUtil.getDataService(ctx);
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        employeeCode = pref.getString(CommonValue.PRE_EMPLOYEE_CODE, "");

        isRefresh = true;

        // Two sixths of the screen width, i.e. one third; on a 1080-pixel-wide screen this gives
        // 360.
        itemWidth = (int) ((((BaseActivity) getActivity()).screenWidth / 6.0) * 2.0);

        setView(contentView);

        setEvent();

        return view;
    }

    public void setView(View v) {
        btnSearch = (LinearLayout) v.findViewById(R.id.btnSearch);
        llSearch = (LinearLayout) v.findViewById(R.id.llSearch);
        etSearch = (EditText) v.findViewById(R.id.etSearch);
        btnSearchFilter = (ImageView) v.findViewById(R.id.btnSearchFilter);

        btnAdd = (Button) v.findViewById(R.id.btnAdd);

        llOrderQty = (LinearLayout) v.findViewById(R.id.llOrderQty);
        etOrderQty = (EditText) v.findViewById(R.id.etOrderQty);

        // The watcher is attached once here, so every edit to the quantity field goes through
        // PDAQtyChangeWatcher.
        PDAQtyChangeWatcher qtyChangeWatcher = new PDAQtyChangeWatcher(etOrderQty);
        etOrderQty.addTextChangedListener(qtyChangeWatcher);

        llDataLabel = (LinearLayout) v.findViewById(R.id.llDataLabel);

        llHideArea = (LinearLayout) v.findViewById(R.id.llHideArea);

        btnPONoSearch = (LinearLayout) v.findViewById(R.id.btnPONoSearch);
        llPONo = (LinearLayout) v.findViewById(R.id.llPONo);
        etPONo = (EditText) v.findViewById(R.id.etPONo);

        btnSupplierSearch = (LinearLayout) v.findViewById(R.id.btnSupplierSearch);
        llSupplier = (LinearLayout) v.findViewById(R.id.llSupplier);
        etSupplier = (EditText) v.findViewById(R.id.etSupplier);

        btnSave = (Button) v.findViewById(R.id.btnSave);
        btnCancel = (Button) v.findViewById(R.id.btnCancel);

        tvDescription = (TextView) v.findViewById(R.id.tvDescription);

        spWareHouse = (Spinner) v.findViewById(R.id.spWareHouse);
        lvReceivingData = (ListView) v.findViewById(R.id.lvReceivingData);

        tvSumOfQtyOrd = (TextView) v.findViewById(R.id.tvSumOfQtyOrd);
        tvSumOfQtyRTD = (TextView) v.findViewById(R.id.tvSumOfQtyRTD);
        tvSumOfRcvQty = (TextView) v.findViewById(R.id.tvSumOfRcvQty);
    }

    @Override
    public void onStoreSelected(String changeStoreCode) {
        // Changing store discards the current bill, so the user is asked first only when one
        // exists; "No" leaves both the store and the list unchanged.
        if (purchaseBill != null) {
            CommonUtil.showMsgDialog(ctx, "", "Do you want to remove receiving list all?",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            changeStore(changeStoreCode);
                            refresh();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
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
            public void onClick(View view) {
                GetMobileItemInfo();
            }
        });
        btnSearchFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Item lookup needs a supplier because a new bill takes its customer code from
                // selectedSupplier.
                if (selectedSupplier == null) {
                    CommonUtil.showToast("Please select a supplier", act);
                    return;
                }
                // The detail dialog collects search field, text and active flag; the request is
                // then built here with the same credentials as the plain search and sent through
                // the shared search path.
                new PDAItemSearchDetailDialog(act, ctx, curStoreCode, new PDAItemSearchDetailDialog.OnSearchDetailListener() {
                    @Override
                    public void OnSearchDetail(String searchField, String searchStr, String isActive) {
                        MobileItemSearchRequest itemSearchRequest = new MobileItemSearchRequest();

                        itemSearchRequest.StoreCode = curStoreCode;
                        itemSearchRequest.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                        itemSearchRequest.Password = pref.getString(CommonValue.PRE_PWD, "");
                        itemSearchRequest.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");

                        itemSearchRequest.SearchField = searchField;
                        itemSearchRequest.SearchText = searchStr;
                        itemSearchRequest.ParentsItemSection = ""; // all = ""
                        itemSearchRequest.IsActiveItem = isActive;

                        GetMobileItemInfoForDetailSearch(itemSearchRequest);
                    }
                }).show();
            }
        });
        // The llSearch layer sits over the search field; tapping it unlocks the field for typing,
        // shows the keyboard and hides the layer, and setScannerStart restores it.
        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("pdadev", "llEdit onClick");

                // The field is made touch-focusable only here, because setScannerStart turns that
                // off to keep scanner focus elsewhere.
                etSearch.setFocusableInTouchMode(true);
                etSearch.requestFocus();

                // Move cursor to right
                etSearch.setSelection(etSearch.getText().toString().length());

                InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etSearch, InputMethodManager.SHOW_FORCED);

                llSearch.setVisibility(View.GONE);
            }
        });
        llOrderQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a selected row there is no quantity to edit, so the editor stays locked.
                if (curReceivingIndex == -1) {
                    return;
                }
                etOrderQty.setFocusableInTouchMode(true);
                etOrderQty.requestFocus();

                // select all
                etOrderQty.selectAll();

                InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etOrderQty, InputMethodManager.SHOW_FORCED);
            }
        });
        // The order-number row and its search button share one check, which confirms before
        // discarding a bill in progress.
        llPONo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPDAPurchaseOrderSearchDialogCheck();
            }
        });
        btnPONoSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPDAPurchaseOrderSearchDialogCheck();
            }
        });
        llSupplier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSupplierSearchCheck();
            }
        });
        btnSupplierSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                showSupplierSearchCheck();
            }
        });
        // The Add button, the IME Done action and the hardware Enter key all end in enterQty.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterQty();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save is refused with no bill; otherwise SetPurchaseBillCheck decides whether a
                // purchase-order status must be asked for.
                if (purchaseBill == null) {
                    CommonUtil.showToast("No Work List", act);
                    return;
                }
                SetPurchaseBillCheck();
            }
        });
        etOrderQty.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    enterQty();
                }
                // Returning false lets the default Done handling run after the quantity has been
                // stored.
                return false;
            }
        });
        lvReceivingData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection is recorded before selectedItem so enterQty later writes to this same
                // row.
                curReceivingIndex = position;
                selectedItem(purchaseBill.PurchaseBillDetailList.get(position));
            }
        });
        lvReceivingData.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Long-press deletes one row after confirmation; returning true keeps the tap
                // handler from also firing.
                CommonUtil.showMsgDialog(ctx, "", "Do you want to delete selected Item ?",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Deleting the selected row clears the editor and selection;
                                // deleting a row above it shifts the selected index down one so it
                                // still names the same item, e.g. selected 3 with row 1 deleted
                                // becomes 2.
                                if (curReceivingIndex == position) {
                                    lvReceivingData.clearChoices();
                                    tvDescription.setText("");
                                    etOrderQty.setText("");
                                    curReceivingIndex = -1;
                                } else if (curReceivingIndex > position) {
                                    curReceivingIndex--;
                                    lvReceivingData.setItemChecked(curReceivingIndex, true);
                                }
                                // The row is removed only after the index is adjusted, since the
                                // adjustment compares against the position before removal.
                                purchaseBill.PurchaseBillDetailList.remove(position);

                                dataChange();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        }, "Yes", "No");
                return true;
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel wipes the whole work list, supplier and order number through dataClear
                // once confirmed.
                CommonUtil.showMsgDialog(ctx, "", "Do you want to remove receiving list all?",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dataClear();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        }, "Yes", "No");
            }
        });
        llDataLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hidden area can only be collapsed while a bill exists; dataClear makes it
                // visible again.
                if (purchaseBill == null) {
                    return;
                }
                if (llHideArea.getVisibility() == View.VISIBLE) {
                    llHideArea.setVisibility(View.GONE);
                } else {
                    llHideArea.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Recomputes the three footer totals from every detail row and then tells the adapter to
     * redraw the list.
     */
    public void dataChange() {
        double sumQty1 = 0;
        double sumQty2 = 0;
        double sumQty3 = 0;

        for (PurchaseBillDetailPDAViewModel vm : purchaseBill.PurchaseBillDetailList) {
            // Quantities are stored as formatted text, so thousands separators are stripped before
            // parsing, e.g. "1,200" parses as 1200.
            sumQty1 += CommonUtil.convertToDouble(vm.OrdQty.replace(",", ""));
            sumQty2 += CommonUtil.convertToDouble(vm.RTDQty.replace(",", ""));
            sumQty3 += CommonUtil.convertToDouble(vm.RcvQty.replace(",", ""));
        }

        tvSumOfQtyOrd.setText(CommonUtil.getPDAQtyFormat(sumQty1));
        tvSumOfQtyRTD.setText(CommonUtil.getPDAQtyFormat(sumQty2));
        tvSumOfRcvQty.setText(CommonUtil.getPDAQtyFormat(sumQty3));

        // Runs after every change to the detail list, so the list and footers stay in step with
        // purchaseBill.
        adapter.notifyDataSetChanged();
    }

    // A newInstance constructor for creating fragment with arguments
    public static PDAReceivingFragment newInstance(String storeCode, ArrayList<UTongComboItem> storeList, String itemShowColumn) {
        // Store code, store list and show-column setting travel in the argument bundle and are
        // read back in onCreate.
        PDAReceivingFragment fragment = new PDAReceivingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STORECODE, storeCode);
        args.putSerializable(ARG_STORELIST, storeList);
        args.putString(ARG_SHOW_COLUMN, itemShowColumn);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tells the base fragment that this screen has a store selector, whose changes arrive in
        // onStoreSelected.
        isStoreSelect = true;

        System.out.println("PDAPrePOFragment OnCreate");

        if (getArguments() != null) {
            curStoreCode = getArguments().getString(ARG_STORECODE);
            storeList = (ArrayList<UTongComboItem>) getArguments().getSerializable(ARG_STORELIST);
            String itemShowColumn = getArguments().getString(ARG_SHOW_COLUMN);

            // Cost is shown only when the uppercased show-column setting contains the cost column
            // value; a null or empty setting keeps cost hidden.
            if (!CommonUtil.stringIsNullOrEmpty(itemShowColumn)) {
                if (itemShowColumn.toUpperCase().contains(CommonValue.ITEM_SHOW_COLUMN_COST)) {
                    isHideCost = false;
                }
            }
        }
    }

    @Override
    public int getIcon() {
        return -1;
    }

    @Override
    public String getTitle() {
        return "Receiving";
    }

    @Override
    public void init() {

    }

    @Override
    public void refresh() {
        super.refresh();

        // The list is reset before warehouses reload, so no bill refers to an earlier store's
        // warehouse.
        dataClear();

        searchFilter();
    }

    public void dataClear() {
        // Puts focus and keyboard back into scanner mode before the fields are emptied.
        setScannerStart();

        purchaseBill = null;
        selectedPurchaseOrder = null;

        // A fresh adapter over an empty list replaces the one bound to the previous bill.
        adapter = new PDAReceivingAdapter(ctx, new ArrayList<PurchaseBillDetailPDAViewModel>(), isHideCost);
        adapter.setItemWidth(itemWidth);
        lvReceivingData.setAdapter(adapter);

        etSearch.setText("");

        etPONo.setText("");

        selectedSupplier = null;
        etSupplier.setText("");

        curReceivingIndex = -1;
        tvDescription.setText("");
        etOrderQty.setText("");

        tvSumOfQtyOrd.setText("");
        tvSumOfQtyRTD.setText("");
        tvSumOfRcvQty.setText("");

        // The hidden area is reopened so the next work list starts with its header fields showing.
        llHideArea.setVisibility(View.VISIBLE);
    }

    // scan start
    @Override
    public void GetMobileItemInfoForSacn(String itemCode) {
        // Scanned codes are placed in the search box and go through the same checks as a typed
        // search, including the supplier and two-character rules.
        etSearch.setText(itemCode);
        GetMobileItemInfo();
    }

    // scan focus move init
    @Override
    public void setScannerStart() {
        // Clears focus and makes the three text fields non-touch-focusable, hides the keyboard and
        // shows the search overlay again, leaving no text field holding focus.
        llSearch.clearFocus();
        etSearch.setFocusableInTouchMode(false);
        etSearch.clearFocus();
        llSearch.setVisibility(View.VISIBLE);

        InputMethodManager imm2 = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm2.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

        llOrderQty.clearFocus();
        etOrderQty.setFocusableInTouchMode(false);
        etOrderQty.clearFocus();

        llPONo.clearFocus();
        etPONo.setFocusableInTouchMode(false);
        etPONo.clearFocus();
        llPONo.setVisibility(View.VISIBLE);
    }

    @Override
    public void keyEnter() {
        // Hardware Enter is routed by which field has focus; with neither focused it does nothing.
        if (etSearch.hasFocus()) {
            GetMobileItemInfo();
        } else if (etOrderQty.hasFocus()) {
            enterQty();
        }
    }

    public void enterQty() {
        // Quantity entry needs a selected row; a bill can exist with nothing selected after a
        // selected row is deleted.
        if (curReceivingIndex == -1) {
            CommonUtil.showToast("No Select Item", act);
            return;
        }
        // The typed quantity is parsed without separators and reformatted, so "12" and "12.0" are
        // stored in the same display form on the selected row.
        purchaseBill.PurchaseBillDetailList.get(curReceivingIndex).RcvQty
                = CommonUtil.getPDAQtyFormat(CommonUtil.convertToDouble(etOrderQty.getText().toString().replace(",", "")));

        dataChange();
        // The keyboard is hidden and the text reselected so the next entry replaces the value
        // instead of appending.
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etOrderQty.getWindowToken(), 0);
        // select all
        etOrderQty.setSelectAllOnFocus(true);
        etOrderQty.selectAll();
    }

    /**
     * Detail-dialog searches enter the shared search path through this method.
     */
    public void GetMobileItemInfoForDetailSearch(MobileItemSearchRequest itemSearchRequest) {
        GetMobileItemInfoSearch(itemSearchRequest);
    }

    public void GetMobileItemInfo() {
        // Plain search checks the same supplier rule as the filter button, then requires at least
        // two characters, so "A" is refused and "AB" is sent.
        if (selectedSupplier == null) {
            CommonUtil.showToast("Please select a supplier", act);
            return;
        }
        if (etSearch.getText().toString().length() < 2) {
            CommonUtil.showToast("Please enter a search word with at least 2 characters.", act);
            return;
        }

        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

        MobileItemSearchRequest itemSearchRequest = new MobileItemSearchRequest();

        itemSearchRequest.StoreCode = curStoreCode;
        itemSearchRequest.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
        itemSearchRequest.Password = pref.getString(CommonValue.PRE_PWD, "");
        itemSearchRequest.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");

        // Plain search always uses search field code "2" with the box text; parent section is left
        // empty, which the existing comment marks as all sections.
        itemSearchRequest.SearchField = "2";
        itemSearchRequest.SearchText = etSearch.getText().toString();
        itemSearchRequest.ParentsItemSection = ""; // all = ""

        GetMobileItemInfoSearch(itemSearchRequest);
    }

    public void GetMobileItemInfoSearch(final MobileItemSearchRequest req) {
        // Resets the shared flag so a dismissal before the response cancels this call.
        isSearchFinished = false;
        progreess = Util.createProgressDialog(ctx);
        progreess.show();

        // The request is built and enqueued on a new thread; results come back through the
        // Retrofit callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        searchItemInfoCall = pdaDataService.GetMobileItemInfo(req);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    searchItemInfoCall.enqueue(new Callback<MobileItemInfoResponse>() {
                        @Override
                        public void onResponse(Call<MobileItemInfoResponse> call, final Response<MobileItemInfoResponse> response) {
                            // A missing response, a non-2xx status or an empty body are all
                            // reported as one generic failure.
                            if (response == null || !response.isSuccessful() || response.body() == null) {
                                CommonUtil.setError("Item Search Failed", act);
                                progressHide();
                                return;
                            }
                            // The body's own success flag is separate from HTTP success; a false
                            // flag shows the server's message instead.
                            if (response.body().IsSuccess == true) {
                                setItemInfoSelect(response.body());
                            } else {
                                CommonUtil.setError(response.body().Message, act);
                            }
                            progressHide();
                        }

                        @Override
                        public void onFailure(Call<MobileItemInfoResponse> call, Throwable t) {
                            progressHide();
                            Exception ex = new Exception(t);
                            ex.printStackTrace();
                            CommonUtil.setError("Item Search Failed", act);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    progressHide();
                    CommonUtil.setError("Item Search Failed", act);
                }
            }
        }).start();
        // The dismiss listener is registered after the thread starts; progressHide sets the flag
        // before dismissing, so a normal finish never cancels.
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!isSearchFinished) {
                    searchItemInfoCall.cancel();
                }
            }
        });
    }

    private void setItemInfoSelect(final MobileItemInfoResponse resp) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread because it may open a dialog and touches list views.
                if (resp.Datas == null || resp.Datas.size() == 0) {
                    CommonUtil.setError("No Search Item", act);
                    return;
                }
                // Several matches open a picker and only the chosen item is scanned; exactly one
                // match is scanned directly.
                if (resp.Datas.size() > 1) {
                    new PDAItemSearchSelectDialog(ctx, resp.Datas, new PDAItemSearchSelectDialog.OnItemSelectedListener() {
                        @Override
                        public void OnItemSelected(MobileItemInfoViewModel selectedItem) {
                            scanItem(selectedItem);
                        }
                    }).show();
                } else {
                    scanItem(resp.Datas.get(0));
                }
            }
        });
    }

    private void searchFilter() {
        // Loads the warehouse list for the current store; refresh calls this after dataClear.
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
                    // Asks the shared filter service for warehouses only.
                    req.IsWarehouse = true;

                    try {
                        filterCall = dataService.GetFilter(req);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    filterCall.enqueue(new Callback<MobileFilterResponse>() {
                        @Override
                        public void onResponse(Call<MobileFilterResponse> call, final Response<MobileFilterResponse> response) {
                            if (response == null || !response.isSuccessful() || response.body() == null) {
                                CommonUtil.setError("Filter Data Load Failed", act);
                                progressHide();
                                return;
                            }
                            if (response.body().IsSuccess == true) {
                                MobileFilterResponse resp = response.body();

                                // A null list from the server becomes empty so the spinner still
                                // gets an adapter.
                                WarehouseList = resp.WarehouseList;

                                if (WarehouseList == null) {
                                    WarehouseList = new ArrayList<MobileTextValueiewModel>();
                                }
                                // Spinner labels are built in the same order as WarehouseList, so
                                // the spinner's selected position indexes straight back into it
                                // for the warehouse code.
                                List<String> warehouseListStr = new ArrayList<>();
                                if (WarehouseList != null) {
                                    for (int i = 0; i < WarehouseList.size(); i++) {
                                        String text = WarehouseList.get(i).Text;
                                        warehouseListStr.add(text);
                                    }
                                }
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(ctx, R.layout.spinner_dropdown_item, warehouseListStr);
                                spWareHouse.setAdapter(adapter);
                            } else {
                                CommonUtil.setError("Filter Data Load Failed : " + response.body().Message, act);
                            }
                            progressHide();
                        }

                        @Override
                        public void onFailure(Call<MobileFilterResponse> call, Throwable t) {
                            progressHide();
                            Exception ex = new Exception(t);
                            ex.printStackTrace();
                            CommonUtil.setError("Filter Data Load Failed", act);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    progressHide();
                    CommonUtil.setError("Data Load Failed", act);
                }
            }
        }).start();
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!isSearchFinished) {
                    filterCall.cancel();
                }
            }
        });
    }

    private void showPDAPurchaseOrderSearchDialogCheck() {
        // Picking a purchase order replaces any bill in progress, so the user is asked first when
        // one exists; "Yes" opens the search, and the list is cleared only once an order is
        // chosen.
        if (purchaseBill != null) {
            CommonUtil.showMsgDialog(ctx, "", "Do you want to remove receiving list all?",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            showPDAPurchaseOrderSearchDialog();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }, "Yes", "No");
        } else {
            showPDAPurchaseOrderSearchDialog();
        }
    }

    private void showPDAPurchaseOrderSearchDialog() {
        new PDAPurchaseOrderSearchDialog(ctx, curStoreCode, new PDAPurchaseOrderSearchDialog.OnItemSelectedListener() {
            @Override
            public void OnItemSelected(PurchaseOrderPDAViewModel selectedItem) {
                // The selection starts a fresh list: dataClear runs before the order's number,
                // supplier and lines are applied.
                dataClear();
                if (selectedItem != null) {
                    etPONo.setText(selectedItem.PONumber);

                    // The supplier is taken from the order's customer code and name rather than
                    // picked separately.
                    selectedSupplier = new CustomerPDAViewModel();
                    selectedSupplier.Customer_CODE = selectedItem.Customer_CODE;
                    selectedSupplier.Name = selectedItem.CustomerName;
                    if (selectedSupplier == null) {
                        etSupplier.setText("");
                    } else {
                        etSupplier.setText(selectedSupplier.Name);
                    }
                    // set list
                    makePurchaseBill(selectedItem);
                }
            }
        }).show();
    }

    private void selectedItem(PurchaseBillDetailPDAViewModel trans) {
        // Loads the row into the editor and focuses the quantity with all text selected, so typing
        // replaces the received quantity.
        tvDescription.setText(CommonUtil.convertNullValue(trans.ItemName));
        etOrderQty.setText(trans.RcvQty);

        etOrderQty.setFocusableInTouchMode(true);
        etOrderQty.requestFocus();

        // select all
        etOrderQty.setSelectAllOnFocus(true);
        etOrderQty.selectAll();
    }

    private void scanItem(final MobileItemInfoViewModel itemInfo) {
        // When an order number is set, items outside the order's lines need confirmation; "Yes"
        // adds them anyway and "No" drops the scan.
        if (!CommonUtil.stringIsNullOrEmpty(etPONo.getText().toString())) {
            // check purchase order list
            boolean isExist = false;
            for (int i = 0; i < purchaseBill.PurchaseBillDetailList.size(); i++) {
                if (purchaseBill.PurchaseBillDetailList.get(i).Item_CODE.equals(itemInfo.Item_CODE)) {
                    isExist = true;
                    break;
                }
            }
            if (isExist == false) {
                // not in purchase order list
                CommonUtil.showMsgDialog(ctx, "", "not in purchase order list", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                makePurchaseBill(itemInfo);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        },
                        "Yes", "No");
                return;
            }
        }
        // Without an order number, or when the item is already listed, the scan is applied
        // straight away.
        makePurchaseBill(itemInfo);
    }

    public void showSupplierSearchCheck() {
        // Changing supplier discards the current bill, so the user is asked first when one exists.
        if (purchaseBill != null) {
            CommonUtil.showMsgDialog(ctx, "", "Do you want to remove receiving list all?",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            showSupplierSearch();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }, "Yes", "No");
        } else {
            showSupplierSearch();
        }
    }

    public void showSupplierSearch() {
        new PDACustomerSearchDialog(ctx, curStoreCode, new PDACustomerSearchDialog.OnItemSelectedListener() {
            @Override
            public void OnItemSelected(CustomerPDAViewModel selectedItem) {
                // Choosing a supplier clears the list first, since a bill belongs to one supplier.
                dataClear();
                selectedSupplier = selectedItem;
                if (selectedSupplier == null) {
                    etSupplier.setText("");
                } else {
                    etSupplier.setText(selectedSupplier.Name);
                }
            }
        }).show();
    }

    public void progressHide() {
        try {
            // The flag is set before dismissing so the dismiss listener sees the request as
            // finished and does not cancel it; the empty catch swallows failures here, such as
            // running with no activity.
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

    /**
     * Adds one scanned or searched item to the bill: creates the bill on first use, then either
     * inserts a new row with received quantity 1 or adds 1 to an existing row, and moves that row
     * to the top and selects it.
     */
    public void makePurchaseBill(final MobileItemInfoViewModel item) {
        // build order detail from item
        PurchaseOrderDetailPDAViewModel porderModel = new PurchaseOrderDetailPDAViewModel();
        porderModel.Item_CODE = item.Item_CODE;
        porderModel.ItemName = item.ItemName;
        porderModel.Barcode = item.Barcode;
        porderModel.Standard = item.Standard;
        // A scanned item has no order line, so ordered and already-received quantities are both
        // zero.
        porderModel.OrderQuantity = CommonUtil.getPDAQtyFormatNoComma(0);
        porderModel.InQty = CommonUtil.getPDAQtyFormatNoComma(0);

        // Prices use the no-comma format and any separators are stripped, keeping them parseable
        // when the bill is saved.
        porderModel.Price = CommonUtil.getPDAAmountFormatNoComma(item.InPrice).replace(",", "");
        porderModel.OutPrice = CommonUtil.getPDAAmountFormatNoComma(item.OutPrice).replace(",", "");

        porderModel.TaxSalesH_CODE = null;
        porderModel.Rate = CommonUtil.getPDAQtyFormat(0);
        // With InQty at zero this amount is always zero; SetPurchaseBill recomputes amounts from
        // the received quantity.
        porderModel.Amount = CommonUtil.getPDAAmountFormatNoComma(CommonUtil.convertToDouble(porderModel.InQty) * CommonUtil.convertToDouble(porderModel.Price));
        porderModel.Tax = CommonUtil.getPDAAmountFormatNoComma(0);
        porderModel.Note = null;
        porderModel.INO = "";

        // The first item builds an empty order header with no order number and no lines, and
        // makePurchaseBill(PurchaseOrderPDAViewModel) turns it into purchaseBill, so a scan-only
        // bill has no PO number.
        if (purchaseBill == null) {
            String zeroStr = CommonUtil.getPDAAmountFormatNoComma(0);
            PurchaseOrderPDAViewModel pbill = new PurchaseOrderPDAViewModel();
            pbill.Store_CODE = curStoreCode;
            pbill.Customer_CODE = selectedSupplier.Customer_CODE;
            pbill.Status = "C";
            pbill.CurrencyUnit = "CA100";
            pbill.ApplyCurrencyRate = "1";
            pbill.CurrencyAmt = zeroStr;
            pbill.Amount = zeroStr;
            pbill.Tax = CommonUtil.getPDAAmountFormatNoComma(0);
            pbill.ShipCost = CommonUtil.getPDAAmountFormatNoComma(0);
            pbill.TotalAmount = zeroStr;
            pbill.Note = "";
            pbill.Reg_Employee = employeeCode;
            pbill.Reg_Date = null;
            pbill.HIDE = "0";

            pbill.CustomerName = selectedSupplier.Name;

            pbill.PurchaseOrderDetailList = new ArrayList<PurchaseOrderDetailPDAViewModel>();
            // call make list
            makePurchaseBill(pbill);
        }
        // The row takes the bill's status, which makePurchaseBill always sets to "C".
        porderModel.Status = purchaseBill.Status;

        // Rows are matched on Item_CODE; the first match wins.
        int beforeIndex = -1;
        PurchaseBillDetailPDAViewModel tempDetailVm = null;
        // check exist item
        for (int i = 0; i < purchaseBill.PurchaseBillDetailList.size(); i++) {
            PurchaseBillDetailPDAViewModel vm = purchaseBill.PurchaseBillDetailList.get(i);
            if (vm.Item_CODE.equals(item.Item_CODE)) {
                beforeIndex = i;
                tempDetailVm = vm;
                break;
            }
        }

        PurchaseBillDetailPDAViewModel billDetail = null;
        // A new row starts from getBillDetail, whose received quantity would be the ordered zero,
        // so it is set to 1 for this scan.
        if (tempDetailVm == null) {
            billDetail = getBillDetail(porderModel);

            billDetail.RcvQty = CommonUtil.getPDAQtyFormat(1);
            purchaseBill.PurchaseBillDetailList.add(0, billDetail);
        } else {

            // A repeat scan increments the row, e.g. "3" becomes "4", and the row is moved to
            // index 0 so the latest item shows first.
            tempDetailVm.RcvQty = CommonUtil.getPDAQtyFormat(CommonUtil.convertToDouble(tempDetailVm.RcvQty.replace(",", "")) + 1);

            purchaseBill.PurchaseBillDetailList.remove(beforeIndex);
            purchaseBill.PurchaseBillDetailList.add(0, tempDetailVm);

        }
        // The touched row is always at index 0, so selection and editor are pointed there before
        // totals refresh.
        curReceivingIndex = 0;
        lvReceivingData.setItemChecked(0, true);
        dataChange();
        selectedItem(purchaseBill.PurchaseBillDetailList.get(0));
    }

    /**
     * Builds one bill detail row from a purchase-order line, copying bill-level store, status,
     * warehouse and customer and line-level price, tax and note fields.
     */
    public PurchaseBillDetailPDAViewModel getBillDetail(PurchaseOrderDetailPDAViewModel po) {
        PurchaseBillDetailPDAViewModel model = new PurchaseBillDetailPDAViewModel();
        model.Store_CODE = purchaseBill.Store_CODE;
        model.HDATE = purchaseBill.HDATE;
        model.HNO = null;
        model.INO = null;
        model.Item_CODE = po.Item_CODE;
        model.Status = purchaseBill.Status;
        // The order link is the order number followed by the line's INO; it stays unset when the
        // bill has no order number.
        if (!CommonUtil.stringIsNullOrEmpty(purchaseBill.PONumber)) {
            model.POINO = purchaseBill.PONumber + po.INO;
        }
        model.Price = po.Price;
        model.TaxSalesH_CODE = po.TaxSalesH_CODE;
        model.Rate = po.Rate;
        model.Amount = po.Amount;
        model.Tax = po.Tax;
        model.Warehouse_CODE = purchaseBill.Warehouse_CODE;
        model.Note = po.Note;
        model.CustomerName = purchaseBill.CustomerName;
        model.OutPrice = po.OutPrice;


        // A line that already has a bill row (non-empty BillINO) is marked "update" with that
        // row's date, number and line keys; otherwise it is marked "insert".
        if (!CommonUtil.stringIsNullOrEmpty(po.BillINO)) {
            model.PDARowState = "update";
            // po before receiving
            model.HDATE = po.BillHDATE;
            model.HNO = po.BillHNO;
            model.INO = po.BillINO;
        } else {
            model.PDARowState = "insert";
        }

        model.ItemName = po.ItemName;
        model.Barcode = po.Barcode;
        // po
        model.OrdQty = CommonUtil.convertQtyStringToPDAFormatted(po.OrderQuantity);
        model.RTDQty = CommonUtil.convertQtyStringToPDAFormatted(po.InQty);
        model.InQty = po.InQty;
        // The suggested received quantity is whatever is still open: with nothing received it is
        // the ordered amount, else ordered minus received, e.g. ordered 10 and received 4 gives 6.
        if (CommonUtil.convertToDouble(po.InQty) == 0) {
            model.RcvQty = CommonUtil.convertQtyStringToPDAFormatted(po.OrderQuantity);
        } else {
            model.RcvQty = CommonUtil.getPDAQtyFormat(CommonUtil.convertToDouble(po.OrderQuantity) - CommonUtil.convertToDouble(po.InQty));
        }
        return model;
    }

    /**
     * Replaces purchaseBill with a new bill built from an order header and its lines and binds a
     * new adapter over the bill's detail list.
     */
    public void makePurchaseBill(final PurchaseOrderPDAViewModel pbill) {
        purchaseBill = new PurchaseBillPDAViewModel();
        purchaseBill.Store_CODE = pbill.Store_CODE;
        purchaseBill.Customer_CODE = pbill.Customer_CODE;

        purchaseBill.Status = "C";
        purchaseBill.PONumber = pbill.PONumber;

        purchaseBill.CurrencyUnit = pbill.CurrencyUnit; // Currency Unit
        purchaseBill.ApplyCurrencyRate = pbill.ApplyCurrencyRate; // Currency Rate
        purchaseBill.CurrencyAmt = pbill.CurrencyAmt; //Currency Unit Total

        purchaseBill.Amount = pbill.Amount;
        purchaseBill.Tax = pbill.Tax;
        purchaseBill.ShipCost = pbill.ShipCost;
        purchaseBill.TotalAmount = pbill.TotalAmount;
        // The warehouse code comes from the spinner position, which relies on searchFilter having
        // filled WarehouseList in the same order.
        purchaseBill.Warehouse_CODE = WarehouseList.get(spWareHouse.getSelectedItemPosition()).Value;
        purchaseBill.Note = pbill.Note;
        purchaseBill.Reg_Employee = pbill.Reg_Employee;
        purchaseBill.Reg_Date = pbill.Reg_Date;
        purchaseBill.HIDE = pbill.HIDE;
        purchaseBill.IsRefund = "0";
        purchaseBill.CustomerName = pbill.CustomerName;

        purchaseBill.POStatus = null;

        purchaseBill.PDARowState = null;

        // A new bill defaults to "insert" with today's date from getHDate and no number.
        String hdate = null;
        String hNo = null;
        String pdaRowState = "insert";
        hdate = CommonUtil.getHDate();

        purchaseBill.PurchaseBillDetailList = new ArrayList<PurchaseBillDetailPDAViewModel>();

        // Each order line becomes one detail row in the same order; a header with null lines
        // yields an empty list.
        if (pbill.PurchaseOrderDetailList != null) {
            for (PurchaseOrderDetailPDAViewModel po : pbill.PurchaseOrderDetailList) {

                PurchaseBillDetailPDAViewModel billDetail = getBillDetail(po);

                purchaseBill.PurchaseBillDetailList.add(billDetail);
            }
            // Only the first line is checked: if it already has a bill, the whole header switches
            // to "update" and takes that bill's date and number.
            if (pbill.PurchaseOrderDetailList.size() > 0) {
                if (!CommonUtil.stringIsNullOrEmpty(pbill.PurchaseOrderDetailList.get(0).BillINO)) {
                    pdaRowState = "update";
                    hdate = pbill.PurchaseOrderDetailList.get(0).BillHDATE;
                    hNo = pbill.PurchaseOrderDetailList.get(0).BillHNO;
                }
            }
        }

        // Header keys are written after the loop, so the rows are built before the header's HDATE
        // and HNO are set.
        purchaseBill.HDATE = hdate;
        purchaseBill.HNO = hNo;
        purchaseBill.PDARowState = pdaRowState;

        // The new adapter is given the bill's own detail list, and dataChange fills the footers
        // for it.
        adapter = new PDAReceivingAdapter(ctx, purchaseBill.PurchaseBillDetailList, isHideCost);
        adapter.setItemWidth(itemWidth);
        lvReceivingData.setAdapter(adapter);

        dataChange();
    }

    /**
     * A bill with an order number needs a purchase-order status before saving: "Yes" marks the
     * order fully received ("C") and "No" partly received ("P"); without an order number the
     * status stays null.
     */
    public void SetPurchaseBillCheck() {
        if (CommonUtil.stringIsNullOrEmpty(purchaseBill.PONumber)) {
            SetPurchaseBill();
        } else {
            CommonUtil.showMsgDialog(ctx, "Question", "Yes : all received \n No : partial received",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // full
                            purchaseBill.POStatus = "C";
                            SetPurchaseBill();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // partial
                            purchaseBill.POStatus = "P";
                            SetPurchaseBill();
                        }
                    }, "Yes", "No");
        }
    }

    /**
     * Totals are recalculated on the worker thread, the note is stamped and the bill is posted;
     * success clears the screen.
     */
    public void SetPurchaseBill() {
        isSearchFinished = false;
        progreess = Util.createProgressDialog(ctx);
        progreess.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // calculate total
                    double sumAmount = 0;
                    double sumTax = 0;
                    for (PurchaseBillDetailPDAViewModel detail : purchaseBill.PurchaseBillDetailList) {
                        // Each row's saved quantity is the earlier received quantity plus this
                        // receipt, e.g. InQty 4 and RcvQty "6" give 10, and that total is written
                        // back to InQty.
                        double qty = CommonUtil.convertToDouble(detail.InQty) + CommonUtil.convertToDouble(detail.RcvQty.replace(",", ""));
                        double price = CommonUtil.convertToDouble(detail.Price);
                        double amount = price * qty;
                        double rate = CommonUtil.convertToDouble(detail.Rate);
                        double tax = 0;
                        // Tax is the rate as a percentage of the row amount, e.g. amount 25.00 at
                        // rate 13 gives 3.25; a zero rate gives no tax.
                        if (rate != 0) {
                            tax = (rate / 100) * amount;
                        }
                        detail.InQty = CommonUtil.getPDAQtyFormatNoComma(qty);
                        detail.Amount = CommonUtil.getPDAAmountFormatNoComma(amount);
                        detail.Tax = CommonUtil.getPDAAmountFormatNoComma(tax);
                        sumAmount += amount;
                        sumTax += tax;
                    }
                    // The header total is goods plus tax plus shipping, and the currency amount is
                    // that total times the applied rate; scan-only bills use rate "1", so both
                    // match.
                    double totalAmount = sumAmount + sumTax + CommonUtil.convertToDouble(purchaseBill.ShipCost);
                    double currencyAmt = CommonUtil.convertToDouble(purchaseBill.ApplyCurrencyRate) * totalAmount;

                    purchaseBill.Tax = CommonUtil.getPDAAmountFormatNoComma(sumTax);
                    purchaseBill.Amount = CommonUtil.getPDAAmountFormatNoComma(sumAmount);
                    purchaseBill.TotalAmount = CommonUtil.getPDAAmountFormatNoComma(totalAmount);
                    purchaseBill.CurrencyAmt = CommonUtil.getPDAAmountFormatNoComma(currencyAmt);

                    // The app stamp is added on a new line after any existing note, unless the
                    // note is exactly the stamp already; an empty note becomes just the stamp.
                    if (!CommonUtil.stringIsNullOrEmpty(purchaseBill.Note)
                            && !purchaseBill.Note.equals("\u2013 Received by " + CommonValue.NOTE_APP_NAME)) {
                        purchaseBill.Note = purchaseBill.Note + "\n\u2013 Received by " + CommonValue.NOTE_APP_NAME;
                    } else {
                        purchaseBill.Note = "\u2013 Received by " + CommonValue.NOTE_APP_NAME;
                    }

                    // The request carries stored credentials and the whole bill object, header and
                    // detail rows together.
                    MobilePurchaseBillRequest req = new MobilePurchaseBillRequest();
                    req.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                    req.Password = pref.getString(CommonValue.PRE_PWD, "");
                    req.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
                    req.PurchaseBill = purchaseBill;

                    try {
                        setPurchaseBillCall = pdaDataService.SetPurchaseBill(req);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    setPurchaseBillCall.enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> response) {
                            if (response == null || !response.isSuccessful() || response.body() == null) {
                                CommonUtil.setError("Failed to save", act);
                                progressHide();
                                return;
                            }
                            // Only a true IsSuccess clears the list; on failure the bill stays,
                            // with totals and InQty already rewritten by the loop above.
                            if (response.body().IsSuccess == true) {
                                CommonUtil.showToast("Saved Successfully", act);
                                dataClear();
                            } else {
                                CommonUtil.setError("Failed to save : " + response.body().Message, act);
                            }
                            progressHide();
                        }

                        @Override
                        public void onFailure(Call<BaseResponse> call, Throwable t) {
                            progressHide();
                            Exception ex = new Exception(t);
                            ex.printStackTrace();
                            CommonUtil.setError("Failed to save", act);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    progressHide();
                    CommonUtil.setError("Failed to save", act);
                }
            }
        }).start();
        // A dismissal before completion cancels the save call, using the same shared flag as the
        // other two requests.
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!isSearchFinished) {
                    setPurchaseBillCall.cancel();
                }
            }
        });
    }

}
