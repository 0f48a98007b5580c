/*
 * Shows a dialog for one selected item in which the user compares each warehouse's system
 * inventory with a counted physical quantity. The constructor sizes the window, fills the item
 * header, wires the listeners and starts a background inventory request. The dialog stays hidden
 * until setItemInventory builds one row per warehouse and calls the base show(). On Add, each row
 * whose entered quantity differs from the system quantity is stored as a LocalInvAdjustData
 * through CommonUtil.addInvAdust. Two pieces of state are shared: etCurQty (the current quantity
 * field) between the key handler and dismiss, and isSearchFinished between progressHide and the
 * progress dialog's dismiss listener.
 */
package com.dorsaza.upretailmobileapp.pda;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.Util.PDAQtyChangeWatcher;
import com.dorsaza.upretailmobileapp.Util.Util;
import com.dorsaza.upretailmobileapp.pda.model.LocalInvAdjustData;
import com.dorsaza.upretailmobileapp.pda.network.PDADataService;
import com.dorsaza.upretailmobileapp.pda.network.PDADataServiceUtil;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoInventoryResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoInventoryViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemSearchRequest;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PDAItemInvAdjustDialog extends Dialog{
    Button btnAdd;
    Button btnCancel;
    TextView tvDescription;
    TextView tvStyleItem;
    TextView tvCost;
    TextView tvPrice;
    LinearLayout llInventory;
    /**
     * Holds the quantity field last made current. It stays null until a row takes focus, and it is
     * read by the Enter key handler and by dismiss.
     */
    EditText etCurQty = null;

    MobileItemInfoViewModel itemInfo;
    MobileItemSearchRequest searchRequest;
    Activity act;
    /**
     * When true, setView makes the cost label invisible. It is taken unchanged from the
     * constructor's isPermitViewCost argument.
     */
    boolean isHideCost;
    /**
     * Warehouse rows from the response, in order. Entry i matches child i of llInventory because
     * rows are added in list order, and the Add handler relies on that pairing.
     */
    ArrayList<MobileItemInfoInventoryViewModel> inventoryDatas;
    Context ctx;

    PDADataService dataService;
    Call<MobileItemInfoInventoryResponse> searchItemInventoryCall;

    /**
     * Set to false when the fetch starts and to true in progressHide. The progress dismiss
     * listener cancels the call only while it is still false.
     */
    boolean isSearchFinished;
    ProgressDialog progreess;

    public PDAItemInvAdjustDialog(Activity activity,Context context,MobileItemInfoViewModel selectedItem,MobileItemSearchRequest request,boolean isPermitViewCost) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.pda_item_inv_adjust_dialog);
        this.setCanceledOnTouchOutside(false);
        // A transparent background lets the layout's own drawing replace the default dialog frame.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        itemInfo = selectedItem;
        searchRequest  = request;
        act = activity;
        isHideCost = isPermitViewCost;
        ctx = context;

        dataService = PDADataServiceUtil.getDataService(ctx);

        // The context is cast to Activity, so callers must pass an Activity. The width is
        // 2000/2048 of the screen: a 1080 px wide screen gives (int)(1080*2000/2048.0) = 1054 px,
        // while the height wraps the content.
        Display d = ((Activity)ctx).getWindowManager().getDefaultDisplay();
        android.graphics.Point p = new android.graphics.Point();
        d.getSize(p);
        int width = (int)(p.x*2000.0/2048.0);
        int height = p.y;
        this.getWindow().setLayout(width,WindowManager.LayoutParams.WRAP_CONTENT);

        // The order matters: views must be looked up before listeners are attached, and the fetch
        // comes last because its response fills llInventory.
        setView();
        setEvent();
        GetMobileItemCustomerPrice();
    }

    public void setView(){
        btnAdd = (Button)findViewById(R.id.btnAdd);
        btnCancel = (Button)findViewById(R.id.btnCancel);
        tvDescription = (TextView)findViewById(R.id.tvDescription);
        tvStyleItem = (TextView)findViewById(R.id.tvStyleItem);
        tvCost = (TextView)findViewById(R.id.tvCost);
        tvPrice = (TextView)findViewById(R.id.tvPrice);
        // INVISIBLE hides the cost label but keeps its space in the layout.
        if(isHideCost)
        {
            tvCost.setVisibility(View.INVISIBLE);
        }
        llInventory = (LinearLayout)findViewById(R.id.llInventory);

        tvDescription.setText(CommonUtil.convertNullValue(itemInfo.ItemName));
        tvStyleItem.setText(CommonUtil.convertNullValue(itemInfo.Standard));
        tvCost.setText(CommonUtil.getPDAAmountFormat(itemInfo.InPrice,false));
        tvPrice.setText(CommonUtil.getPDAAmountFormat(itemInfo.OutPrice,false));
    }

    public void setEvent(){
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is saved when the fetch failed or returned no warehouses, and the dialog
                // stays open.
                if (inventoryDatas == null || inventoryDatas.size() == 0) {
                    CommonUtil.showToast("No Inventory Data",act);
                } else {
                    for(int i=0;i<inventoryDatas.size();i++){
                        View rowView = llInventory.getChildAt(i);
                        EditText etPhysicalInv = (EditText)rowView.findViewById(R.id.etPhysicalInv);
                        // Thousands separators from the quantity format are stripped before
                        // parsing, so "1,250" becomes 1250.0.
                        double tempPhysicalInv = CommonUtil.convertToDouble(etPhysicalInv.getText().toString().replace(",",""));
                        double systemInv = inventoryDatas.get(i).AvailableQty;

                        // Only changed rows produce a record. Pressing Add without edits writes
                        // nothing and just closes the dialog.
                        if(tempPhysicalInv != systemInv) {
                            // Each record gets its own clone, so the per-warehouse AvailableQty is
                            // set without altering the shared itemInfo.
                            MobileItemInfoViewModel systemItem = (MobileItemInfoViewModel) itemInfo.clone();
                            systemItem.AvailableQty = systemInv;
                            LocalInvAdjustData invAdjustData = new LocalInvAdjustData(systemItem, inventoryDatas.get(i), tempPhysicalInv);
                            CommonUtil.addInvAdust(ctx, invAdjustData, searchRequest.StoreCode, inventoryDatas.get(i).Warehouse_CODE);
                        }
                    }



                    dismiss();
                }
            }
        });

        this.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acting only on key release makes one Enter press advance exactly once.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // The tag is the row index set in setItemInventory.
                    int curPos = (int)etCurQty.getTag();
                    // On the last row (DONE) the keyboard is hidden and the text reselected; on
                    // any other row focus moves to row curPos+1.
                    if(etCurQty.getImeOptions() == EditorInfo.IME_ACTION_DONE){
                        InputMethodManager imm = (InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etCurQty.getWindowToken(), 0);
                        etCurQty.selectAll();
                    } else {

                        View rowView = llInventory.getChildAt(curPos+1);
                        EditText etPhysicalInv = (EditText)rowView.findViewById(R.id.etPhysicalInv);
                        changePhysicalInventoryEdit(etPhysicalInv);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Shows a progress spinner, then on a new thread builds the request from the search
     * credentials, store code and this item's code. It enqueues the request, and the results
     * arrive in the callbacks below.
     */
    public void GetMobileItemCustomerPrice() {
        isSearchFinished=false;
        progreess = Util.createProgressDialog(ctx);
        progreess.show();

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    MobileItemInfoRequest request = new MobileItemInfoRequest();
                    request.MerchantKey = searchRequest.MerchantKey;
                    request.UserName = searchRequest.UserName;
                    request.Password = searchRequest.Password;
                    request.StoreCode = searchRequest.StoreCode;
                    request.ItemCode = itemInfo.Item_CODE;
                    request.IsWarehouse = "1";

                    CommonUtil.getJsonString(request);
                    searchItemInventoryCall = dataService.GetMobileItemInventory(request);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }



                try {
                    // enqueue returns immediately, so the worker thread ends once the call is
                    // queued.
                    searchItemInventoryCall.enqueue(new Callback<MobileItemInfoInventoryResponse>() {
                        @Override
                        public void onResponse(Call<MobileItemInfoInventoryResponse> call, Response<MobileItemInfoInventoryResponse> response) {

                            // There are three outcomes: a successful body with IsSuccess builds
                            // the rows; a body without it shows its Message; an HTTP error or
                            // empty body shows the generic error. The spinner is hidden in all
                            // three cases.
                            if (response != null && response.isSuccessful() && response.body() != null) {

                                if(response.body().IsSuccess){

                                    setItemInventory(response.body());
                                }else{
                                    CommonUtil.setError(response.body().Message, act);
                                }


                            } else {

                                CommonUtil.setError("Item CustomerPrice Search Failed", act);
                            }
                            progressHide();
                        }

                        @Override
                        public void onFailure(Call<MobileItemInfoInventoryResponse> call, Throwable t) {

                            // Hides the spinner first so the error is not left behind it.
                            progressHide();

                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Item CustomerPrice Search Failed", act);
                        }
                    });
                } catch (Exception e) {
                    // Reached if building or queuing the call throws; the user still gets the
                    // spinner hidden and an error shown.
                    e.printStackTrace();
                    progressHide();

                    CommonUtil.setError("Item CustomerPrice Search Failed", act);
                }
            }
        }).start();

        // If the spinner is dismissed before the response arrives, the pending call is cancelled.
        // After progressHide runs, the flag is true and nothing is cancelled.
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isSearchFinished == false) {
                    searchItemInventoryCall.cancel();
                }
            }
        });
    }

    // The dialog is shown only once the inventory data has loaded (see setItemInventory).
    @Override
    public void show() {

    }

    @Override
    public void dismiss() {

        // Closes the keyboard attached to the current field. This is skipped when no field ever
        // became current.
        if (etCurQty != null) {
            InputMethodManager imm = (InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etCurQty.getWindowToken(), 0);
        }

        super.dismiss();
    }

    public void progressHide(){
        try {
            // The flag is set before the dismissal is posted, so the dismiss listener sees the
            // search as finished and does not cancel.
            isSearchFinished = true;

            // This can run off the UI thread (from the worker thread's catch), so the dismissal is
            // posted to the UI thread.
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

    public void setItemInventory(MobileItemInfoInventoryResponse invRes){

        // A null list is treated as empty; the dialog then shows no rows and Add shows a toast.
        inventoryDatas = invRes.Datas;

        if(inventoryDatas == null){
            inventoryDatas = new ArrayList<MobileItemInfoInventoryViewModel>();
        }

        LayoutInflater inflater = (LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for(int i=0;i<inventoryDatas.size();i++){
            final MobileItemInfoInventoryViewModel inventoryData = inventoryDatas.get(i);
            View rowLayout = inflater.inflate(R.layout.row_item_inv_adjust, null, false);
            TextView tvWareHouseName = (TextView)rowLayout.findViewById(R.id.tvWareHouseName);
            tvWareHouseName.setText(CommonUtil.convertNullValue(inventoryData.WareHouseName));
            TextView tvSystemInv = (TextView)rowLayout.findViewById(R.id.tvSystemInv);
            tvSystemInv.setText(CommonUtil.getPDAQtyFormat(inventoryData.AvailableQty));
            final EditText etPhysicalInv = (EditText)rowLayout.findViewById(R.id.etPhysicalInv);
            // The watcher is attached before setText, so it also sees the prefilled value.
            etPhysicalInv.addTextChangedListener(new PDAQtyChangeWatcher(etPhysicalInv,true));
            // Each field is prefilled with the system quantity, so untouched rows compare equal
            // and are skipped on Add.
            etPhysicalInv.setText(CommonUtil.getPDAQtyFormat(inventoryData.AvailableQty));
            etPhysicalInv.setSelectAllOnFocus(true);
            // The tag holds the row index, which the Enter handler uses to find the next row.
            etPhysicalInv.setTag(i);
            final LinearLayout vPhysicalInv= (LinearLayout)rowLayout.findViewById(R.id.vPhysicalInv);

            // The field's height is only known after layout, so sizing the overlay to match it is
            // posted to run later.
            etPhysicalInv.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            etPhysicalInv.getHeight());

                    vPhysicalInv.setLayoutParams(params);
                }
            });

            // The last row gets DONE and the others get NEXT; the Enter handler branches on this.
            if(i==inventoryDatas.size()-1){
                etPhysicalInv.setImeOptions(EditorInfo.IME_ACTION_DONE);
            } else {
                etPhysicalInv.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            }

            // A tap on the overlay goes to changePhysicalInventoryEdit, which makes that row's
            // field current.
            vPhysicalInv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePhysicalInventoryEdit(etPhysicalInv);
                }
            });

            llInventory.addView(rowLayout);
        }

        // Only the first row gets a focus listener. When it gains focus, a posted runnable makes
        // it current, selects its text and toggles the keyboard. The requestFocus below triggers
        // it at startup.
        if(inventoryDatas.size() > 0) {
            View rowLayout = llInventory.getChildAt(0);
            final EditText etPhysicalInv = (EditText)rowLayout.findViewById(R.id.etPhysicalInv);
            etPhysicalInv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus) {
                        etPhysicalInv.post(new Runnable() {
                            @Override
                            public void run() {
                                etCurQty = etPhysicalInv;
                                etPhysicalInv.requestFocus();
                                etPhysicalInv.selectAll();

                                InputMethodManager imm = (InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(0,InputMethodManager.HIDE_IMPLICIT_ONLY);
                            }
                        });
                    }
                }
            });
            etPhysicalInv.requestFocus();
        }

        // The base show() is called directly because this class's show() does nothing, so this is
        // when the dialog first appears.
        super.show();
    }

    /**
     * Makes the given field current, focuses it, selects its text and forces the keyboard open.
     * Used both for overlay taps and for Enter moving to the next row.
     */
    private void changePhysicalInventoryEdit(EditText etPhysicalInv){
        etCurQty =etPhysicalInv;
        etCurQty.requestFocus();
        etCurQty.selectAll();

        InputMethodManager imm = (InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etCurQty,InputMethodManager.SHOW_FORCED);
    }
}
