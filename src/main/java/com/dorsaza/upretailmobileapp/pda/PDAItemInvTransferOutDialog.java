/*
 * Shows a dialog where the user enters a transfer-out quantity for each warehouse that holds one
 * item. The constructor sizes the window, fills the item header, wires the buttons and keys, and
 * then requests the item's per-warehouse inventory in the background. When the response succeeds,
 * setItemInventory inflates one row per warehouse into llInventory and only then shows the dialog.
 * The Add button reads each row's quantity and saves a local transfer-out record for every
 * positive amount. The rows in llInventory and the entries in inventoryDatas must stay aligned by
 * index, and etCurQty tracks which row's field is current for Enter-key navigation.
 */
package com.dorsaza.upretailmobileapp.pda;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.dorsaza.upretailmobileapp.pda.model.LocalInvTransferOutData;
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

public class PDAItemInvTransferOutDialog extends Dialog {
    /**
     * Quantity field that was last made current. It stays null until a row's field is focused, and
     * both the Enter-key listener and dismiss check it for null before using it.
     */
    EditText etCurQty = null;
    PDADataService dataService;
    MobileItemInfoViewModel itemInfo;
    MobileItemSearchRequest searchRequest;
    Activity act;
    Context ctx;
    TextView tvTitle, tvDescription, tvStyleItem, tvCost, tvPrice;
    LinearLayout llInventory;
    ArrayList<MobileItemInfoInventoryViewModel> inventoryDatas;
    Button btnAdd, btnCancel;
    /**
     * progressHide sets this to true, and the progress dialog's dismiss listener cancels the
     * request only while it is still false.
     */
    boolean isSearchFinished;
    ProgressDialog progreess;
    /**
     * Assigned on the worker thread and enqueued there; the progress dismiss listener may cancel
     * it.
     */
    Call<MobileItemInfoInventoryResponse> searchItemInventoryCall;
    boolean isHideCost;
    public PDAItemInvTransferOutDialog(Activity act, Context ctx,
                                       MobileItemInfoViewModel itemInfo,
                                       MobileItemSearchRequest searchRequest,
                                       boolean _isHideCost) {
        super(ctx);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pda_item_inv_adjust_dialog);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.itemInfo = itemInfo;
        this.searchRequest = searchRequest;
        this.act = act;
        isHideCost = _isHideCost;
        this.ctx = ctx;
        dataService = PDADataServiceUtil.getDataService(this.ctx);
        // Casts ctx to Activity, so callers must pass an Activity as ctx, not only as act.
        Display display = ((Activity) ctx).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Uses about 97.7% of the screen width; for example, a width of 1080 gives 1080 * 2000 /
        // 2048 = 1054.69, which truncates to 1054. The height wraps the content.
        int width = (int) (size.x * 2000.0 / 2048.0);
        int height = size.y;
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Order matters here: setView needs the content view set above, setEvent needs the buttons
        // setView found, and the request starts last.
        setView();
        setEvent();
        GetMobileItemCustomerPrice();
    }

    public void setView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("Transfer Out");
        btnAdd = (Button) findViewById(R.id.btnAdd);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        tvDescription = (TextView) findViewById(R.id.tvDescription);
        tvStyleItem = (TextView) findViewById(R.id.tvStyleItem);
        tvCost = (TextView) findViewById(R.id.tvCost);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        // INVISIBLE hides the cost but keeps its space in the layout, so the other header fields
        // do not shift.
        if(isHideCost){
            tvCost.setVisibility(View.INVISIBLE);
        }
        llInventory = (LinearLayout) findViewById(R.id.llInventory);


        tvDescription.setText(CommonUtil.convertNullValue(itemInfo.ItemName));
        tvStyleItem.setText(CommonUtil.convertNullValue(itemInfo.Standard));
        tvCost.setText(CommonUtil.getPDAAmountFormat(itemInfo.InPrice,false));
        tvPrice.setText(CommonUtil.getPDAAmountFormat(itemInfo.OutPrice,false));

    }

    public void setEvent() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    dismiss();

            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no inventory rows, Add only shows a toast and leaves the dialog open.
                if(inventoryDatas == null || inventoryDatas.size() == 0){
                    CommonUtil.showToast("No Inventory Data",act);
                }else{
                    for(int i=0;i<inventoryDatas.size();i++){
                        // Reads row i's field by child index, which works because setItemInventory
                        // adds exactly one child per inventoryDatas entry, in the same order.
                        EditText tvAdjustInv = (EditText) llInventory.getChildAt(i).findViewById(R.id.etPhysicalInv);
                        // Strips thousands separators before parsing; for example, "1,250" becomes
                        // 1250.0.
                        double _dAdjustInv =CommonUtil.convertToDouble(tvAdjustInv.getText().toString().replace(",", ""));
                       // Rows left at zero or with a negative amount are skipped, so no record is
                       // written for them.
                       if(_dAdjustInv > 0){
                           double _dSysadjust = inventoryDatas.get(i).AvailableQty;
                           // Each record gets its own copy of the item, carrying that warehouse's
                           // AvailableQty, so the shared itemInfo is not changed.
                           MobileItemInfoViewModel _itemInfo = (MobileItemInfoViewModel) itemInfo.clone();
                           _itemInfo.AvailableQty = _dSysadjust;
                        LocalInvTransferOutData localData = new LocalInvTransferOutData(_itemInfo,inventoryDatas.get(i),_dAdjustInv);
                           // Each record is keyed by the request's store code and the row's
                           // warehouse code.
                           CommonUtil.addLocalInvTransferOut(ctx,localData, searchRequest.StoreCode,inventoryDatas.get(i).Warehouse_CODE);
                       }

                    }
                    dismiss();
                }
            }
        });

        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                // Handles only the release of the Enter key; returning false for all other keys
                // leaves them to the default dialog handling.
                if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (etCurQty == null) {
                        return false;
                    }
                    // The tag holds the row index that setItemInventory stored on the field.
                    int position = (int) etCurQty.getTag();

                    // Only the last row uses IME_ACTION_DONE, so Enter there closes the keyboard;
                    // on any other row it moves to the next row, position + 1.
                    if (etCurQty.getImeOptions() == EditorInfo.IME_ACTION_DONE) {
                        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etCurQty.getWindowToken(), 0);
                        etCurQty.selectAll();
                    } else {
                        View child = llInventory.getChildAt(position + 1);
                        EditText etQty = (EditText) child.findViewById(R.id.etPhysicalInv);
                        changePhysicalInventoryEdit(etQty);
                    }
                    return true;
                }
                return false;
            }
        });
    }


    // The dialog is shown only once the inventory has loaded, in setItemInventory.
    @Override
    public void show() {
    }

    /**
     * Builds an inventory request for this item from the search credentials and store, then
     * enqueues it from a worker thread while a progress dialog is shown.
     */
    public void GetMobileItemCustomerPrice() {
        isSearchFinished = false;
        progreess = Util.createProgressDialog(ctx);
        progreess.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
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

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // On Android, Retrofit delivers these callbacks on the main thread, which
                    // setItemInventory needs because it inflates and adds views.
                    searchItemInventoryCall.enqueue(new Callback<MobileItemInfoInventoryResponse>() {
                        @Override
                        public void onResponse(Call<MobileItemInfoInventoryResponse> call, Response<MobileItemInfoInventoryResponse> response) {
                            // A missing body or an HTTP failure shows a generic error, while
                            // IsSuccess false shows the server's message. In either case the
                            // dialog itself is never shown.
                            if (response != null && response.isSuccessful() && response.body() != null) {
                                if(response.body().IsSuccess){
                                    setItemInventory(response.body());
                                }else{
                                    CommonUtil.setError(response.body().Message,act);
                                }
                            }else {
                                CommonUtil.setError("Item CustomerPrice Search Failed",act);
                            }
                            // Called after setItemInventory, so the progress dialog stays up while
                            // the rows are built.
                            progressHide();
                        }

                        @Override
                        public void onFailure(Call<MobileItemInfoInventoryResponse> call, Throwable t) {
                            progressHide();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Item CustomerPrice Search Failed",act);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    progressHide();
                    CommonUtil.setError("Item CustomerPrice Search Failed",act);
                }
            }
        }).start();
        // If the progress dialog is dismissed before the search ends, for example with Back, the
        // pending request is cancelled. progressHide sets the flag first, so its own dismiss does
        // not cancel the call.
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isSearchFinished)
                    searchItemInventoryCall.cancel();
            }
        });

    }

    @Override
    public void dismiss() {
        // Hides the keyboard using the current field's window token before the window goes away.
        if (etCurQty != null) {
            InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etCurQty.getWindowToken(), 0);
        }
        super.dismiss();
    }

    /**
     * Safe to call from any thread: it sets the flag right away and then posts the progress
     * dialog's dismiss to the UI thread.
     */
    public void progressHide() {
        try {
            isSearchFinished = true;
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progreess != null)
                        progreess.dismiss();
                }
            });
        } catch (Exception e) {

        }
    }

    public void setItemInventory(MobileItemInfoInventoryResponse response) {
        // A null Datas list is treated as empty, which gives a dialog with no rows, where Add only
        // shows a toast.
        inventoryDatas = response.Datas;
        if (inventoryDatas == null)
            inventoryDatas = new ArrayList<MobileItemInfoInventoryViewModel>();

        LayoutInflater li = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < inventoryDatas.size(); i++) {
            final MobileItemInfoInventoryViewModel inventoryData = inventoryDatas.get(i);

            View view = li.inflate(R.layout.row_item_inv_adjust, null, false);
            TextView tvRightTitle = (TextView) view.findViewById(R.id.tvRightTitle);
            tvRightTitle.setText("Transfer Out Qty");
            TextView tvWareHouseName = (TextView) view.findViewById(R.id.tvWareHouseName);
            tvWareHouseName.setText(CommonUtil.convertNullValue(inventoryData.WareHouseName));
            TextView tvSystemInv = (TextView) view.findViewById(R.id.tvSystemInv);
            tvSystemInv.setText(CommonUtil.getPDAQtyFormat(inventoryData.AvailableQty));
            final EditText etTransferOutQty = (EditText) view.findViewById(R.id.etPhysicalInv);


            // The watcher is attached before the initial text is set, so that zero value also
            // passes through it.
            etTransferOutQty.addTextChangedListener(new PDAQtyChangeWatcher(etTransferOutQty));
            etTransferOutQty.setText(CommonUtil.getPDAQtyFormat(0.0));
            etTransferOutQty.setSelectAllOnFocus(true);
            // The row index lets the Enter-key listener find the next row.
            etTransferOutQty.setTag(i);


            final LinearLayout vPhysicalInv = (LinearLayout) view.findViewById(R.id.vPhysicalInv);

            // Posted so that it runs after layout, when getHeight returns the measured height. The
            // clickable overlay is then sized to match the field's height at full width.
            etTransferOutQty.post(new Runnable() {
                public void run() {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, etTransferOutQty.getHeight());
                    vPhysicalInv.setLayoutParams(lp);
                }
            });

            // The last row is marked DONE and every other row NEXT; the key listener branches on
            // this.
            if (i == inventoryDatas.size() - 1) {
                etTransferOutQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
            } else {
                etTransferOutQty.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            }

            etTransferOutQty.setTextColor(ctx.getResources().getColor(R.color.main_screen_data_text_red));
            etTransferOutQty.setGravity(Gravity.CENTER);
            // Tapping the overlay routes to changePhysicalInventoryEdit instead of the field's own
            // touch handling.
            vPhysicalInv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePhysicalInventoryEdit(etTransferOutQty);
                }
            });


            llInventory.addView(view);

        }
        // Only the first row gets this focus listener, and the requestFocus below triggers it,
        // which makes that row current when the dialog opens.
        if (inventoryDatas.size() > 0) {
            View child = llInventory.getChildAt(0);
            final EditText etTransferOutQty = (EditText) child.findViewById(R.id.etPhysicalInv);
            etTransferOutQty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Deferred until after the focus change completes before setting etCurQty,
                        // selecting the text and toggling the keyboard.
                        etTransferOutQty.post(new Runnable() {
                            public void run() {
                                etCurQty = etTransferOutQty;
                                etTransferOutQty.requestFocus();
                                etTransferOutQty.selectAll();
                                InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                            }
                        });
                    }
                }
            });
            etTransferOutQty.requestFocus();
        }

        // Calls Dialog.show directly, because this class's own show does nothing.
        super.show();
    }


    /**
     * Makes the given field current for Enter-key handling, selects its text so typing replaces
     * the value, and forces the soft keyboard open.
     */
    private void changePhysicalInventoryEdit(EditText editText) {

        etCurQty = editText;
        editText.requestFocus();
        editText.selectAll();
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }
}
