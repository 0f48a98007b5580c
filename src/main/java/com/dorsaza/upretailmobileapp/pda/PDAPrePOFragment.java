/*
 * Runs a pre-purchase-order screen. Items found by typed, scanned or filtered search are collected
 * into an in-memory list of rows, each with an order quantity, and the whole list is sent in one
 * save request. A search result either becomes a row directly, opens a picker when several items
 * match, or, for a parent item with children, loads its related items so that a child is picked
 * instead. Selecting a row fills the description and quantity field and shows sold-quantity
 * history by month or by week, cached on the row after the first fetch. curPrePoDataIndex ties the
 * on-screen selection to the list, and every network method shares one progress dialog field and
 * one isSearchFinished flag, so dismissing the dialog early cancels whichever call is still
 * pending.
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
import com.dorsaza.upretailmobileapp.pda.adapter.PDAPrePOAdapter;
import com.dorsaza.upretailmobileapp.pda.model.LocalPrePOData;
import com.dorsaza.upretailmobileapp.pda.model.LocalPrePOList;
import com.dorsaza.upretailmobileapp.pda.network.PDADataService;
import com.dorsaza.upretailmobileapp.pda.network.PDADataServiceUtil;
import com.dorsaza.upretailmobileapp.pda.syncdata.BaseResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.BatchTerminalPDAViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.ItemPDAViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfo12MonthSalesResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfo12MonthSalesViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfo4WeekSalesResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfo4WeekSalesViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoRelatedRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoStyleResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemSearchRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobilePrePORequest;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the pre-PO work list for the store in curStoreCode. Rows live in prePOList.prePOList, and
 * every change to that list is followed by dataChange or notifyDataSetChanged so the adapter and
 * the three totals stay in step.
 */
public class PDAPrePOFragment extends BaseFragment {

    /**
     * Bundle keys that newInstance writes and onCreate reads back, so the two must stay identical.
     */
    private static final String ARG_STORECODE = "storecode";
    private static final String ARG_STORELIST = "storelist";

    LinearLayout btnSearch; //검색
    LinearLayout llSearch;
    EditText etSearch;
    ImageView btnSearchFilter;
    Button btnAdd; //추가

    LinearLayout llOrderQty;
    EditText etOrderQty;

    /**
     * Attached to etOrderQty in setView. selectedItem sets its notChange flag just before filling
     * the field from code, so the watcher sees the flag during that programmatic change.
     */
    PDAQtyChangeWatcher qtyChangeWatcher;

    Button btnSave; //저장
    Button btnCancel; //취소

    TextView tvDescription;

    TextView tvSumOfQty;
    TextView tvSumOfOnHand;
    TextView tvSumOfOrderedQty;
    TextView tvLoadRelatedItem;

    ListView lvPrePOData;
    LocalPrePOList prePOList;
    /**
     * Static hand-off list filled from outside this class. refresh turns each entry into a
     * zero-quantity row and then sets the field to null, so each hand-off is consumed exactly
     * once.
     */
    public static ArrayList<ItemPDAViewModel> fromItemFragmentRelatedItem;

    PDADataService dataService;

    SharedPreferences pref;

    ProgressDialog progreess;
    /**
     * Shared by every network method. Each one sets it to false before starting, and progressHide
     * sets it to true. The dialog's dismiss listener cancels the pending call only while it is
     * still false, so it always reflects the most recently started request.
     */
    boolean isSearchFinished = false;

    /**
     * Kept as a field so the progress dialog's dismiss listener can cancel this call if the user
     * closes the dialog before a response arrives.
     */
    Call<MobileItemInfoResponse> searchItemInfoCall;

    PDAPrePOAdapter prePOAdapter;
    /**
     * Position of the selected row, or -1 when nothing is selected. Callers must set it before
     * calling selectedItem, because the history fetches read and write the row at this index. The
     * long-click delete shifts it so that it keeps pointing at the same row.
     */
    int curPrePoDataIndex = -1;

    TextView tvHistory1;
    TextView tvHistory2;
    TextView tvHistory3;
    TextView tvHistory4;

    TextView tvHistory1Title;
    TextView tvHistory2Title;
    TextView tvHistory3Title;
    TextView tvHistory4Title;
    Button btnMonthWeek;

    /**
     * Labels for the four history columns. Position 0..3 lines up with tvHistory1..tvHistory4, and
     * the setHistory methods swap between the two sets.
     */
    String[] monthSaleTitleList = new String[]{"1 M Sold","3 M Sold","6 M Sold","12 M Sold"};
    String[] weekSaleTitleList = new String[]{"1 W Sold","2 W Sold","3 W Sold","4 W Sold"};
    /**
     * True while month history is displayed. It is reset to true on every row selection and on
     * dataClear, and btnMonthWeek flips it.
     */
    boolean isHistoryMonth = true;

    Call<MobileItemInfo12MonthSalesResponse> searchItemMonthHistoryCall;
    Call<MobileItemInfo4WeekSalesResponse> searchItemWeekHistoryCall;

    Call<BaseResponse> setPrePOCall;

    Call<MobileItemInfoStyleResponse> relatedItemCall;

    String employeeCode;

    /**
     * Kept as a field so that, when isTryBrand is set, the follow-up request can reuse the same
     * request object with only SearchField changed to "1".
     */
    MobileItemInfoRelatedRequest infoRequest;
    /**
     * Reset to false at the start of each GetMobileRelatedItem call. It is set only when
     * SearchField "0" is chosen, and that is the case that triggers the second related-item
     * request.
     */
    boolean isTryBrand;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View rootView = setContentView(R.layout.fragment_pda_pre_po,getTitle());

        // The service and the preferences must exist before setEvent runs, because the click
        // handlers read credentials and the store from them when they build requests.
        dataService = PDADataServiceUtil.getDataService(ctx);
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);

        isRefresh = true;

        // Read once per view creation. It is stamped as Reg_Employee on every row sent by the save
        // button.
        employeeCode = pref.getString(CommonValue.PRE_EMPLOYEE_CODE,"");

        // setView must run first, because setEvent attaches listeners to the views that setView
        // looks up.
        setView(rootView);
        setEvent();

        return view;
    }

    public void setView(View rootView){
        btnSearch = rootView.findViewById(R.id.btnSearch);
        llSearch = rootView.findViewById(R.id.llSearch);
        etSearch = rootView.findViewById(R.id.etSearch);
        btnSearchFilter = rootView.findViewById(R.id.btnSearchFilter);
        btnAdd = rootView.findViewById(R.id.btnAdd);
        llOrderQty = rootView.findViewById(R.id.llOrderQty);
        etOrderQty = rootView.findViewById(R.id.etOrderQty);
        qtyChangeWatcher = new PDAQtyChangeWatcher(etOrderQty);
        // The watcher is created here with its own reference to etOrderQty, one watcher per
        // inflated view.
        etOrderQty.addTextChangedListener(qtyChangeWatcher);
        btnSave = rootView.findViewById(R.id.btnSave);
        btnCancel = rootView.findViewById(R.id.btnCancel);

        tvDescription = rootView.findViewById(R.id.tvDescription);

        tvSumOfQty = rootView.findViewById(R.id.tvSumOfQty);
        tvSumOfOnHand = rootView.findViewById(R.id.tvSumOfOnHand);
        tvSumOfOrderedQty = rootView.findViewById(R.id.tvSumOfOrderedQty);
        tvLoadRelatedItem = rootView.findViewById(R.id.tvLoadRelatedItem);

        lvPrePOData = rootView.findViewById(R.id.lvPrePOData);
        // An empty list is created here so that save, delete and the totals all work before
        // refresh adds any rows.
        prePOList = new LocalPrePOList();
        prePOList.prePOList = new ArrayList<>();
        prePOAdapter = new PDAPrePOAdapter(ctx,prePOList.prePOList);
        lvPrePOData.setAdapter(prePOAdapter);
        BaseActivity activity = (BaseActivity) getActivity();
        // Each item is two-fifths of the screen width, and the integer division happens first. For
        // example, 1080 gives 1080 / 5 = 216, then 216 * 2 = 432. A width of 1083 also yields 432,
        // because the remainder is dropped.
        prePOAdapter.setItemWidth((activity.screenWidth / 5 * 2));

        tvHistory1Title = rootView.findViewById(R.id.tvHistory1Title);
        tvHistory2Title = rootView.findViewById(R.id.tvHistory2Title);
        tvHistory3Title = rootView.findViewById(R.id.tvHistory3Title);
        tvHistory4Title = rootView.findViewById(R.id.tvHistory4Title);

        tvHistory1 = rootView.findViewById(R.id.tvHistory1);
        tvHistory2 = rootView.findViewById(R.id.tvHistory2);
        tvHistory3 = rootView.findViewById(R.id.tvHistory3);
        tvHistory4 = rootView.findViewById(R.id.tvHistory4);

        btnMonthWeek = rootView.findViewById(R.id.btnMonthWeek);

    }

    @Override
    public void onStoreSelected(String newStoreCode) {
        // With an empty list the store switches at once. Otherwise the user is asked first,
        // because refresh calls dataClear and wipes every row. Answering No leaves both the store
        // and the list untouched.
        if(prePOList == null || prePOList.prePOList == null || prePOList.prePOList.size() <= 0){
            changeStore(newStoreCode);
            refresh();
        }else {
            final String changeStoreCode = newStoreCode;
            CommonUtil.showMsgDialog(ctx, "", "Do you want to remove pre po list all?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    changeStore(changeStoreCode);
                    refresh();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    return;
                }
            }, "Yes", "No");
        }
    }

    public void setEvent(){
        // The search button, the keyboard Done action, keyEnter and scanner input all end in
        // GetMobileItemInfo, so they share one validation and request path.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetMobileItemInfo();
            }
        });

        btnSearchFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the filtered search dialog. Its callback builds a request from the chosen
                // field, text and active flag plus credentials from preferences, and this path
                // skips the two-character minimum that GetMobileItemInfo enforces.
                new PDAItemSearchDetailDialog(act, ctx, curStoreCode, new PDAItemSearchDetailDialog.OnSearchDetailListener() {
                    @Override
                    public void OnSearchDetail(String selectField, String selectText, String isActive) {
                        MobileItemSearchRequest req = new MobileItemSearchRequest();
                        req.StoreCode = curStoreCode;
                        req.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY,"");
                        req.Password = pref.getString(CommonValue.PRE_PWD,"");
                        req.UserName = pref.getString(CommonValue.PRE_USER_NAME,"");
                        req.SearchField = selectField;
                        req.SearchText = selectText;
                        req.ParentsItemSection = "";
                        req.IsActiveItem = isActive;
                        GetMobileItemInfoForDetailSearch(req);
                    }
                }).show();
            }
        });

        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("pilho", "llEdit onClick");
                // llSearch is an overlay over the search field. Tapping it switches from scanner
                // mode to typing mode by making etSearch focusable, showing the keyboard and
                // hiding the overlay. setScannerStart reverses all of this.
                etSearch.setFocusableInTouchMode(true);
                etSearch.requestFocus();
                etSearch.setSelection(etSearch.getText().toString().length()); //커서 맨 뒤로 이동
                InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etSearch, InputMethodManager.SHOW_FORCED);

                llSearch.setVisibility(View.GONE);


            }
        });

        llOrderQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no selected row there is no quantity to edit, so the tap is ignored.
                if(curPrePoDataIndex == -1){
                    return;
                }
                etOrderQty.setFocusableInTouchMode(true);
                etOrderQty.requestFocus();
                etOrderQty.selectAll();
                InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etOrderQty, InputMethodManager.SHOW_FORCED);
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterQty();

            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int action, KeyEvent event) {
                // 6 is the value of EditorInfo.IME_ACTION_DONE. Returning false still lets the
                // framework apply its default handling for the action.
                if(action == 6){
                    GetMobileItemInfo();
                }
                return false;
            }
        });

        etOrderQty.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int action, KeyEvent event) {
                if(action == 6){
                    enterQty();
                }
                return false;
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty list sends nothing to the server.
                if(prePOList.prePOList.size()==0){
                    CommonUtil.showToast("No Work List",act);
                    return;
                }

                MobilePrePORequest prePORequest = new MobilePrePORequest();
                prePORequest.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY,"");
                prePORequest.Password = pref.getString(CommonValue.PRE_PWD,"");
                prePORequest.UserName = pref.getString(CommonValue.PRE_USER_NAME,"");
                List<BatchTerminalPDAViewModel> requestList = new ArrayList<>();
                // Builds one BatchTerminalPDAViewModel per row, in list order. Vendor_CODE and
                // Price are filled only when the row carries customerPriceInfo, the item code
                // travels in ProcessString, and BussinessType is always "R".
                for(int i=0; i<prePOList.prePOList.size(); i++){
                    LocalPrePOData localPrePOData = prePOList.prePOList.get(i);
                    BatchTerminalPDAViewModel prePOModel = new BatchTerminalPDAViewModel();

                    prePOModel.Store_CODE = localPrePOData.storeCode;
                    if(localPrePOData.customerPriceInfo != null){
                        prePOModel.Vendor_CODE = localPrePOData.customerPriceInfo.Customer_CODE;
                        prePOModel.Price = localPrePOData.customerPriceInfo.Price;
                    }
                    prePOModel.Barcode = localPrePOData.itemInfo.Barcode;
                    prePOModel.ItemName = localPrePOData.itemInfo.ItemName;
                    prePOModel.Quantity = localPrePOData.prePOOrderQuantity;
                    prePOModel.ProcessString = localPrePOData.itemInfo.Item_CODE;
                    prePOModel.Reg_Employee = employeeCode;
                    prePOModel.BussinessType = "R";

                    requestList.add(prePOModel);
                }

                prePORequest.PrePOList = requestList;

                SetPrePO(prePORequest);

            }
        });
        lvPrePOData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is set before selectedItem is called, because selectedItem may start
                // the month-history fetch, which reads the row at curPrePoDataIndex.
                curPrePoDataIndex = position;
                selectedItem(prePOList.prePOList.get(position));
            }
        });

        lvPrePOData.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                CommonUtil.showMsgDialog(ctx, "", "Do you want to delete selected Item ?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // The index is corrected before the row is removed. Deleting the selected
                        // row clears the selection and its displays. Deleting a row above it
                        // shifts it up, for example selected 3 with row 1 deleted becomes 2 and is
                        // re-checked. Deleting a row below it needs no change.
                        if(curPrePoDataIndex == position){
                            lvPrePOData.clearChoices();
                            tvDescription.setText("");
                            tvSumOfQty.setText("");
                            tvSumOfOnHand.setText("");
                            tvSumOfOrderedQty.setText("");
                            etOrderQty.setText("");
                            curPrePoDataIndex = -1;
                        }else if(curPrePoDataIndex > position){
                            curPrePoDataIndex--;
                            lvPrePOData.setItemChecked(curPrePoDataIndex, true);
                        }

                        prePOList.prePOList.remove(position);
                        dataChange();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        return;
                    }
                }, "Yes", "No");

                return true;
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This clears only the in-memory list and the screen. The locally stored copy is
                // cleared only after a successful save.
                CommonUtil.showMsgDialog(ctx, "", "Do you want to remove pre po list all?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dataClear();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        return;
                    }
                }, "Yes", "No");
            }
        });

        btnMonthWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching history needs a selected row, because the data is read from and cached
                // on that row.
                if(curPrePoDataIndex < 0){
                    return;
                }

                // Month data is normally cached once a row is selected, because selectedItem loads
                // it, and is fetched again if that load failed. Week data is fetched on first use
                // and then reused from the row.
                if(!isHistoryMonth){
                    // The button label shows the mode now displayed: "M" for month, "W" for week.
                    isHistoryMonth = true;
                    btnMonthWeek.setText("M");

                    if(prePOList.prePOList.get(curPrePoDataIndex).history12MonthData == null){
                        GetMobileItem12MonthSales();
                    }else {
                        setHistoryMonthData(prePOList.prePOList.get(curPrePoDataIndex).history12MonthData);
                    }
                }else {
                    isHistoryMonth = false;
                    btnMonthWeek.setText("W");

                    if(prePOList.prePOList.get(curPrePoDataIndex).history4WeekData == null){
                        GetMobileItem4WeekSales(false);
                    }else {
                        setHistoryWeekData(prePOList.prePOList.get(curPrePoDataIndex).history4WeekData);
                    }
                }
            }
        });

        tvLoadRelatedItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(curPrePoDataIndex < 0){
                    return;
                }

                // A null relatedItemDatas means the related items were never stored for this row.
                // After one successful load, even an empty one, further taps only show the toast
                // and never insert the same items twice.
                if(prePOList.prePOList.get(curPrePoDataIndex).relatedItemDatas == null){
                    GetMobileRelatedItem(prePOList.prePOList.get(curPrePoDataIndex), false);
                }else {
                    CommonUtil.showToast("The item is already in the list.",act);
                }
            }
        });
    }

    /**
     * Recomputes all three totals over every row on each change. For example, rows with quantity
     * 2, on-hand 10 and ordered 1, plus quantity 3, on-hand 4 and ordered 0, show 5, 14 and 1.
     * Every row must have a non-null itemInfo.
     */
    public void dataChange(){
        double sumQty = 0;
        double sumOnHand = 0;
        double sumOrderedQty = 0;

        for(LocalPrePOData localPrePOData : prePOList.prePOList){
            sumQty += localPrePOData.prePOOrderQuantity;
            sumOnHand += localPrePOData.itemInfo.InventoryQty;
            sumOrderedQty += localPrePOData.itemInfo.OrderQty;
        }

        tvSumOfQty.setText(CommonUtil.getPDAQtyFormat(sumQty));
        tvSumOfOnHand.setText(CommonUtil.getPDAQtyFormat(sumOnHand));
        tvSumOfOrderedQty.setText(CommonUtil.getPDAQtyFormat(sumOrderedQty));

        prePOAdapter.notifyDataSetChanged();
    }

    public void searchLocalPrePO(){
        // Offers rows saved locally for the current store. Yes appends them after any rows already
        // present, such as the hand-off rows from refresh. Both answers end in setPrePOList, so
        // the adapter and the totals are refreshed either way.
        final LocalPrePOList savedPrePOList = CommonUtil.getLocalPrePO(ctx, curStoreCode);

        if(savedPrePOList.prePOList.size() > 0){
            CommonUtil.showMsgDialog(ctx, "Accept", "Do you want Loading Local Pre PO Data?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    prePOList.prePOList.addAll(savedPrePOList.prePOList);
                    setPrePOList();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    setPrePOList();
                    return;
                }
            });
        }else {
            setPrePOList();
        }
    }

    public void setPrePOList(){
        // Rebinds the adapter to the current list before the totals are recomputed and redrawn.
        prePOAdapter.setData(prePOList.prePOList);
        dataChange();
    }

    /**
     * Stores the store code and store list in the arguments bundle, and onCreate copies them into
     * the fragment's fields.
     */
    public static PDAPrePOFragment newInstance(String storeCode, ArrayList<UTongComboItem> storeList){
        PDAPrePOFragment fragment = new PDAPrePOFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STORECODE, storeCode);
        args.putSerializable(ARG_STORELIST, storeList);
        fragment.setArguments(args);
        Log.i("pilho", "PDA PRE PO Fragemtn newInstance");
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("PDAPrePOFragment OnCreate");
        isStoreSelect = true;

        // Without arguments, curStoreCode and storeList keep whatever values they already had.
        if (getArguments() != null) {
            curStoreCode = getArguments().getString(ARG_STORECODE);
            storeList = (ArrayList<UTongComboItem>) getArguments().getSerializable(ARG_STORELIST);
        }
        Log.i("pilho", "PDA PRE PO Fragemtn onCreate");
    }

    @Override
    public void refresh() {
        // The order matters. The screen is cleared first, then the hand-off rows are added with
        // quantity 0, then the hand-off list is consumed, and only then are locally saved rows
        // offered, so they land after the hand-off rows.
        super.refresh();

        dataClear();

        if(fromItemFragmentRelatedItem != null){
            for(ItemPDAViewModel itemInfo : fromItemFragmentRelatedItem){
                MobileItemInfoViewModel newItem = new MobileItemInfoViewModel();
                newItem.Barcode = itemInfo.Barcode;
                newItem.ItemName = itemInfo.ItemName;
                newItem.Item_CODE = itemInfo.Item_CODE;
                newItem.InventoryQty = CommonUtil.convertToDouble(itemInfo.InventoryQty);
                newItem.OrderQty = CommonUtil.convertToDouble(itemInfo.OrderQty);
                // Hand-off rows start with quantity 0, so they appear in the list without adding
                // to the quantity total until the user enters an amount.
                LocalPrePOData newData = new LocalPrePOData(newItem,null,0,curStoreCode);
                prePOList.prePOList.add(newData);
            }
        }

        fromItemFragmentRelatedItem = null;

        searchLocalPrePO();
    }

    public void dataClear(){
        // Returns to scanner mode before emptying the list, then blanks every display that depends
        // on a selection and restores the month history labels.
        setScannerStart();

        prePOList.prePOList.clear();
        prePOAdapter.notifyDataSetChanged();

        etSearch.setText("");

        tvDescription.setText("");
        tvSumOfQty.setText("");
        tvSumOfOnHand.setText("");
        tvSumOfOrderedQty.setText("");
        etOrderQty.setText("");

        // -1 makes quantity entry, the history toggle and related-item loading ignore input until
        // a row is selected again.
        curPrePoDataIndex = -1;

        tvHistory1Title.setText(monthSaleTitleList[0]);
        tvHistory2Title.setText(monthSaleTitleList[1]);
        tvHistory3Title.setText(monthSaleTitleList[2]);
        tvHistory4Title.setText(monthSaleTitleList[3]);

        tvHistory1.setText("");
        tvHistory2.setText("");
        tvHistory3.setText("");
        tvHistory4.setText("");

        isHistoryMonth = true;
        btnMonthWeek.setText("M");
    }

    @Override
    public void init() {
        Log.i("pilho", "PDA PRE PO Fragemtn init");
    }

    @Override
    public void GetMobileItemInfoForSacn(String code) {

        // A scanned code is placed in the search field and follows the typed-search path, so the
        // two-character minimum applies to scans as well.
        etSearch.setText(code);
        GetMobileItemInfo();
    }

    @Override
    public void setScannerStart() {
        // Scanner mode shows the overlay, makes both edit fields non-focusable in touch mode,
        // clears their focus and hides the keyboard.
        llSearch.clearFocus();
        etSearch.setFocusableInTouchMode(false);
        etSearch.clearFocus();
        llSearch.setVisibility(View.VISIBLE);

        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

        llOrderQty.clearFocus();
        etOrderQty.setFocusableInTouchMode(false);
        etOrderQty.clearFocus();
    }

    @Override
    public void keyEnter() {
        // The hardware Enter key is routed by focus: search when the search field has focus,
        // quantity entry when the quantity field has focus, and nothing otherwise.
        if(etSearch.hasFocus()){
            GetMobileItemInfo();
        }else if(etOrderQty.hasFocus()){
            enterQty();
        }
    }

    public void GetMobileItemInfoForDetailSearch(MobileItemSearchRequest req){
        GetMobileItemInfoSearch(req);
    }

    public void GetMobileItemInfo(){

        // Texts of 0 or 1 character are rejected with a toast. Valid typed and scanned searches
        // always use SearchField "2".
        if(etSearch.getText().toString().length() < 2){
            CommonUtil.showToast("Please enter a search word with at least 2 characters.",act);
            return;
        }
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

        MobileItemSearchRequest req = new MobileItemSearchRequest();
        req.StoreCode = curStoreCode;
        req.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY,"");
        req.Password = pref.getString(CommonValue.PRE_PWD,"");
        req.UserName = pref.getString(CommonValue.PRE_USER_NAME,"");
        req.SearchField = "2";
        req.SearchText = etSearch.getText().toString();
        req.ParentsItemSection = "";

        GetMobileItemInfoSearch(req);

    }

    public void GetMobileItemInfoSearch(final MobileItemSearchRequest req){

        // Every network method in this class follows this pattern. It clears the flag and creates
        // a new dialog, then a background thread builds the call and enqueues it. Retrofit on
        // Android delivers the callbacks on the main thread, and progressHide marks the request
        // finished before dismissing the dialog, so the dismiss listener does not cancel a call
        // that has already completed.
        isSearchFinished = false;

        progreess = Util.createProgressDialog(ctx);
        progreess.show();

        new Thread(new Runnable() {
            public void run() {
                try {
                    searchItemInfoCall = dataService.GetMobileItemInfo(req);
                } catch (Exception ex){
                    ex.printStackTrace();
                }

                // Any exception while enqueuing is caught, the dialog is closed and the failure is
                // reported as a failed search.
                try {
                    searchItemInfoCall.enqueue(new Callback<MobileItemInfoResponse>() {
                        @Override
                        public void onResponse(Call<MobileItemInfoResponse> call, Response<MobileItemInfoResponse> response) {
                            progressHide();

                            if(response != null && response.isSuccessful() && response.body() != null){
                                if(response.body().IsSuccess){

                                    setItemInfoSelect(response.body());

                                }else {
                                    CommonUtil.setError(response.body().Message,act);
                                }
                            }else {
                                CommonUtil.setError("Item Search Failed",act);
                            }
                        }

                        @Override
                        public void onFailure(Call<MobileItemInfoResponse> call, Throwable t) {
                            progressHide();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Item Search Failed",act);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();

                    progressHide();
                    CommonUtil.setError("Item Search Failed",act);
                }
            }
        }).start();

        // If the user dismisses the dialog while isSearchFinished is still false, the pending
        // search call is cancelled. After progressHide has run, the same dismissal does nothing.
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(!isSearchFinished){
                    searchItemInfoCall.cancel();
                }
            }
        });
    }

    private void setItemInfoSelect(MobileItemInfoResponse response) {
        // No results show an error, several results open a picker, and exactly one result becomes
        // a row at once.
        if(response.Datas == null || response.Datas.size() == 0){

            CommonUtil.setError("No Search Item",act);

            return;
        }

        if(response.Datas.size() > 1){
            PDAItemSearchSelectDialog dialog = new PDAItemSearchSelectDialog(ctx, response.Datas, new PDAItemSearchSelectDialog.OnItemSelectedListener() {
                @Override
                public void OnItemSelected(MobileItemInfoViewModel selectedItem) {

                    scanItem(selectedItem);
                }
            });
            dialog.show();
        }else {
            scanItem(response.Datas.get(0));
        }
    }

    private void scanItem(MobileItemInfoViewModel itemInfo){
        // A parent item that has children is never added as a row itself. Its related items are
        // fetched with isParent true, and the child the user picks becomes the row through the
        // ItemPDAViewModel overload. The temporary LocalPrePOData built here is never put in the
        // list.
        if(!CommonUtil.convertToBoolean(itemInfo.ParentsItemSection)
                && CommonUtil.convertNullValue(itemInfo.Item_CODE).equals(CommonUtil.convertNullValue(itemInfo.ParentsItemCode))
                && itemInfo.ItemType.equals("I0107")){ //자녀 품목이 있을 경우
            GetMobileRelatedItem(new LocalPrePOData(itemInfo,null,0,curStoreCode),true);
            return;
        }

        // Rows are matched by Item_CODE, and the first match wins.
        LocalPrePOData itemExist = null;
        int index = -1;
        for(int i=0; i < prePOList.prePOList.size(); i++){
            LocalPrePOData localPrePOData = prePOList.prePOList.get(i);
            if(localPrePOData.itemInfo.Item_CODE.equals(itemInfo.Item_CODE)){
                itemExist = localPrePOData;
                index = i;
                break;
            }
        }

        // A new item enters at the top with quantity 1. An existing one is incremented and moved
        // to the top, for example a row at index 2 with quantity 4 becomes quantity 5 at index 0.
        // Either way index 0 becomes the selected, checked row.
        if(itemExist == null){
            LocalPrePOData newPrePOData = new LocalPrePOData(itemInfo,null,1,curStoreCode);
            prePOList.prePOList.add(0,newPrePOData);
        }else {
            itemExist.prePOOrderQuantity = itemExist.prePOOrderQuantity + 1;
            prePOList.prePOList.remove(index);
            prePOList.prePOList.add(0,itemExist);
        }

        curPrePoDataIndex = 0;
        lvPrePOData.setItemChecked(0,true);
        dataChange();
        selectedItem(prePOList.prePOList.get(0));
    }

    /**
     * The overload used for picks from related items. It copies only barcode, name, code,
     * inventory and order quantities into a MobileItemInfoViewModel, so other item fields keep
     * their defaults.
     */
    private void scanItem(ItemPDAViewModel itemInfo){

        LocalPrePOData itemExist = null;
        int index = -1;
        for(int i=0; i < prePOList.prePOList.size(); i++){
            LocalPrePOData localPrePOData = prePOList.prePOList.get(i);
            if(localPrePOData.itemInfo.Item_CODE.equals(itemInfo.Item_CODE)){
                itemExist = localPrePOData;
                index = i;
                break;
            }
        }

        if(itemExist == null){
            MobileItemInfoViewModel newItem = new MobileItemInfoViewModel();
            newItem.Barcode = itemInfo.Barcode;
            newItem.ItemName = itemInfo.ItemName;
            newItem.Item_CODE = itemInfo.Item_CODE;
            newItem.InventoryQty = CommonUtil.convertToDouble(itemInfo.InventoryQty);
            newItem.OrderQty = CommonUtil.convertToDouble(itemInfo.OrderQty);
            LocalPrePOData newPrePOData = new LocalPrePOData(newItem,null,1,curStoreCode);
            prePOList.prePOList.add(0,newPrePOData);
        }else {
            itemExist.prePOOrderQuantity = itemExist.prePOOrderQuantity + 1;
            prePOList.prePOList.remove(index);
            prePOList.prePOList.add(0,itemExist);
        }

        curPrePoDataIndex = 0;
        lvPrePOData.setItemChecked(0,true);
        dataChange();
        selectedItem(prePOList.prePOList.get(0));
    }

    private void selectedItem(LocalPrePOData selectedItem){
        tvDescription.setText(CommonUtil.convertNullValue(selectedItem.itemInfo.ItemName));

        // The flag is set right before the quantity is written from code, so the watcher sees this
        // fill as programmatic.
        qtyChangeWatcher.notChange = true;
        etOrderQty.setText(CommonUtil.getPDAAmountFormat(selectedItem.prePOOrderQuantity));

        // Focuses the quantity field with its text selected, so the next number typed replaces the
        // old quantity.
        etOrderQty.setFocusableInTouchMode(true);
        etOrderQty.requestFocus();
        etOrderQty.setSelectAllOnFocus(true);
        etOrderQty.selectAll();

        // Every selection starts in month view, showing cached month data or fetching it when the
        // row has none.
        isHistoryMonth = true;
        btnMonthWeek.setText("M");

        if(selectedItem.history12MonthData == null){
            GetMobileItem12MonthSales();
        }else {
            setHistoryMonthData(selectedItem.history12MonthData);
        }
    }

    /**
     * The titles are reset as well as the values, because week view may have replaced them.
     */
    public void setHistoryMonthData(MobileItemInfo12MonthSalesViewModel historyData){

        tvHistory1Title.setText(monthSaleTitleList[0]);
        tvHistory2Title.setText(monthSaleTitleList[1]);
        tvHistory3Title.setText(monthSaleTitleList[2]);
        tvHistory4Title.setText(monthSaleTitleList[3]);

        tvHistory1.setText(CommonUtil.getPDAQtyFormat(historyData.SoldQty1Month));
        tvHistory2.setText(CommonUtil.getPDAQtyFormat(historyData.SoldQty3Month));
        tvHistory3.setText(CommonUtil.getPDAQtyFormat(historyData.SoldQty6Month));
        tvHistory4.setText(CommonUtil.getPDAQtyFormat(historyData.SoldQty12Month));

    }

    public void setHistoryWeekData(MobileItemInfo4WeekSalesViewModel historyData){
        tvHistory1Title.setText(weekSaleTitleList[0]);
        tvHistory2Title.setText(weekSaleTitleList[1]);
        tvHistory3Title.setText(weekSaleTitleList[2]);
        tvHistory4Title.setText(weekSaleTitleList[3]);

        tvHistory1.setText(CommonUtil.getPDAQtyFormat(historyData.SoldQty1Week));
        tvHistory2.setText(CommonUtil.getPDAQtyFormat(historyData.SoldQty2Week));
        tvHistory3.setText(CommonUtil.getPDAQtyFormat(historyData.SoldQty3Week));
        tvHistory4.setText(CommonUtil.getPDAQtyFormat(historyData.SoldQty4Week));
    }

    /**
     * Commits the typed quantity to the selected row. Commas are stripped first, so "1,250"
     * becomes 1250. Any text that converts to 0 is rejected with a toast and the row keeps its old
     * quantity.
     */
    private void enterQty(){
        if(curPrePoDataIndex == -1){
            return;
        }

        double enterQty = CommonUtil.convertToDouble(etOrderQty.getText().toString().replace(",",""),0);
        if(enterQty == 0){
            CommonUtil.showToast("Please input qty",act);
            return;
        }

        prePOList.prePOList.get(curPrePoDataIndex).prePOOrderQuantity = CommonUtil.convertToDouble(etOrderQty.getText().toString().replace(",",""));
        dataChange();

        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etOrderQty.getWindowToken(), 0);

        etOrderQty.setSelectAllOnFocus(true);
        etOrderQty.selectAll();
    }

    public void GetMobileItem12MonthSales() {
        // The item code is taken from the row at curPrePoDataIndex when the request is built. The
        // result is cached on the row at curPrePoDataIndex when the response arrives, which lets
        // later toggles skip the network.
        isSearchFinished = false;

        progreess = Util.createProgressDialog(ctx);
        progreess.show();

        new Thread(new Runnable() {
            public void run() {
                try {
                    MobileItemInfoRequest request = new MobileItemInfoRequest();
                    request.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY,"");
                    request.Password = pref.getString(CommonValue.PRE_PWD,"");
                    request.UserName = pref.getString(CommonValue.PRE_USER_NAME,"");
                    request.StoreCode = curStoreCode;
                    request.ItemCode = prePOList.prePOList.get(curPrePoDataIndex).itemInfo.Item_CODE;
                    searchItemMonthHistoryCall = dataService.GetMobileItem12MonthSales(request);
                } catch (Exception ex){
                    ex.printStackTrace();
                }

                try {
                    searchItemMonthHistoryCall.enqueue(new Callback<MobileItemInfo12MonthSalesResponse>() {
                        @Override
                        public void onResponse(Call<MobileItemInfo12MonthSalesResponse> call, Response<MobileItemInfo12MonthSalesResponse> response) {

                            if(response != null && response.isSuccessful() && response.body() != null){
                                if(response.body().IsSuccess){

                                    ArrayList<MobileItemInfo12MonthSalesViewModel> responseData = response.body().Datas;

                                    // An empty or null Datas still caches a new default model, so
                                    // this row is not fetched again.
                                    MobileItemInfo12MonthSalesViewModel updateData = new MobileItemInfo12MonthSalesViewModel();
                                    if(responseData != null && responseData.size() > 0){
                                        updateData = responseData.get(0);
                                    }
                                    prePOList.prePOList.get(curPrePoDataIndex).history12MonthData = updateData;

                                    setHistoryMonthData(updateData);

                                }else {
                                    CommonUtil.setError(response.body().Message,act);
                                }
                            }else {
                                CommonUtil.setError("Item History Search Failed",act);
                            }

                            // Here the dialog closes only after the row and the display have been
                            // updated.
                            progressHide();

                        }

                        @Override
                        public void onFailure(Call<MobileItemInfo12MonthSalesResponse> call, Throwable t) {
                            progressHide();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Item History Search Failed",act);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();

                    progressHide();
                    CommonUtil.setError("Item History Search Failed",act);
                }
            }
        }).start();

        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(!isSearchFinished){
                    searchItemMonthHistoryCall.cancel();
                }
            }
        });
    }

    /**
     * Mirrors the month fetch but asks for four-week sales and caches the result in
     * history4WeekData.
     */
    public void GetMobileItem4WeekSales(boolean isOpenNextDialog) {
        isSearchFinished = false;

        progreess = Util.createProgressDialog(ctx);
        progreess.show();

        new Thread(new Runnable() {
            public void run() {
                try {
                    MobileItemInfoRequest request = new MobileItemInfoRequest();
                    request.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY,"");
                    request.Password = pref.getString(CommonValue.PRE_PWD,"");
                    request.UserName = pref.getString(CommonValue.PRE_USER_NAME,"");
                    request.StoreCode = curStoreCode;
                    request.ItemCode = prePOList.prePOList.get(curPrePoDataIndex).itemInfo.Item_CODE;

                    searchItemWeekHistoryCall = dataService.GetMobileItem4WeekSales(request);
                } catch (Exception ex){
                    ex.printStackTrace();
                }

                try {
                    searchItemWeekHistoryCall.enqueue(new Callback<MobileItemInfo4WeekSalesResponse>() {
                        @Override
                        public void onResponse(Call<MobileItemInfo4WeekSalesResponse> call, Response<MobileItemInfo4WeekSalesResponse> response) {

                            if(response != null && response.isSuccessful() && response.body() != null){
                                if(response.body().IsSuccess){

                                    ArrayList<MobileItemInfo4WeekSalesViewModel> responseData = response.body().Datas;

                                    MobileItemInfo4WeekSalesViewModel updateData = new MobileItemInfo4WeekSalesViewModel();
                                    if(responseData != null && responseData.size() > 0){
                                        updateData = responseData.get(0);
                                    }
                                    // Cached on the row so that switching back to week view later
                                    // reuses it instead of fetching again.
                                    prePOList.prePOList.get(curPrePoDataIndex).history4WeekData = updateData;

                                    setHistoryWeekData(updateData);

                                }else {
                                    CommonUtil.setError(response.body().Message,act);
                                }
                            }else {
                                CommonUtil.setError("Item History Search Failed",act);
                            }

                            progressHide();
                        }

                        @Override
                        public void onFailure(Call<MobileItemInfo4WeekSalesResponse> call, Throwable t) {
                            progressHide();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Item History Search Failed",act);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();

                    progressHide();
                    CommonUtil.setError("Item History Search Failed",act);
                }
            }
        }).start();

        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(!isSearchFinished){
                    searchItemWeekHistoryCall.cancel();
                }
            }
        });
    }

    /**
     * Sends the whole list. On success the stored local copy for this store and the screen are
     * both cleared. On any failure the list stays as it is, so the user can save again.
     */
    public void SetPrePO(final MobilePrePORequest req) {
        isSearchFinished = false;

        progreess = Util.createProgressDialog(ctx);
        progreess.show();

        CommonUtil.getJsonString(req);

        new Thread(new Runnable() {
            public void run() {
                try {
                    setPrePOCall = dataService.SetPrePO(req);
                } catch (Exception ex){
                    ex.printStackTrace();
                }

                try {
                    setPrePOCall.enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                            progressHide();

                            if(response != null && response.isSuccessful() && response.body() != null){
                                if(response.body().IsSuccess){

                                    CommonUtil.clearLocalPrePO(ctx, curStoreCode);

                                    dataClear();

                                    CommonUtil.showToast("Saved Successfully",act);
                                }else {
                                    CommonUtil.setError("Failed to save : " + response.body().Message,act);
                                }
                            }else {
                                CommonUtil.setError("Failed to save",act);
                            }

                        }

                        @Override
                        public void onFailure(Call<BaseResponse> call, Throwable t) {
                            progressHide();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Failed to save",act);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();

                    progressHide();
                    CommonUtil.setError("Failed to save",act);
                }
            }
        }).start();

        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(!isSearchFinished){
                    setPrePOCall.cancel();
                }
            }
        });
    }

    /**
     * Fetches the items related to one row. When isParent is true the results feed a picker and
     * the chosen child becomes a row. Otherwise the results are stored on the row and the new
     * items are inserted after the selected row by setRelatedItem.
     */
    public void GetMobileRelatedItem(final LocalPrePOData localPrePOData, final boolean isParent) {
        isSearchFinished = false;

        progreess = Util.createProgressDialog(ctx);
        progreess.show();

        isTryBrand = false;

        new Thread(new Runnable() {
            public void run() {
                try {

                    boolean isParentStyle = false;

                    // The endpoint is chosen here. With ParentsItemSection true the item is
                    // treated as a style unless its code equals ParentsItemCode. With it false,
                    // the item is a style only when its code equals ParentsItemCode and ItemType
                    // is "I0107". Styles use GetMobileItemStyle, and everything else uses
                    // GetMobileItemRelated.
                    if(CommonUtil.convertToBoolean(localPrePOData.itemInfo.ParentsItemSection)){
                        isParentStyle = !CommonUtil.convertNullValue(localPrePOData.itemInfo.Item_CODE).equals(CommonUtil.convertNullValue(localPrePOData.itemInfo.ParentsItemCode));
                    }else if(CommonUtil.convertNullValue(localPrePOData.itemInfo.Item_CODE).equals(CommonUtil.convertNullValue(localPrePOData.itemInfo.ParentsItemCode))
                            && localPrePOData.itemInfo.ItemType.equals("I0107")){ //자녀 품목이 있을 경우
                        isParentStyle = true;
                    }

                    if(isParentStyle){
                        MobileItemInfoRequest orderRequest = new MobileItemInfoRequest();
                        orderRequest.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY,"");
                        orderRequest.Password = pref.getString(CommonValue.PRE_PWD,"");
                        orderRequest.UserName = pref.getString(CommonValue.PRE_USER_NAME,"");

                        // The HQ store code is replaced by STORE_CODE_ALL in the request, and any
                        // other store is sent unchanged.
                        if(!curStoreCode.equals(CommonValue.STORE_CODE_HQ)){
                            orderRequest.StoreCode = curStoreCode;
                        }else {
                            orderRequest.StoreCode = CommonValue.STORE_CODE_ALL;
                        }
                        orderRequest.ItemCode = localPrePOData.itemInfo.Item_CODE;
                        relatedItemCall = dataService.GetMobileItemStyle(orderRequest);
                    }else {
                        infoRequest = new MobileItemInfoRelatedRequest();
                        infoRequest.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY,"");
                        infoRequest.Password = pref.getString(CommonValue.PRE_PWD,"");
                        infoRequest.UserName = pref.getString(CommonValue.PRE_USER_NAME,"");

                        if(!curStoreCode.equals(CommonValue.STORE_CODE_HQ)){
                            infoRequest.StoreCode = curStoreCode;
                        }else {
                            infoRequest.StoreCode = CommonValue.STORE_CODE_ALL;
                        }
                        infoRequest.ItemCode = localPrePOData.itemInfo.Item_CODE;

                        // ItemType "I0105" gets a single request with SearchField "2". Any other
                        // or empty type starts with "0" and sets isTryBrand, so a second request
                        // with "1" follows.
                        if(!CommonUtil.stringIsNullOrEmpty(localPrePOData.itemInfo.ItemType) && localPrePOData.itemInfo.ItemType.equals("I0105")){
                            infoRequest.SearchField = "2";
                        }else {
                            infoRequest.SearchField = "0";
                            isTryBrand = true;
                        }

                        relatedItemCall = dataService.GetMobileItemRelated(infoRequest);
                    }

                } catch (Exception ex){
                    ex.printStackTrace();
                }

                try {
                    relatedItemCall.enqueue(new Callback<MobileItemInfoStyleResponse>() {
                        @Override
                        public void onResponse(Call<MobileItemInfoStyleResponse> call, Response<MobileItemInfoStyleResponse> response) {
                            if(response != null && response.isSuccessful() && response.body() != null){
                                if(response.body().IsSuccess){
                                    // The results are stored on the row passed in, and null is
                                    // replaced by an empty list so the row counts as loaded.
                                    localPrePOData.relatedItemDatas = response.body().Datas;

                                    if(localPrePOData.relatedItemDatas == null){
                                        localPrePOData.relatedItemDatas = new ArrayList<>();
                                    }

                                    // The picker branch used when scanItem was redirected for a
                                    // parent item. Its dialog is closed first, and each choice
                                    // goes to the ItemPDAViewModel overload of scanItem.
                                    if(isParent){
                                        progressHide();

                                        if(localPrePOData.relatedItemDatas == null || localPrePOData.relatedItemDatas.size() == 0){
                                            CommonUtil.setError("No Search Item",act);
                                            return;
                                        }

                                        if(localPrePOData.relatedItemDatas.size() > 1){
                                            PDAItemSearchSelectDialog dialog = new PDAItemSearchSelectDialog(ctx, localPrePOData.relatedItemDatas, new PDAItemSearchSelectDialog.OnRelatedItemrSelectedListener() {
                                                @Override
                                                public void OnRelatedItemrSelected(ItemPDAViewModel item) {
                                                    scanItem(item);
                                                }
                                            });
                                            dialog.show();
                                        }else {
                                            scanItem(localPrePOData.relatedItemDatas.get(0));
                                        }
                                    }else {
                                        if(isTryBrand){
                                            // relatedItemCall is reassigned, so a dismissal now
                                            // cancels this second call. The dialog stays open
                                            // until this call responds.
                                            infoRequest.SearchField = "1";
                                            relatedItemCall = dataService.GetMobileItemRelated(infoRequest);
                                            relatedItemCall.enqueue(new Callback<MobileItemInfoStyleResponse>() {
                                                @Override
                                                public void onResponse(Call<MobileItemInfoStyleResponse> call, Response<MobileItemInfoStyleResponse> response) {

                                                    progressHide();

                                                    if(response != null && response.isSuccessful() && response.body() != null){
                                                        if(response.body().IsSuccess){

                                                            if(localPrePOData.relatedItemDatas == null){
                                                                localPrePOData.relatedItemDatas = new ArrayList<>();
                                                            }
                                                            if(response.body().Datas != null){
                                                                // The loop walks backwards so that removing index i
                                                                // never shifts entries not yet visited. It drops
                                                                // items whose Item_CODE is already among the first
                                                                // results. For example, first results A,B and second
                                                                // results B,C leave only C, giving A,B,C.
                                                                for(int i=response.body().Datas.size() -1; i >= 0; i--){
                                                                    for(ItemPDAViewModel item : localPrePOData.relatedItemDatas){
                                                                        if(response.body().Datas.get(i).Item_CODE.equals(item.Item_CODE)){
                                                                            response.body().Datas.remove(i);
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                                localPrePOData.relatedItemDatas.addAll(response.body().Datas);
                                                            }
                                                            setRelatedItem(localPrePOData);

                                                        }else {
                                                            CommonUtil.setError(response.body().Message,act);
                                                        }
                                                    }else {
                                                        CommonUtil.setError("Related Item Search Failed",act);
                                                    }

                                                }

                                                @Override
                                                public void onFailure(Call<MobileItemInfoStyleResponse> call, Throwable t) {
                                                    progressHide();
                                                    new Exception(t).printStackTrace();
                                                    CommonUtil.setError("Related Item Search Failed",act);
                                                }
                                            });

                                        }else {
                                            setRelatedItem(localPrePOData);
                                            progressHide();
                                        }

                                    }
                                }else {
                                    // Nothing is stored on failure, so relatedItemDatas stays as
                                    // it was and the load can be tried again.
                                    CommonUtil.setError(response.body().Message,act);
                                    progressHide();
                                }
                            }else {
                                CommonUtil.setError("Related Item Search Failed",act);
                                progressHide();
                            }
                        }

                        @Override
                        public void onFailure(Call<MobileItemInfoStyleResponse> call, Throwable t) {
                            progressHide();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Related Item Search Failed",act);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();

                    progressHide();
                    CommonUtil.setError("Related Item Search Failed",act);
                }
            }
        }).start();

        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(!isSearchFinished){
                    relatedItemCall.cancel();
                }
            }
        });
    }

    /**
     * Turns a row's related items into new zero-quantity rows placed directly after the selected
     * row, skipping items that are already rows.
     */
    public void setRelatedItem(LocalPrePOData relatedPOData){

        ArrayList<LocalPrePOData> newItemListPreO = new ArrayList<>();

        //자녀 품목이 있을 경우 자녀 품목 앞에 있는 부모 품목 제외
        for(int k=relatedPOData.relatedItemDatas.size()-1; k > -1; k--){
            // Removal happens on the row's own relatedItemDatas, so the stored list is trimmed as
            // well, and walking backwards keeps the remaining indices valid.
            ItemPDAViewModel relatedItem = relatedPOData.relatedItemDatas.get(k);

            if(!CommonUtil.convertToBoolean(relatedItem.ParentsItemSection) //스타일이 아닐경우
                    && CommonUtil.convertNullValue(relatedItem.Item_CODE).equals(CommonUtil.convertNullValue(relatedItem.ParentsItemCode))
                    && relatedItem.ItemType.equals("I0107")){ //자녀 품목이 있을 경우

                relatedPOData.relatedItemDatas.remove(k);
            }
        }

        //Preparing List (add new)
        for(ItemPDAViewModel relatedItem : relatedPOData.relatedItemDatas){

            boolean isAlreadyHaveItem = false;
            // Duplicates are detected by Item_CODE against every current row.
            for(int i=0; i<prePOList.prePOList.size(); i++){
                if(prePOList.prePOList.get(i).itemInfo.Item_CODE.equals(relatedItem.Item_CODE)){
                    isAlreadyHaveItem = true;
                    break;
                }
            }

            if(!isAlreadyHaveItem){
                MobileItemInfoViewModel newItem = new MobileItemInfoViewModel();
                newItem.Barcode = relatedItem.Barcode;
                newItem.ItemName = relatedItem.ItemName;
                newItem.Item_CODE = relatedItem.Item_CODE;
                newItem.InventoryQty = CommonUtil.convertToDouble(relatedItem.InventoryQty);
                newItem.OrderQty = CommonUtil.convertToDouble(relatedItem.OrderQty);
                LocalPrePOData newPreO = new LocalPrePOData(newItem,null,0,curStoreCode);
                newItemListPreO.add(newPreO);
            }
        }

        // The new rows keep their order and go right after the selection. For example, index 0
        // with list X,Y and new rows N1,N2 gives X,N1,N2,Y. curPrePoDataIndex still points at the
        // same row, because nothing is inserted before it.
        prePOList.prePOList.addAll(curPrePoDataIndex+1,newItemListPreO);
        dataChange();
    }

    public void progressHide(){
        try{
            // The flag is set before dismissing so the dismiss listener treats the request as
            // finished and cancels nothing. If the fragment has no activity, the resulting
            // exception is swallowed.
            isSearchFinished = true;

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(progreess != null){
                        progreess.dismiss();
                    }
                }
            });

        }catch (Exception ex){

        }
    }

    @Override
    public int getIcon() {
        // Returns -1 as the icon value for this screen.
        return -1;
    }

    @Override
    public String getTitle() {
        // Passed to setContentView in onCreateView as the screen's title.
        return "Pre-Purchase Order";
    }

}
