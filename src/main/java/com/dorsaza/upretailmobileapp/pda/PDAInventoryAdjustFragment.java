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
import com.dorsaza.upretailmobileapp.pda.adapter.PDAInventoryAdjustAdapter;
import com.dorsaza.upretailmobileapp.pda.model.LocalInvAdjustData;
import com.dorsaza.upretailmobileapp.pda.model.LocalInvAdjustList;
import com.dorsaza.upretailmobileapp.pda.network.PDADataService;
import com.dorsaza.upretailmobileapp.pda.network.PDADataServiceUtil;
import com.dorsaza.upretailmobileapp.pda.syncdata.BaseResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.InventoryTransDetailPDAViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.InventoryTransPDAViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.ItemPDAViewModel;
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

/**
 * Counts stock in one warehouse of the current store and saves the counts as an inventory
 * transaction. BaseActivity creates one instance per mode:
 * CommonValue.INVENTORY_MODE_INVENTORY_ADJUST ("Inventory Adjust") and
 * CommonValue.INVENTORY_MODE_PHYSICAL_INVENTORY ("Physical Inventory").
 *
 * Each row keeps the system quantity in SystemInventory and the counted quantity in
 * CheckInventory. ApplyQty is what the Proc column shows: in adjust mode it is the adjustment
 * (counted minus system), in physical mode it is the count itself, because the adapter hides the
 * Qty column in that mode.
 */
public class PDAInventoryAdjustFragment extends BaseFragment {

    DataService dataService;
    PDADataService pdaDataService;
    /**
     * Each request replaces this dialog, and progressHide dismisses whichever one is current.
     */
    ProgressDialog progreess;
    /**
     * All requests share this flag. It is false while one is pending and is set true by
     * progressHide.
     */
    boolean isSearchFinished = false;
    String employeeCode;
    SharedPreferences pref;

    private static final String ARG_STORECODE = "storecode";
    private static final String ARG_STORELIST = "storelist";
    private static final String ARG_MODE = "mode";

    /**
     * Static hand-off list filled by PDAItemFragment (related items picked for adjustment) just
     * before BaseActivity.showPDAInvAdjustment(). Once the warehouse is known, the adjust-mode
     * instance takes the batch and sets the field to null, so each batch is used only once, and
     * turns each entry into a row with count 0.
     */
    public static ArrayList<ItemPDAViewModel> fromItemFragmentRelatedItem;

    /**
     * Set by BaseActivity through setMode before the fragment is attached.
     */
    int mode = CommonValue.INVENTORY_MODE_INVENTORY_ADJUST;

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
    InventoryTransPDAViewModel inventoryTrans;
    /**
     * itemList and inventoryTrans.InventoryTransDetailList are parallel lists with the same length
     * and order. The adapter reads both by position, so every add or remove must touch both at the
     * same index.
     */
    ArrayList<MobileItemInfoViewModel> itemList;
    ArrayList<MobileTextValueiewModel> WarehouseList;
    PDAInventoryAdjustAdapter adapter;
    private String curWarehouseCode = "";
    /**
     * -1 means no row is selected. Any other value is an index into both lists.
     */
    int curInventoryIndex = -1;
    /**
     * Set true just before a programmatic spinner selection, so the listener ignores that one
     * event.
     */
    boolean wareHoustSelectSkip = false;
    /**
     * True once the rows kept on the device for this store and warehouse were loaded into the
     * list. Only then does a successful save clear them.
     */
    boolean isLocalInvAdjustLoaded = false;

    Spinner spWareHouse;
    TextView tvWareHouseDrop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        View innerView = setContentView(R.layout.fragment_pda_inventory_adjust, getTitle());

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

    public void setView(View rootView)
    {
        btnSearch = (LinearLayout)rootView.findViewById(R.id.btnSearch);
        llSearch = (LinearLayout)rootView.findViewById(R.id.llSearch);
        etSearch = (EditText)rootView.findViewById(R.id.etSearch);
        btnSearchFilter = (ImageView) rootView.findViewById(R.id.btnSearchFilter);
        btnAdd = (Button)rootView.findViewById(R.id.btnAdd);
        llOrderQty = (LinearLayout)rootView.findViewById(R.id.llOrderQty);
        etOrderQty = (EditText)rootView.findViewById(R.id.etOrderQty);
        PDAQtyChangeWatcher textWatcher = new PDAQtyChangeWatcher(etOrderQty);
        etOrderQty.addTextChangedListener(textWatcher);
        btnSave = (Button)rootView.findViewById(R.id.btnSave);
        btnCancel = (Button)rootView.findViewById(R.id.btnCancel);
        tvDescription = (TextView)rootView.findViewById(R.id.tvDescription);

        spWareHouse = (Spinner)rootView.findViewById(R.id.spWareHouse);
        tvWareHouseDrop = (TextView)rootView.findViewById(R.id.tvWareHouseDrop);

        lvInventoryAdjust = (ListView)rootView.findViewById(R.id.lvInventoryAdjust);
    }
    @Override
    public void onStoreSelected(final String changeStoreCode) {
        // Changing store drops the current list, so confirm only when a list is open. On "No"
        // nothing here changes.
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

    public void setEvent()
    {
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetMobileItemInfo();
            }
        });

        btnSearchFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PDAItemSearchDetailDialog dialog = new PDAItemSearchDetailDialog(act, ctx, curStoreCode,
                        new PDAItemSearchDetailDialog.OnSearchDetailListener() {
                            @Override
                            public void OnSearchDetail(String filter, String keyword, String isActiveItem) {
                                // The detail search uses the same credentials, store and warehouse
                                // as the quick search. The field, text and active flag come from
                                // the dialog.
                                MobileItemSearchRequest request = itemSearchRequest(filter, keyword);
                                request.IsActiveItem = isActiveItem;

                                GetMobileItemInfoSearch(request);
                            }
                        });
                dialog.show();
            }
        });

        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the overlay hides it and gives focus to the search field with the cursor
                // at the end.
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
                // The quantity field opens for editing only after a row is selected.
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
                // Saving needs an open list with at least one row; deleting every row leaves the
                // header open but gives nothing to save.
                if(inventoryTrans == null || inventoryTrans.InventoryTransDetailList.size() == 0)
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
                if(actionId == EditorInfo.IME_ACTION_DONE)
                    enterQty();
                // Returning false leaves the default IME action handling in place.
                return false;
            }
        });

        lvInventoryAdjust.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                curInventoryIndex = position;
                // The clicked position indexes both lists, which are kept in the same order.
                selectedItem(itemList.get(position), inventoryTrans.InventoryTransDetailList.get(position));
            }
        });

        lvInventoryAdjust.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                CommonUtil.showMsgDialog(ctx, "", "Do you want to delete selected Item ?", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clear the editor only when the deleted row is the selected one.
                                // A selected row below the deleted one moves up by one.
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
                                // Remove the same position from both lists to keep them aligned.
                                inventoryTrans.InventoryTransDetailList.remove(position);
                                itemList.remove(position);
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
                CommonUtil.showMsgDialog(ctx, "", "Do you want to remove inventory list all?", new DialogInterface.OnClickListener() {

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

        tvWareHouseDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spWareHouse.performClick();
            }
        });
    }

    /**
     * The store list is passed as Serializable, and onCreate reads both arguments back. The mode
     * is added to the same arguments by setMode.
     */
    public static PDAInventoryAdjustFragment newInstance(String param1, ArrayList<UTongComboItem> param2) {
        PDAInventoryAdjustFragment fragment = new PDAInventoryAdjustFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STORECODE, param1);
        args.putSerializable(ARG_STORELIST, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called before the fragment is attached, so the mode is kept in the field (read by getTitle)
     * and in the arguments (read back by onCreate when the fragment is re-created).
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (getArguments() != null) {
            getArguments().putInt(ARG_MODE, mode);
        }
        if (adapter != null) {
            adapter.changeMode(mode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isStoreSelect = true;
        System.out.println("PDAInventoryAdjustFragment OnCreate");
        if (getArguments() != null) {
            curStoreCode = getArguments().getString(ARG_STORECODE);
            storeList = (ArrayList<UTongComboItem>)getArguments().getSerializable(ARG_STORELIST);
            mode = getArguments().getInt(ARG_MODE, mode);
        }
    }

    @Override
    public int getIcon() {
        return -1;
    }

    /**
     * Depends only on the mode field, because BaseActivity calls it right after setMode and
     * before onCreate, and uses it as the menu text and map key.
     */
    @Override
    public String getTitle() {
        if (mode == CommonValue.INVENTORY_MODE_PHYSICAL_INVENTORY)
            return "Physical Inventory";
        return "Inventory Adjust";
    }

    @Override
    public void init() {

    }

    /**
     * Rebuilds the screen for the current store. It clears the list and reloads warehouses; the
     * warehouse selection then brings in the hand-off items and the rows kept on the device.
     */
    @Override
    public void refresh() {
        super.refresh();
        setScannerStart();
        dataClear();
        searchWareHouse();
    }

    /**
     * Empties the lists in place first so the adapter still bound to them redraws empty, then
     * drops the header. The next row therefore creates a new header and adapter.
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
        isLocalInvAdjustLoaded = false;
        etSearch.setText("");
        tvDescription.setText("");
        curInventoryIndex = -1;
        etOrderQty.setText("");
        lvInventoryAdjust.clearChoices();
    }

    public void dataChange(){
        adapter.notifyDataSetChanged();
    }

    @Override
    public void keyEnter() {
        if (etSearch.hasFocus()) {
            GetMobileItemInfo();
        } else if(etOrderQty.hasFocus()) {
            enterQty();
        }
    }

    /**
     * Replaces the selected row's counted quantity with the typed value. Commas are stripped
     * before parsing, so "1,250" is read as 1250.
     */
    public void enterQty()
    {
        if(curInventoryIndex == -1)
        {
            CommonUtil.showToast("No Select Item", act);
        }
        else {
            InventoryTransDetailPDAViewModel invenTransDetail = inventoryTrans.InventoryTransDetailList.get(curInventoryIndex);
            setCheckInventory(invenTransDetail, CommonUtil.convertToDouble(etOrderQty.getText().toString().replace(",", "")));
            dataChange();
            InputMethodManager imm = (InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etOrderQty.getWindowToken(), 0);
            // Select all so the next entry overwrites the value instead of appending to it.
            etOrderQty.setSelectAllOnFocus(true);
            etOrderQty.selectAll();
        }
    }

    @Override
    public void GetMobileItemInfoForSacn(String input)
    {
        etSearch.setText(input);
        GetMobileItemInfo();
    }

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

    public void GetMobileItemInfo()
    {
        // A search needs at least two characters: "ab" passes, "a" is rejected.
        if(etSearch.getText().toString().length() < 2){
            CommonUtil.showToast("Please enter a search word with at least 2 characters.", act);
            return;
        }

        InputMethodManager imm= (InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

        GetMobileItemInfoSearch(itemSearchRequest("2", etSearch.getText().toString()));
    }

    /**
     * An item search in this store and the chosen warehouse: the items' AvailableQty is then the
     * stock of the warehouse being counted.
     */
    private MobileItemSearchRequest itemSearchRequest(String searchField, String searchText) {
        MobileItemSearchRequest request = new MobileItemSearchRequest();
        request.StoreCode = curStoreCode;
        request.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
        request.Password = pref.getString(CommonValue.PRE_PWD, "");
        request.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
        request.SearchField = searchField;
        request.SearchText = searchText;
        request.ParentsItemSection = "";
        request.WarehouseCode = curWarehouseCode;
        return request;
    }

    Call<MobileItemInfoResponse> searchItemInfoCall;
    public void GetMobileItemInfoSearch(final MobileItemSearchRequest req)
    {
        // If the dialog is dismissed before progressHide sets the flag, the pending call is
        // cancelled.
        isSearchFinished = false;
        progreess = Util.createProgressDialog(ctx);
        progreess.show();

        // The request is enqueued from a worker thread. Any exception there dismisses the dialog
        // and shows an error.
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
                                    setItemInfoSelect(response.body());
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

        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // progressHide sets the flag before it dismisses, so only an earlier dismissal
                // cancels the call.
                if(isSearchFinished == false){
                    searchItemInfoCall.cancel();
                }
            }
        });
    }

    /**
     * Runs on the UI thread because it may open dialogs and change the list. No results shows an
     * error. Several results open a picker for single or multiple selection. Exactly one result is
     * added directly.
     */
    private void setItemInfoSelect(final MobileItemInfoResponse resp)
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
                                // Each picked item goes through scanItem in turn, so the last one
                                // picked ends at the top and is selected.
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

    Call<MobileFilterResponse> filterCall;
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
                                    if (WarehouseList == null)
                                        WarehouseList = new ArrayList<MobileTextValueiewModel>();
                                    List<String> category = new ArrayList<>();
                                    if(WarehouseList.size() > 0) {
                                        for (int i = 0; i < WarehouseList.size(); i++) {
                                            category.add(WarehouseList.get(i).Text);
                                        }
                                        // The first warehouse becomes current, matching the
                                        // spinner's initial position 0.
                                        curWarehouseCode = WarehouseList.get(0).Value;
                                    }

                                    // Detach the listener while the adapter is swapped, and reset
                                    // the skip flag so the next selection event is handled.
                                    spWareHouse.setOnItemSelectedListener(null);
                                    wareHoustSelectSkip = false;
                                    ArrayAdapter<String> wareHouseAdapter = new ArrayAdapter<String>(ctx, R.layout.spinner_dropdown_item_small_padding, category);

                                    // Once the spinner is laid out, setting the adapter makes it
                                    // report its first item as selected. With inventoryTrans
                                    // already null from refresh, that event sets the warehouse and
                                    // loads the work list.
                                    spWareHouse.setAdapter(wareHouseAdapter);
                                    spWareHouse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, final int position, long l) {
                                            // selection restored programmatically after a declined change
                                            if(wareHoustSelectSkip){
                                                wareHoustSelectSkip = false;
                                                return;
                                            }
                                            if(inventoryTrans != null) {
                                                CommonUtil.showMsgDialog(ctx, "", "Do you want to remove inventory list all?", new DialogInterface.OnClickListener() {

                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                curWarehouseCode = WarehouseList.get(position).Value;
                                                                setScannerStart();
                                                                dataClear();
                                                                loadWorkList();
                                                            }
                                                        }, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // On "No", put the spinner back on the warehouse
                                                                // still in use. The flag makes the listener ignore
                                                                // the selection event this causes.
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
                                                loadWorkList();
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {

                                        }
                                    });
                                    isSearchOk = true;
                                } else {
                                    CommonUtil.setError("Warehouse Data Load Failed : " + response.body().Message, act);
                                }
                            } else {
                                CommonUtil.setError("Warehouse Data Load Failed", act);
                            }
                            progressHide();
                            // The warehouse list did not load, so no spinner event will load the
                            // work list. It loads here with whatever curWarehouseCode already
                            // holds.
                            if(!isSearchOk) {
                                loadWorkList();
                            }
                        }

                        @Override
                        public void onFailure(Call<MobileFilterResponse> call, Throwable t) {
                            progressHide();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Warehouse Data Load Failed", act);
                            loadWorkList();
                        }
                    });
                } catch (Exception e1) {
                    e1.printStackTrace();
                    progressHide();
                    CommonUtil.setError("Warehouse Data Load Failed", act);
                    // This runs on the worker thread; the list and dialogs belong to the UI thread.
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadWorkList();
                        }
                    });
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
     * Runs once the warehouse is known (or could not be loaded), right after the list was
     * cleared. Only the adjust instance takes work from outside: the related items handed over
     * by the Item screen, then the counts its Inv. Adjust dialog kept on the device. Both belong
     * to a warehouse, so they cannot be added before one is chosen.
     */
    private void loadWorkList() {
        if(mode != CommonValue.INVENTORY_MODE_INVENTORY_ADJUST)
            return;
        ArrayList<ItemPDAViewModel> relatedItems = fromItemFragmentRelatedItem;
        fromItemFragmentRelatedItem = null;
        addFromItemFragmentRelatedItem(relatedItems, 0);
    }

    /**
     * Each hand-off item becomes a row with count 0, appended in selection order; then the counts
     * kept on the device are offered. The hand-off rows carry the Item screen's store figure, so
     * each item is first looked up by barcode for this store and warehouse, as a scan does, and
     * the result with its Item_CODE is added: its AvailableQty is the warehouse stock. The items
     * are looked up one after another, each in the previous one's callback on the UI thread. An
     * item already in the list, or not found, is skipped.
     */
    private void addFromItemFragmentRelatedItem(final ArrayList<ItemPDAViewModel> relatedItems, final int index) {
        if(relatedItems == null || index >= relatedItems.size()) {
            searchLocalInvAdjustList();
            return;
        }
        final ItemPDAViewModel relatedItem = relatedItems.get(index);
        pdaDataService.GetMobileItemInfo(itemSearchRequest("2", relatedItem.Barcode)).enqueue(new Callback<MobileItemInfoResponse>() {
            @Override
            public void onResponse(Call<MobileItemInfoResponse> call, Response<MobileItemInfoResponse> response) {
                if (response != null && response.isSuccessful() && response.body() != null && response.body().IsSuccess && response.body().Datas != null) {
                    for(MobileItemInfoViewModel newItem : response.body().Datas){
                        if(!relatedItem.Item_CODE.equals(newItem.Item_CODE) || indexOfItem(newItem.Item_CODE) != -1)
                            continue;
                        if(inventoryTrans == null)
                            InventoryTransNew();
                        InventoryTransDetailPDAViewModel invenTransDetail = new InventoryTransDetailPDAViewModel();
                        BindingInventoryTransDetail(invenTransDetail, newItem, 0);
                        inventoryTrans.InventoryTransDetailList.add(invenTransDetail);
                        itemList.add(newItem);
                        dataChange();
                    }
                }
                addFromItemFragmentRelatedItem(relatedItems, index + 1);
            }
            @Override
            public void onFailure(Call<MobileItemInfoResponse> call, Throwable t) {
                new Exception(t).printStackTrace();
                CommonUtil.setError("Item Search Failed", act);
                addFromItemFragmentRelatedItem(relatedItems, index + 1);
            }
        });
    }

    /**
     * Counts entered on the Item screen's Inv. Adjust dialog, kept on the device for this store
     * and warehouse. The user is asked before they are loaded. Each entry carries the warehouse's
     * system quantity in itemInfo.AvailableQty and the count in physicalInventory.
     */
    public void searchLocalInvAdjustList() {
        final LocalInvAdjustList localInvAdjustList = CommonUtil.searchLocalInvAdustList(ctx, curStoreCode, curWarehouseCode);

        if(localInvAdjustList.invAdjustList.size() > 0){
            CommonUtil.showMsgDialog(ctx, "Accept", "Do you want Loading Local Inventory Adjust Data?", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reuse the open list if there is one. Otherwise create it, which
                            // also binds the adapter.
                            if(inventoryTrans == null)
                                InventoryTransNew();
                            // Each entry goes to index 0, so local order is reversed on screen.
                            // An item already in the list (e.g. handed over with count 0) is
                            // replaced, so there stays one row per Item_CODE.
                            for(LocalInvAdjustData localData : localInvAdjustList.invAdjustList){
                                int index = indexOfItem(localData.itemInfo.Item_CODE);
                                if(index != -1){
                                    inventoryTrans.InventoryTransDetailList.remove(index);
                                    itemList.remove(index);
                                }
                                InventoryTransDetailPDAViewModel invenTransDetail = new InventoryTransDetailPDAViewModel();
                                BindingInventoryTransDetail(invenTransDetail, localData.itemInfo, localData.physicalInventory);
                                inventoryTrans.InventoryTransDetailList.add(0, invenTransDetail);
                                itemList.add(0, localData.itemInfo);
                            }
                            isLocalInvAdjustLoaded = true;
                            // Rows moved, so no row stays selected.
                            curInventoryIndex = -1;
                            lvInventoryAdjust.clearChoices();
                            tvDescription.setText("");
                            etOrderQty.setText("");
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
     * Shows the row in the editor with the text selected, so typing replaces it.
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
     * Adds the item or raises its count, then loads that row into the quantity editor.
     */
    private void scanItem(MobileItemInfoViewModel itemInfo)
    {
        InventoryTransDetailPDAViewModel transDetail = BindingItemDetail(itemInfo);
        selectedItem(itemInfo, transDetail);
    }

    /**
     * Position of the item's row in both lists, or -1 when there is no list or no such row.
     */
    private int indexOfItem(String itemCode)
    {
        if(inventoryTrans == null)
            return -1;
        for(int i=0; i<inventoryTrans.InventoryTransDetailList.size(); i++){
            if(inventoryTrans.InventoryTransDetailList.get(i).Item_CODE.equals(itemCode))
                return i;
        }
        return -1;
    }

    /**
     * Adds the item or raises its count, so there is one row per Item_CODE. A new item goes in at
     * index 0 with count 1. An existing one gets its count plus 1 and moves to index 0. Either way
     * the row ends at index 0 and becomes the selected row.
     */
    private InventoryTransDetailPDAViewModel BindingItemDetail(MobileItemInfoViewModel itemInfo)
    {
        if(inventoryTrans == null)
            InventoryTransNew();
        InventoryTransDetailPDAViewModel transDetail;
        int index = indexOfItem(itemInfo.Item_CODE);

        if(index == -1){
            transDetail = new InventoryTransDetailPDAViewModel();
            BindingInventoryTransDetail(transDetail, itemInfo, 1.0);
            inventoryTrans.InventoryTransDetailList.add(0, transDetail);
            itemList.add(0, itemInfo);
        }
        else {
            // already in the list: count one more and move it to the top
            transDetail = inventoryTrans.InventoryTransDetailList.get(index);
            setCheckInventory(transDetail, CommonUtil.convertToDouble(transDetail.CheckInventory) + 1.0);

            // Move the row at the same index in both lists, so they stay aligned.
            MobileItemInfoViewModel tempItemInfo = itemList.get(index);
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
     * Starts a new header for the current store and warehouse and binds a new adapter to two
     * fresh lists. The header fields must be set here first, because BindingInventoryTransDetail
     * copies them into each detail row. Adjustments and physical counts stay in the store, so
     * there is no target store or warehouse, and the transaction is complete when saved.
     */
    private void InventoryTransNew()
    {
        inventoryTrans = new InventoryTransPDAViewModel();
        inventoryTrans.Store_CODE = curStoreCode;
        inventoryTrans.HDATE = CommonUtil.getHDate();
        inventoryTrans.HNO = "";
        if(mode == CommonValue.INVENTORY_MODE_PHYSICAL_INVENTORY) {
            inventoryTrans.BillSection = "82";
            inventoryTrans.InventoryMode = "01";
        }
        else {
            inventoryTrans.BillSection = "81";
            inventoryTrans.InventoryMode = "00";
        }
        inventoryTrans.State = "C";
        inventoryTrans.Warehouse_CODE = curWarehouseCode;
        inventoryTrans.AfterStore_CODE = "";
        inventoryTrans.AfterWarehouse_CODE = "";
        inventoryTrans.ReasonCode = "";
        inventoryTrans.BarcodePrint = "0";
        inventoryTrans.Note = CommonValue.NOTE_APP_NAME;
        inventoryTrans.Reg_Employee = employeeCode;
        inventoryTrans.HIDE = "0";

        inventoryTrans.InventoryTransDetailList = new ArrayList<InventoryTransDetailPDAViewModel>();
        itemList = new ArrayList<MobileItemInfoViewModel>();

        adapter = new PDAInventoryAdjustAdapter(ctx, inventoryTrans.InventoryTransDetailList, itemList, mode);
        BaseActivity baseActivity = (BaseActivity)getActivity();
        // Row width is two fifths of the screen, divided first: 1080 gives 1080/5*2 = 432.
        adapter.setItemWidth(baseActivity.screenWidth/5*2);
        lvInventoryAdjust.setAdapter(adapter);
    }

    /**
     * Copies header values into the row, so the header must be complete first. Cost and system
     * stock come from the item's InPrice and AvailableQty; the count is the given one.
     */
    private void BindingInventoryTransDetail(InventoryTransDetailPDAViewModel invenTransDetail, MobileItemInfoViewModel itemInfo, double count)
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
        invenTransDetail.Barcode = itemInfo.Barcode;
        invenTransDetail.ItemName = itemInfo.ItemName;
        invenTransDetail.Cost = CommonUtil.getPDAAmountFormatNoComma (itemInfo.InPrice);
        invenTransDetail.SystemInventory = CommonUtil.getPDAQtyFormatNoComma (itemInfo.AvailableQty);
        setCheckInventory(invenTransDetail, count);

        invenTransDetail.Note = "";
    }

    /**
     * Sets the counted quantity and what follows from it. ApplyQty is the adjustment (count minus
     * system, e.g. system 10 and count 7 give -3) in adjust mode and the count itself in physical
     * mode. IOType gives the direction of the change: "I" when stock goes up or stays, "O" when it
     * goes down.
     */
    private void setCheckInventory(InventoryTransDetailPDAViewModel invenTransDetail, double count)
    {
        double diff = count - CommonUtil.convertToDouble(invenTransDetail.SystemInventory);
        invenTransDetail.CheckInventory = CommonUtil.getPDAQtyFormatNoComma(count);
        if(mode == CommonValue.INVENTORY_MODE_PHYSICAL_INVENTORY)
            invenTransDetail.ApplyQty = invenTransDetail.CheckInventory;
        else
            invenTransDetail.ApplyQty = CommonUtil.getPDAQtyFormatNoComma(diff);
        invenTransDetail.IOType = diff < 0 ? "O" : "I";
    }

    Call<BaseResponse> setInventoryTransCall;
    public void SetInventoryTrans()
    {
        isSearchFinished = false;
        progreess = Util.createProgressDialog(ctx);
        progreess.show();

        // Kept for the success handler, which clears the device copy of what was saved even if
        // the store or warehouse changes meanwhile.
        final String saveStoreCode = curStoreCode;
        final String saveWarehouseCode = curWarehouseCode;
        final boolean isClearLocal = isLocalInvAdjustLoaded;

        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {

                try {
                    MobileInventoryTransRequest req = new MobileInventoryTransRequest();
                    req.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                    req.Password = pref.getString(CommonValue.PRE_PWD, "");
                    req.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
                    req.StoreCode = saveStoreCode;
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
                                    // The counts kept on the device were part of this save only
                                    // when they were loaded.
                                    if(isClearLocal)
                                        CommonUtil.clearLocalInvAdustList(ctx, saveStoreCode, saveWarehouseCode);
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
     * Sets the flag before posting the dismiss, so the dismiss listener does not cancel a finished
     * call. Any exception is swallowed, such as the one raised when getActivity() returns null
     * after the fragment is detached.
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
