/*
 * A dialog that loads per-customer prices for one item from the PDA data service and lists them as
 * single-choice rows. On Add, it saves the chosen row, the typed quantity and the store code as a
 * LocalPrePOData through CommonUtil.addPrePO. The constructor fills in the item fields, wires the
 * handlers and starts the price request. The dialog stays hidden until a successful response
 * builds the rows and calls super.show(), so a failed request shows only an error. A progress
 * dialog covers the request, and closing it early cancels the call; selectedCustomerIndex links
 * the row handlers and the Add button to priceDatas.
 */
package com.dorsaza.upretailmobileapp.pda;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.Util.PDAQtyChangeWatcher;
import com.dorsaza.upretailmobileapp.Util.Util;
import com.dorsaza.upretailmobileapp.pda.model.LocalPrePOData;
import com.dorsaza.upretailmobileapp.pda.network.PDADataService;
import com.dorsaza.upretailmobileapp.pda.network.PDADataServiceUtil;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemCustomerPriceResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemCustomerPriceViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemSearchRequest;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The ctx passed in must be an Activity, because the constructor casts it to read the display
 * size.
 */
public class PDAItemPODialog  extends Dialog {

    PDADataService dataService;
    MobileItemInfoViewModel itemInfo;
    Button btnAdd,btnCancel;
    MobileItemSearchRequest searchRequest;
    ArrayList<MobileItemCustomerPriceViewModel> priceDatas;
    Activity act;
    Context ctx;
    LinearLayout llQty,llCustomerPrice;
    EditText etQty;
    TextView tvDescription,tvStyleItem,tvCost,tvPrice;
    /**
     * Index into priceDatas of the chosen row; -1 means nothing is chosen, and Add then refuses to
     * save.
     */
    int selectedCustomerIndex=-1;
    /**
     * Kept as a field so the progress dialog's dismiss listener can cancel it from outside the
     * worker thread.
     */
    Call<MobileItemCustomerPriceResponse> searchItemCustomerPriceCall;
    ProgressDialog progreess;
    /**
     * isSearchFinished is set only by progressHide, so the dismiss listener cancels the call only
     * when the progress dialog closes before the request has ended.
     */
    boolean isSearchFinished,isHideCost;

    public PDAItemPODialog(Activity act , Context ctx, MobileItemInfoViewModel itemInfo, MobileItemSearchRequest searchRequest,boolean isHideCost) {
        super(ctx);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pda_item_po_dialog);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        this.itemInfo = itemInfo;
        this.searchRequest = searchRequest;
        this.act = act;
        this.isHideCost = isHideCost;
        this.ctx = ctx;

        dataService = PDADataServiceUtil.getDataService(this.ctx);

        Display display = ((Activity)ctx).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Width is 2000/2048 of the screen width, truncated to int; for example, a 1080 px wide
        // screen gives 1054 px.
        int width = (int) (size.x * 2000.0 / 2048.0);
        int height = size.y;

        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // setView must run first, because setEvent and the price request both use the views it
        // looks up.
        setView();
        setEvent();
        GetMobileItemCustomerPrice();
    }
    public void setView(){
        btnAdd = (Button) findViewById(R.id.btnAdd);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        tvDescription = (TextView)findViewById(R.id.tvDescription);
        tvStyleItem = (TextView)findViewById(R.id.tvStyleItem);
        tvCost = (TextView)findViewById(R.id.tvCost);
        // INVISIBLE rather than GONE, so the cost view still takes its space and the layout keeps
        // its shape.
        if(isHideCost){
            tvCost.setVisibility(View.INVISIBLE);
        }
        tvPrice = (TextView)findViewById(R.id.tvPrice);

        llQty = (LinearLayout)findViewById(R.id.llQty);
        etQty = (EditText) findViewById(R.id.etQty);
        // Posted so it runs after layout, when etQty has a measured height; llQty is then sized to
        // full width and exactly that height.
        etQty.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams rs = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, etQty.getHeight());
                llQty.setLayoutParams(rs);
            }
        });
        llCustomerPrice = (LinearLayout) findViewById(R.id.llCustomerPrice);

        tvDescription.setText(CommonUtil.convertNullValue(itemInfo.ItemName));
        tvStyleItem.setText(CommonUtil.convertNullValue(itemInfo.Standard));
        tvCost.setText(CommonUtil.getPDAAmountFormat(itemInfo.InPrice,false));
        tvPrice.setText(CommonUtil.getPDAAmountFormat(itemInfo.OutPrice,false));

        PDAQtyChangeWatcher qtyChange = new PDAQtyChangeWatcher(etQty);
        etQty.addTextChangedListener(qtyChange);

    }
    public void setEvent(){
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PDAItemPODialog.this.dismiss();
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays -1 if the price list came back empty, since setItemCustomerPrice selects
                // the first row only when there is one.
                if(selectedCustomerIndex < 0){
                    CommonUtil.showToast("Please select supplier",act);
                    return;
                }
                // Commas are stripped before parsing, so "1,250" becomes 1250.0; the price row is
                // taken from priceDatas at the chosen index.
                LocalPrePOData newData = new LocalPrePOData(itemInfo,
                        priceDatas.get(selectedCustomerIndex),
                        CommonUtil.convertToDouble(etQty.getText().toString().replace(",","")),
                        searchRequest.StoreCode);

                CommonUtil.addPrePO(ctx,newData);
                CommonUtil.showToast("Saved Successfully",act);
                PDAItemPODialog.this.dismiss();
            }
        });
        // Lets a tap anywhere on the quantity area act like a tap on the field: focus it, select
        // its text and open the keyboard.
        llQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etQty.requestFocus();
                etQty.setSelectAllOnFocus(true);
                etQty.selectAll();
                InputMethodManager imgr = (InputMethodManager) act
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imgr.showSoftInput(etQty, InputMethodManager.SHOW_FORCED);
            }
        });
        // Only the key-up of Enter is consumed, whether or not the quantity has focus; Enter's
        // key-down and every other key return false and pass on.
        PDAItemPODialog.this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                        // With focus on the quantity, Enter reselects the text and closes the
                        // keyboard, so the next digits replace the value.
                        if (etQty.hasFocus()) {
                            etQty.selectAll();

                            ((InputMethodManager) act
                                    .getSystemService(Activity.INPUT_METHOD_SERVICE))
                                    .hideSoftInputFromWindow(etQty.getWindowToken(),
                                            0);
                        }
                        return true;
                    }
                }

                return false;
            }
        });
    }
    // The dialog shows itself once the customer prices are loaded (see setItemCustomerPrice)
    @Override
    public void show() {
    }
    /**
     * Hides the keyboard before closing, because the window asked for it to be visible; this runs
     * for Cancel, Add and any other dismiss.
     */
    @Override
    public void dismiss(){
        ((InputMethodManager) act
                .getSystemService(Activity.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(etQty.getWindowToken(),
                        0);
        super.dismiss();;
    }
    /**
     * Shows the progress dialog on the calling thread, then builds and enqueues the request on a
     * new thread. Every path of the callback calls progressHide.
     */
    public void GetMobileItemCustomerPrice() {
        isSearchFinished = false;
        progreess = Util.createProgressDialog(ctx);
        progreess.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The request reuses the credentials and store code from the search request,
                    // plus this item's code.
                    MobileItemInfoRequest request = new MobileItemInfoRequest();
                    request.MerchantKey = searchRequest.MerchantKey;
                    request.UserName = searchRequest.UserName;
                    request.Password = searchRequest.Password;
                    request.StoreCode = searchRequest.StoreCode;
                    request.ItemCode = itemInfo.Item_CODE;

                    searchItemCustomerPriceCall = dataService.GetMobileItemCustomerPrice(request);
                } catch (Exception ex) {
                    try {
                        ex.printStackTrace();
                    } catch (Exception exx) {
                        exx.printStackTrace();
                        progressHide();
                        CommonUtil.setError("Item CustomerPrice Search Failed", act);
                        return;
                    }
                }
                try {
                    // Only a successful HTTP response whose body has IsSuccess true reaches
                    // setItemCustomerPrice; a false IsSuccess shows the server's Message, and any
                    // other outcome shows a fixed error.
                    searchItemCustomerPriceCall.enqueue(new Callback<MobileItemCustomerPriceResponse>() {
                        @Override
                        public void onResponse(Call<MobileItemCustomerPriceResponse> call, Response<MobileItemCustomerPriceResponse> response) {
                            if (response != null && response.isSuccessful() && response.body() != null) {
                                if (response.body().IsSuccess == true) {
                                   setItemCustomerPrice(response.body());
                                } else {
                                    // fail
                                    CommonUtil.setError(response.body().Message, act);
                                }
                            } else {
                                CommonUtil.setError("Item CustomerPrice Search Failed", act);

                            }
                            progressHide();
                        }

                        @Override
                        public void onFailure(Call<MobileItemCustomerPriceResponse> call, Throwable t) {
                            progressHide();
                            Exception ex = new Exception(t);
                            ex.printStackTrace();
                            CommonUtil.setError("Item CustomerPrice Search Failed", act);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    progressHide();
                    CommonUtil.setError("Item CustomerPrice Search Failed", act);
                }
            }
        }).start();

        // Closing the progress dialog before the search ends, for example with Back, cancels the
        // pending call, so no later response builds or shows this dialog.
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isSearchFinished) {
                    searchItemCustomerPriceCall.cancel();
                }
            }
        });
    }

    /**
     * Sets the flag before posting the dismiss, so the dismiss listener sees the search as
     * finished and does not cancel. The dismiss is run on the UI thread because callers may be on
     * other threads, and any exception here is ignored.
     */
    public void progressHide(){
        try{
            isSearchFinished = true;
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(progreess != null) progreess.dismiss();
                }
            });
        }catch (Exception ex){

        }
    }
    /**
     * Rebuilds the supplier rows from the response and only then shows the dialog. A null Datas
     * becomes an empty list, so the loops are skipped and Add stays blocked.
     */
    public void setItemCustomerPrice(MobileItemCustomerPriceResponse resonse){
        priceDatas = resonse.Datas;
        if(priceDatas == null){
            priceDatas = new ArrayList<MobileItemCustomerPriceViewModel>();
        }
        LayoutInflater inflater = (LayoutInflater)  act.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // Clearing and resetting first means a second call replaces the rows instead of appending
        // to them and leaving a stale index.
        llCustomerPrice.removeAllViews();
        selectedCustomerIndex = -1;
        for (int i = 0 ; i < priceDatas.size() ; i++) {
            final MobileItemCustomerPriceViewModel price = priceDatas.get(i);

            View vtmp = inflater.inflate(R.layout.row_item_po_customer_price,null,false);
            TextView tvCustomerName = (TextView)vtmp.findViewById(R.id.tvCustomerName);
            tvCustomerName.setText(CommonUtil.convertNullValue(price.CustomerName));

            TextView tvCost = (TextView)vtmp.findViewById(R.id.tvCost);
            // Same INVISIBLE rule as the header cost, so each row's columns stay aligned.
            if(isHideCost){
                tvCost.setVisibility(View.INVISIBLE);
            }
            tvCost.setText(CommonUtil.getPDAAmountFormat(price.Price,false));

            TextView tvOrderQty = (TextView)vtmp.findViewById(R.id.tvOrderQty);
            tvOrderQty.setText(CommonUtil.getPDAQtyFormat(price.OrderQuantity));

            RadioButton rbSel = (RadioButton)vtmp.findViewById(R.id.rbSel);

            // The row and its radio button carry the list index, so the click handlers read the
            // position from the view that was tapped.
            vtmp.setTag(i);
            rbSel.setTag(i);

            // Rows are separate layouts rather than one RadioGroup, so single choice is kept by
            // hand: uncheck every row's radio, then check the tapped one. Child j matches
            // priceDatas j because rows are added in list order.
            rbSel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedCustomerIndex = (int)v.getTag();
                    tvCustomerName.setText(CommonUtil.convertNullValue(price.CustomerName));
                    tvCustomerName.setSelected(true);
                    for(int j = 0 ; j < priceDatas.size() ; j++) {
                        RadioButton rbSel = (RadioButton)llCustomerPrice.getChildAt(j).findViewById(R.id.rbSel);
                        rbSel.setChecked(false);
                    }
                    RadioButton rbSel = (RadioButton)llCustomerPrice
                                            .getChildAt(selectedCustomerIndex)
                                                .findViewById(R.id.rbSel);
                    rbSel.setChecked(true);
                }
            });

            // Tapping anywhere on the row selects it exactly as tapping its radio button does.
            vtmp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedCustomerIndex = (int)v.getTag();
                    tvCustomerName.setText(CommonUtil.convertNullValue(price.CustomerName));
                    tvCustomerName.setSelected(true);
                    for(int j = 0 ; j < priceDatas.size() ; j++) {
                        RadioButton rbSel = (RadioButton)llCustomerPrice.getChildAt(j).findViewById(R.id.rbSel);
                        rbSel.setChecked(false);
                    }
                    RadioButton rbSel = (RadioButton)llCustomerPrice
                            .getChildAt(selectedCustomerIndex)
                            .findViewById(R.id.rbSel);
                    rbSel.setChecked(true);
                }
            });
            llCustomerPrice.addView(vtmp);
        }

        // Preselects the first row, so with three suppliers index 0 is checked and Add works
        // without a tap.
        if(priceDatas.size() > 0){
            selectedCustomerIndex = 0;
            for(int j = 0 ; j < priceDatas.size() ; j++) {
                RadioButton rbSel = (RadioButton)llCustomerPrice.getChildAt(j).findViewById(R.id.rbSel);
                rbSel.setChecked(false);
            }
            RadioButton rbSel = (RadioButton)llCustomerPrice
                    .getChildAt(selectedCustomerIndex)
                    .findViewById(R.id.rbSel);
            rbSel.setChecked(true);
        }
        // Calls the base show directly, because this class's show() override does nothing.
        super.show();
    }
}
