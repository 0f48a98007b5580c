/*
 * Runs a pre-scan screen where items found by barcode scan, typed search or a detail-search dialog
 * are collected into one in-memory bill and then posted to the server. A search goes through
 * GetMobileItemInfoSearch to a Retrofit call. One result is added at once, and several open a
 * selection dialog. Each chosen item passes through scanItem and BindingItemDetail, which inserts
 * a new row with quantity 1 or adds 1 to the existing row for the same item code, and moves that
 * row to the top. preScanBill.PreScanBillDetailList and itemList are parallel lists that back the
 * adapter. curInventoryIndex marks the selected row. A successful save, Cancel, or a confirmed
 * store change clears everything through dataClear.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.BaseActivity;
import com.dorsaza.upretailmobileapp.BaseFragment;
import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.Util.CommonValue;
import com.dorsaza.upretailmobileapp.Util.PDAQtyChangeWatcher;
import com.dorsaza.upretailmobileapp.Util.Util;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.UTongComboItem;
import com.dorsaza.upretailmobileapp.pda.adapter.PDAItemPreScanAdapter;
import com.dorsaza.upretailmobileapp.pda.network.PDADataService;
import com.dorsaza.upretailmobileapp.pda.network.PDADataServiceUtil;
import com.dorsaza.upretailmobileapp.pda.syncdata.BaseResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemSearchRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobilePreScanBillRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.PreScanBillDetailViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.PreScanBillViewModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PDAItemPreScanFragment extends BaseFragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_STORECODE = "storecode";
    private static final String ARG_STORELIST = "storelist";

    LinearLayout btnSearch;
    LinearLayout llSearch;
    EditText etSearch;
    LinearLayout llNote;
    EditText etNote;
    ImageView btnSearchFilter;
    Button btnAdd;
    LinearLayout llOrderQty;
    EditText etOrderQty;
    TextView tvTotal;
    Button btnSave;
    Button btnCancel;

    TextView tvDescription;
    ListView lvPreScanHold;
    /**
     * Parallel to preScanBill.PreScanBillDetailList: index i in both lists describes the same row,
     * so every insert, move and removal must touch both lists at the same index.
     */
    ArrayList<MobileItemInfoViewModel> itemList;
    PDAItemPreScanAdapter adapter;
    /**
     * Set to false when a request starts and to true by progressHide. If the progress dialog is
     * dismissed while this is still false, its dismiss listener cancels the pending call.
     */
    boolean isSearchFinished = false;
    PDADataService pdaDataService;
    SharedPreferences pref;
    String employeeCode;
    /**
     * Stays null until the first item is bound, when preScanBillNew creates it together with the
     * adapter. Null means there is nothing to save.
     */
    PreScanBillViewModel preScanBill;
    /**
     * Kept in a field so the progress dialog's dismiss listener can cancel the call.
     */
    Call<MobileItemInfoResponse> searchItemInfoCall;
    Call<BaseResponse> setPreScanBillCall;

    ProgressDialog progreess;
    /**
     * Position of the selected row in both parallel lists, or -1 when no row is selected. Quantity
     * entry is refused while it is -1.
     */
    int curInventoryIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's view is what this method returns. v, built from the pre-scan layout, is
        // the view whose widgets setView looks up.
        View parentView = super.onCreateView(inflater, container, savedInstanceState);
        View v = setContentView(R.layout.fragment_pda_pre_scan, getTitle());
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        pdaDataService = PDADataServiceUtil.getDataService(ctx);
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Defaults to an empty string when no employee code is stored. It becomes Reg_Employee on
        // every new bill.
        employeeCode = pref.getString(CommonValue.PRE_EMPLOYEE_CODE, "");

        isRefresh = true;
        // setView must run before setEvent, because setEvent attaches listeners to the widget
        // fields that setView assigns.
        setView(v);
        setEvent();
        return parentView;

    }


    public void setView(View v) {
        btnSearch = (LinearLayout) v.findViewById(R.id.btnSearch);
        llSearch = (LinearLayout) v.findViewById(R.id.llSearch);
        etSearch = (EditText) v.findViewById(R.id.etSearch);
        llNote = (LinearLayout) v.findViewById(R.id.llNote);
        etNote = (EditText) v.findViewById(R.id.etNote);

        btnSearchFilter = (ImageView) v.findViewById(R.id.btnSearchFilter);
        btnAdd = (Button) v.findViewById(R.id.btnAdd);

        llOrderQty = (LinearLayout) v.findViewById(R.id.llOrderQty);
        etOrderQty = (EditText) v.findViewById(R.id.etOrderQty);
        tvTotal = (TextView) v.findViewById(R.id.tvTotal);
        // The watcher is bound to the quantity field it listens to.
        PDAQtyChangeWatcher pdaQtyChangeWatcher = new PDAQtyChangeWatcher(etOrderQty);
        etOrderQty.addTextChangedListener(pdaQtyChangeWatcher);

        btnSave = (Button) v.findViewById(R.id.btnSave);
        btnCancel = (Button) v.findViewById(R.id.btnCancel);


        tvDescription = (TextView) v.findViewById(R.id.tvDescription);
        lvPreScanHold = (ListView) v.findViewById(R.id.lvPreScanHold);


    }

    @Override
    public void onStoreSelected(final String changeStoreCode) {
        if (preScanBill != null) {
            CommonUtil.showMsgDialog(ctx, "", "Do you want to remove scan list all?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    changeStore(changeStoreCode);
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
                // Searches with whatever text is currently in etSearch, subject to the
                // two-character minimum in GetMobileItemInfo.
                GetMobileItemInfo();
            }
        });


        btnSearchFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail dialog supplies the search field, the text and the active-item flag.
                // The request is built here with the same stored credentials as the plain search,
                // but this path skips the two-character minimum.
                PDAItemSearchDetailDialog pdaItemSearchDetailDialog = new PDAItemSearchDetailDialog(act, ctx, curStoreCode, new PDAItemSearchDetailDialog.OnSearchDetailListener() {
                    @Override
                    public void OnSearchDetail(String searchField, String searchText, String IsActiveItem) {
                        MobileItemSearchRequest mobileItemSearchRequest = new MobileItemSearchRequest();
                        mobileItemSearchRequest.StoreCode = curStoreCode;
                        mobileItemSearchRequest.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                        mobileItemSearchRequest.Password = pref.getString(CommonValue.PRE_PWD, "");
                        mobileItemSearchRequest.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
                        mobileItemSearchRequest.SearchField = searchField;
                        mobileItemSearchRequest.SearchText = searchText;
                        mobileItemSearchRequest.ParentsItemSection = "";
                        mobileItemSearchRequest.IsActiveItem = IsActiveItem;
                        GetMobileItemInfoForDetailSearch(mobileItemSearchRequest);
                    }
                });
                pdaItemSearchDetailDialog.show();

            }


        });
        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the llSearch overlay makes etSearch editable, puts the cursor at the
                // end, forces the soft keyboard and hides the overlay. setScannerStart undoes all
                // of this.
                Log.i("appdev", "llEdit onClick");
                etSearch.setFocusableInTouchMode(true);
                etSearch.requestFocus();
                etSearch.setSelection(etSearch.getText().toString().length());
                InputMethodManager immSearch = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                immSearch.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                llSearch.setVisibility(View.GONE);
            }
        });

        llOrderQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity field can be opened only while a row is selected, because enterQty
                // writes into that row.
                if (curInventoryIndex != -1) {
                    etOrderQty.setFocusableInTouchMode(true);
                    etOrderQty.requestFocus();
                    etOrderQty.selectAll();
                    InputMethodManager immarrived = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                    immarrived.showSoftInput(etOrderQty, InputMethodManager.SHOW_FORCED);

                }
            }
        });

        llNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etNote.setFocusableInTouchMode(true);
                etNote.requestFocus();
                InputMethodManager immarrived = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                immarrived.showSoftInput(etNote, InputMethodManager.SHOW_FORCED);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before saving so it does not stay over the progress dialog.
                InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

                // A null bill means nothing has been scanned since the last clear, so no request
                // is sent.
                if (preScanBill == null) {
                    CommonUtil.showToast("No Work List", act);
                    return;
                }
                SetPreScanBill();
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterQty();
            }
        });

        etOrderQty.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the action unconsumed, so the editor's default handling
                // for Done still runs after the quantity is applied.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    enterQty();
                }
                return false;
            }
        });

        lvPreScanHold.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes both parallel lists. selectedItem then shows that
                // row's name and current quantity.
                curInventoryIndex = position;
                selectedItem(itemList.get(position), preScanBill.PreScanBillDetailList.get(position));
                etOrderQty.requestFocus();
                etOrderQty.setSelectAllOnFocus(true);
                etOrderQty.selectAll();
            }
        });
        lvPreScanHold.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is copied into a local so the confirm callback can use it later.
                int position2 = position;
                CommonUtil.showMsgDialog(ctx, "", "Do you want to delete selected Item ?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Keeps the selection on the same row after a removal. Deleting the
                        // selected row clears the selection. Deleting a row above it moves the
                        // index down by one: with row 3 selected, deleting row 1 leaves the same
                        // row selected at index 2. Deleting a row below leaves the index as it is.
                        if (curInventoryIndex == position2) {
                            lvPreScanHold.clearChoices();
                            tvDescription.setText("");
                            curInventoryIndex = -1;
                            etOrderQty.setText("");
                        } else if (curInventoryIndex > position2) {
                            curInventoryIndex--;
                            lvPreScanHold.setItemChecked(curInventoryIndex, true);
                        }
                        // Both lists lose the same index so they stay parallel. dataChange then
                        // redraws the list and recomputes the total.
                        preScanBill.PreScanBillDetailList.remove(position2);
                        itemList.remove(position2);
                        dataChange();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, "Yes", "No");
                return true;
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel discards the whole scanned list only after confirmation. Nothing is sent
                // to the server.
                CommonUtil.showMsgDialog(ctx, "", "Do you want to remove scan list all?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dataClear();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, "Yes", "No");
            }
        });
    }


    /**
     * Creates the fragment with the store code and store list in its arguments. The list goes in
     * as a Serializable and is cast back in onCreate.
     */
    public static PDAItemPreScanFragment newInstance(String storeCode, ArrayList<UTongComboItem> storeList) {
        PDAItemPreScanFragment fragment = new PDAItemPreScanFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STORECODE, storeCode);
        args.putSerializable(ARG_STORELIST, storeList);
        fragment.setArguments(args);
        return fragment;
    }

    public PDAItemPreScanFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isStoreSelect = true;
        System.out.println("PDAItemPreScanFragment OnCreate");
        if (getArguments() != null) {
            curStoreCode = getArguments().getString(ARG_STORECODE);
            // Unchecked cast of the Serializable stored by newInstance back to the store list
            // type.
            storeList = (ArrayList<UTongComboItem>) getArguments().getSerializable(ARG_STORELIST);

        }


    }

    @Override
    public void init() {
    }

    @Override
    public void refresh() {
        super.refresh();
        setScannerStart();
        dataClear();
    }

    /**
     * The lists are emptied in place before the references are replaced. The current adapter still
     * points at those list objects, so notifyDataSetChanged makes it draw nothing. preScanBillNew
     * later creates a fresh adapter for the next bill.
     */
    public void dataClear() {
        if (preScanBill != null && preScanBill.PreScanBillDetailList != null) {
            preScanBill.PreScanBillDetailList.clear();
        }
        if (itemList != null) {
            itemList.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        preScanBill = null;
        itemList = new ArrayList<MobileItemInfoViewModel>();

        etSearch.setText("");
        tvDescription.setText("");

        curInventoryIndex = -1;
        etOrderQty.setText("");
        lvPreScanHold.clearChoices();
        etNote.setText("");
        tvTotal.setText("");

    }

    /**
     * Redraws the list and sums the Quantity strings of all rows. For example, rows "2" and "1.5"
     * give 3.5, shown as "T " plus the formatted total. preScanBill and adapter must already
     * exist, which holds because it is only called after a bill has been created.
     */
    public void dataChange() {
        adapter.notifyDataSetChanged();

        double totalQty = 0;
        for (int i = 0; i < preScanBill.PreScanBillDetailList.size(); i++) {
            totalQty += CommonUtil.convertToDouble(preScanBill.PreScanBillDetailList.get(i).Quantity);
        }
        tvTotal.setText("T " + CommonUtil.getPDAQtyFormat(totalQty));
    }

    @Override
    public void keyEnter() {
        if (etSearch.hasFocus()) {
            GetMobileItemInfo();
        } else if (etOrderQty.hasFocus()) {
            enterQty();
        } else if (etNote.hasFocus()) {
            InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etNote.getWindowToken(), 0);
        }
    }

    public void enterQty() {
        if (curInventoryIndex == -1) {
            CommonUtil.showToast("No Select Item", act);
        } else {
            PreScanBillDetailViewModel model = preScanBill.PreScanBillDetailList.get(curInventoryIndex);
            // Commas are removed before parsing, so "1,200" becomes 1200. The value is stored back
            // in comma-free format, which is what dataChange and BindingItemDetail later parse.
            model.Quantity = CommonUtil.getPDAQtyFormatNoComma(CommonUtil.convertToDouble(etOrderQty.getText().toString().replace(",", "")));

            dataChange();


            InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etOrderQty.getWindowToken(), 0);
            // Keeps the quantity text selected so the next entry replaces it instead of adding to
            // it.
            etOrderQty.setSelectAllOnFocus(true);
            etOrderQty.selectAll();
        }
    }

    @Override
    public void GetMobileItemInfoForSacn(String barcode) {
        etSearch.setText(barcode);
        GetMobileItemInfo();
    }

    @Override
    public void setScannerStart() {
        llSearch.clearFocus();
        etSearch.setFocusableInTouchMode(false);
        etSearch.clearFocus();
        llSearch.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

        llOrderQty.clearFocus();
        etOrderQty.setFocusableInTouchMode(false);
        etOrderQty.clearFocus();

        llNote.clearFocus();
        etNote.setFocusableInTouchMode(false);
        etNote.clearFocus();

    }

    /**
     * Sends a request already built by the detail-search dialog through the shared search path.
     */
    public void GetMobileItemInfoForDetailSearch(MobileItemSearchRequest request) {

        GetMobileItemInfoSearch(request);

    }

    public void GetMobileItemInfo() {

        // Refuses search text shorter than two characters before any request is built.
        if (etSearch.getText().toString().length() < 2) {
            CommonUtil.showToast("Please enter a search word with at least 2 characters.", act);
            return;
        }
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        //조회부
        MobileItemSearchRequest mobileItemSearchRequest = new MobileItemSearchRequest();
        mobileItemSearchRequest.StoreCode = curStoreCode;
        mobileItemSearchRequest.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
        mobileItemSearchRequest.Password = pref.getString(CommonValue.PRE_PWD, "");
        mobileItemSearchRequest.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
        // The plain search always uses field code "2". The detail search passes whatever field the
        // dialog chose.
        mobileItemSearchRequest.SearchField = "2";
        mobileItemSearchRequest.SearchText = etSearch.getText().toString();
        mobileItemSearchRequest.ParentsItemSection = "";
        GetMobileItemInfoSearch(mobileItemSearchRequest);

    }

    /**
     * Shows a progress dialog, then creates and enqueues the Retrofit search call from a new
     * thread. Results come back through the callbacks below. Every outcome, whether success,
     * server-reported failure, HTTP failure or exception, ends in progressHide.
     */
    public void GetMobileItemInfoSearch(final MobileItemSearchRequest req) {
        // Reset for each request so the dismiss listener can tell a finished call from a pending
        // one.
        isSearchFinished = false;
        progreess = Util.createProgressDialog(ctx);
        progreess.show();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    try {
                        searchItemInfoCall = pdaDataService.GetMobileItemInfo(req);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    searchItemInfoCall.enqueue(new Callback<MobileItemInfoResponse>() {
                        @Override
                        public void onResponse(Call<MobileItemInfoResponse> call, Response<MobileItemInfoResponse> response) {

                            // Checked in two layers. HTTP success with a body comes first. Then
                            // the body's own IsSuccess flag, whose Message is shown when it is
                            // false.
                            if (response != null && response.isSuccessful() && response.body() != null) {
                                MobileItemInfoResponse mobileItemInfoResponse = response.body();
                                if (mobileItemInfoResponse.IsSuccess) {
                                    setItemInfoSelect(mobileItemInfoResponse, req);
                                } else {
                                    CommonUtil.setError(mobileItemInfoResponse.Message, act);
                                }
                            } else {
                                CommonUtil.setError("Item Search Failed", act);
                            }
                            // progressHide sets isSearchFinished before dismissing, so this
                            // dismissal does not cancel the call that just finished.
                            progressHide();


                        }

                        @Override
                        public void onFailure(Call<MobileItemInfoResponse> call, Throwable t) {
                            progressHide();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Item Search Failed", act);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    progressHide();
                    CommonUtil.setError("Item Search Failed", act);
                }
            }
        });
        t.start();
        // The listener is attached after the thread starts. It cancels the call only when the
        // dialog closes before a callback has run progressHide.
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if (!isSearchFinished) {
                    searchItemInfoCall.cancel();
                }
            }
        });
    }

    /**
     * Zero results give an error. One result is scanned directly. Several open a selection dialog
     * that supports single and multiple choice. Multi-selected items are scanned in list order, so
     * the last one ends up at the top and selected.
     */
    private void setItemInfoSelect(final MobileItemInfoResponse mobileItemInfoResponse, final MobileItemSearchRequest req) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mobileItemInfoResponse.Datas == null || mobileItemInfoResponse.Datas.size() == 0) {
                    CommonUtil.setError("No Search Item", act);


                } else {
                    if (mobileItemInfoResponse.Datas.size() > 1) {

                        PDAItemSearchSelectDialog pdaItemSearchSelectDialog = new PDAItemSearchSelectDialog(ctx, mobileItemInfoResponse.Datas, new PDAItemSearchSelectDialog.OnItemSelectedListener() {
                            @Override
                            public void OnItemSelected(MobileItemInfoViewModel item) {
                                //단일 선택
                                scanItem(item);

                            }
                        });
                        pdaItemSearchSelectDialog.setOnItemMultiSelectedListener(new PDAItemSearchSelectDialog.OnItemMultiSelectedListener() {
                            @Override
                            public void OnItemSelected(ArrayList<MobileItemInfoViewModel> items) {
                                for (MobileItemInfoViewModel mobileItemInfoViewModel : items) {
                                    scanItem(mobileItemInfoViewModel);
                                }
                            }
                        });


                        pdaItemSearchSelectDialog.show();
                    } else {
                        scanItem(mobileItemInfoResponse.Datas.get(0));
                    }
                }
            }
        });
    }

    /**
     * Shows the item's name, with null values passed through convertNullValue, and the row's
     * quantity, and makes the quantity field editable.
     */
    private void selectedItem(MobileItemInfoViewModel item, PreScanBillDetailViewModel obj) {
        tvDescription.setText(CommonUtil.convertNullValue(item.ItemName));

        etOrderQty.setText(obj.Quantity);

        etOrderQty.setFocusableInTouchMode(true);
    }

    /**
     * Binds the item into the bill and then shows the resulting row as the selection.
     */
    private void scanItem(MobileItemInfoViewModel item) {
        PreScanBillDetailViewModel obj = BindingItemDetail(item);
        selectedItem(item, obj);
    }

    //바인딩부
    private PreScanBillDetailViewModel BindingItemDetail(MobileItemInfoViewModel item) {


        // Creates the bill, its adapter and both lists on the first scan after a clear.
        if (preScanBill == null) {
            preScanBillNew();
        }

        // Rows are matched by Item_CODE, and only the first match is used.
        PreScanBillDetailViewModel findPreScan = null;
        int findIndex = -1;
        for (int i = 0; i < preScanBill.PreScanBillDetailList.size(); i++) {
            PreScanBillDetailViewModel obj = preScanBill.PreScanBillDetailList.get(i);
            if (obj.Item_CODE.equals(item.Item_CODE)) {
                findIndex = i;
                findPreScan = obj;
                break;
            }
        }
        // A new item gets a row with quantity 1, added at index 0 of both lists so the newest scan
        // appears first.
        if (findPreScan == null) {
            findPreScan = new PreScanBillDetailViewModel();
            BindingPreScanDetail(findPreScan, item, true);
            preScanBill.PreScanBillDetailList.add(0, findPreScan);
            itemList.add(0, item);
        } else {
            // A repeated item adds 1 to the existing quantity, so "2" becomes "3". Its row is then
            // moved to index 0 in both lists, keeping them parallel.
            findPreScan.Quantity = CommonUtil.getPDAQtyFormatNoComma(CommonUtil.convertToDouble(findPreScan.Quantity) + 1);
            MobileItemInfoViewModel preItem = itemList.get(findIndex);
            itemList.remove(findIndex);
            itemList.add(0, preItem);
            preScanBill.PreScanBillDetailList.remove(findIndex);
            preScanBill.PreScanBillDetailList.add(0, findPreScan);
        }

        // The bound row is always at index 0 at this point, so the selection moves there.
        curInventoryIndex = 0;
        lvPreScanHold.setItemChecked(0, true);
        dataChange();
        return findPreScan;
    }

    /**
     * Starts a new bill header with the current store, today's HDATE from CommonUtil, an empty
     * HNO, the employee code and row state "insert". A new adapter is built over the new detail
     * list and itemList. The width uses integer division: a 1080-pixel screen gives 1080 / 5 * 4 =
     * 864.
     */
    private void preScanBillNew() {
        preScanBill = new PreScanBillViewModel();
        preScanBill.Store_CODE = curStoreCode;
        preScanBill.HDATE = CommonUtil.getHDate();
        preScanBill.HNO = "";
        preScanBill.Reg_Employee = employeeCode;
        preScanBill.PDARowState = "insert";
        preScanBill.PreScanBillDetailList = new ArrayList<PreScanBillDetailViewModel>();

        itemList = new ArrayList<MobileItemInfoViewModel>();
        adapter = new PDAItemPreScanAdapter(ctx, preScanBill.PreScanBillDetailList, itemList);
        BaseActivity baseAct = (BaseActivity) getActivity();
        adapter.setItemWidth(baseAct.screenWidth / 5 * 4);
        lvPreScanHold.setAdapter(adapter);

    }

    /**
     * Copies the header's store, date, number and row state into the detail row. It also sets an
     * empty SNO, the item's code, name and barcode, and a starting quantity of 1.
     */
    private void BindingPreScanDetail(PreScanBillDetailViewModel obj, MobileItemInfoViewModel item, boolean isInsert) {


        obj.Store_CODE = preScanBill.Store_CODE;
        obj.HDATE = preScanBill.HDATE;
        obj.HNO = preScanBill.HNO;
        obj.SNO = "";
        obj.Item_CODE = item.Item_CODE;
        obj.Quantity = CommonUtil.getPDAQtyFormatNoComma(1);

        obj.ItemName = item.ItemName;
        obj.Barcode = item.Barcode;
        obj.PDARowState = preScanBill.PDARowState;

    }

    /**
     * Posts the whole in-memory bill with the stored credentials, using the same progress-dialog
     * and cancel-on-dismiss pattern as the item search. A successful save clears the list. A
     * failure keeps it so the user can try again.
     */
    public void SetPreScanBill() {
        isSearchFinished = false;
        progreess = Util.createProgressDialog(ctx);
        progreess.show();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MobilePreScanBillRequest pmobilePreScanBillRequest = new MobilePreScanBillRequest();
                    pmobilePreScanBillRequest.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                    pmobilePreScanBillRequest.Password = pref.getString(CommonValue.PRE_PWD, "");
                    pmobilePreScanBillRequest.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
                    // The note is read from the field at send time, so edits made right up to Save
                    // are included.
                    preScanBill.Note = etNote.getText().toString();
                    pmobilePreScanBillRequest.PreScanBill = preScanBill;

                    try {
                        setPreScanBillCall = pdaDataService.SetPreScanBill(pmobilePreScanBillRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    setPreScanBillCall.enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                            if (response != null && response.isSuccessful() && response.body() != null) {
                                BaseResponse baseResponse = response.body();
                                if (baseResponse.IsSuccess) {
                                    CommonUtil.showToast("Saved Successfully", act);
                                    // Only a save confirmed by the server clears the scanned list
                                    // and fields.
                                    dataClear();
                                } else {
                                    CommonUtil.setError("Failed to save : " + baseResponse.Message, act);
                                }
                            } else {
                                CommonUtil.setError("Failed to save", act);
                            }
                            progressHide();


                        }

                        @Override
                        public void onFailure(Call<BaseResponse> call, Throwable t) {
                            progressHide();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Failed to save", act);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    progressHide();
                    CommonUtil.setError("Failed to save", act);
                }
            }
        });
        t.start();
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if (!isSearchFinished) {
                    setPreScanBillCall.cancel();
                }
            }
        });
    }

    /**
     * Marks the current request as finished and dismisses the progress dialog on the UI thread.
     * Any exception, such as the fragment no longer having an activity, is caught and ignored.
     */
    public void progressHide() {
        try {
            isSearchFinished = true;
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

    @Override
    public String getTitle() {
        // Passed to setContentView in onCreateView as the screen title.
        return "POS Item Pre-scan";
    }

    @Override
    public int getIcon() {
        return -1;
    }
}
