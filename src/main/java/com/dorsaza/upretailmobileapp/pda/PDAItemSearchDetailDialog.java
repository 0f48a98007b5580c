/*
 * A dialog that lets the user pick how to search items (barcode, description, brand, style/item
 * code, exact barcode, a multi-field quick search, or primary supplier), then enter a keyword or
 * choose a supplier. The result goes to OnSearchDetailListener as a type code, a keyword and an
 * active flag, and the choices are saved through CommonUtil so the next dialog reopens with them.
 * The constructor builds the window, setView restores the saved choice, and setEvent wires the
 * listeners; onCreate then starts a supplier fetch that fills the spinner. The two radio listeners
 * share isQuickSearch and isChanged. In quick mode, barcode, description and style behave like
 * checkboxes that can be selected together.
 */
package com.dorsaza.upretailmobileapp.pda;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.Util.CommonValue;
import com.dorsaza.upretailmobileapp.Util.Util;
import com.dorsaza.upretailmobileapp.pda.network.PDADataService;
import com.dorsaza.upretailmobileapp.pda.network.PDADataServiceUtil;
import com.dorsaza.upretailmobileapp.pda.syncdata.CustomerPDAViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileCustomerSearchRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileCustomerSearchResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemSearchRequest;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The context passed to the constructor must be an Activity, because the constructor casts it to
 * read the display size.
 */
public class PDAItemSearchDetailDialog extends Dialog {

    Activity act;
    Context ctx;
    EditText etSearch;
    LinearLayout btnSearch,btnSearchSupplier;
    LinearLayout llSearch;
    RadioButton rbBarcode,rbDescription,rbStyleItemCode,rbExactBarcode,rbQuickSearch,rbBrand,rbPrimarySupplier;
    /**
     * Holds all seven radio buttons so clearRadio can reset every one except the one it is given.
     */
    ArrayList<RadioButton> radioList;
    Spinner spSupplier;
    TextView tvTitle;
    QuickSearchControlListener QuickSearchControlListener;
    RadioOnCheckedChangeListener RadioOnCheckedChangeListener;
    LinearLayout llActiveItem;
    CheckBox cbActiveItem;
    Button btnClose;

    //WebService
    String storeCode;
    /**
     * Supplies the Retrofit call used by GetCustomerSearch to load suppliers.
     */
    PDADataService pdaDataService;
    SharedPreferences pref;
    OnSearchDetailListener OnSearchDetailListener;
    /**
     * Assigned on the worker thread in GetCustomerSearch and cancelled by the progress dialog's
     * dismiss listener if the fetch has not finished.
     */
    Call<MobileCustomerSearchResponse> customerSearchCall;
    ProgressDialog progreess;
    MobileItemSearchRequest searchRequest;
    /**
     * Set to false when a fetch starts and to true by progressHide, so dismissing the progress
     * dialog cancels only a request that is still running.
     */
    boolean isSearchFinished = false;
    //ListData
    ArrayList<String> supplierNameList;
    /**
     * Parallel to supplierNameList: the spinner position indexes both lists, so the name shown at
     * position i is sent as the code at position i.
     */
    ArrayList<String> supplierCodeList;
    ArrayAdapter<String> supplierAdapter;

    //Logic
    boolean isQuickSearch=false;
    /**
     * Set by the checked-change listener in quick mode, so the click listener that runs next knows
     * the framework has already changed the button's state and must not toggle it again.
     */
    boolean isChanged=false;

    public PDAItemSearchDetailDialog(Activity act, Context context
            , String storeCode, OnSearchDetailListener cb) {
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features requested after content is set.
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pda_item_search_detail_dialog);
        setCanceledOnTouchOutside(false);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        this.act=act;
        this.ctx = context;
        this.storeCode=storeCode;

        pdaDataService= PDADataServiceUtil.getDataService(ctx);
        pref= PreferenceManager.getDefaultSharedPreferences(ctx);;

        OnSearchDetailListener=cb;

        // Sizes the window from the screen: for a 1080x1920 screen, width = 1080*2000/2048 = 1054
        // and height = 1920*1000/1490 = 1288.
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = (int)(size.x*2000d/2048d);
        int height = (int)(size.y*1000d/1490d);
        getWindow().setLayout(width, height);

        // setView runs before setEvent, so the setChecked calls that restore saved state happen
        // before any listener is attached and trigger no mode logic.
        setView();
        setEvent();
    }

    public void setView(){
        tvTitle=findViewById(R.id.tvTitle);
        btnClose=findViewById(R.id.btnClose);
        llActiveItem=findViewById(R.id.llActiveItem);
        cbActiveItem=findViewById(R.id.cbActiveItem);
        rbBarcode=findViewById(R.id.rbBarcode);
        rbDescription=findViewById(R.id.rbDescription);
        rbBrand=findViewById(R.id.rbBrand);
        rbStyleItemCode =findViewById(R.id.rbStyleItemCode);
        rbExactBarcode=findViewById(R.id.rbExactBarcode);
        rbQuickSearch=findViewById(R.id.rbQuickSearch);
        rbPrimarySupplier=findViewById(R.id.rbPrimarySupplier);
        etSearch=findViewById(R.id.etSearch);
        llSearch=findViewById(R.id.llSearch);
        btnSearch=findViewById(R.id.btnSearch);
        btnSearchSupplier=findViewById(R.id.btnSearchSupplier);
        spSupplier=findViewById(R.id.spSupplier);
        // The supplier controls start disabled; only primary-supplier mode enables them.
        spSupplier.setEnabled(false);
        btnSearchSupplier.setEnabled(false);

        radioList=new ArrayList<>();
        radioList.add(rbBarcode);
        radioList.add(rbDescription);
        radioList.add(rbBrand);
        radioList.add(rbStyleItemCode);
        radioList.add(rbExactBarcode);
        radioList.add(rbQuickSearch);
        radioList.add(rbPrimarySupplier);

        // Restores the last saved type code; quick types check several of barcode, description and
        // style together, and the QuickBarocde name is used as declared.
        String type=CommonUtil.getItemSearchDetailType(ctx);
        if(type.equals(E_ItemSearchField.ItemName.getCode())){
            rbDescription.setChecked(true);
        }else if(type.equals(E_ItemSearchField.Barcode.getCode())){
            rbBarcode.setChecked(true);
        }else if(type.equals(E_ItemSearchField.Brand.getCode())){
            rbBrand.setChecked(true);
        }else if(type.equals(E_ItemSearchField.Standard.getCode())){
            rbStyleItemCode.setChecked(true);
        }else if(type.equals(E_ItemSearchField.ExactBarcode.getCode())){
            rbExactBarcode.setChecked(true);
        }else if(type.equals(E_ItemSearchField.PrimarySupplier.getCode())){
            // Supplier mode swaps the active controls: the spinner and supplier button are on,
            // while the keyword field and search button are off.
            rbPrimarySupplier.setChecked(true);
            spSupplier.setEnabled(true);
            btnSearchSupplier.setEnabled(true);

            etSearch.setEnabled(false);
            btnSearch.setEnabled(false);
            llSearch.setEnabled(false);
        }else if(type.equals(E_ItemSearchField.QuickBarocde.getCode())){
            // Every quick type sets the flag and disables Brand and Exact barcode, which take no
            // part in quick combinations.
            isQuickSearch=true;
            rbQuickSearch.setChecked(true);
            rbBarcode.setChecked(true);
            rbBrand.setEnabled(false);
            rbExactBarcode.setEnabled(false);
        }else if(type.equals(E_ItemSearchField.QuickItemName.getCode())){
            isQuickSearch=true;
            rbQuickSearch.setChecked(true);
            rbDescription.setChecked(true);
            rbBrand.setEnabled(false);
            rbExactBarcode.setEnabled(false);
        }else if(type.equals(E_ItemSearchField.QuickStandard.getCode())){
            isQuickSearch=true;
            rbQuickSearch.setChecked(true);
            rbStyleItemCode.setChecked(true);
            rbBrand.setEnabled(false);
            rbExactBarcode.setEnabled(false);
        }else if(type.equals(E_ItemSearchField.QuickBarcodeStandard.getCode())){
            isQuickSearch=true;
            rbQuickSearch.setChecked(true);
            rbBarcode.setChecked(true);
            rbStyleItemCode.setChecked(true);
            rbBrand.setEnabled(false);
            rbExactBarcode.setEnabled(false);
        }else if(type.equals(E_ItemSearchField.QuickBarcodeItemName.getCode())){
            isQuickSearch=true;
            rbQuickSearch.setChecked(true);
            rbBarcode.setChecked(true);
            rbDescription.setChecked(true);
            rbBrand.setEnabled(false);
            rbExactBarcode.setEnabled(false);
        }else if(type.equals(E_ItemSearchField.QuickItemNameStandard.getCode())){
            isQuickSearch=true;
            rbQuickSearch.setChecked(true);
            rbDescription.setChecked(true);
            rbStyleItemCode.setChecked(true);
            rbBrand.setEnabled(false);
            rbExactBarcode.setEnabled(false);
        }else if(type.equals(E_ItemSearchField.QuickBarcodeItemNameStandard.getCode())){
            isQuickSearch=true;
            rbQuickSearch.setChecked(true);
            rbBarcode.setChecked(true);
            rbDescription.setChecked(true);
            rbStyleItemCode.setChecked(true);
            rbBrand.setEnabled(false);
            rbExactBarcode.setEnabled(false);
        }

        // Restores the saved active-item checkbox state independently of the search type.
        cbActiveItem.setChecked(CommonUtil.getItemSearchDetailActiveChk(ctx));

    }
    /**
     * Hides the active-item row and unchecks the box, so callers of this method always receive "0"
     * as the active flag.
     */
    public void setHideActiveItem(){
        llActiveItem.setVisibility(View.GONE);
        cbActiveItem.setChecked(false);
    }
    public void setEvent(){
        btnClose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // A single instance of each listener is shared by all the buttons it is attached to, so
        // both listeners act on the same fields.
        RadioOnCheckedChangeListener=new RadioOnCheckedChangeListener();
        rbBarcode.setOnCheckedChangeListener(RadioOnCheckedChangeListener);
        rbDescription.setOnCheckedChangeListener(RadioOnCheckedChangeListener);
        rbBrand.setOnCheckedChangeListener(RadioOnCheckedChangeListener);
        rbStyleItemCode.setOnCheckedChangeListener(RadioOnCheckedChangeListener);
        rbExactBarcode.setOnCheckedChangeListener(RadioOnCheckedChangeListener);
        rbQuickSearch.setOnCheckedChangeListener(RadioOnCheckedChangeListener);
        rbPrimarySupplier.setOnCheckedChangeListener(RadioOnCheckedChangeListener);
        QuickSearchControlListener=new QuickSearchControlListener();
        // Only barcode, description, style and quick search get the click listener, because those
        // are the buttons that take part in quick mode.
        rbBarcode.setOnClickListener(QuickSearchControlListener);
        rbDescription.setOnClickListener(QuickSearchControlListener);
        rbStyleItemCode.setOnClickListener(QuickSearchControlListener);
        rbQuickSearch.setOnClickListener(QuickSearchControlListener);

        supplierNameList=new ArrayList<>();
        supplierCodeList=new ArrayList<>();

        // Position 0 of the spinner is "All", which maps to the code "%"; fetched suppliers are
        // appended after it.
        supplierNameList.add("All");
        supplierCodeList.add("%");

        supplierAdapter = new ArrayAdapter<String>(ctx, R.layout.spinner_dropdown_item,supplierNameList);
        spSupplier.setAdapter(supplierAdapter);
        // Tapping the search row focuses the field, selects its text so new typing replaces it,
        // and forces the soft keyboard open.
        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setFocusableInTouchMode(true);
                etSearch.requestFocus();
                etSearch.selectAll();
                InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etSearch, InputMethodManager.SHOW_FORCED);
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the editor action to the default handling.
                return false;
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // In supplier mode the keyword search does nothing; that mode submits through
                // btnSearchSupplier.
                if(rbPrimarySupplier.isChecked()){
                    return;
                }

                // Keywords shorter than two characters are rejected with a toast; for example "a"
                // is refused and "ab" passes.
                if(etSearch.getText().toString().length()<2){
                    CommonUtil.showToast("Please enter a search word with at least 2 characters.",act);
                    return;
                }

                // Starts as Barcode ("2") and keeps that value if no matching button is found to
                // be checked.
                String quickType= E_ItemSearchField.Barcode.getCode();
                String keyword=etSearch.getText().toString();

                // Quick mode maps the checked combination to a code, checking the three-way
                // combination first. For example, barcode + style gives QuickBarcodeStandard "13".
                // A single field gives its plain code, so barcode alone sends "2" rather than
                // "10".
                if(isQuickSearch){
                    if(rbBarcode.isChecked() && rbDescription.isChecked() && rbStyleItemCode.isChecked()){
                        quickType= E_ItemSearchField.QuickBarcodeItemNameStandard.getCode();
                    }else if(rbBarcode.isChecked() && rbStyleItemCode.isChecked() ){
                        quickType= E_ItemSearchField.QuickBarcodeStandard.getCode();
                    }else if(rbBarcode.isChecked() && rbDescription.isChecked()
                            ){
                        quickType= E_ItemSearchField.QuickBarcodeItemName.getCode();
                    }else if(rbDescription.isChecked() && rbStyleItemCode.isChecked()  ){
                        quickType= E_ItemSearchField.QuickItemNameStandard.getCode();
                    }else if(rbBarcode.isChecked() ){
                        quickType= E_ItemSearchField.Barcode.getCode();
                    }else if(rbDescription.isChecked() ){
                        quickType= E_ItemSearchField.ItemName.getCode();
                    }else if(rbStyleItemCode.isChecked() ){
                        quickType= E_ItemSearchField.Standard.getCode();
                    }
                }else {
                    // Outside quick mode only one button is expected to be checked, and the first
                    // match in this order wins.
                    if(rbBarcode.isChecked()){
                        quickType= E_ItemSearchField.Barcode.getCode();
                    }else if(rbDescription.isChecked()){
                        quickType= E_ItemSearchField.ItemName.getCode();
                    }else if(rbBrand.isChecked()){
                        quickType= E_ItemSearchField.Brand.getCode();
                    }else if(rbStyleItemCode.isChecked()){
                        quickType= E_ItemSearchField.Standard.getCode();
                    }else if(rbExactBarcode.isChecked()){
                        quickType= E_ItemSearchField.ExactBarcode.getCode();
                    }
                }

                // The choices are saved before the callback, so the next dialog reopens in the
                // same mode with the same checkbox state.
                CommonUtil.saveItemSearchDetailType(ctx,quickType);
                CommonUtil.saveItemSearchDetailActiveChk(ctx,cbActiveItem.isChecked());

                // The active flag is passed as the string "1" or "0", not as a boolean.
                OnSearchDetailListener.OnSearchDetail(quickType
                        ,keyword
                        ,cbActiveItem.isChecked()?"1":"0");
                dismiss();
            }
        });

        btnSearchSupplier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(rbPrimarySupplier.isChecked()){
                    String quickType=E_ItemSearchField.PrimarySupplier.getCode();
                    // The spinner position selects the code from the parallel list; position 0
                    // sends "%".
                    String keyword=supplierCodeList.get(spSupplier.getSelectedItemPosition());

                    CommonUtil.saveItemSearchDetailType(ctx,quickType);
                    CommonUtil.saveItemSearchDetailActiveChk(ctx,cbActiveItem.isChecked());

                    OnSearchDetailListener.OnSearchDetail(quickType
                            ,keyword
                            ,cbActiveItem.isChecked()?"1":"0");
                    dismiss();
                }
            }
        });

    }

    @Override
    public void dismiss() {

        // Hides the soft keyboard before closing. When nothing has focus, a new unattached View is
        // used, whose window token is null.
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view == null) {
            view = new View(ctx);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        super.dismiss();
    }

    /**
     * A RadioButton click only changes state when the button was unchecked, and that change
     * reaches this listener before the click listener. In quick mode this listener just sets
     * isChanged, unless primary supplier is chosen, which leaves quick mode. Outside quick mode,
     * checking any button clears the others through clearRadio.
     */
    class RadioOnCheckedChangeListener implements RadioButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Any change in quick mode, including the unchecks made by clearRadio, sets isChanged.
            if(isQuickSearch){
                isChanged=true;

                if(buttonView.getId()==R.id.rbPrimarySupplier){
                    isQuickSearch=false;
                    clearRadio(buttonView.getId());
                }
            }else {
                // Outside quick mode, unchecks are ignored, so the setChecked(false) calls made by
                // clearRadio do not recurse into more clearing.
                if(isChecked){
                    isQuickSearch=false;
                    if(buttonView.getId()==R.id.rbPrimarySupplier){
                        clearRadio(buttonView.getId());
                    }else if(buttonView.getId() ==R.id.rbQuickSearch){
                        // The flag is set before clearRadio runs, so the unchecks and the re-check
                        // below only set isChanged. The later click on rbQuickSearch then finds
                        // isChanged true and keeps quick mode on.
                        isQuickSearch=true;

                        // The checked fields are counted before clearRadio unchecks them. If
                        // exactly one of barcode, description or style was checked, it carries
                        // over; otherwise barcode is used. For example, description alone is
                        // re-checked as description.
                        int count=0;
                        RadioButton rb=null;
                        if(rbBarcode.isChecked()){
                            count++;
                            rb=rbBarcode;
                        }
                        if(rbDescription.isChecked()){
                            count++;
                            rb=rbDescription;
                        }
                        if(rbStyleItemCode.isChecked()){
                            count++;
                            rb=rbStyleItemCode;
                        }

                        clearRadio(buttonView.getId());

                        if(count==0 || count>1){
                            rb=rbBarcode;
                        }
                        rb.setChecked(true);

                        rbBrand.setEnabled(false);
                        rbExactBarcode.setEnabled(false);
                    }else {
                        clearRadio(buttonView.getId());
                    }
                }
            }

        }
    }

    /**
     * Unchecks and re-enables every radio whose id differs from the given one; passing -1 matches
     * none, so all are cleared. Re-enabling also undoes the Brand and Exact barcode lock set for
     * quick mode.
     */
    public void clearRadio(int id){
        for (RadioButton radio : radioList) {
            if(radio.getId()!=id){
                radio.setChecked(false);
                radio.setEnabled(true);
            }
        }

        // Switches the input controls: supplier mode enables the spinner and supplier button, and
        // any other id enables keyword entry instead.
        if(id==rbPrimarySupplier.getId()){
            spSupplier.setEnabled(true);
            btnSearchSupplier.setEnabled(true);

            etSearch.setEnabled(false);
            btnSearch.setEnabled(false);
            llSearch.setEnabled(false);
        }else {
            spSupplier.setEnabled(false);
            btnSearchSupplier.setEnabled(false);

            etSearch.setEnabled(true);
            btnSearch.setEnabled(true);
            llSearch.setEnabled(true);
        }

    }

    //QUickSearch 컨트롤
    class QuickSearchControlListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // Acts only in quick mode; outside it, the checked-change listener alone manages
            // selection.
            if(isQuickSearch){
                if(view.getId()==R.id.rbQuickSearch){
                    // If isChanged is true, this click has just turned quick mode on, so only the
                    // flag is reset. If it is false, the button was already checked and this click
                    // turns quick mode off.
                    if(isChanged){
                        isChanged=false;
                    }else {
                        // Leaving quick mode keeps one field: the single checked one, or barcode
                        // when zero or several were checked. clearRadio(-1) also unchecks
                        // rbQuickSearch.
                        int count=0;
                        RadioButton rb=null;
                        if(rbBarcode.isChecked()){
                            count++;
                            rb=rbBarcode;
                        }
                        if(rbDescription.isChecked()){
                            count++;
                            rb=rbDescription;
                        }
                        if(rbStyleItemCode.isChecked()){
                            count++;
                            rb=rbStyleItemCode;
                        }

                        clearRadio(-1);

                        if(count==0 || count>1){
                            rb=rbBarcode;
                        }
                        rb.setChecked(true);

                        // The flag is cleared only after the re-check, so the checked listener
                        // treats the calls above as quick-mode changes and does not run its
                        // exclusive clearing.
                        isQuickSearch=false;
                    }

                }else {
                    // An already-checked button does not change on click, so isChanged is false
                    // and it is toggled off here by hand. For example, with barcode and
                    // description checked, clicking barcode leaves only description.
                    RadioButton rb=(RadioButton)view;
                    if(!isChanged){
                        rb.setChecked(!rb.isChecked());
                    }

                    int count=0;
                    if(rbBarcode.isChecked()){
                        count++;
                    }
                    if(rbDescription.isChecked()){
                        count++;
                    }
                    if(rbStyleItemCode.isChecked()){
                        count++;
                    }

                    // If the click would leave none of the three checked, the clicked button is
                    // checked again, so at least one field always stays selected.
                    if(count==0){
                        rb.setChecked(true);
                    }

                    isChanged=false;
                }
            }
        }
    }

    //region 검색로직
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Handler mHandler = new Handler();
        // Starts the supplier fetch 500 ms after creation, through a Handler on the thread running
        // onCreate.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                GetCustomerSearch();
            }
        }, 500);
    }

    private void GetCustomerSearch(){

        // The flag is reset before the progress dialog is shown, so an earlier finished fetch
        // cannot stop a cancel.
        isSearchFinished=false;
        progreess= Util.createProgressDialog(ctx);
        progreess.show();

        Thread t=new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // The request is built on a worker thread from the store code and the merchant
                    // key, password and user name saved in preferences.
                    MobileCustomerSearchRequest customerSearchRequest=new MobileCustomerSearchRequest();
                    customerSearchRequest.StoreCode= storeCode;
                    customerSearchRequest.MerchantKey= pref.getString(CommonValue.PRE_MERCHANT_KEY,"");
                    customerSearchRequest.Password= pref.getString(CommonValue.PRE_PWD,"");
                    customerSearchRequest.UserName= pref.getString(CommonValue.PRE_USER_NAME,"");
                    customerSearchRequest.SearchText= "";

                    try {
                        customerSearchCall=pdaDataService.GetCustomerSearch(customerSearchRequest);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                    // If building the call above threw, customerSearchCall is left unset and this
                    // line throws; the outer catch then reports a failure and hides the progress
                    // dialog.
                    customerSearchCall.enqueue(new Callback<MobileCustomerSearchResponse>() {
                        @Override
                        public void onResponse(Call<MobileCustomerSearchResponse> call, Response<MobileCustomerSearchResponse> response) {
                            if(response != null && response.isSuccessful() && response.body() != null){
                                if(response.body().IsSuccess)
                                {
                                    MobileCustomerSearchResponse objData= response.body();
                                    if (objData.Datas!=null&&objData.Datas.size()!=0)
                                    {
                                        for (CustomerPDAViewModel customerPDAViewModel:objData.Datas)
                                        {
                                            // Name and code are appended together so both lists
                                            // stay aligned with the spinner positions after the
                                            // leading "All" entry.
                                            supplierNameList.add(customerPDAViewModel.Name);
                                            supplierCodeList.add(customerPDAViewModel.Customer_CODE);
                                        }

                                        supplierAdapter.notifyDataSetChanged();
                                    }else {
                                        CommonUtil.setError("No Search Supplier",act);
                                    }
                                }else {
                                    CommonUtil.setError("Supplier Search Failed : " + response.body().Message, act);
                                }

                            }else {
                                CommonUtil.setError("Supplier Search Failed",act);
                            }
                            // Every onResponse branch ends here, so the progress dialog is hidden
                            // whether suppliers loaded or an error was shown.
                            progressHide();
                        }

                        @Override
                        public void onFailure(Call<MobileCustomerSearchResponse> call, Throwable t) {
                            progressHide();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Supplier Search Failed",act);
                        }
                    });
                }catch (Exception ex){
                    ex.printStackTrace();
                    progressHide();
                    CommonUtil.setError("Supplier Search Failed", act);
                }

            }
        });
        t.start();

        // Dismissing the progress dialog before the fetch finishes, for example with the back key,
        // cancels the pending call.
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isSearchFinished)
                {
                    customerSearchCall.cancel();
                }
            }
        });
    }

    public void progressHide() {
        try{
            // The flag is set before the dismissal is posted, so the dismiss listener sees the
            // fetch as finished and does not cancel it.
            isSearchFinished = true;
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progreess != null) {
                        progreess.dismiss();
                    }
                }
            });
        }catch (Exception ex){

        }
    }

    /**
     * These codes are what gets saved as the search type and passed to the listener; the Quick
     * codes 10–16 are also read back by setView.
     */
    public enum E_ItemSearchField {
        OldQuickSearch("0"),
        ItemName("1"),
        Barcode("2"),
        Brand("3"),
        Standard("4"),
        ExactBarcode("6"),
        PrimarySupplier("7"),

        QuickBarocde("10"),
        QuickItemName("11"),
        QuickStandard("12"),
        QuickBarcodeStandard("13"),
        QuickBarcodeItemName("14"),
        QuickItemNameStandard("15"),
        QuickBarcodeItemNameStandard("16")
        ;

        String code;
        E_ItemSearchField(String code){
            this.code=code;
        }
        public String getCode(){
            return code;
        }
    }

    //endregion

    interface OnSearchDetailListener {
        /**
         * searchType is an E_ItemSearchField code, searchName is the keyword or supplier code, and
         * searchActiveItem is "1" or "0".
         */
        void OnSearchDetail(String searchType, String searchName,String searchActiveItem);
    }

}
