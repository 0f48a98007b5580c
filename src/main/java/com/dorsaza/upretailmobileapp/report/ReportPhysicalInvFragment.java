/*
 * Shows a physical inventory report with filters for store, warehouse, category, search field and
 * vendor, then loads matching rows from the server and totals their quantities. onCreate keeps the
 * store list and picks a starting store. setView wires the spinners, and a store selection runs
 * searchFilter, whose response setFilterUI turns into warehouse, category and vendor spinners. The
 * search button runs searchData, which builds a request from the spinner positions, calls the
 * service method named by the report configuration through reflection, and hands the rows to
 * setUI. Both requests share the progress dialog, the isSearchFinished flag and a cancellable
 * Retrofit call held in a field.
 */
package com.dorsaza.upretailmobileapp.report;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsaza.upretailmobileapp.BaseActivity;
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
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportInventoryViewModel;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportRequestInventory;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileTextValueiewModel;
import com.dorsaza.upretailmobileapp.report.syncdata.RootValue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * setReportView must be called before the fragment's view is created, because setView and getTitle
 * both read reportView.
 */
public class ReportPhysicalInvFragment extends BaseFragment{

    /**
     * Keys under which newInstance stores its arguments in the fragment's bundle.
     */
    private static final String ARG_STORELIST = "storelist";
    private static final String ARG_STORECODE = "storecode";

    private  static  final  String TAG ="ReportPhysicalInvFragment";

    /**
     * Supplied through setReportView; its valueList gives the report title (leftMenuName) and the
     * name of the service method that searchData calls (functionName).
     */
    ReportView<MobileReportInventoryViewModel> reportView;
    DataService dataService;
    /**
     * Store code sent with both the filter and the report request; the store spinner changes it.
     */
    private String curStoreCode = "";

    /**
     * The argument list without its "%" entry, in the same order as the store spinner, so a
     * spinner position is also an index here.
     */
    ArrayList<UTongComboItem> storeList;

    /**
     * False while a request is running; progressHide sets it to true, so the dismiss listeners
     * cancel a call only when the dialog is closed before the response has been handled.
     */
    boolean isSearchFinished=false;

    Spinner spWareHouse;
    Spinner spCategoryParent;
    Spinner spCategory;
    Spinner spFilter;
    EditText etFilter;
    Spinner spVendor;

    TextView tvOnHandTotal ;
    TextView tvAvailTotal ;
    TextView tvOnHandTotalTitle;
    TextView tvAvailTotalTitle;


    /**
     * After setFilterUI, index 0 of the warehouse, large category and item group lists is an "All"
     * entry with value "%", and every index matches the same position in its spinner.
     */
    ArrayList<MobileTextValueiewModel> WarehouseList;
    ArrayList<MobileTextValueiewModel> LargeCategoryList;
    ArrayList<MobileTextValueiewModel> ItemGroupList;
    ArrayList<MobileTextValueiewModel> VendorList;
    /**
     * Value codes "0" to "5" in the same order as the spFilter entries; searchData sends the
     * selected one as SearchField.
     */
    ArrayList<MobileTextValueiewModel> filterList;
    ArrayList<String> categoryParent;

    ProgressDialog progreess;

    SharedPreferences pref;
    /**
     * onCreate reads only the list from these arguments and takes its starting store from the
     * list, not from the code stored here.
     */
    public static ReportPhysicalInvFragment newInstance(String text,ArrayList<UTongComboItem> list) {
        ReportPhysicalInvFragment f = new ReportPhysicalInvFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STORECODE, text);
        args.putSerializable(ARG_STORELIST, list);
        f.setArguments(args);
        return f;
    }



    /**
     * Keeps the view for setView, getTitle and setUI, and passes the root value to the view's
     * setInit.
     */
    public void setReportView(ReportView<MobileReportInventoryViewModel> reportView, RootValue val){

        this.reportView= reportView;
        reportView.setInit(val);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("ReportPhysicalInvFragment OnCreate");

        // "1000" stays the store code only when every entry in the list is "%"; for example, a
        // list of %, A, B gives storeList A, B and a starting code of A.
        if (getArguments() != null) {
            curStoreCode = "1000";
            ArrayList<UTongComboItem> tmplist=(ArrayList<UTongComboItem>) getArguments().getSerializable(ARG_STORELIST);
            storeList = new ArrayList<UTongComboItem>();
            // "%" is the "all stores" entry, which this report does not offer
            for (UTongComboItem store:tmplist) {
                if(!store.Value.equals("%")){
                    storeList.add(store);
                }
            }

            if(storeList.size()>0){curStoreCode= storeList.get(0).Value;}
        }

        // The same service serves the filter request and the reflective report request.
        dataService = DataServiceUtil.getDataService(ctx);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view returned is the one from the base class; setView wires the layout that
        // setContentView returns for the inventory report.
        View rootView= super.onCreateView(inflater, container, savedInstanceState);
        setView(setContentView(R.layout.fragment_report_inventory,"Dashboard"));
        return rootView;

    }


    /**
     * Held in fields so the progress dialog's dismiss listeners can cancel the request that is
     * running.
     */
    Call<MobileFilterResponse> filterCall;
    Call<RootValue<MobileReportInventoryViewModel>> call;

    public void setView(View view){

        // The preferences supply the merchant key, password and user name sent with each request.
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        LinearLayout llReportView = (LinearLayout) view.findViewById(R.id.llReportView);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // reportView is added to llReportView below and fills it in both directions.
        reportView.setLayoutParams(p);

        TextView tvReportName = (TextView) view.findViewById(R.id.tvReportName);
        tvReportName.setText(reportView.valueList.leftMenuName);
        llReportView.addView(reportView);


        //Store
        Spinner spStore = (Spinner) view.findViewById(R.id.spStore);
        List<String> storeNameList = new ArrayList<String>() ;
        int selectedStore = 0;
        // Selects the position whose Value equals curStoreCode, falling back to position 0 when no
        // entry matches.
        for (int i = 0; i < storeList.size(); i++) {
            UTongComboItem comboItem = storeList.get(i);
            storeNameList.add(comboItem.Name);
            if(curStoreCode.equals(comboItem.Value)){ selectedStore=i; }
        }
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(ctx, R.layout.spinner_dropdown_item, storeNameList);
        spStore.setAdapter(spinnerArrayAdapter);
        // Android normally reports the first selection to the listener once the spinner is laid
        // out, which starts the first filter load for the chosen store.
        spStore.setSelection(selectedStore);

        spStore.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The adapter was built from storeList in order, so position indexes it directly;
                // each store change reloads the filter lists for that store.
                curStoreCode = storeList.get(position).Value;
                searchFilter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {}
        });


        Button btnSearch = (Button) view.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchData();
            }
        });

        spWareHouse = (Spinner) view.findViewById(R.id.spWareHouse);
        spCategoryParent = (Spinner) view.findViewById(R.id.spCategoryParent);
        spCategory = (Spinner) view.findViewById(R.id.spCategory);
        spFilter = (Spinner) view.findViewById(R.id.spFilter);
        spVendor = (Spinner) view.findViewById(R.id.spVendor);

        etFilter =(EditText) view.findViewById(R.id.etFilter);

        // Position 0 makes spCategory show LargeCategoryList and the request carry
        // LargeCategoryCode; position 1 uses ItemGroupList and ItemGroupCode.
        ArrayList<String> categoryParent =new ArrayList<String>();
        categoryParent.add("Main Category");
        categoryParent.add("User Def. Group");
        ArrayAdapter<String> spinnerArrayAdapterCategoryParent = new ArrayAdapter<String>(ctx, R.layout.spinner_dropdown_item, categoryParent);
        spCategoryParent.setAdapter(spinnerArrayAdapterCategoryParent);


        spCategoryParent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                changeCategoryParent();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {}

        });


        // The spinner labels and filterList are filled in parallel, so spinner position i sends
        // filterList.get(i).Value; for example, choosing "BarCode" at position 2 sends SearchField
        // "2".
        filterList=new ArrayList<MobileTextValueiewModel>();
        ArrayList<String>filter=new ArrayList<String>();
            MobileTextValueiewModel item=new MobileTextValueiewModel();
            item.Text="All";
            filter.add(item.Text);
            item.Value="0";
            filterList.add(item);



            item=new MobileTextValueiewModel();
            item.Text="Item Name";
            filter.add(item.Text);
            item.Value="1";
            filterList.add(item);

        item=new MobileTextValueiewModel();
        item.Text="BarCode";
        filter.add(item.Text);
        item.Value="2";
        filterList.add(item);

        item=new MobileTextValueiewModel();
        item.Text="Size";
        filter.add(item.Text);
        item.Value="3";
        filterList.add(item);

        item=new MobileTextValueiewModel();
        item.Text="Alias";
        filter.add(item.Text);
        item.Value="4";
        filterList.add(item);

        item=new MobileTextValueiewModel();
        item.Text="Manufacture";
        filter.add(item.Text);
        item.Value="5";
        filterList.add(item);


        ArrayAdapter<String> spinnerArrayAdapterFilter = new ArrayAdapter<String>(ctx, R.layout.spinner_dropdown_item, filter);
        spFilter.setAdapter(spinnerArrayAdapterFilter);
        spFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // "Manufacture" is chosen from the vendor list instead of typed text
                if(position==5){
                    etFilter.setVisibility(View.GONE);
                    spVendor.setVisibility(View.VISIBLE);
                }else{
                    etFilter.setVisibility(View.VISIBLE);
                    spVendor.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {}

        });


        tvOnHandTotal = (TextView)view.findViewById(R.id.tvOnHandTotal);
         tvAvailTotal = (TextView)view.findViewById(R.id.tvAvailTotal);
         tvOnHandTotalTitle = (TextView)view.findViewById(R.id.tvOnHandTotalTitle);
         tvAvailTotalTitle = (TextView)view.findViewById(R.id.tvAvailTotalTitle);

        // Devices reported under 6 inches use the normal table text style for the totals, and
        // larger ones use the style for big devices.
        if(BaseActivity.inch<6) {

            tvOnHandTotal.setTextAppearance(ctx, R.style.ReportTableDataTextStyle);
            tvAvailTotal.setTextAppearance(ctx, R.style.ReportTableDataTextStyle);
            tvOnHandTotalTitle.setTextAppearance(ctx, R.style.ReportTableDataTextStyle);
            tvAvailTotalTitle.setTextAppearance(ctx, R.style.ReportTableDataTextStyle);
        }else{
            tvOnHandTotal.setTextAppearance(ctx, R.style.ReportTableDataTextStyleBigSizeDeviceSmall);
            tvAvailTotal.setTextAppearance(ctx, R.style.ReportTableDataTextStyleBigSizeDeviceSmall);
            tvOnHandTotalTitle.setTextAppearance(ctx, R.style.ReportTableDataTextStyleBigSizeDeviceSmall);
            tvAvailTotalTitle.setTextAppearance(ctx, R.style.ReportTableDataTextStyleBigSizeDeviceSmall);
        }
    }

    @Override
    public void init() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public String getTitle() {
        // The title comes from the report configuration, so reportView must be set before this is
        // called.
        return reportView.valueList.leftMenuName;
    }

    @Override
    public int getIcon() {
        return -1;
    }

    /**
     * Shows the progress dialog, builds and enqueues the filter request on a worker thread, and
     * leaves the rest to the Retrofit callback, which fills the spinners on success or reports an
     * error and hides the dialog.
     */
    private void searchFilter(){
        // Reset before each request so a dismiss during this load cancels it.
        isSearchFinished=false;
        progreess= Util.createProgressDialog(ctx);

        progreess.show();
        Thread t=new Thread(new Runnable() {
            @Override
            public void run() {
                try{

                    final MobileReportFilterRequest req = new MobileReportFilterRequest();

                    req.StoreCode = curStoreCode;
                    req.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                    req.Password = pref.getString(CommonValue.PRE_PWD, "");
                    req.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
                    // Warehouses, large categories and item groups are requested on every store
                    // change, while vendors are requested only until a response has set VendorList
                    // to a non-null list.
                    req.IsWarehouse = true;
                    req.IsLargeCategory = true;
                    req.IsItemGroup = true;

                    // vendors are only loaded once
                    if(VendorList==null)  {req.IsVendor = true;}

                    try {
                        filterCall = dataService.GetFilter(req);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The callback runs later, so the worker thread ends as soon as the request is
                    // queued.
                    filterCall.enqueue(new Callback<MobileFilterResponse>() {


                        @Override
                        public void onResponse(Call<MobileFilterResponse> call, Response<MobileFilterResponse> res) {
                            // Covers an HTTP failure or an empty body; a server-side failure with
                            // a body is handled by the IsSuccess check below.
                            if(res==null|| !res.isSuccessful() || res.body()==null){
                                CommonUtil.setError("Filter Data Load Failed",act);
                                progressHide();
                                return;
                            }

                            if(res.body().IsSuccess){

                                setFilterUI(req,res.body());

                            }else{
                                // setError only shows the message as a toast, so the dialog is
                                // hidden here as well.
                                setError(res.body().Message);
                                progressHide();
                            }

                        }

                        @Override
                        public void onFailure(Call<MobileFilterResponse> call, Throwable t) {
                            progressHide();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Filter Data Load Failed",act);
                        }
                    });

                }catch (Exception e){

                    e.printStackTrace();
                    progressHide();
                    CommonUtil.setError("Data Load Failed",act);
                }
            }
        });
        t.start();

        // The listener is added after the thread starts; it cancels only while isSearchFinished is
        // still false.
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(!isSearchFinished) {
                    filterCall.cancel();
                }
            }
        });

    }


    /**
     * Runs on the UI thread and replaces the three filter lists with the response's lists, turning
     * null into an empty list and putting "All" with value "%" at index 0. For example, warehouses
     * W1 and W2 become All, W1, W2, and position 0 later sends "%".
     */
    private void setFilterUI(MobileReportFilterRequest req,MobileFilterResponse res) {

        runOnUi(new Runnable() {
            @Override
            public void run() {
                // One "All" object is put at index 0 of all three lists.
                MobileTextValueiewModel item=new MobileTextValueiewModel();
                item.Text="All";
                item.Value="%";

                WarehouseList = res.WarehouseList;
                if(WarehouseList == null){ WarehouseList =new ArrayList<MobileTextValueiewModel>();}
                WarehouseList.add(0,item);
                LargeCategoryList = res.LargeCategoryList;
                if(LargeCategoryList == null){ LargeCategoryList =new ArrayList<MobileTextValueiewModel>();}
                LargeCategoryList.add(0,item);
                ItemGroupList = res.ItemGroupList;
                if(ItemGroupList == null){ ItemGroupList =new ArrayList<MobileTextValueiewModel>();}
                ItemGroupList.add(0,item);

                List<String> warehouseData = new ArrayList<String>();
                List<String> LargeCategoryData = new ArrayList<String>();
                List<String> IGData = new ArrayList<String>();

                //WareHouseList
                if(WarehouseList!=null) {
                    for (int i = 0; i < WarehouseList.size(); i++) {
                        MobileTextValueiewModel warehouse = WarehouseList.get(i);
                        warehouseData.add(warehouse.Text);
                    }
                }
                ArrayAdapter<String> warehousedapter = new ArrayAdapter<String>(ctx, R.layout.spinner_dropdown_item, warehouseData);
                spWareHouse.setAdapter(warehousedapter);


                // spCategory is filled from whichever list the current category parent selects,
                // matching what changeCategoryParent does when the parent changes.
                if(spCategoryParent.getSelectedItemPosition()==0){
                    //LargeCategoryList
                    if(LargeCategoryList!=null) {
                        for (int i = 0; i < LargeCategoryList.size(); i++) {
                            MobileTextValueiewModel LargeCategory = LargeCategoryList.get(i);
                            LargeCategoryData.add(LargeCategory.Text);
                        }
                    }
                    ArrayAdapter<String> LargeCategoryAdapter = new ArrayAdapter<String>(ctx, R.layout.spinner_dropdown_item, LargeCategoryData);
                    spCategory.setAdapter(LargeCategoryAdapter);
                }else if(spCategoryParent.getSelectedItemPosition()==1){
                    //IG
                    if(ItemGroupList!=null) {
                        for (int i = 0; i < ItemGroupList.size(); i++) {
                            MobileTextValueiewModel warehouse = ItemGroupList.get(i);
                            IGData.add(warehouse.Text);
                        }
                    }
                    ArrayAdapter<String> LargeCategoryAdapter = new ArrayAdapter<String>(ctx, R.layout.spinner_dropdown_item, IGData);
                    spCategory.setAdapter(LargeCategoryAdapter);
                }

                // The vendor spinner is rebuilt only when vendors were requested; otherwise it
                // keeps its earlier adapter. The vendor list gets no "All" entry, so vendor
                // positions map straight onto VendorList.
                if(req.IsVendor) {
                    VendorList = res.VendorList;
                    List<String> VendorData = new ArrayList<String>();

                    if(VendorList!=null) {
                        for (int i = 0; i < VendorList.size(); i++) {
                            MobileTextValueiewModel Vendor = VendorList.get(i);
                            VendorData.add(Vendor.Text);
                        }
                    }
                    ArrayAdapter<String> VendorAdapter = new ArrayAdapter<String>(ctx, R.layout.spinner_dropdown_item, VendorData);
                    spVendor.setAdapter(VendorAdapter);
                }

                // Called last so isSearchFinished is set and the dialog closes only after the
                // spinners are filled.
                progressHide();
            }
        });
    }


    /**
     * Rebuilds spCategory from lists that are already loaded, with no request; before the first
     * filter response both lists are null and the spinner gets an empty adapter.
     */
    private void changeCategoryParent(){

        List<String> LargeCategoryData = new ArrayList<String>();
        List<String> IGData = new ArrayList<String>();

        if(spCategoryParent.getSelectedItemPosition()==0){
            //LargeCategoryList
            if(LargeCategoryList!=null) {
                for (int i = 0; i < LargeCategoryList.size(); i++) {
                    MobileTextValueiewModel LargeCategory = LargeCategoryList.get(i);
                    LargeCategoryData.add(LargeCategory.Text);
                }
            }
            ArrayAdapter<String> LargeCategoryAdapter = new ArrayAdapter<String>(ctx, R.layout.spinner_dropdown_item, LargeCategoryData);
            spCategory.setAdapter(LargeCategoryAdapter);
        }else if(spCategoryParent.getSelectedItemPosition()==1){
            //IG
            if(ItemGroupList!=null) {
                for (int i = 0; i < ItemGroupList.size(); i++) {
                    MobileTextValueiewModel warehouse = ItemGroupList.get(i);
                    IGData.add(warehouse.Text);
                }
            }
            ArrayAdapter<String> LargeCategoryAdapter = new ArrayAdapter<String>(ctx, R.layout.spinner_dropdown_item, IGData);
            spCategory.setAdapter(LargeCategoryAdapter);
        }
    }


    /**
     * Hides the keyboard, shows the progress dialog, and on a worker thread turns the current
     * spinner positions into an inventory request, which it then enqueues.
     */
    private void searchData() {
        isSearchFinished=false;
        progreess = Util.createProgressDialog(ctx);
        progreess.show();
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(etFilter.getWindowToken(), 0);
        Thread t=new Thread(new Runnable() {
            @Override
            public void run() {
                try{

                    MobileReportRequestInventory req = new MobileReportRequestInventory();

                    req.StoreCode = curStoreCode;
                    req.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                    req.Password = pref.getString(CommonValue.PRE_PWD, "");
                    req.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
                    // Each spinner position indexes the list its adapter was built from, so
                    // position 0 sends "%" for "All".
                    req.WarehouseCode= WarehouseList.get(spWareHouse.getSelectedItemPosition()).Value;

                    // Only one of LargeCategoryCode and ItemGroupCode is set, depending on the
                    // category parent.
                    if(spCategoryParent.getSelectedItemPosition()==0){
                        req.LargeCategoryCode = LargeCategoryList.get(spCategory.getSelectedItemPosition()).Value;
                    }else if(spCategoryParent.getSelectedItemPosition()==1){
                        req.ItemGroupCode= ItemGroupList.get(spCategory.getSelectedItemPosition()).Value;
                    }

                    // For "Manufacture", a vendor code is sent with no SearchField or SearchText.
                    if(spFilter.getSelectedItemPosition()==5) {

                        // An empty vendor spinner reports position -1, and then no vendor code is
                        // sent.
                        if (  spVendor.getSelectedItemPosition()>-1) {
                            req.ManufactureCode = VendorList.get(spVendor.getSelectedItemPosition()).Value;
                        }
                    }else{
                        // SearchText is set only for non-empty input, so an empty box leaves it
                        // unset and sends only the field code.
                        req.SearchField = filterList.get(spFilter.getSelectedItemPosition()).Value;
                        if(!etFilter.getText().toString().equals("")) {
                            req.SearchText = etFilter.getText().toString();
                        }
                    }

                    // the service method is named by the report configuration
                    try {
                        // getDeclaredMethod looks on the runtime class of dataService for a method
                        // with the configured name and exactly one MobileReportRequestInventory
                        // parameter; the result is cast to the inventory call type.
                        Class [] paramString = new Class[1];
                        paramString[0] = MobileReportRequestInventory.class;

                        Object[] argList = new Object[1];
                        argList[0] = req;

                        Method method = dataService.getClass().
                                getDeclaredMethod(reportView.valueList.functionName, paramString);
                        call = (Call<RootValue<MobileReportInventoryViewModel>>)method.invoke(dataService, argList);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    call.enqueue(new Callback<RootValue<MobileReportInventoryViewModel>>() {


                        @Override
                        public void onResponse(Call<RootValue<MobileReportInventoryViewModel>> call, Response<RootValue<MobileReportInventoryViewModel>> res) {
                            if(res==null|| !res.isSuccessful() || res.body()==null){
                                CommonUtil.setError("Data Load Failed",act);
                                progressHide();
                                return;
                            }

                            if(res.body().IsSuccess){
                                // The body is given the current store code before its data list
                                // goes to setUI.
                                res.body().set(curStoreCode);
                                setUI(res.body().data);

                            }else{
                                setError(res.body().Message);
                                progressHide();
                            }

                        }

                        @Override
                        public void onFailure(Call<RootValue<MobileReportInventoryViewModel>> call, Throwable t) {
                            progressHide();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Data Load Failed",act);
                        }
                    });

                }catch (Exception e){

                    e.printStackTrace();
                    progressHide();
                    CommonUtil.setError("Data Load Failed",act);
                }
            }
        });
        t.start();

        // As in searchFilter, the report call is cancelled only if the dialog closes before
        // progressHide has run.
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(!isSearchFinished) {
                    call.cancel();
                }
            }
        });
    }

    /**
     * Runs on the UI thread, hands the rows to reportView, and shows the on-hand and available
     * totals.
     */
    private void setUI(ArrayList<MobileReportInventoryViewModel> list) {

        runOnUi(new Runnable() {
            @Override
            public void run() {
                reportView.setData(list);

                // Each quantity is cast to int before it is added, so fractions are dropped row by
                // row; for example, rows with InventoryQty 2.7 and 1.6 give an on-hand total of 2
                // + 1 = 3. A null list leaves both totals at 0.
                int onHandTotal = 0;
                int availTotal = 0;

                if(list!=null) {

                    for (MobileReportInventoryViewModel item : list) {
                        onHandTotal += (int) item.InventoryQty;
                        availTotal += (int) item.UseableQty;

                    }
                }

                tvOnHandTotal.setText(CommonUtil.getCount(onHandTotal));
                tvAvailTotal.setText(CommonUtil.getCount(availTotal));
                // The dialog closes only after the table and the totals are updated.
                progressHide();
            }
        });
    }


    /**
     * Shows the message as a short toast on the UI thread and leaves hiding the dialog to the
     * caller.
     */
    private void setError(final String res) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx,res,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Marks the request as finished and dismisses the dialog on the UI thread; any exception, such
     * as when the fragment has no activity, is caught and ignored.
     */
    public void progressHide()  {
        try {
            // Set before the dismiss so the dismiss listener sees the request as finished and does
            // not cancel the call.
            isSearchFinished = true;
            // To dismiss the dialog
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progreess != null) {
                        progreess.dismiss();
                    }
                }
            });
        }catch ( Exception e){

        }
    }
}
