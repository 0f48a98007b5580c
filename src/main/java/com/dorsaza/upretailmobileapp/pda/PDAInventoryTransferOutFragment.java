/*
 * Runs a handheld screen that builds an inventory transfer-out document. The user picks a source
 * warehouse and a target store, adds items by scanning or searching, edits each quantity, and then
 * submits the document to the server. refresh clears the screen, loads the warehouses, and then
 * offers any locally saved rows for that store and warehouse. Item results flow through
 * setItemInfoSelect, scanItem and BindingItemDetail, which creates the document lazily through
 * InventoryTransNew. The document's detail list and itemList are kept in the same order, one row
 * per index. The three network calls share progreess and isSearchFinished, so only one request is
 * expected to be in flight at a time.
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
import com.dorsaza.upretailmobileapp.pda.adapter.PDAInventoryTransferOutAdapter;
import com.dorsaza.upretailmobileapp.pda.model.LocalInvTransferOutData;
import com.dorsaza.upretailmobileapp.pda.network.PDADataService;
import com.dorsaza.upretailmobileapp.pda.network.PDADataServiceUtil;
import com.dorsaza.upretailmobileapp.pda.syncdata.BaseResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.InventoryTransDetailPDAViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.InventoryTransPDAViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileInventoryTransRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemSearchRequest;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileFilterResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportFilterRequest;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileTextValueiewModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PDAInventoryTransferOutFragment extends BaseFragment {

    DataService dataService;
    PDADataService pdaDataService;
    /**
     * Replaced with a new dialog for each request; progressHide dismisses whichever dialog is
     * current.
     */
    ProgressDialog progreess;
    /**
     * Set false when a request starts and set true by progressHide. The dismiss listeners cancel
     * the pending call only while it is still false.
     */
    boolean isSearchFinished = false;
    /**
     * Read once in onCreateView and stamped as Reg_Employee on each new document. It is empty when
     * no employee code is saved.
     */
    String employeeCode;
    SharedPreferences pref;

    private static final String ARG_STORECODE = "storecode";
    private static final String ARG_STORELIST = "storelist";

    LinearLayout btnSearch;
    LinearLayout llSearch;
    EditText etSearch;
    ImageView btnSearchFilter;
    LinearLayout llOrderQty;
    EditText etOrderQty;
    Button btnSave;
    Button btnCancel;
    Button btnAdd;
    ListView lvInventoryAdjust;
    TextView tvDescription;
    /**
     * Null means there is no work list. Save refuses to run and a warehouse or store change skips
     * its confirmation. It is created on the first added item and reset to null by dataClear.
     */
    InventoryTransPDAViewModel inventoryTrans;
    /**
     * Parallel to inventoryTrans.InventoryTransDetailList, so index i in both lists is the same
     * screen row. Every insert, move and remove is applied to both lists at the same position.
     */
    ArrayList<MobileItemInfoViewModel> itemList;
    /**
     * Spinner position i shows the entry's Text and maps to the entry's Value, which becomes
     * curWarehouseCode.
     */
    ArrayList<MobileTextValueiewModel> WarehouseList;
    PDAInventoryTransferOutAdapter adapter;
    /**
     * Empty until warehouses load successfully, then set to the first warehouse. It stays
     * unchanged if loading fails.
     */
    private String curWarehouseCode = "";
    /**
     * Position of the selected row in both parallel lists, or -1 when no row is selected. Quantity
     * entry is rejected while it is -1.
     */
    int curInventoryIndex = -1;
    /**
     * Raised just before the spinner selection is restored programmatically, so that the listener
     * ignores that single event instead of prompting again.
     */
    boolean wareHoustSelectSkip = false;

    Spinner spWareHouse;
    Spinner spTargetStore;
    TextView tvWareHouseDrop;
    TextView tvTargetStoreDrop;

    /**
     * Built in refresh from storeList minus the current store. Its positions match the rows of
     * spTargetStore.
     */
    ArrayList<UTongComboItem> targetStoreList;

    /**
     * Services and preferences are initialised before setView and setEvent, because the listeners
     * use them. The outer view from the base class is returned, and the screen layout is inflated
     * into it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        View innerView = setContentView(R.layout.fragment_pda_inventory_transfer_out, getTitle());

        // Clearing FLAG_LAYOUT_IN_SCREEN keeps this screen's window from being laid out over the
        // whole screen area.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        dataService = DataServiceUtil.getDataService(ctx);
        pdaDataService = PDADataServiceUtil.getDataService(ctx);
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        employeeCode = pref.getString(CommonValue.PRE_EMPLOYEE_CODE, "");

        isRefresh = true;
        setView(innerView);
        setEvent();

        return view;
    }

    /**
     * Binds every widget field. It must run before setEvent, which attaches listeners to these
     * same fields.
     */
    public void setView(View rootView)
    {
        btnSearch = (LinearLayout)rootView.findViewById(R.id.btnSearch);
        llSearch = (LinearLayout)rootView.findViewById(R.id.llSearch);
        etSearch = (EditText)rootView.findViewById(R.id.etSearch);
        btnSearchFilter = (ImageView) rootView.findViewById(R.id.btnSearchFilter);
        btnAdd = (Button)rootView.findViewById(R.id.btnAdd);
        llOrderQty = (LinearLayout)rootView.findViewById(R.id.llOrderQty);
        etOrderQty = (EditText)rootView.findViewById(R.id.etOrderQty);
        // The watcher is attached once here, so it sees every change to the quantity text,
        // including text set by code.
        PDAQtyChangeWatcher textWatcher = new PDAQtyChangeWatcher(etOrderQty);
        etOrderQty.addTextChangedListener(textWatcher);
        btnSave = (Button)rootView.findViewById(R.id.btnSave);
        btnCancel = (Button)rootView.findViewById(R.id.btnCancel);
        tvDescription = (TextView)rootView.findViewById(R.id.tvDescription);

        spWareHouse = (Spinner)rootView.findViewById(R.id.spWareHouse);
        spTargetStore = (Spinner)rootView.findViewById(R.id.spTargetStore);
        tvWareHouseDrop = (TextView)rootView.findViewById(R.id.tvWareHouseDrop);
        tvTargetStoreDrop = (TextView)rootView.findViewById(R.id.tvTargetStoreDrop);

        lvInventoryAdjust = (ListView)rootView.findViewById(R.id.lvInventoryAdjust);
    }
    /**
     * Changing store discards the work list, so the user is asked first when one exists. Yes
     * switches store and calls refresh, which clears the rows and reloads warehouses and target
     * stores. No keeps both the store and the list.
     */
    @Override
    public void onStoreSelected(final String changeStoreCode) {
        if(inventoryTrans != null)
        {
            CommonUtil.showMsgDialog(ctx, "", "Do you want to remove inventory list all?", new DialogInterface.OnClickListener() {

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
        }
        else {
            changeStore(changeStoreCode);
            refresh();
        }
    }

    /**
     * Wires all user actions. Item lookups go through GetMobileItemInfoSearch, quantity edits go
     * through enterQty, and deletions keep both parallel lists and curInventoryIndex in step.
     */
    public void setEvent()
    {
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searches using whatever text is typed in etSearch.
                GetMobileItemInfo();
            }
        });

        btnSearchFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail dialog supplies its own search field, keyword and active-item flag.
                // The request is scoped to the current store and warehouse.
                PDAItemSearchDetailDialog dialog = new PDAItemSearchDetailDialog(act, ctx, curStoreCode,
                        new PDAItemSearchDetailDialog.OnSearchDetailListener() {
                            @Override
                            public void OnSearchDetail(String filter, String keyword, String isActiveItem) {
                                MobileItemSearchRequest request = new MobileItemSearchRequest();
                                request.StoreCode = curStoreCode;
                                request.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                                request.Password = pref.getString(CommonValue.PRE_PWD, "");
                                request.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
                                request.SearchField = filter;
                                request.SearchText = keyword;
                                request.ParentsItemSection = "";
                                request.WarehouseCode = curWarehouseCode;
                                request.IsActiveItem = isActiveItem;

                                GetMobileItemInfoForDetailSearch(request);
                            }
                        });
                dialog.show();
            }
        });

        // llSearch sits over the search field while in scanner mode. Tapping it makes etSearch
        // editable, puts the cursor at the end, toggles the keyboard and hides the overlay.
        // setScannerStart restores the overlay.
        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("dohyun", "llEdit onClick");
                etSearch.setFocusableInTouchMode(true);
                etSearch.requestFocus();
                etSearch.setSelection(etSearch.getText().toString().length());
                InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                llSearch.setVisibility(View.GONE);
            }
        });

        llOrderQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quantity editing is allowed only when a row is selected. All text is selected so
                // the typed digits replace the old quantity.
                if(curInventoryIndex != -1) {
                    etOrderQty.setFocusableInTouchMode(true);
                    etOrderQty.requestFocus();
                    etOrderQty.selectAll();
                    InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etOrderQty, InputMethodManager.SHOW_FORCED);
                }
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a null document is refused here. A document whose rows were all deleted is
                // still sent.
                if(inventoryTrans == null)
                    CommonUtil.showToast("No Work List", act);
                else
                    SetInventoryTrans();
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
                // Returning false leaves the Done action unconsumed, so the default editor
                // handling still runs after the quantity is applied.
                if(actionId == EditorInfo.IME_ACTION_DONE)
                    enterQty();
                return false;
            }
        });

        lvInventoryAdjust.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is recorded first because enterQty writes to whichever row
                // curInventoryIndex points at. Both lists are read at the same position.
                curInventoryIndex = position;
                selectedItem(itemList.get(position), inventoryTrans.InventoryTransDetailList.get(position));
            }
        });

        lvInventoryAdjust.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                CommonUtil.showMsgDialog(ctx, "", "Do you want to delete selected Item ?", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Keeps the selection pointing at the same row after removal. For
                                // example, if row 3 is selected and row 1 is deleted, the
                                // selection becomes 2 and is re-checked. If a row below the
                                // selection is deleted, the index does not change.
                                if(curInventoryIndex == position){
                                    lvInventoryAdjust.clearChoices();
                                    tvDescription.setText("");
                                    curInventoryIndex = -1;
                                    etOrderQty.setText("");
                                }
                                else if(curInventoryIndex > position){
                                    curInventoryIndex--;
                                    lvInventoryAdjust.setItemChecked(curInventoryIndex, true);
                                }
                                // Removed from both lists at the same position so the rows stay
                                // paired.
                                inventoryTrans.InventoryTransDetailList.remove(position);
                                itemList.remove(position);
                                dataChange();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }, "Yes", "No");

                // Returning true consumes the long press, so it is not also handled as a row tap.
                return true;
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.showMsgDialog(ctx, "", "Do you want to remove transfer out list all?", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the in-memory list is cleared. The locally stored rows are
                                // cleared only after a successful save.
                                dataClear();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }, "Yes", "No");
            }
        });

        tvTargetStoreDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label opens the spinner's dropdown as if the spinner itself had been tapped.
                spTargetStore.performClick();
            }
        });

        tvWareHouseDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spWareHouse.performClick();
            }
        });
    }

    /**
     * The store code and the full store list go into the arguments bundle, so onCreate can read
     * them back whenever the fragment is recreated.
     */
    public static PDAInventoryTransferOutFragment newInstance(String param1, ArrayList<UTongComboItem> param2) {
        PDAInventoryTransferOutFragment fragment = new PDAInventoryTransferOutFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STORECODE, param1);
        args.putSerializable(ARG_STORELIST, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tells the base fragment that this screen takes part in store selection, which leads to
        // onStoreSelected being called.
        isStoreSelect = true;
        System.out.println("PDAInventoryAdjustFragment OnCreate");
        if (getArguments() != null) {
            curStoreCode = getArguments().getString(ARG_STORECODE);
            // storeList must be present, because refresh iterates it to build the target store
            // list.
            storeList = (ArrayList<UTongComboItem>)getArguments().getSerializable(ARG_STORELIST);
        }
    }

    @Override
    public int getIcon() {
        return -1;
    }

    @Override
    public String getTitle() {
        return "Inv. Transfer Out";
    }

    @Override
    public void init() {

    }

    /**
     * Resets the screen in a fixed order: scanner mode, then an empty work list, then an
     * asynchronous warehouse load, which in turn leads to the local-data prompt. The target store
     * spinner is rebuilt synchronously after that.
     */
    @Override
    public void refresh() {
        super.refresh();
        setScannerStart();
        dataClear();
        searchWareHouse();

        // target stores are all stores except the current one
        targetStoreList = new ArrayList<>();
        ArrayList<String> storeNameList = new ArrayList<>();

        // Skips the current store. For example, stores A, B and C with current store B give
        // targets A and C at spinner positions 0 and 1.
        for(int i=0; i< storeList.size(); i++){
            if(!storeList.get(i).Value.equals(curStoreCode)) {
                targetStoreList.add(storeList.get(i));
                storeNameList.add(storeList.get(i).Name);
            }
        }

        ArrayAdapter<String> wareHouseAdapter = new ArrayAdapter<String>(ctx, R.layout.spinner_dropdown_item_small_padding, storeNameList);
        spTargetStore.setAdapter(wareHouseAdapter);
    }

    /**
     * Empties the lists in place and notifies the adapter so the rows disappear on screen. It then
     * drops the document and resets every selection and input field. A later item or local load
     * creates a fresh document and adapter.
     */
    public void dataClear(){
        if(inventoryTrans != null && inventoryTrans.InventoryTransDetailList != null)
            inventoryTrans.InventoryTransDetailList.clear();

        if(itemList != null)
            itemList.clear();

        if(adapter != null)
            adapter.notifyDataSetChanged();

        inventoryTrans = null;
        itemList = new ArrayList<MobileItemInfoViewModel>();
        etSearch.setText("");
        tvDescription.setText("");
        curInventoryIndex = -1;
        etOrderQty.setText("");
        lvInventoryAdjust.clearChoices();
    }

    public void dataChange(){
        // Assumes InventoryTransNew has already created the adapter. Every caller reaches this
        // only after a row exists or the document was just created.
        adapter.notifyDataSetChanged();
    }

    /**
     * The hardware Enter key acts on whichever field has focus. If neither field is focused,
     * nothing happens.
     */
    @Override
    public void keyEnter() {
        if (etSearch.hasFocus()) {
            GetMobileItemInfo();
        } else if(etOrderQty.hasFocus()) {
            enterQty();
        }
    }

    public void enterQty()
    {
        // Without a selected row there is nowhere to write the quantity, so only a toast is shown.
        if(curInventoryIndex == -1)
        {
            CommonUtil.showToast("No Select Item", act);
        }
        else {
            InventoryTransDetailPDAViewModel invenTransDetail = inventoryTrans.InventoryTransDetailList.get(curInventoryIndex);
            invenTransDetail.ApplyQty = "0";
            // Commas are stripped before parsing, so "1,250" becomes 1250, which is then formatted
            // without grouping and stored as the row's counted quantity. ApplyQty is reset to "0"
            // on every edit.
            invenTransDetail.CheckInventory = CommonUtil.getPDAQtyFormatNoComma (CommonUtil.convertToDouble(etOrderQty.getText().toString().replace(",", "")));
            dataChange();
            InputMethodManager imm = (InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etOrderQty.getWindowToken(), 0);
            // The keyboard closes but the text stays selected, so the next entry replaces the
            // value instead of appending to it.
            etOrderQty.setSelectAllOnFocus(true);
            etOrderQty.selectAll();
        }
    }

    /**
     * Scanner input is treated exactly like typed text, so the two-character minimum also applies
     * to scanned codes.
     */
    @Override
    public void GetMobileItemInfoForSacn(String input)
    {
        etSearch.setText(input);
        GetMobileItemInfo();
    }

    /**
     * Returns the screen to scanner mode. Both edit fields lose touch focus, the search overlay is
     * shown again and the keyboard is hidden.
     */
    @Override
    public void setScannerStart()
    {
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

    public void GetMobileItemInfoForDetailSearch(MobileItemSearchRequest request)
    {
        GetMobileItemInfoSearch(request);
    }

    public void GetMobileItemInfo()
    {
        // Searches shorter than two characters are rejected before any request is made. For
        // example, "A" only shows the toast.
        if(etSearch.getText().toString().length() < 2){
            CommonUtil.showToast("Please enter a search word with at least 2 characters.", act);
            return;
        }

        InputMethodManager imm= (InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

        MobileItemSearchRequest request = new MobileItemSearchRequest();
        request.StoreCode = curStoreCode;
        request.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
        request.Password = pref.getString(CommonValue.PRE_PWD, "");
        request.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
        // Typed and scanned searches always use this fixed search field and leave IsActiveItem
        // unset. Only the detail dialog chooses these values itself.
        request.SearchField = "2";
        request.SearchText = etSearch.getText().toString();
        request.ParentsItemSection = "";
        request.WarehouseCode = curWarehouseCode;

        GetMobileItemInfoSearch(request);
    }
    /**
     * Kept in a field so the progress dialog's dismiss listener can cancel the call.
     */
    Call<MobileItemInfoResponse> searchItemInfoCall;
    /**
     * Shows progress, then builds and enqueues the call on a new thread. Retrofit's enqueue is
     * itself asynchronous, so the thread only creates the call and hands it off. A successful
     * response goes to setItemInfoSelect. A server-side failure shows the server's message, and
     * anything else shows a generic error. Each outcome ends with progressHide.
     */
    public void GetMobileItemInfoSearch(final MobileItemSearchRequest req)
    {
        isSearchFinished = false;
        progreess = Util.createProgressDialog(ctx);
        progreess.show();

        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {

                try {

                    try {
                        searchItemInfoCall = pdaDataService.GetMobileItemInfo(req);
                    } catch (Exception t) {
                        t.printStackTrace();
                    }

                    searchItemInfoCall.enqueue(new Callback<MobileItemInfoResponse>() {
                        @Override
                        public void onResponse(Call<MobileItemInfoResponse> call, Response<MobileItemInfoResponse> response) {

                            if (response != null && response.isSuccessful() && response.body() != null) {
                                if (response.body().IsSuccess) {
                                    setItemInfoSelect(response.body(), req);
                                } else {
                                    CommonUtil.setError(response.body().Message, act);
                                }
                            }
                            else {
                                CommonUtil.setError("Item Search Failed", act);
                            }
                            progressHide();
                        }
                        @Override
                        public void onFailure(Call<MobileItemInfoResponse> call, Throwable t) {
                            progressHide();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Item Search Failed", act);
                        }
                    });

                } catch (Exception e1) {
                    e1.printStackTrace();
                    progressHide();
                    CommonUtil.setError("Item Search Failed", act);
                }
            }
        });
        thread.start();

        // progressHide raises isSearchFinished before dismissing, so a dismissal after completion
        // does not cancel anything. A dismissal while the request is still pending cancels the
        // call.
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(isSearchFinished == false){
                    searchItemInfoCall.cancel();
                }
            }
        });
    }

    /**
     * Runs on the UI thread because it touches views. No results shows an error, and exactly one
     * result is added directly. Several results open a chooser, where each picked item goes
     * through scanItem in turn, so an item that is already listed gets its quantity increased.
     */
    private void setItemInfoSelect(final MobileItemInfoResponse resp, final MobileItemSearchRequest request)
    {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (resp.Datas == null || resp.Datas.size() <= 0) {
                    CommonUtil.setError("No Search Item", act);
                } else {
                    if(resp.Datas.size() > 1){
                        PDAItemSearchSelectDialog dialog = new PDAItemSearchSelectDialog(ctx, resp.Datas, new PDAItemSearchSelectDialog.OnItemSelectedListener() {
                            @Override
                            public void OnItemSelected(MobileItemInfoViewModel selectedItem) {
                                scanItem(selectedItem);
                            }
                        });
                        dialog.setOnItemMultiSelectedListener(new PDAItemSearchSelectDialog.OnItemMultiSelectedListener() {
                            @Override
                            public void OnItemSelected(ArrayList<MobileItemInfoViewModel> selectedItemList) {
                                for(MobileItemInfoViewModel m : selectedItemList){
                                    scanItem(m);
                                }
                            }
                        });
                        dialog.show();
                    } else {
                        scanItem(resp.Datas.get(0));
                    }
                }
            }
        });
    }

    /**
     * Kept in a field so the dismiss listener can cancel the warehouse request.
     */
    Call<MobileFilterResponse> filterCall;
    /**
     * Loads the store's warehouse list, binds the names to spWareHouse and defaults
     * curWarehouseCode to the first entry. After a successful load, the local-data prompt is
     * reached through the spinner listener. After a failure, it is called directly, so saved rows
     * can still be offered.
     */
    private void searchWareHouse() {

        isSearchFinished = false;
        progreess = Util.createProgressDialog(ctx);
        progreess.show();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MobileReportFilterRequest req = new MobileReportFilterRequest();
                    req.StoreCode = curStoreCode;
                    req.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                    req.Password = pref.getString(CommonValue.PRE_PWD, "");
                    req.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
                    // Asks the filter service for warehouse data rather than report filters.
                    req.IsWarehouse = true;

                    try {
                        filterCall = dataService.GetFilter(req);
                    } catch (Exception t) {
                        t.printStackTrace();
                    }

                    filterCall.enqueue(new Callback<MobileFilterResponse>() {
                        @Override
                        public void onResponse(Call<MobileFilterResponse> call, Response<MobileFilterResponse> response) {
                            boolean isSearchOk = false;
                            if (response != null && response.isSuccessful() && response.body() != null) {
                                if (response.body().IsSuccess) {
                                    MobileFilterResponse resp = response.body();
                                    WarehouseList = resp.WarehouseList;
                                    // A missing list is replaced by an empty one, so the adapter
                                    // and the listener always have a list. curWarehouseCode then
                                    // keeps its previous value.
                                    if (WarehouseList == null)
                                        WarehouseList = new ArrayList<MobileTextValueiewModel>();
                                    List<String> category = new ArrayList<>();
                                    if(WarehouseList != null && WarehouseList.size() > 0) {
                                        for (int i = 0; i < WarehouseList.size(); i++) {
                                            category.add(WarehouseList.get(i).Text);
                                        }
                                        curWarehouseCode = WarehouseList.get(0).Value;
                                    }

                                    // The listener is detached and the skip flag reset before the
                                    // new adapter is set, then a fresh listener is attached. The
                                    // spinner's selection event for position 0 on layout then runs
                                    // the no-document branch, because refresh has already cleared
                                    // the list.
                                    spWareHouse.setOnItemSelectedListener(null);
                                    wareHoustSelectSkip = false;
                                    ArrayAdapter<String> wareHouseAdapter = new ArrayAdapter<String>(ctx, R.layout.spinner_dropdown_item_small_padding, category);

                                    spWareHouse.setAdapter(wareHouseAdapter);
                                    spWareHouse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, final int position, long l) {
                                            // selection restored programmatically after a declined change
                                            if(wareHoustSelectSkip){
                                                wareHoustSelectSkip = false;
                                                return;
                                            }
                                            // Switching warehouse discards the work list, so the
                                            // user is asked first. Yes adopts the new warehouse,
                                            // clears the rows and offers that warehouse's local
                                            // data. No puts the spinner back on the previous
                                            // warehouse.
                                            if(inventoryTrans != null) {
                                                CommonUtil.showMsgDialog(ctx, "", "Do you want to remove transfer out list all?", new DialogInterface.OnClickListener() {

                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                curWarehouseCode = WarehouseList.get(position).Value;
                                                                setScannerStart();
                                                                dataClear();
                                                                searchLocalInvTransferOutList();
                                                            }
                                                        }, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // Finds the spinner position of the warehouse still
                                                                // in use. For example, if warehouse 0 is active and
                                                                // the user picked 2, No calls setSelection(0) with
                                                                // the skip flag raised, and the listener swallows
                                                                // that event.
                                                                for(int i=0; i<WarehouseList.size();i++){
                                                                    if(curWarehouseCode.equals(WarehouseList.get(i).Value)){
                                                                        wareHoustSelectSkip = true;
                                                                        spWareHouse.setSelection(i);
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        }, "Yes", "No");
                                            }
                                            else {
                                                curWarehouseCode = WarehouseList.get(position).Value;
                                                setScannerStart();
                                                dataClear();
                                                searchLocalInvTransferOutList();
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {

                                        }
                                    });
                                    // Marks success so the direct local-data lookup below is
                                    // skipped. In that case the spinner listener performs the
                                    // lookup instead.
                                    isSearchOk = true;
                                } else {
                                    CommonUtil.setError("Warehouse Data Load Failed : " + response.body().Message, act);
                                }
                            } else {
                                CommonUtil.setError("Warehouse Data Load Failed", act);
                            }
                            progressHide();
                            // When loading fails, curWarehouseCode keeps its old value, which is
                            // empty on the first load, and saved rows for that key are still
                            // offered.
                            if(!isSearchOk) {
                                searchLocalInvTransferOutList();
                            }
                        }

                        @Override
                        public void onFailure(Call<MobileFilterResponse> call, Throwable t) {
                            progressHide();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Warehouse Data Load Failed", act);
                            searchLocalInvTransferOutList();
                        }
                    });
                } catch (Exception e1) {
                    e1.printStackTrace();
                    progressHide();
                    CommonUtil.setError("Warehouse Data Load Failed", act);
                    searchLocalInvTransferOutList();
                }
            }
        });
        thread.start();

        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(isSearchFinished == false){
                    filterCall.cancel();
                }
            }
        });
    }

    /**
     * Looks up rows saved on the device for the current store and warehouse, and asks before
     * loading them. Yes creates the document if needed and turns each saved row into a detail
     * carrying its saved quantity. Every caller has just cleared the list, so no merging with
     * existing rows is needed.
     */
    public void searchLocalInvTransferOutList() {
        final ArrayList<LocalInvTransferOutData> localInventoryTrans = CommonUtil.searchLocalInvTransferOutList(ctx, curStoreCode, curWarehouseCode);

        if(localInventoryTrans != null && localInventoryTrans.size() > 0){
            CommonUtil.showMsgDialog(ctx, "Accept", "Do you want Loading Local Inventory Transfer Out Data?", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(inventoryTrans == null)
                                InventoryTransNew();
                            for(LocalInvTransferOutData localData : localInventoryTrans){
                                InventoryTransDetailPDAViewModel invenTransDetail = new InventoryTransDetailPDAViewModel();
                                // Binding with isNew true sets the quantity to 1, and the saved
                                // quantity then replaces it on the next lines.
                                BindingInventoryTransDetail(invenTransDetail, localData.itemInfo, true);
                                invenTransDetail.ApplyQty = "0";
                                invenTransDetail.CheckInventory = CommonUtil.getPDAQtyFormatNoComma(localData.transferOutQty);
                                // Each row is inserted at the top of both lists, so they end up in
                                // reverse of the stored order. For example, stored rows X then Y
                                // are shown as Y then X.
                                inventoryTrans.InventoryTransDetailList.add(0, invenTransDetail);
                                itemList.add(0, localData.itemInfo);
                            }
                            dataChange();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }
            );
        }
    }

    /**
     * Shows the item name and the row's quantity, then focuses the quantity field with all text
     * selected so a typed value replaces it. It does not change curInventoryIndex, so callers must
     * set that themselves.
     */
    private void selectedItem(MobileItemInfoViewModel itemInfo, InventoryTransDetailPDAViewModel data)
    {
        tvDescription.setText(CommonUtil.convertNullValue(itemInfo.ItemName));
        etOrderQty.setText(data.CheckInventory);
        etOrderQty.setFocusableInTouchMode(true);
        etOrderQty.requestFocus();
        etOrderQty.setSelectAllOnFocus(true);
        etOrderQty.selectAll();
    }

    /**
     * Adds the item or increases its quantity, and then selects it for editing. BindingItemDetail
     * has already moved the row to index 0 and selected it.
     */
    private void scanItem(MobileItemInfoViewModel itemInfo)
    {
        InventoryTransDetailPDAViewModel transDetail = BindingItemDetail(itemInfo);
        selectedItem(itemInfo, transDetail);
    }

    /**
     * Creates the document on first use, then finds the item by Item_CODE with a linear scan. A
     * new item is bound with quantity 1 and inserted at the top of both lists. An existing item
     * gains one unit and moves to the top. In both cases row 0 becomes the selection.
     */
    private InventoryTransDetailPDAViewModel BindingItemDetail(MobileItemInfoViewModel itemInfo)
    {
        if(inventoryTrans == null)
            InventoryTransNew();
        InventoryTransDetailPDAViewModel transDetail = null;
        int index = -1;

        for(int i=0; i<inventoryTrans.InventoryTransDetailList.size(); i++){
            InventoryTransDetailPDAViewModel temp = inventoryTrans.InventoryTransDetailList.get(i);
            if(temp.Item_CODE.equals(itemInfo.Item_CODE)){
                index = i;
                transDetail = temp;
                break;
            }
        }

        if(transDetail == null){
            transDetail = new InventoryTransDetailPDAViewModel();
            BindingInventoryTransDetail(transDetail, itemInfo, true);
            inventoryTrans.InventoryTransDetailList.add(0, transDetail);
            itemList.add(0, itemInfo);
        }
        else {
            // already in the list: increase quantity and move it to the top
            transDetail.ApplyQty = "0";
            // For example, a row at index 2 with quantity 3 becomes quantity 4 at index 0, and the
            // former rows 0 and 1 shift down to 1 and 2.
            transDetail.CheckInventory = CommonUtil.getPDAQtyFormatNoComma(CommonUtil.convertToDouble(transDetail.CheckInventory) + 1);
            transDetail.Note = "";

            MobileItemInfoViewModel tempItemInfo = itemList.get(index);
            // The same index is removed and reinserted in both lists so they stay paired.
            itemList.remove(index);
            itemList.add(0, tempItemInfo);
            inventoryTrans.InventoryTransDetailList.remove(index);
            inventoryTrans.InventoryTransDetailList.add(0, transDetail);
        }
        curInventoryIndex = 0;
        lvInventoryAdjust.setItemChecked(curInventoryIndex, true);
        dataChange();

        return transDetail;
    }

    /**
     * Builds the document header from the current store, warehouse, selected target store and
     * employee, and fills the remaining fields with fixed codes. It also replaces itemList,
     * creates a new detail list and binds a new adapter to the pair, so any older list objects are
     * no longer shown.
     */
    private void InventoryTransNew()
    {
        inventoryTrans = new InventoryTransPDAViewModel();
        inventoryTrans.Store_CODE = curStoreCode;
        inventoryTrans.HDATE = CommonUtil.getHDate();
        inventoryTrans.HNO = "";
        inventoryTrans.BillSection = "83";
        inventoryTrans.State = "T";
        inventoryTrans.Warehouse_CODE = curWarehouseCode;

        int targetStoreSelectPosition = spTargetStore.getSelectedItemPosition();
        // An empty spinner reports position -1, and in that case AfterStore_CODE is left unset
        // here. SetInventoryTrans reads the target store again before sending anyway.
        if(targetStoreSelectPosition >= 0 && targetStoreSelectPosition < targetStoreList.size())
            inventoryTrans.AfterStore_CODE = targetStoreList.get(targetStoreSelectPosition).Value;

        inventoryTrans.AfterWarehouse_CODE = "";
        inventoryTrans.ReasonCode = "";
        inventoryTrans.BarcodePrint = "0";
        inventoryTrans.Note = CommonValue.NOTE_APP_NAME;
        inventoryTrans.Reg_Employee = employeeCode;
        inventoryTrans.HIDE = "0";
        inventoryTrans.InventoryMode = "00";

        inventoryTrans.InventoryTransDetailList = new ArrayList<InventoryTransDetailPDAViewModel>();
        itemList = new ArrayList<MobileItemInfoViewModel>();

        adapter = new PDAInventoryTransferOutAdapter(ctx, inventoryTrans.InventoryTransDetailList, itemList);
        BaseActivity baseActivity = (BaseActivity)getActivity();
        // Divides before multiplying with integer arithmetic, so a 1080-pixel screen gives
        // 1080/5*2 = 432. A width of 1082 also gives 432.
        adapter.setItemWidth(baseActivity.screenWidth/5*2);
        lvInventoryAdjust.setAdapter(adapter);
    }

    /**
     * Copies the header's keys into the detail, so each row carries the same store, date, number,
     * state and warehouse codes. Cost and system inventory come from the item info. The counted
     * quantity starts at 1 when isNew is true, and otherwise adds 1 to the current value.
     */
    private void BindingInventoryTransDetail(InventoryTransDetailPDAViewModel invenTransDetail, MobileItemInfoViewModel itemInfo, boolean isNew)
    {
        invenTransDetail.Store_CODE = inventoryTrans.Store_CODE;
        invenTransDetail.HDATE = inventoryTrans.HDATE;
        invenTransDetail.HNO = inventoryTrans.HNO;
        invenTransDetail.SNO = "";
        invenTransDetail.BillSection = inventoryTrans.BillSection;
        invenTransDetail.State = inventoryTrans.State;
        invenTransDetail.Warehouse_CODE = inventoryTrans.Warehouse_CODE;
        invenTransDetail.AfterStore_CODE = inventoryTrans.AfterStore_CODE;
        invenTransDetail.AfterWarehouse_CODE = inventoryTrans.AfterWarehouse_CODE;
        invenTransDetail.Item_CODE = itemInfo.Item_CODE;
        invenTransDetail.IOType = "O";
        invenTransDetail.Cost = CommonUtil.getPDAAmountFormatNoComma (itemInfo.InPrice);
        invenTransDetail.SystemInventory = CommonUtil.getPDAQtyFormatNoComma (itemInfo.AvailableQty);
        invenTransDetail.ApplyQty = "0";
        invenTransDetail.CheckInventory = isNew ? CommonUtil.getPDAQtyFormatNoComma (1.0) :  CommonUtil.getPDAQtyFormatNoComma (CommonUtil.convertToDouble(invenTransDetail.CheckInventory) + 1.0);

        invenTransDetail.Note = "";
    }

    /**
     * Kept in a field so the dismiss listener can cancel the save request.
     */
    Call<BaseResponse> setInventoryTransCall;
    /**
     * Submits the whole document with the saved credentials. Success clears the screen and the
     * locally stored rows for this store and warehouse. Failure keeps the list so the save can be
     * retried.
     */
    public void SetInventoryTrans()
    {
        isSearchFinished = false;
        progreess = Util.createProgressDialog(ctx);
        progreess.show();

        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {

                try {
                    // The target store is read at save time and copied to the header and every
                    // detail, so a target changed after rows were added still applies. If no store
                    // is selected, position -1 makes get throw, and the outer catch reports
                    // "Failed to save".
                    int targetStoreSelectPosition = spTargetStore.getSelectedItemPosition();
                    inventoryTrans.AfterStore_CODE = targetStoreList.get(targetStoreSelectPosition).Value;
                    if(inventoryTrans.InventoryTransDetailList != null){
                        for(InventoryTransDetailPDAViewModel detail : inventoryTrans.InventoryTransDetailList){
                            detail.AfterStore_CODE = inventoryTrans.AfterStore_CODE;
                        }
                    }

                    MobileInventoryTransRequest req = new MobileInventoryTransRequest();
                    req.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                    req.Password = pref.getString(CommonValue.PRE_PWD, "");
                    req.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
                    req.InventoryTrans = inventoryTrans;

                    try {
                        setInventoryTransCall = pdaDataService.SetInventoryTrans(req);
                    } catch (Exception t) {
                        t.printStackTrace();
                    }

                    setInventoryTransCall.enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                            if (response != null && response.isSuccessful() && response.body() != null) {
                                if (response.body().IsSuccess) {
                                    CommonUtil.showToast("Saved Successfully", act);
                                    dataClear();
                                    // Local rows are cleared using the store and warehouse that
                                    // are current at the moment the response arrives.
                                    CommonUtil.clearLocalInvTransferOutList(ctx, curStoreCode, curWarehouseCode);
                                } else {
                                    CommonUtil.setError("Failed to save : " + response.body().Message, act);
                                }
                            }
                            else {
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

                } catch (Exception e1) {
                    e1.printStackTrace();
                    progressHide();
                    CommonUtil.setError("Failed to save", act);
                }
            }
        });
        thread.start();

        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(isSearchFinished == false){
                    setInventoryTransCall.cancel();
                }
            }
        });
    }

    /**
     * Raises isSearchFinished before posting the dismiss to the UI thread, so the dismiss listener
     * treats the request as finished and does not cancel it. If the fragment is detached,
     * getActivity returns null and the resulting exception is ignored.
     */
    public void progressHide()
    {
        try {
            isSearchFinished = true;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(progreess != null) {
                        progreess.dismiss();
                    }
                }
            });
        }catch(Exception e){

        }
    }
}
