/*
 * Price lookup screen for a store: a search word, a scanned barcode or a filter dialog is turned
 * into a MobilePriceCheckerRequest carrying the current store code and the login values from
 * shared preferences, and the request is sent through the PDA data service. A worker thread builds
 * and enqueues the Retrofit call. The callback hides the progress dialog and passes a successful
 * body to setItemInfoSelect, which shows a choice dialog for several matches or renders one item
 * through setItemInfo. The progress dialog, getPriceCheckerCall and isSearchFinished are shared so
 * that closing the dialog early cancels the pending call. onCreateView must bind the views before
 * setEvent, refresh or any search uses them.
 */
package com.dorsaza.upretailmobileapp.pda;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.BaseFragment;
import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.Util.CommonValue;
import com.dorsaza.upretailmobileapp.Util.Util;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.UTongComboItem;
import com.dorsaza.upretailmobileapp.pda.network.PDADataService;
import com.dorsaza.upretailmobileapp.pda.network.PDADataServiceUtil;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobilePriceCheckerRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobilePriceCheckerResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobilePriceCheckerViewModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PDAPriceCheckerFragment extends BaseFragment {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_STORECODE = "storecode";
    private static final String ARG_STORELIST = "storelist";
    public final static int MY_PERMISSIONS_REQUEST_CODE=10001;
    /**
     * Progress dialog for the search in flight. It is replaced on every search, and its dismiss
     * listener decides whether the call is cancelled.
     */
    ProgressDialog progreess;
    PDADataService dataService;
    SharedPreferences pref;
    /**
     * Assigned on the worker thread in GetPriceChecker(req) and read by the dismiss listener on
     * the UI thread.
     */
    Call<MobilePriceCheckerResponse> getPriceCheckerCall;
    /**
     * Item currently shown. refresh resets it to null and setItemInfo replaces it.
     */
    MobilePriceCheckerViewModel itemInfo;
    /**
     * False while a search is pending. progressHide sets it to true before closing the dialog, so
     * a normal close does not cancel the call.
     */
    boolean isSearchFinished = false;

    LinearLayout btnSearch;
    LinearLayout llSearch;
    EditText etSearch;
    ImageView btnSearchFilter;

    LinearLayout llPriceChecker;
    TextView tvSaleQuantity;
    TextView tvDolar;
    TextView tvSalesPrice;
    TextView tvReg;
    TextView tvPrice;
    TextView tvDescription;
    TextView tvBarcode;
    TextView tvDisplayLocation;
    TextView tvDisplayLocationString;
    TextView tvPromotionName;
    //Period Information
    LinearLayout llPeriod;
    LinearLayout llPeriodDate;
    LinearLayout llPeriodTime;
    LinearLayout llPeriodBuy;
    TextView tvPeriodDate;
    TextView tvPeriodTime;
    TextView tvPeriodBuy;

    /**
     * Promotion code of an item. Any code other than exactly "A", "B", "E" or "F", including null
     * or empty, falls to DEFAULT.
     */
    enum PromotionType {
        A, B, E, F, DEFAULT
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        System.out.println("PDAPriceCheckerFragment OnCreate");
        isStoreSelect = true;

        if (getArguments() != null) {
            curStoreCode = getArguments().getString(ARG_STORECODE);
            userStoreCode = curStoreCode;
            storeList = (ArrayList<UTongComboItem>) getArguments().getSerializable(ARG_STORELIST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned is the base fragment's container, while the price-checker layout is
        // placed inside it by setContentView. View lookups must use contextView, not view.
        View view = super.onCreateView(inflater,container,savedInstanceState);
        View contextView = setContentView(R.layout.fragment_pda_price_checker,getTitle());

        // Both the service and the preferences must exist before any search, because every request
        // reads its credentials from pref.
        dataService = PDADataServiceUtil.getDataService(ctx);
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);

        isRefresh = true;

        setView(contextView);
        setEvent();

        return view;
    }

    //region - onCreate
    public void setView(View contextView) {
        btnSearch = (LinearLayout) contextView.findViewById(R.id.btnSearch);
        llSearch = (LinearLayout) contextView.findViewById(R.id.llSearch);
        etSearch = (EditText) contextView.findViewById(R.id.etSearch);
        btnSearchFilter = (ImageView)contextView.findViewById(R.id.btnSearchFilter);
        llPriceChecker = (LinearLayout) contextView.findViewById(R.id.llPriceChecker);
        tvSaleQuantity = (TextView) contextView.findViewById(R.id.tvSaleQuantity);
        tvDolar = (TextView) contextView.findViewById(R.id.tvDolar);
        tvSalesPrice = (TextView) contextView.findViewById(R.id.tvSalesPrice);
        tvReg = (TextView) contextView.findViewById(R.id.tvReg);
        tvPrice = (TextView) contextView.findViewById(R.id.tvPrice);
        tvDescription = (TextView) contextView.findViewById(R.id.tvDescription);
        tvBarcode = (TextView) contextView.findViewById(R.id.tvBarcode);
        tvDisplayLocation = (TextView)contextView.findViewById(R.id.tvDisplayLocation);
        tvDisplayLocationString = (TextView) contextView.findViewById(R.id.tvDisplayLocationString);
        tvPromotionName = (TextView) contextView.findViewById(R.id.tvPromotionName);
        llPeriod = (LinearLayout) contextView.findViewById(R.id.llPeriod);
        llPeriodDate = (LinearLayout) contextView.findViewById(R.id.llPeriodDate);
        llPeriodTime = (LinearLayout) contextView.findViewById(R.id.llPeriodTime);
        llPeriodBuy = (LinearLayout) contextView.findViewById(R.id.llPeriodBuy);
        tvPeriodDate = (TextView) contextView.findViewById(R.id.tvPeriodDate);
        tvPeriodTime = (TextView) contextView.findViewById(R.id.tvPeriodTime);
        tvPeriodBuy = (TextView) contextView.findViewById(R.id.tvPeriodBuy);
    }

    @Override
    public void onStoreSelected(String storeCode) {
        changeStore(storeCode);
        refresh();
    }

    public void setEvent() {
        // Searches with the typed text, subject to the two-character minimum in GetPriceChecker().
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetPriceChecker();
            }
        });

        // The filter dialog supplies its own search field and value, so this path skips the length
        // check and the fixed field "2" used for typed searches.
        btnSearchFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PDAItemSearchDetailDialog dialog = new PDAItemSearchDetailDialog(act, ctx, curStoreCode, new PDAItemSearchDetailDialog.OnSearchDetailListener() {
                    @Override
                    public void OnSearchDetail(String filterFiled, String filterValue, String optionFilterValue) {
                        MobilePriceCheckerRequest req = new MobilePriceCheckerRequest();
                        req.StoreCode = curStoreCode;
                        req.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                        req.Password = pref.getString(CommonValue.PRE_PWD, "");
                        req.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
                        req.SearchField = filterFiled;
                        req.SearchText = filterValue;


                        GetPriceChecker(req);
                    }
                });
                dialog.setHideActiveItem();
                dialog.show();
            }
        });

        // Tapping the overlay switches the text field into editing mode: it makes the field
        // focusable, puts the cursor at the end, forces the keyboard open and hides the overlay.
        // setScannerStart undoes each of these steps.
        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("devtag", "llEdit onClick");
                etSearch.setFocusableInTouchMode(true);
                etSearch.requestFocus();
                etSearch.setSelection(etSearch.getText().toString().length());

                InputMethodManager imm = (InputMethodManager) act.getSystemService(act.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                llSearch.setVisibility(View.GONE);

            }
        });
        // The Done key starts a search. Returning false lets the default editor handling still
        // run.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    GetPriceChecker();
                }
                return false;
            }
        });
    }

    /**
     * Packs the store code and store list into arguments so that onCreate can restore them.
     */
    public static PDAPriceCheckerFragment newInstance(String storeCode,ArrayList<UTongComboItem>storeList) {
        PDAPriceCheckerFragment fragment = new PDAPriceCheckerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STORECODE,storeCode);
        args.putSerializable(ARG_STORELIST,storeList);

        fragment.setArguments(args);
        return fragment;
    }
    //endregion

    //region Refresh
    @Override
    public void refresh() {
        super.refresh();
        setScannerStart();
        etSearch.setText("");
        itemInfo = null;
        llPriceChecker.setVisibility(View.GONE);
        dataClear();
    }
    //endregion

    //region Clear Data
    public void dataClear() {
        tvSaleQuantity.setText("");
        tvSalesPrice.setText("");
        tvPrice.setText("");
        tvDescription.setText("");
        tvBarcode.setText("");
        tvDisplayLocationString.setText("");
        tvPromotionName.setText("");

        tvSaleQuantity.setVisibility(View.GONE);
        tvSalesPrice.setVisibility(View.GONE);

        tvDolar.setVisibility(View.GONE);
        tvReg.setVisibility(View.GONE);
        tvPrice.setVisibility(View.GONE);

        tvDescription.setVisibility(View.GONE);
        tvBarcode.setVisibility(View.GONE);;
        tvDisplayLocation.setVisibility(View.GONE);;
        tvDisplayLocationString.setVisibility(View.GONE);;
        tvPromotionName.setVisibility(View.GONE);;

        tvPeriodDate.setText("");
        tvPeriodTime.setText("");
        tvPeriodBuy.setText("");
        llPeriod.setVisibility(View.GONE);;
        llPeriodDate.setVisibility(View.GONE);;
        llPeriodTime.setVisibility(View.GONE);;
        llPeriodBuy.setVisibility(View.GONE);;
    }
    //endregion

    //region Scanner
    @Override
    public void GetMobileItemInfoForSacn(String itemBarcode) {
        etSearch.setText(itemBarcode);
        GetPriceChecker();
    }

    @Override
    public void setScannerStart() {
        llSearch.clearFocus();
        etSearch.setFocusableInTouchMode(false);
        etSearch.clearFocus();
        llSearch.setVisibility(View.VISIBLE);
        InputMethodManager immhide = (InputMethodManager) act.getSystemService(act.INPUT_METHOD_SERVICE);
        immhide.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
    }
    //endregion

    @Override
    public void keyEnter() {
        if (etSearch.hasFocus()) {
            GetPriceChecker();
        }
    }


    //region Search Item
    public void GetPriceChecker() {
        // For example, "A" (length 1) shows the toast and sends no request, while "AB" goes on.
        if (etSearch.getText().toString().length() < 2) {
            CommonUtil.showToast("Please enter a search word with at least 2 characters.", act);
            return;
        }

        // Hides the keyboard so that it does not cover the result or the progress dialog.
        InputMethodManager immhide = (InputMethodManager) act.getSystemService(act.INPUT_METHOD_SERVICE);
        immhide.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

        MobilePriceCheckerRequest req = new MobilePriceCheckerRequest();
        req.StoreCode = curStoreCode;
        req.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
        req.Password = pref.getString(CommonValue.PRE_PWD, "");
        req.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
        // Typed and scanned searches always use search field "2". Only the filter dialog path sets
        // another field.
        req.SearchField = "2";
        req.SearchText = etSearch.getText().toString();

        GetPriceChecker(req);
    }

    /**
     * Clears the previous result, marks the search as pending and shows the progress dialog before
     * any network work starts. The call is built and enqueued off the UI thread.
     */
    public void GetPriceChecker(final MobilePriceCheckerRequest req) {
        dataClear();
        isSearchFinished = false;
        progreess = Util.createProgressDialog(ctx);
        progreess.show();

        Thread trd = new Thread(new Runnable() {
            public void run() {
                try {
                    // Start and end dates are both set to the current moment, so the price is
                    // asked for as of now.
                    req.StartDate = CommonUtil.getNow();
                    req.EndDate = CommonUtil.getNow();
                    getPriceCheckerCall = dataService.GetPriceChecker(req);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }

                // If building the call above threw, getPriceCheckerCall still holds its earlier
                // value (null on the first search). Enqueuing it then throws, and the catch below
                // hides the progress dialog and shows the failure message. An already executed
                // Retrofit call also throws when it is enqueued again.
                try {
                    getPriceCheckerCall.enqueue(new Callback<MobilePriceCheckerResponse>() {
                        @Override
                        public void onResponse(Call<MobilePriceCheckerResponse> call, Response<MobilePriceCheckerResponse> resp) {
                            // The progress dialog is hidden before the body is inspected, so every
                            // outcome closes it.
                            progressHide();
                            // A transport-level failure (unsuccessful HTTP status or no body)
                            // gives the generic message. A body with IsSuccess false shows the
                            // server's own Message instead.
                            if (resp != null && resp.isSuccessful() && resp.body() != null){
                                if (resp.body().IsSuccess) {
                                    setItemInfoSelect(resp.body());
                                } else {
                                    CommonUtil.setError(resp.body().Message, act);
                                }
                            } else {
                                CommonUtil.setError("Price Search Failed", act);
                            }
                        }

                        @Override
                        public void onFailure(Call<MobilePriceCheckerResponse> call, Throwable t) {
                            // Also reached when the call is cancelled through the dismiss
                            // listener, because Retrofit reports a cancelled call as a failure.
                            progressHide();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Price Search Failed", act);
                        }
                    });

                } catch (Exception ee) {
                    ee.printStackTrace();
                    progressHide();
                    CommonUtil.setError("Price Search Failed", act);
                }
            }
        });
        trd.start();

        // The listener is attached after the thread starts. If the user closes the dialog while
        // isSearchFinished is still false, the pending call is cancelled. progressHide sets the
        // flag first, so its own close leaves the call alone.
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isSearchFinished) {
                    getPriceCheckerCall.cancel();
                }
            }
        });
    }

    /**
     * Runs through runOnUi so that views and dialogs are touched on the UI thread. A null or empty
     * Datas gives "No items", exactly one item is shown at once, and more than one opens a choice
     * dialog whose pick is shown.
     */
    private void setItemInfoSelect(final MobilePriceCheckerResponse resp) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (resp.Datas == null || resp.Datas.size() == 0){
                    CommonUtil.setError("No items", act);
                }else {
                    if (resp.Datas.size() > 1) {
                        PDAItemSearchSelectDialog dialog = new PDAItemSearchSelectDialog(ctx, resp.Datas, new PDAItemSearchSelectDialog.OnPriceCheckerSelectedListener(){
                            @Override
                            public void OnPriceCheckerSelected(MobilePriceCheckerViewModel itemInfo) {
                                setItemInfo(itemInfo);
                            }
                        });
                        dialog.show();
                    } else {
                        setItemInfo(resp.Datas.get(0));
                    }
                }
            }
        });
    }

    /**
     * Stores the item, resets all widgets and shows the panel. Each section below then turns on
     * only the widgets it fills.
     */
    private void setItemInfo(MobilePriceCheckerViewModel info) {
        this.itemInfo = info;
        dataClear();
        llPriceChecker.setVisibility(View.VISIBLE);

        //display location
        if(CommonUtil.stringIsNullOrEmpty(info.Location1) && CommonUtil.stringIsNullOrEmpty(info.Location2)
                && CommonUtil.stringIsNullOrEmpty(info.Location3) && CommonUtil.stringIsNullOrEmpty(info.Location4)
                && CommonUtil.stringIsNullOrEmpty(info.LocationString)){
            tvDisplayLocationString.setText("");
        }else {
            // Joins the five location parts with hyphens whenever any part is non-empty, leaving
            // the empty parts as gaps. For example, parts "A", "3", null, "", "" produce
            // "A-3-null--", because String.format prints null as the text "null".
            String locationString = String.format("%s-%s-%s-%s-%s", info.Location1, info.Location2, info.Location3, info.Location4, info.LocationString);
            tvDisplayLocationString.setText(locationString);
            tvDisplayLocation.setVisibility(View.VISIBLE);
            tvDisplayLocationString.setVisibility(View.VISIBLE);
        }

        // The mapping is exact and case-sensitive: "a" or "X" both stay DEFAULT.
        PromotionType promotionType = PromotionType.DEFAULT;
        if(!CommonUtil.stringIsNullOrEmpty(info.PromotionType)){
            if("A".equals(info.PromotionType)){
                promotionType = PromotionType.A;
            }else if("B".equals(info.PromotionType)){
                promotionType = PromotionType.B;
            }else if("E".equals(info.PromotionType)){
                promotionType = PromotionType.E;
            }else if("F".equals(info.PromotionType)){
                promotionType = PromotionType.F;
            }
        }

        switch(promotionType){
            // Types A and B show only the discounted price, without the regular price or a
            // quantity. The promotion name comes from the server.
            case A:
            case B:
                tvSaleQuantity.setText("");
                tvSaleQuantity.setVisibility(View.GONE);

                tvDolar.setVisibility(View.VISIBLE);
                tvSalesPrice.setText(CommonUtil.convertAmountStringToPDAFormatted(info.DCAfterPrice));
                tvSalesPrice.setVisibility(View.VISIBLE);

                tvReg.setVisibility(View.GONE);
                tvPrice.setText("");
                tvPrice.setVisibility(View.GONE);

                tvDescription.setText(info.Description);
                tvDescription.setVisibility(View.VISIBLE);

                String barcodeText = String.format("SKU/Barcode: %s", info.Barcode);
                tvBarcode.setText(barcodeText);
                tvBarcode.setVisibility(View.VISIBLE);

                tvPromotionName.setText(info.PromotionName);
                tvPromotionName.setVisibility(View.VISIBLE);

                break;
            // Type E is a multi-buy: it shows the quantity as "<qty> for" in front of the
            // discounted price, adds the regular price and uses the fixed label "Hot Deal".
            case E:
                tvSaleQuantity.setText(String.format("%s for", CommonUtil.convertQtyStringToPDAFormatted(info.SaleQuantity)));
                tvSaleQuantity.setVisibility(View.VISIBLE);

                tvDolar.setVisibility(View.VISIBLE);
                tvSalesPrice.setText(CommonUtil.convertAmountStringToPDAFormatted(info.DCAfterPrice));
                tvSalesPrice.setVisibility(View.VISIBLE);

                tvReg.setVisibility(View.VISIBLE);
                tvPrice.setText(CommonUtil.convertAmountStringToPDAFormatted(info.Price));
                tvPrice.setVisibility(View.VISIBLE);

                tvDescription.setText(info.Description);
                tvDescription.setVisibility(View.VISIBLE);

                barcodeText = String.format("SKU/Barcode: %s", info.Barcode);
                tvBarcode.setText(barcodeText);
                tvBarcode.setVisibility(View.VISIBLE);

                tvPromotionName.setText("Hot Deal");
                tvPromotionName.setVisibility(View.VISIBLE);

                break;
            // Type F shows the discounted and the regular price, without a quantity, and uses the
            // fixed label "Item Mark down".
            case F:
                tvSaleQuantity.setText("");
                tvSaleQuantity.setVisibility(View.GONE);

                tvDolar.setVisibility(View.VISIBLE);
                tvSalesPrice.setText(CommonUtil.convertAmountStringToPDAFormatted(info.DCAfterPrice));
                tvSalesPrice.setVisibility(View.VISIBLE);

                tvReg.setVisibility(View.VISIBLE);
                tvPrice.setText(CommonUtil.convertAmountStringToPDAFormatted(info.Price));
                tvPrice.setVisibility(View.VISIBLE);

                tvDescription.setText(info.Description);
                tvDescription.setVisibility(View.VISIBLE);

                barcodeText = String.format("SKU/Barcode: %s", info.Barcode);
                tvBarcode.setText(barcodeText);
                tvBarcode.setVisibility(View.VISIBLE);

                tvPromotionName.setText("Item Mark down");
                tvPromotionName.setVisibility(View.VISIBLE);

                break;
            // With no known promotion, only DCAfterPrice is shown as the price, and the promotion
            // name stays hidden.
            default:
                tvSaleQuantity.setText("");
                tvSaleQuantity.setVisibility(View.GONE);

                tvDolar.setVisibility(View.VISIBLE);

                tvSalesPrice.setVisibility(View.VISIBLE);
                tvSalesPrice.setText(CommonUtil.convertAmountStringToPDAFormatted(info.DCAfterPrice));

                tvReg.setVisibility(View.GONE);
                tvPrice.setText("");
                tvPrice.setVisibility(View.GONE);

                tvDescription.setText(info.Description);
                tvDescription.setVisibility(View.VISIBLE);

                barcodeText = String.format("SKU/Barcode: %s", info.Barcode);
                tvBarcode.setText(barcodeText);
                tvBarcode.setVisibility(View.VISIBLE);

                tvPromotionName.setText("");
                tvPromotionName.setVisibility(View.GONE);

                break;
        }

        // Each of the three period rows is shown on its own flag. The outer period box appears
        // only when at least one row was turned on, because dataClear has already hidden it.
        boolean visible = false;
        if(CommonUtil.convertToBoolean(info.ApplyPeriod)){
            // convertNullValue is applied to both ends, so a missing start or finish does not
            // break the "start ~ finish" text.
            String periodDate = CommonUtil.convertNullValue(info.ApplyStartDate) + " ~ " + CommonUtil.convertNullValue(info.ApplyFinishDate);
            tvPeriodDate.setText(periodDate);
            llPeriodDate.setVisibility(View.VISIBLE);
            visible=true;
        }

        if(CommonUtil.convertToBoolean(info.UseTimeSale)){
            String periodTime = CommonUtil.convertNullValue(info.BeginTime) + " ~ " + CommonUtil.convertNullValue(info.EndTime);
            tvPeriodTime.setText(periodTime);
            llPeriodTime.setVisibility(View.VISIBLE);
            visible=true;
        }

        if(CommonUtil.convertToBoolean(info.MustBuy)){
            // Uses the same SaleQuantity as the type E "<qty> for" text.
            tvPeriodBuy.setText("Must buy " + CommonUtil.convertQtyStringToPDAFormatted(info.SaleQuantity));
            llPeriodBuy.setVisibility(View.VISIBLE);
            visible=true;
        }

        if(visible) {
            llPeriod.setVisibility(View.VISIBLE);
        }
    }
    //endregion

    @Override
    public void init() {

    }

    @Override
    public int getIcon() {
        return -1;
    }


    /**
     * Sets the flag before dismissing so that the dismiss listener sees the search as finished. If
     * the fragment is detached, getActivity() returns null, the exception is swallowed and the
     * dialog stays open, while the flag is already set.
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
        } catch (Exception ee) {
        }
    }

    @Override
    public String getTitle() {
        return "Price Cheker";
    }

}
