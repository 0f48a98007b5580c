/*
 * Shows a dialog where the user enters a new selling price for one item and saves it to a remote
 * service. The constructor sizes the window, then calls setView to bind and fill the views (name,
 * standard, cost and current price) and setEvent to attach the listeners. Save runs
 * SetMobileItemPrice, which builds a request from the search credentials, the item code and the
 * typed amount, enqueues it with Retrofit from a new thread and shows a progress dialog. Each path
 * through the response ends in progressHide, which sets isSearchFinished so that closing the
 * progress dialog does not cancel a finished call.
 */
package com.dorsaza.upretailmobileapp.pda;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.Util.PDAAmountChangeWatcher;
import com.dorsaza.upretailmobileapp.Util.Util;
import com.dorsaza.upretailmobileapp.pda.network.PDADataService;
import com.dorsaza.upretailmobileapp.pda.network.PDADataServiceUtil;
import com.dorsaza.upretailmobileapp.pda.syncdata.BaseResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemDecimalRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemSearchRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PDAItemChangePriceDialog extends Dialog
{
    /**
     * Callback supplied by the caller; it receives the amount that was sent, and only after the
     * server reports IsSuccess.
     */
    interface OnItemChangePriceSuccessListener
    {
        void OnChangePrice(double Price);
    }
    public PDAItemChangePriceDialog(Context ctx, MobileItemInfoViewModel itemInfo, MobileItemSearchRequest searchRequest, boolean isHideCost, OnItemChangePriceSuccessListener OnItemChangePriceSuccessListener) {
        super(ctx);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.pda_item_change_price_dialog);
        this.setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.searchRequest = searchRequest;
        this.itemInfo = itemInfo;
        this.ctx = ctx;
        // The context is cast to Activity, so this dialog must be created from an Activity; the
        // activity supplies the window manager, the input method service and the UI thread used
        // later.
        this.act = (Activity) ctx;
        this.OnItemChangePriceSuccessListener = OnItemChangePriceSuccessListener;
        this.isHideCost = isHideCost;
        this.dataService = PDADataServiceUtil.getDataService(this.ctx);
        this.pref = PreferenceManager.getDefaultSharedPreferences(this.ctx);
        Display display = act.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Width is 2000/2048 of the screen width, about 97.7%; a 1080-pixel-wide display gives
        // (int)(1080 * 2000 / 2048) = (int)1054.69 = 1054 pixels, while height is left to wrap the
        // content.
        int width = (int) (size.x * 2000d / 2048d);
        int height = size.y;
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // setView must run before setEvent, because setEvent attaches listeners to views that
        // setView looks up.
        setView();
        setEvent();

    }
    MobileItemSearchRequest searchRequest;
    Context ctx;
    SharedPreferences pref;
    PDADataService dataService;
    Activity act;
    Button btnSave, btnCancel;
    LinearLayout llNewPrice;
    EditText etNewPrice;
    TextView tvDescription, tvStyleItem, tvCost, tvPrice;
    MobileItemInfoViewModel itemInfo;
    ProgressDialog progreess;
    /**
     * False while a save request is pending and true once progressHide has run; the progress
     * dialog's dismiss listener reads it to decide whether to cancel the call.
     */
    boolean isSearchFinished = false;
    boolean isHideCost;
    OnItemChangePriceSuccessListener OnItemChangePriceSuccessListener;
    public void setView() {
        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);
        tvDescription = findViewById(R.id.tvDescription);
        tvStyleItem = findViewById(R.id.tvStyleItem);
        tvCost = findViewById(R.id.tvCost);
        tvPrice = findViewById(R.id.tvPrice);
        if(isHideCost){
            // INVISIBLE rather than GONE, so the cost still takes up its space and the layout does
            // not shift.
            tvCost.setVisibility(View.INVISIBLE);
        }
        etNewPrice = findViewById(R.id.etNewPrice);
        llNewPrice = findViewById(R.id.llNewPrice);

        // Posted so it runs after layout, when etNewPrice has a measured height; the container is
        // then set to that height and the parent's full width.
        etNewPrice.post(new Runnable() {

            @Override
            public void run() {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, etNewPrice.getHeight());
                llNewPrice.setLayoutParams(params);
            }
        });

        tvDescription.setText(CommonUtil.convertNullValue(itemInfo.ItemName));
        tvStyleItem.setText(CommonUtil.convertNullValue(itemInfo.Standard));
        tvCost.setText(CommonUtil.getPDAAmountFormat(itemInfo.InPrice, false));
        tvPrice.setText(CommonUtil.getPDAAmountFormat(itemInfo.OutPrice, false));

        // The watcher may insert grouping commas as the user types, which is why
        // SetMobileItemPrice strips commas before parsing.
        PDAAmountChangeWatcher amountChangeWatcher = new PDAAmountChangeWatcher(etNewPrice);
        etNewPrice.addTextChangedListener(amountChangeWatcher);
        ((InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(etNewPrice, InputMethodManager.SHOW_FORCED);

    }

    public void setEvent(){
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PDAItemChangePriceDialog.this.dismiss();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetMobileItemPrice();
            }
        });

        // Tapping anywhere in the container focuses the field and selects its text, so typing
        // replaces the old value instead of appending to it.
        llNewPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etNewPrice.requestFocus();
                etNewPrice.setSelectAllOnFocus(true);
                etNewPrice.selectAll();
                ((InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(etNewPrice, InputMethodManager.SHOW_FORCED);
            }
        });
        // Only the release of Enter is consumed: with the field focused it selects the text and
        // hides the keyboard instead of saving, and returning true stops the event from going
        // further; any other key returns false.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (etNewPrice.hasFocus()) {
                        etNewPrice.selectAll();
                        ((InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etNewPrice.getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });
    }
    /**
     * Kept in a field so the progress dialog's dismiss listener can cancel the call that is
     * currently running.
     */
    Call<BaseResponse> setMobileItemPriceCall;
    public void SetMobileItemPrice()
    {
        // Reset on each save so that dismissing this new progress dialog cancels this new request.
        this.isSearchFinished = false;
        progreess = Util.createProgressDialog(ctx);
        progreess.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    MobileItemDecimalRequest req = new MobileItemDecimalRequest();
                    req.MerchantKey = searchRequest.MerchantKey;
                    req.UserName = searchRequest.UserName;
                    req.Password = searchRequest.Password;
                    req.StoreCode = searchRequest.StoreCode;
                    req.ItemCode = itemInfo.Item_CODE;
                    // Commas are removed before conversion, so text such as "1,250.50" is passed
                    // on as "1250.50".
                    req.Amount = CommonUtil.convertToDouble(etNewPrice.getText().toString().replace(",", ""));

                    String json = CommonUtil.getJsonString(req);
                    try {
                        setMobileItemPriceCall = dataService.SetMobileItemPrice(req);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setMobileItemPriceCall.enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                            // Three outcomes: a successful HTTP response with IsSuccess true
                            // closes the dialog, IsSuccess false shows the server's Message, and
                            // anything else shows a generic error.
                            if (response != null && response.isSuccessful() && response.body() != null) {
                                if (response.body().IsSuccess) {
                                    CommonUtil.showToast("Saved Successfully", act);
                                    // Closing happens before the listener runs, and the overridden
                                    // dismiss hides the keyboard first.
                                    dismiss();
                                    if(OnItemChangePriceSuccessListener != null){
                                        OnItemChangePriceSuccessListener.OnChangePrice(req.Amount);
                                    }
                                } else {
                                    CommonUtil.setError("Failed to save : " + response.body().Message, act);
                                }
                            } else {
                                CommonUtil.setError("Failed to save", act);
                            }

                            // Runs after every branch above, so the progress dialog closes
                            // whatever the outcome.
                            progressHide();
                        }

                        @Override
                        public void onFailure(Call<BaseResponse> call, Throwable t) {

                            // Covers network errors and also calls that were cancelled through the
                            // dismiss listener below.
                            progressHide();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Failed to save", act);
                        }
                    });
                }
                catch (Exception ex)
                {
                    // Catches any exception thrown while building or enqueuing the request, so the
                    // progress dialog still closes and the user sees an error.
                    ex.printStackTrace();
                    progressHide();
                    CommonUtil.setError("Failed to save", act);
                }
            }
        }).start();
        // If the user closes the progress dialog while isSearchFinished is still false, the
        // pending request is cancelled; progressHide sets the flag before it dismisses the dialog,
        // so its own dismissal never cancels anything.
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(isSearchFinished == false){
                    setMobileItemPriceCall.cancel();
                }
            }
        });
    }

    /**
     * Hides the soft keyboard tied to the price field before closing, so it does not stay on
     * screen over the activity after cancel, after a successful save or after any other dismissal.
     */
    @Override
    public void dismiss(){

        ((InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etNewPrice.getWindowToken(), 0);
        super.dismiss();
    }
    /**
     * Can be called from the background thread's catch block, so the flag is set at once on the
     * calling thread, while the dismissal is posted to the activity's UI thread.
     */
    public void progressHide()
    {
        try {
            this.isSearchFinished = true;
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(progreess != null){
                        progreess.dismiss();
                    }
                }
            });

        } catch (Exception e) {
        }
    }
}
