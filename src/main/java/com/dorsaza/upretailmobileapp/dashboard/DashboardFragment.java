/*
 * Shows a retail sales dashboard for one date and one store, or for all stores when the store code
 * is "%", and reloads it through a fixed chain of six network requests. A search starts in
 * searchData, which hides the result sections, shows a progress dialog and a bottom progress bar,
 * and enqueues the summary request. Each successful response is drawn on the UI thread by a
 * matching set...UI method, which then starts the next request: summary, store sales, monthly
 * figures, payments, inventory quantity, then inventory cost and price. An unsuccessful response
 * at any stage shows an error, hides the bottom bar and ends the chain there. The stages share the
 * selected date and store code, the progress dialog, whose dismiss listener each stage rewires to
 * cancel its own call, the last monthly model reused by the month toggle buttons, and the two
 * lists of inventory bar charts whose highlights are kept in step.
 */
package com.dorsaza.upretailmobileapp.dashboard;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.dorsaza.upretailmobileapp.BaseFragment;
import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.Util.CommonValue;
import com.dorsaza.upretailmobileapp.Util.Util;
import com.dorsaza.upretailmobileapp.customview.CalendarDialog;
import com.dorsaza.upretailmobileapp.dashboard.graph.PiePaymentMake;
import com.dorsaza.upretailmobileapp.dashboard.graph.PieStoreSaleMake;
import com.dorsaza.upretailmobileapp.dashboard.graph.StoreInventoryMake;
import com.dorsaza.upretailmobileapp.dashboard.network.DataService;
import com.dorsaza.upretailmobileapp.dashboard.network.DataServiceUtil;
import com.dorsaza.upretailmobileapp.dashboard.network.mainscreen_syncdata.MobileIntroReportMonthlySummaryViewModel;
import com.dorsaza.upretailmobileapp.dashboard.network.mainscreen_syncdata.MobileIntroReportStoreSalesViewModel;
import com.dorsaza.upretailmobileapp.dashboard.network.mainscreen_syncdata.MobileIntroReportViewModel;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.RequestValue;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.UTongComboItem;
import com.dorsaza.upretailmobileapp.dashboard.valueformat.AmountFormatter;
import com.dorsaza.upretailmobileapp.dashboard.view.CommonView;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportRequestItem;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportStoreInventoryTotalCostPriceResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportStoreInventoryTotalCostPriceViewModel;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportStoreInventoryTotalResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportStoreInventoryTotalViewModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment holding every view reference, request handle and piece of search state for the
 * dashboard; ctx, act, runOnUi and setContentView are not declared here and come from
 * BaseFragment.
 */
public class DashboardFragment extends BaseFragment {


    /**
     * Bundle keys written by newInstance; onCreate reads the store list back through
     * ARG_STORELIST.
     */
    private static final String ARG_STORECODE = "storecode";
    private static final String ARG_STORELIST = "storelist";

    private static final String TAG = "DashboardFragment";

    private LinearLayout llSearch;

    private TextView tvSearchMonth;
    private TextView tvSearchDay;

    /**
     * Search date as yyyyMMdd text; it is sent as HDATE in every summary-style request and parsed
     * back by transformDate in makeMonthBlank, so any value written here must keep that pattern.
     */
    private String curDate = "";
    /**
     * Store filter sent with each summary-style request; "%" selects the all-stores branch of
     * createStoreSale, any other value is matched against storeList entries by Value.
     */
    private String curStoreCode = "";

    SharedPreferences pref;

    /**
     * Summary figures for the day, week and month plus ticket, return and taxable totals, all
     * written by setSummaryUI.
     */
    TextView tvTodayAmount, tvTodayQty, tvTodayNetAmount, tvTodayTaxAmount
            , tvWeekAmount, tvWeekQty, tvWeekNetAmount, tvWeekTaxAmount
            , tvMonthAmount, tvMonthQty, tvMonthNetAmount, tvMonthTaxAmount
            , tvAvgTicketAmount, tvReturnAmount, tvTaxAbleAmount, tvNonTaxAbleAmount;

    /**
     * Result containers; llStore, llMonth and llPayment are hidden at the start of each search and
     * made visible again only when their own stage succeeds, so a failed stage leaves its section
     * hidden.
     */
    LinearLayout llStoreSale, llStore, llStoreList, llMonth, llMonthList
            , llStoreInventoryTotal, llStoreInventoryTotalCostPrice, llPayment;

    ScrollView svMain;
    ProgressBar pbBottom;

    private String baseUrl;

    AmountFormatter amountFormatter;

    /**
     * Store choices from the fragment arguments; they fill the spinner and supply names for the
     * zero-sale rows in createStoreSale, so they must be present before setView runs.
     */
    ArrayList<UTongComboItem> storeList;

    boolean isSpinnerFirstCall = true;
    /**
     * Pixel width handed to each inventory chart page: screen width minus 70dp, e.g. a 1080 px
     * screen at density 3.0 gives 1080 - 210 = 870.
     */
    private int width = 0;

    /**
     * Last monthly response after makeMonthBlank has padded it; the two toggle buttons redraw from
     * it without a new request and do nothing while it is still null.
     */
    MobileIntroReportViewModel curModel = null;

    /**
     * Two modes for the daily table: the calendar month around curDate, or the 31 days ending at
     * curDate.
     */
    int TYPE_THIS_MONTH = 0;
    int TYPE_LAST_30_MONTH = 1;

    /**
     * Mode currently shown; setMonthSummary reads it to choose between MonthlySummary and
     * Last30Summary.
     */
    int NOW_MONTH_SUMMARY = TYPE_THIS_MONTH;

    TextView tvType;

    Button btnThisMonth, btnLastMonth;


    /**
     * Only way shown to build this fragment with arguments; onCreate depends on the store list
     * stored here, and setView calls storeList.size(), so creating the fragment without these
     * arguments leaves storeList null.
     */
    public static DashboardFragment newInstance(String storecode, ArrayList<UTongComboItem> storeList) {
        DashboardFragment fragment = new DashboardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STORECODE, storecode);
        args.putSerializable(ARG_STORELIST, storeList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Single progress dialog for the whole search chain; each stage replaces its dismiss listener
     * so that dismissing cancels whichever call is current.
     */
    ProgressDialog progreess;
    /**
     * Becomes true only in progressHide; the dismiss listeners cancel the in-flight call only
     * while it is false, so a dialog closed by the user cancels the request, but the dismiss done
     * by progressHide does not.
     */
    boolean isSearchFinished = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("DashboardFragment OnCreate");

        // Every search starts with the "%" store code, which also makes the spinner select the
        // entry whose Value is "%" if the list contains one.
        if (getArguments() != null) {
            curStoreCode = "%";
            //Get Stores -> this is for spinner
            storeList = (ArrayList<UTongComboItem>) getArguments().getSerializable(ARG_STORELIST);
        }

        // Width is computed once from the default display, so later size changes are not picked up
        // until the fragment is recreated.
        Display display = act.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x - dpToPx(70);
        // One DataService is kept for the fragment's life and every stage issues its request
        // through it.
        dataService = DataServiceUtil.getDataService(ctx);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view that BaseFragment builds is returned, while the content view built from the
        // dashboard layout and title is the one scanned for widgets.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        setView(setContentView(R.layout.fragment_main_screen, getTitle()));
        return v;
    }

    public void setView(View v) {
        svMain = (ScrollView) v.findViewById(R.id.svMain);
        llSearch = (LinearLayout) v.findViewById(R.id.llSearch);
        tvSearchMonth = (TextView) v.findViewById(R.id.tvSearchMonth);
        tvSearchDay = (TextView) v.findViewById(R.id.tvSearchDay);

        tvTodayAmount = (TextView) v.findViewById(R.id.tvTodayAmount);
        tvTodayQty = (TextView) v.findViewById(R.id.tvTodayQty);
        tvTodayNetAmount = (TextView) v.findViewById(R.id.tvTodayNetAmount);
        tvTodayTaxAmount = (TextView) v.findViewById(R.id.tvTodayTaxAmount);

        tvWeekAmount = (TextView) v.findViewById(R.id.tvWeekAmount);
        tvWeekQty = (TextView) v.findViewById(R.id.tvWeekQty);
        tvWeekNetAmount = (TextView) v.findViewById(R.id.tvWeekNetAmount);
        tvWeekTaxAmount = (TextView) v.findViewById(R.id.tvWeekTaxAmount);

        tvMonthAmount = (TextView) v.findViewById(R.id.tvMonthAmount);
        tvMonthQty = (TextView) v.findViewById(R.id.tvMonthQty);
        tvMonthNetAmount = (TextView) v.findViewById(R.id.tvMonthNetAmount);
        tvMonthTaxAmount = (TextView) v.findViewById(R.id.tvMonthTaxAmount);

        tvAvgTicketAmount = (TextView) v.findViewById(R.id.tvAvgTicketAmount);
        tvReturnAmount = (TextView) v.findViewById(R.id.tvReturnAmount);
        tvTaxAbleAmount = (TextView) v.findViewById(R.id.tvTaxAbleAmount);
        tvNonTaxAbleAmount = (TextView) v.findViewById(R.id.tvNonTaxAbleAmount);

        llStoreSale = (LinearLayout) v.findViewById(R.id.llStoreSale);
        llStore = (LinearLayout) v.findViewById(R.id.llStore);
        llStoreList = (LinearLayout) v.findViewById(R.id.llStoreList);

        llMonth = (LinearLayout) v.findViewById(R.id.llMonth);
        llMonthList = (LinearLayout) v.findViewById(R.id.llMonthList);

        llStoreInventoryTotal = (LinearLayout) v.findViewById(R.id.llStoreInventoryTotal);
        llStoreInventoryTotalCostPrice = (LinearLayout) v.findViewById(R.id.llStoreInventoryTotalCostPrice);

        pbBottom = (ProgressBar) v.findViewById(R.id.pbBottom);



        // All three formats use the default locale and time zone; the "MMM" month text therefore
        // follows the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sdfMonth = new SimpleDateFormat("MMM");
        SimpleDateFormat sdfDay = new SimpleDateFormat("dd");

        Date today = new Date();
        // Today's date seeds both the request date and the header texts, which setSummaryUI later
        // rewrites from searchMonth and searchDay.
        curDate = sdf.format(today);
        searchMonth = sdfMonth.format(today);
        searchDay = sdfDay.format(today);

        tvSearchMonth.setText(sdfMonth.format(today));
        tvSearchDay.setText(sdfDay.format(today));

        pref = PreferenceManager.getDefaultSharedPreferences(this.ctx);
        baseUrl = pref.getString(CommonValue.PRE_URL, "");

        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the three-argument callback changes state; it expects date in yyyyMMdd
                // form, since that string goes straight into curDate.
                CalendarDialog dialog = new CalendarDialog(ctx, new CalendarDialog.DateSelectListener() {
                    @Override
                    public void OnDateSel(String year, String month) {
                    }

                    @Override
                    public void OnDateSel(String month, String day, String date) {
                        // The new date, month and day are stored before searchData so that both
                        // the requests and the header update use the chosen day.
                        curDate = date;
                        searchMonth = month;
                        searchDay = day;
                        searchData();
                    }
                });
                dialog.show();
            }
        });


        // Builds the spinner's names in the same order as storeList, so a spinner position is also
        // an index into storeList.
        Spinner spinner = (Spinner) v.findViewById(R.id.spStore);
        List<String> storeName = new ArrayList<>();
        int selection = 0;
        for (int i = 0; i < storeList.size(); i++) {
            UTongComboItem store = storeList.get(i);
            storeName.add(store.Name);

            // Preselects the entry whose Value equals the current code; with no match, position 0
            // stays selected.
            if (curStoreCode.equals(store.Value)) {
                selection = i;
            }
        }

        ArrayAdapter<String> adapterStore = new ArrayAdapter<String>(ctx, R.layout.spinner_dropdown_item, storeName);
        spinner.setAdapter(adapterStore);
        spinner.setSelection(selection);
        // Each selection stores the chosen Value and starts a full search; an Android Spinner also
        // reports its initial selection once laid out, which can start the first load.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                curStoreCode = storeList.get(position).Value;
                searchData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ImageView ivRetry = (ImageView) v.findViewById(R.id.ivRetry);
        // Retry reruns the whole chain from the summary stage with the current date and store.
        ivRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchData();
            }
        });

        tvType = (TextView)v.findViewById(R.id.tvType);
        btnThisMonth = (Button)v.findViewById(R.id.btnThisMonth);
        btnLastMonth = (Button)v.findViewById(R.id.btnLastMonth);
        // Both toggle buttons only act when monthly data exists and the mode actually changes;
        // they swap the two button colors, redraw the table from curModel and append the pressed
        // button's label to tvType.
        btnThisMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (curModel != null && NOW_MONTH_SUMMARY != TYPE_THIS_MONTH) {
                    NOW_MONTH_SUMMARY = TYPE_THIS_MONTH;
                    btnThisMonth.setBackgroundColor(getResources().getColor(R.color.main_screen_green));
                    btnLastMonth.setBackgroundColor(getResources().getColor(R.color.main_screen_table_title));
                    setMonthSummary(curModel);
                    tvType.setText(" - " + btnThisMonth.getText().toString());
                }
            }
        });
        btnLastMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (curModel != null && NOW_MONTH_SUMMARY != TYPE_LAST_30_MONTH) {
                    NOW_MONTH_SUMMARY = TYPE_LAST_30_MONTH;
                    btnThisMonth.setBackgroundColor(getResources().getColor(R.color.main_screen_table_title));
                    btnLastMonth.setBackgroundColor(getResources().getColor(R.color.main_screen_green));
                    setMonthSummary(curModel);
                    tvType.setText(" - " + btnLastMonth.getText().toString());
                }
            }
        });


        llPayment = (LinearLayout) v.findViewById(R.id.llPayment);
    }

    /**
     * Starts a new search: clears the visible sections, resets isSearchFinished, shows both
     * progress indicators and requests the summary, which begins the chain of stages.
     */
    private void searchData() {
        llStore.setVisibility(View.GONE);
        llMonth.setVisibility(View.GONE);
        llPayment.setVisibility(View.GONE);
        isSearchFinished = false;
        // The bottom bar stays visible through all later stages and is hidden by
        // progressHideBottom only when a stage fails or the final cost/price stage answers.
        pbBottom.setVisibility(View.VISIBLE);
        // A new dialog is created on each search; the field then points at it, so later stages
        // attach their dismiss listeners to this one.
        progreess = Util.createProgressDialog(ctx);
        progreess.show();
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // summaryCall is read when the dialog is dismissed, by which time the request
                // thread has normally assigned it.
                if (!isSearchFinished) {
                    summaryCall.cancel();
                }
            }
        });

        // Building the request and enqueuing it run off the UI thread; every view change from the
        // callbacks goes through runOnUi or runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every summary-style request carries the same date, store code, merchant key,
                    // user name and password taken from the default shared preferences, with empty
                    // text when a key is absent.
                    RequestValue req = new RequestValue();
                    req.HDATE = curDate;
                    req.StoreCode = curStoreCode;
                    req.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                    req.setPassword(pref.getString(CommonValue.PRE_PWD, ""));
                    req.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
                    // The call is stored in a field before enqueue so the dismiss listener can
                    // cancel it.
                    summaryCall = dataService.GetMobileIntroReportSummary(req);
                    summaryCall.enqueue(new Callback<MobileIntroReportViewModel>() {
                        @Override
                        public void onResponse(Call<MobileIntroReportViewModel> call, Response<MobileIntroReportViewModel> response) {
                            // Three outcomes: a successful body with IsSuccess draws the summary
                            // and moves on, a body with IsSuccess false toasts its Message, and
                            // anything else shows the generic load error.
                            if (response != null && response.isSuccessful() && response.body() != null) {
                                if (response.body().IsSuccess) {
                                    setSummaryUI(response.body());
                                } else {
                                    setError(response.body().Message);
                                }
                            } else {
                                CommonUtil.setError("Data Load Failed", act);
                            }
                            // The dialog is dismissed after the summary stage whatever the
                            // outcome, so it covers only this first request; later stages show
                            // progress with the bottom bar alone.
                            progressHide();
                        }

                        @Override
                        public void onFailure(Call<MobileIntroReportViewModel> call, Throwable t) {
                            // A transport failure ends the chain here and reports the generic
                            // error.
                            progressHide();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Data Load Failed", act);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    progressHide();
                    CommonUtil.setError("Data Load Failed", act);
                }
            }
        }).start();
    }

    /**
     * Second stage, started from setSummaryUI after the summary is drawn; it requests per-store
     * sales for the same date and store.
     */
    private void searchStoreSaleData() {
        // Points the shared dialog's dismiss handler at this stage's call, replacing the summary
        // handler.
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isSearchFinished) {
                    storeSalesCall.cancel();
                }
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestValue req = new RequestValue();
                    req.HDATE = curDate;
                    req.StoreCode = curStoreCode;
                    req.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                    req.setPassword(pref.getString(CommonValue.PRE_PWD, ""));
                    req.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
                    storeSalesCall = dataService.GetMobileIntroReportStore(req);
                    storeSalesCall.enqueue(new Callback<MobileIntroReportViewModel>() {
                        @Override
                        public void onResponse(Call<MobileIntroReportViewModel> call, Response<MobileIntroReportViewModel> response) {
                            if (response != null && response.isSuccessful() && response.body() != null) {
                                if (response.body().IsSuccess) {
                                    // On success the method returns before progressHideBottom,
                                    // leaving the bottom bar up while setStoreSaleUI starts the
                                    // monthly stage.
                                    setStoreSaleUI(response.body());
                                    return;
                                } else {
                                    setError(response.body().Message);
                                }
                            } else {
                                CommonUtil.setError("Data Load Failed", act);
                            }
                            // Reached only on an error response, so the chain stops here with the
                            // bar hidden.
                            progressHideBottom();
                        }

                        @Override
                        public void onFailure(Call<MobileIntroReportViewModel> call, Throwable t) {
                            progressHideBottom();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Data Load Failed", act);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    progressHideBottom();
                    CommonUtil.setError("Data Load Failed", act);
                }
            }
        }).start();
    }



    /**
     * Fourth stage, started from setMonthlyUI; it follows the same request, error and bottom-bar
     * rules as the other stages and feeds setPaymentUI.
     */
    private void searchPaymentData() {
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isSearchFinished) {
                    paymentCall.cancel();
                }
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestValue req = new RequestValue();
                    req.HDATE = curDate;
                    req.StoreCode = curStoreCode;
                    req.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                    req.setPassword(pref.getString(CommonValue.PRE_PWD, ""));
                    req.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
                    paymentCall = dataService.GetMobileIntroReportPayment(req);
                    paymentCall.enqueue(new Callback<MobileIntroReportViewModel>() {
                        @Override
                        public void onResponse(Call<MobileIntroReportViewModel> call, Response<MobileIntroReportViewModel> response) {
                            if (response != null && response.isSuccessful() && response.body() != null) {
                                if (response.body().IsSuccess) {
                                    setPaymentUI(response.body());
                                    return;
                                } else {
                                    setError(response.body().Message);
                                }
                            } else {
                                CommonUtil.setError("Data Load Failed", act);
                            }
                            progressHideBottom();
                        }

                        @Override
                        public void onFailure(Call<MobileIntroReportViewModel> call, Throwable t) {
                            progressHideBottom();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Data Load Failed", act);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    progressHideBottom();
                    CommonUtil.setError("Data Load Failed", act);
                }
            }
        }).start();
    }

    /**
     * Third stage, started from setStoreSaleUI; it requests the daily figures and, on success,
     * pads them to full day lists before drawing.
     */
    private void searchMonthData() {
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isSearchFinished) {
                    monthlyCall.cancel();
                }
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestValue req = new RequestValue();
                    req.HDATE = curDate;
                    req.StoreCode = curStoreCode;
                    req.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                    req.setPassword(pref.getString(CommonValue.PRE_PWD, ""));
                    req.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
                    monthlyCall = dataService.GetMobileIntroReportMonth(req);
                    monthlyCall.enqueue(new Callback<MobileIntroReportViewModel>() {
                        @Override
                        public void onResponse(Call<MobileIntroReportViewModel> call, Response<MobileIntroReportViewModel> response) {
                            if (response != null && response.isSuccessful() && response.body() != null) {
                                if (response.body().IsSuccess) {
                                    // Order matters: the lists are padded first, then the padded
                                    // model is kept for the toggle buttons, then drawn, so the
                                    // table and later toggles show the same rows.
                                    makeMonthBlank(response.body());
                                    curModel = response.body();
                                    setMonthlyUI(response.body());
                                    return;
                                } else {
                                    setError(response.body().Message);
                                }
                            } else {
                                CommonUtil.setError("Data Load Failed", act);
                            }
                            progressHideBottom();
                        }

                        @Override
                        public void onFailure(Call<MobileIntroReportViewModel> call, Throwable t) {
                            progressHideBottom();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Data Load Failed", act);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    progressHideBottom();
                    CommonUtil.setError("Data Load Failed", act);
                }
            }
        }).start();
    }

    /**
     * Replaces MobileIntroReportViewModel's MonthlySummary and Last30Summary with one row per
     * calendar day, copying quantity and revenue from the server row with the same HDATE and
     * leaving days without a server row at the new object's default values. Both lists must be
     * non-null, and curDate must parse as yyyyMMdd.
     */
    public void makeMonthBlank(MobileIntroReportViewModel model) {
        String endDate = curDate;
        Date eDate = transformDate(endDate);
        Calendar eCal = Calendar.getInstance();
        eCal.setTime(eDate);

        // The month range runs from day 1, the minimum DAY_OF_MONTH, to the month's real last day,
        // so a 30-day month yields 30 rows and February in a leap year yields 29.
        Calendar startCal = (Calendar) eCal.clone();
        startCal.set(Calendar.DAY_OF_MONTH, eCal.getMinimum(Calendar.DAY_OF_MONTH));
        Calendar endCal = (Calendar) eCal.clone();
        endCal.set(Calendar.DAY_OF_MONTH, eCal.getActualMaximum(Calendar.DAY_OF_MONTH));

        // For each blank day the server list is scanned and the first row with a matching HDATE
        // wins; rows whose HDATE falls outside the range are dropped.
        ArrayList<MobileIntroReportMonthlySummaryViewModel> datas = blankList(startCal, endCal);
        for (int i=0; i<datas.size(); i++) {
            for (int k=0; k<model.MonthlySummary.size(); k++) {
                if (datas.get(i).HDATE.equals(model.MonthlySummary.get(k).HDATE)) {
                    datas.get(i).TotalQty = model.MonthlySummary.get(k).TotalQty;
                    datas.get(i).TotalRevenue = model.MonthlySummary.get(k).TotalRevenue;
                    break;
                }
            }
        }

        // The server lists are emptied and refilled in place, so every holder of this model sees
        // the padded rows.
        model.MonthlySummary.clear();
        model.MonthlySummary.addAll(datas);

        //Last 30 Day
        Calendar eCalLast = (Calendar) eCal.clone();
        // Both ends are cloned from eCal because blankList advances the start calendar it is
        // given.
        Calendar sCalLast = (Calendar) eCal.clone();

        Date now = eCalLast.getTime();
        String nowStr = dateToStr(now);
        System.out.println(nowStr);

        // Going back 30 days and including both ends gives 31 rows, from 30 days before curDate up
        // to curDate itself.
        sCalLast.add(Calendar.DATE, -30);
        Date last30 = sCalLast.getTime();
        String last30Str = dateToStr(last30);
        System.out.println(last30Str);

        // Server rows are matched into the 31 blank days the same way as the monthly list, first
        // match per day.
        ArrayList<MobileIntroReportMonthlySummaryViewModel> dataLast30s= blankList(sCalLast, eCalLast);
        for (int i=0; i<dataLast30s.size(); i++) {
            for (int k = 0; k < model.Last30Summary.size(); k++) {
                if (dataLast30s.get(i).HDATE.equals(model.Last30Summary.get(k).HDATE)) {
                    dataLast30s.get(i).TotalQty = model.Last30Summary.get(k).TotalQty;
                    dataLast30s.get(i).TotalRevenue = model.Last30Summary.get(k).TotalRevenue;
                    break;
                }
            }
        }
        model.Last30Summary.clear();
        model.Last30Summary.addAll(dataLast30s);
    }

	/**
	 * Returns one row per day from startCal to endCal inclusive, each holding only HDATE in
	 * yyyyMMdd form. startCal is moved forward in place and ends one day past endCal, so callers
	 * pass a clone; a start after the end yields an empty list.
	 */
	public static ArrayList<MobileIntroReportMonthlySummaryViewModel> blankList(Calendar startCal, Calendar endCal){
		ArrayList<MobileIntroReportMonthlySummaryViewModel> list = new ArrayList<MobileIntroReportMonthlySummaryViewModel>();
		// Compares instants in milliseconds; the callers' calendars share the time of day of the
		// parsed date, so the last day is still included.
		while(startCal.getTime().getTime() <= endCal.getTime().getTime()){
            MobileIntroReportMonthlySummaryViewModel model = new MobileIntroReportMonthlySummaryViewModel();
            model.HDATE = dateToStr(startCal.getTime());
            list.add(model);

			startCal.add(Calendar.DATE, 1);
            System.out.println(startCal.getTime().toString());
		}
		return list;
	}

    /**
     * Fifth stage, started from setPaymentUI. Its request carries only the merchant key, password
     * and user name, with no date or store code, and a success goes on to
     * setStoreInventoryTotalUI.
     */
    private void searchStoreInventoryTotal() {
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isSearchFinished) {
                    storeInventoryTotalCall.cancel();
                }
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Unlike RequestValue, this request type takes the password as a plain field
                    // rather than through a setter.
                    MobileReportRequestItem req = new MobileReportRequestItem();
                    req.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                    req.Password = pref.getString(CommonValue.PRE_PWD, "");
                    req.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
                    storeInventoryTotalCall = dataService.GetStoreInventoryTotal(req);
                    storeInventoryTotalCall.enqueue(new Callback<MobileReportStoreInventoryTotalResponse>() {
                        @Override
                        public void onResponse(Call<MobileReportStoreInventoryTotalResponse> call, Response<MobileReportStoreInventoryTotalResponse> response) {
                            if (response != null && response.isSuccessful() && response.body() != null) {
                                if (response.body().IsSuccess) {
                                    setStoreInventoryTotalUI(response.body());
                                    // Returning here keeps the bottom bar visible for the final
                                    // stage.
                                    return;
                                } else {
                                    setError(response.body().Message);
                                }
                            } else {
                                CommonUtil.setError("Data Load Failed", act);
                            }
                            progressHideBottom();
                        }

                        @Override
                        public void onFailure(Call<MobileReportStoreInventoryTotalResponse> call, Throwable t) {
                            progressHideBottom();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Data Load Failed", act);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    progressHideBottom();
                    CommonUtil.setError("Data Load Failed", act);
                }
            }
        }).start();
    }

    /**
     * Final stage, started from setStoreInventoryTotalUI. Because nothing follows, the success
     * path does not return early and the bottom bar is hidden after every response.
     */
    private void searchStoreInventoryTotalCostPrice() {
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isSearchFinished) {
                    storeInventoryTotalCostPriceCall.cancel();
                }
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MobileReportRequestItem req = new MobileReportRequestItem();
                    req.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                    req.Password = pref.getString(CommonValue.PRE_PWD, "");
                    req.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
                    storeInventoryTotalCostPriceCall = dataService.GetStoreInventoryTotalCostPrice(req);
                    storeInventoryTotalCostPriceCall.enqueue(new Callback<MobileReportStoreInventoryTotalCostPriceResponse>() {
                        @Override
                        public void onResponse(Call<MobileReportStoreInventoryTotalCostPriceResponse> call, Response<MobileReportStoreInventoryTotalCostPriceResponse> response) {
                            if (response != null && response.isSuccessful() && response.body() != null) {
                                if (response.body().IsSuccess) {
                                    setStoreInventoryTotalCostPriceUI(response.body());
                                } else {
                                    setError(response.body().Message);
                                }
                            } else {
                                CommonUtil.setError("Data Load Failed", act);
                            }
                            progressHideBottom();
                        }

                        @Override
                        public void onFailure(Call<MobileReportStoreInventoryTotalCostPriceResponse> call, Throwable t) {
                            progressHideBottom();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Data Load Failed", act);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    progressHideBottom();
                    CommonUtil.setError("Data Load Failed", act);
                }
            }
        }).start();
    }

    /**
     * Parses yyyyMMdd text to midnight of that day in the default time zone; text that does not
     * parse leaves the result null after printing the stack trace.
     */
    public static Date transformDate(String dateStr) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Date srcDate = null;
        try {
            srcDate = dateFormat.parse(dateStr);
            System.out.println(srcDate.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return srcDate;
    }

    /**
     * Formats a date back to yyyyMMdd, the same form used for HDATE and curDate; on a formatting
     * exception the result is null.
     */
    public static String dateToStr(Date date){
        String str = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try{
            str = sdf.format(date);
        }catch(Exception e){
            e.printStackTrace();
        }
        return str;
    }


    /**
     * Marks the search finished before posting the dismiss, so the dismiss listener sees true and
     * does not cancel a request that has already answered. Exceptions are swallowed, so a call
     * made after the fragment has left its activity does nothing.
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
        } catch (Exception ex) {
        }
    }

    /**
     * Hides only the bottom bar and leaves isSearchFinished untouched; like progressHide it
     * silently does nothing when the activity is gone.
     */
    public void progressHideBottom() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pbBottom.setVisibility(View.GONE);
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Shows a server-supplied message as a short toast on the UI thread, since callers may run off
     * it.
     */
    private void setError(String msg) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * An outside refresh runs a full search with the current date and store.
     */
    @Override
    public void refresh() {
        searchData();
    }

    @Override
    public void init() {
    }

    public void makeMonthBlank(List<MobileIntroReportMonthlySummaryViewModel> list, String startDate, String endDate) {
    }

    /**
     * Month and day texts for the header; they are only copied into the header views once a
     * summary succeeds, so a failed search leaves the previous header showing.
     */
    String searchMonth = "";
    String searchDay = "";

    /**
     * Writes the header and all summary figures on the UI thread, then starts the store sales
     * stage; when Summary is null the figure views keep their previous text but the chain still
     * continues.
     */
    private void setSummaryUI(final MobileIntroReportViewModel model) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                tvSearchMonth.setText(searchMonth);
                tvSearchDay.setText(searchDay);

                if (model.Summary != null) {
                    tvTodayAmount.setText(CommonUtil.getMoney(model.Summary.DailyTotalRevenue, true));
                    tvTodayQty.setText(CommonUtil.getCount(model.Summary.DailyTotalQty));
                    tvTodayNetAmount.setText(CommonUtil.getMoney(model.Summary.DailyNet, true));
                    tvTodayTaxAmount.setText(CommonUtil.getMoney(model.Summary.DailyTax, true));

                    tvWeekAmount.setText(CommonUtil.getMoney(model.Summary.WeeklyTotalRevenue, true));
                    tvWeekQty.setText(CommonUtil.getCount(model.Summary.WeeklyTotalQty));
                    tvWeekNetAmount.setText(CommonUtil.getMoney(model.Summary.WeeklyNet, true));
                    tvWeekTaxAmount.setText(CommonUtil.getMoney(model.Summary.WeeklyTax, true));

                    tvMonthAmount.setText(CommonUtil.getMoney(model.Summary.MonthlyTotalRevenue, true));
                    tvMonthQty.setText(CommonUtil.getCount(model.Summary.MonthlyTotalQty));
                    tvMonthNetAmount.setText(CommonUtil.getMoney(model.Summary.MonthlyNet, true));
                    tvMonthTaxAmount.setText(CommonUtil.getMoney(model.Summary.MonthlyTax, true));

                    tvAvgTicketAmount.setText(CommonUtil.getMoney(model.Summary.AvgTicketAmount, true));
                    tvReturnAmount.setText(CommonUtil.getMoney(model.Summary.ReturnAmount, true));
                    tvTaxAbleAmount.setText(CommonUtil.getMoney(model.Summary.TaxableTotalRevenue, true));
                    tvNonTaxAbleAmount.setText(CommonUtil.getMoney(model.Summary.NonTaxableTotalRevenue, true));
                }

                // Starting the next stage from inside the UI runnable makes each request begin
                // only after the previous section is drawn.
                searchStoreSaleData();
            }
        });
    }

    /**
     * Draws the store sales pie and list only when StoreSales is present, then always moves on to
     * the monthly stage.
     */
    private void setStoreSaleUI(final MobileIntroReportViewModel model) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (model.StoreSales != null) {
                    // Zero-sale rows are added before the chart and list are built, so both show
                    // the same stores.
                    createStoreSale(model);

                    setStoreSaleGraph(model);
                }

                searchMonthData();
            }
        });
    }

    /**
     * Draws the daily table when MonthlySummary exists, then starts the payment stage regardless.
     */
    private void setMonthlyUI(final MobileIntroReportViewModel model) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (model.MonthlySummary != null) {
                    setMonthSummary(model);
                }

                searchPaymentData();
            }
        });
    }

    /**
     * Draws the payment pie when PaymentList exists, then starts the inventory quantity stage.
     */
    private void setPaymentUI(final MobileIntroReportViewModel model) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (model.PaymentList != null) {
                    setPiePaymentGraph(model);
                }

                searchStoreInventoryTotal();
            }
        });
    }

    /**
     * Builds the quantity bar pages when Datas exists, then starts the cost/price stage, which is
     * why that chart list can still be null when a quantity bar is tapped.
     */
    private void setStoreInventoryTotalUI(final MobileReportStoreInventoryTotalResponse model) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (model.Datas != null) {
                    setStoreInventoryTotalGraph(model);
                }

                searchStoreInventoryTotalCostPrice();
            }
        });
    }

    /**
     * Last UI step of the chain; it only draws the cost/price pages and starts nothing further.
     */
    private void setStoreInventoryTotalCostPriceUI(final MobileReportStoreInventoryTotalCostPriceResponse model) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (model.Datas != null) {
                    setStoreInventoryTotalCostPriceGraph(model);
                }
            }
        });
    }

    /**
     * Adds zero-quantity, zero-revenue rows so that stores without sales still appear. For "%",
     * every store from storeList with no matching Store_CODE in the response is added, except
     * entries valued "1000" or "%"; for a single store, a row is added only when the response list
     * is empty.
     */
    private void createStoreSale(MobileIntroReportViewModel model) {
        if (curStoreCode.equals("%")) {
            for (UTongComboItem storeItem : storeList) {
                boolean isExisted = false;
                // Linear scan per store; the cost is stores times response rows, which stays small
                // for a store list.
                for (MobileIntroReportStoreSalesViewModel item : model.StoreSales) {
                    if (storeItem.Value.equals(item.Store_CODE)) {
                        isExisted = true;
                        break;
                    }
                }

                if (!isExisted) {
                    if (!storeItem.Value.equals("1000") && !storeItem.Value.equals("%")) {
                        MobileIntroReportStoreSalesViewModel newSale = new MobileIntroReportStoreSalesViewModel();
                        newSale.Store_CODE = storeItem.Value;
                        newSale.StoreName = storeItem.Name;
                        newSale.TotalQty = 0;
                        newSale.TotalRevenue = 0;
                        model.StoreSales.add(newSale);
                    }
                }
            }
        } else {
            // When the list is empty every storeList entry whose Value equals curStoreCode is
            // added, so duplicate codes in storeList would give duplicate rows.
            if (model.StoreSales != null && model.StoreSales.size() == 0) {
                for (UTongComboItem storeItem : storeList) {
                    if (storeItem.Value.equals(curStoreCode)) {
                        MobileIntroReportStoreSalesViewModel newSale = new MobileIntroReportStoreSalesViewModel();
                        newSale.Store_CODE = storeItem.Value;
                        newSale.StoreName = storeItem.Name;
                        newSale.TotalQty = 0;
                        newSale.TotalRevenue = 0;
                        model.StoreSales.add(newSale);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the store sales section from scratch: clears both containers, wraps the pie from
     * PieStoreSaleMake in a RelativeLayout, adds it through a CommonView, then adds one list row
     * per store.
     */
    private void setStoreSaleGraph(MobileIntroReportViewModel model) {
        llStoreSale.removeAllViews();
        llStoreList.removeAllViews();
        llStore.setVisibility(View.VISIBLE);

        PieChart piestoresale = PieStoreSaleMake.makePieStoreSaleGraphAllSetting(ctx, model);

        RelativeLayout rl = new RelativeLayout(ctx);
        piestoresale.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        rl.addView(piestoresale);

        // The selection callbacks are empty, so tapping a slice only changes the chart's own
        // highlight.
        piestoresale.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
            }

            @Override
            public void onNothingSelected() {
            }
        });

        CommonView cv = new CommonView(ctx);
        cv.setTitle(R.drawable.ic_payment, "Today's Store Sales");
        cv.setGraph(rl, piestoresale, 400);
        llStoreSale.addView(cv);


        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (model.StoreSales != null) {
            for (int i = 0; i < model.StoreSales.size(); i++) {
                MobileIntroReportStoreSalesViewModel item = model.StoreSales.get(i);

                // Rows are inflated with no parent and given an explicit 55dp height, e.g. 165 px
                // at density 3.0.
                LinearLayout row = (LinearLayout) inflater.inflate(R.layout.main_screen_store_list, null);
                row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(55)));

                TextView tvStoreName = (TextView) row.findViewById(R.id.tvStoreName);
                TextView tvTrans = (TextView) row.findViewById(R.id.tvTrans);
                TextView tvAmount = (TextView) row.findViewById(R.id.tvAmount);

                tvStoreName.setText(item.StoreName);
                tvTrans.setText(CommonUtil.getCount(item.TotalQty));
                tvAmount.setText(CommonUtil.getMoney(item.TotalRevenue, false));

                // The divider is hidden only on the last row so the list does not end with a line.
                if (i == model.StoreSales.size() - 1) {
                    row.findViewById(R.id.vBottomLine).setVisibility(View.GONE);
                }

                llStoreList.addView(row);
            }
        }
    }

    /**
     * Redraws the daily table from the list chosen by NOW_MONTH_SUMMARY; the toggle buttons call
     * this directly with curModel, while setMonthlyUI calls it with a fresh response.
     */
    private void setMonthSummary(MobileIntroReportViewModel model) {
        llMonthList.removeAllViews();
        llMonth.setVisibility(View.VISIBLE);

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        List<MobileIntroReportMonthlySummaryViewModel> dataList = model.MonthlySummary;

        // Choosing the list here keeps the toggle buttons free of any network call.
        if (NOW_MONTH_SUMMARY == TYPE_LAST_30_MONTH) {
            dataList = model.Last30Summary;
        }

        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                MobileIntroReportMonthlySummaryViewModel item = dataList.get(i);

                LinearLayout row = (LinearLayout) inflater.inflate(R.layout.main_screen_month_list, null);
                row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(37)));

                TextView tvDate = (TextView) row.findViewById(R.id.tvDate);
                TextView tvSalesTotal = (TextView) row.findViewById(R.id.tvSalesTotal);
                TextView tvQty = (TextView) row.findViewById(R.id.tvQty);

                // HDATE is yyyyMMdd, so substring(6) keeps only the two-digit day, e.g. the tail
                // "05" of a date on the fifth.
                tvDate.setText(item.HDATE.substring(6));
                tvSalesTotal.setText(CommonUtil.getMoney(item.TotalRevenue, false));
                tvQty.setText(CommonUtil.getCount(item.TotalQty));

                LinearLayout llBg = (LinearLayout) row.findViewById(R.id.llBg);
                String color = "#FFFFFF";
                // Odd rows get the tinted background and even rows white, giving alternating
                // stripes starting with white at row 0.
                if (i % 2 == 1) {
                    color = "#F0FBF5";
                }

                llBg.setBackgroundColor(Color.parseColor(color));

                if (i == dataList.size() - 1) {
                    row.findViewById(R.id.vBottomLine).setVisibility(View.GONE);
                }

                llMonthList.addView(row);
            }
        }
    }

    /**
     * Rebuilds the payment section with a pie from PiePaymentMake inside a CommonView titled
     * Payment.
     */
    private void setPiePaymentGraph(MobileIntroReportViewModel model) {
        llPayment.removeAllViews();
        llPayment.setVisibility(View.VISIBLE);

        PieChart mPiePayment = PiePaymentMake.makePiepaymentGraphAllSetting(ctx, model);

        RelativeLayout rl = new RelativeLayout(ctx);
        mPiePayment.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rl.addView(mPiePayment);


        CommonView cv = new CommonView(ctx);
        cv.setTitle(R.drawable.ic_payment, "Payment");
        cv.setGraph(rl);
        System.out.println("llpaymentSize = " + llPayment.getHeight());
        System.out.println("pie height = " + mPiePayment.getLegend().mNeededHeight);

        llPayment.addView(cv);
    }

    /**
     * Number of stores shown on each inventory bar chart page; both inventory sections split their
     * data by it.
     */
    int inventoryPageSize = 3;

    /**
     * Builds the inventory quantity section as a series of bar charts, three stores each, all in
     * one CommonView, with a shared top axis value so bars compare across pages.
     */
    private void setStoreInventoryTotalGraph(MobileReportStoreInventoryTotalResponse model) {
        llStoreInventoryTotal.removeAllViews();
        llStoreInventoryTotal.setVisibility(View.VISIBLE);

        CommonView cv = new CommonView(ctx, true);
        cv.setTitle(R.drawable.ic_payment, "Total Inv.Qty by Stores");

        if (model.Datas != null) {
            // Pads the list with blank stores up to a multiple of the page size; e.g. 7 stores
            // leave 7 % 3 = 1, so 2 blanks are added and the list grows to 9.
            if (model.Datas.size() % inventoryPageSize != 0) {
                int addCnt = inventoryPageSize - (model.Datas.size() % inventoryPageSize);

                for (int i = 0; i < addCnt; i++) {
                    MobileReportStoreInventoryTotalViewModel blank = new MobileReportStoreInventoryTotalViewModel();
                    blank.Store_CODE = "";
                    blank.StoreName = "";
                    blank.InventoryQty = 0;
                    model.Datas.add(blank);
                }
            }

            // After padding the size is always a multiple of three, so the page count is size / 3,
            // e.g. 9 / 3 = 3; an empty list gives 0 pages and no charts.
            int forCnt = (model.Datas.size() / inventoryPageSize) + (model.Datas.size() % inventoryPageSize > 0 ? 1 : 0);

            //Searching the Max Qty to calculate the top graph line value
            int maxQty = 0;
            for (MobileReportStoreInventoryTotalViewModel item : model.Datas) {
                if (item.InventoryQty > maxQty) {
                    maxQty = (int)item.InventoryQty;
                }
            }
            int tenN = 10;
            while (maxQty / tenN != 0) {
                tenN = tenN * 10;
            }
            tenN = tenN / 10;
            int judgeLine = maxQty / tenN + 1;
            int maxLineValue = tenN * judgeLine;
            //End

            inventoryTotalCharList = new ArrayList<>();
            // Pages are numbered from 1; page i covers indexes (i - 1) * 3 through (i - 1) * 3 +
            // 2, e.g. page 2 covers 3 to 5, and the clamp keeps lastIndex inside the list.
            for (int i = 1; i <= forCnt; i++) {
                int startIndex = (i - 1) * inventoryPageSize;
                int lastIndex = startIndex + inventoryPageSize - 1;
                if (lastIndex > model.Datas.size() - 1) {
                    lastIndex = model.Datas.size() - 1;
                }
                // StoreInventoryMake receives the page number, a flag for the last page, the index
                // range and the common top value, and reports taps back with the page number and
                // the list index of the store.
                BarChart itemChart = StoreInventoryMake.makeStoreInventoryTotal(ctx, model, i, (i == forCnt), startIndex, lastIndex, maxLineValue, new OnStoreSelectedListener() {
                    @Override
                    public void onStoreSelected(int curPage, int storeIndex) {
                        // Taps on padded blanks are ignored because their names are empty; a real
                        // store shows its name and clears highlights on every other quantity page
                        // and on all cost/price pages, so only the tapped bar stays highlighted.
                        if (model.Datas.get(storeIndex).StoreName != null && !model.Datas.get(storeIndex).StoreName.equals("")) {
                            Toast.makeText(ctx, model.Datas.get(storeIndex).StoreName, Toast.LENGTH_SHORT).show();
                            for (int c=0; c<inventoryTotalCharList.size(); c++) {
                                BarChart chart = inventoryTotalCharList.get(c);
                                if (c != curPage - 1) {
                                    chart.highlightValues(null);
                                }
                            }

                            // the cost/price charts may not have been built yet
                            if (inventoryTotalCostCharList != null) {
                                for (int d=0; d<inventoryTotalCostCharList.size(); d++) {
                                    BarChart chart = inventoryTotalCostCharList.get(d);
                                    chart.highlightValues(null);
                                }
                            }
                        }
                    }
                });
                // Charts are kept in page order, so index curPage - 1 in this list is the page
                // that was tapped.
                inventoryTotalCharList.add(itemChart);

                RelativeLayout rl = new RelativeLayout(ctx);
                itemChart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                rl.addView(itemChart);

                // Every page is appended to the same CommonView with the width computed in
                // onCreate.
                cv.setGraph(rl, width);
            }
        }
        llStoreInventoryTotal.addView(cv);
    }
    /**
     * Chart pages of the two inventory sections, rebuilt on each draw; each section's tap handler
     * clears highlights in both lists.
     */
    ArrayList<BarChart> inventoryTotalCharList, inventoryTotalCostCharList;
    /**
     * Builds the cost/price section the same way as the quantity section: padding to a multiple of
     * three, a shared top value, one bar chart per page and cross-list highlight clearing.
     */
    private void setStoreInventoryTotalCostPriceGraph(MobileReportStoreInventoryTotalCostPriceResponse model) {
        llStoreInventoryTotalCostPrice.removeAllViews();
        llStoreInventoryTotalCostPrice.setVisibility(View.VISIBLE);

        CommonView cv = new CommonView(ctx, true);
        cv.setTitle(R.drawable.ic_payment, "Total cost / Price by Stores");

        if (model.Datas != null) {
            // Blank padding rows carry zero cost and price and empty names, so they add no height
            // and ignore taps.
            if (model.Datas.size() % inventoryPageSize != 0) {
                int addCnt = inventoryPageSize - (model.Datas.size() % inventoryPageSize);

                for (int i = 0; i < addCnt; i++) {
                    MobileReportStoreInventoryTotalCostPriceViewModel blank = new MobileReportStoreInventoryTotalCostPriceViewModel();
                    blank.Store_CODE = "";
                    blank.StoreName = "";
                    blank.Cost = 0;
                    blank.Price = 0;
                    model.Datas.add(blank);
                }
            }

            //Searching the Max Cost/Price to calculate the top graph line value
            int maxCost = 0;
            // One top value serves both series, so the larger of cost and price over all stores
            // sets it; the int cast drops fractions, e.g. 1234.9 counts as 1234.
            for (MobileReportStoreInventoryTotalCostPriceViewModel item : model.Datas) {
                if (item.Cost > maxCost) {
                    maxCost = (int)item.Cost;
                }

                if (item.Price > maxCost) {
                    maxCost = (int)item.Price;
                }
            }
            // Same rounding as the quantity section: 1234 gives tenN 1000, judgeLine 2 and a top
            // line of 2000.
            int tenN = 10;
            while (maxCost / tenN != 0) {
                tenN = tenN * 10;
            }
            tenN = tenN / 10;
            int judgeLine = maxCost / tenN + 1;
            int maxLineValue = tenN * judgeLine;
            //End

            int forCnt = (model.Datas.size() / inventoryPageSize) + (model.Datas.size() % inventoryPageSize > 0 ? 1 : 0);

            // A new list is created on each draw, so tap handlers from earlier draws see only the
            // latest pages.
            inventoryTotalCostCharList = new ArrayList<>();
            for (int i = 1; i <= forCnt; i++) {
                int startIndex = (i-1) * inventoryPageSize;
                int lastIndex = startIndex + inventoryPageSize - 1;
                if (lastIndex > model.Datas.size() - 1) {
                    lastIndex = model.Datas.size() - 1;
                }
                BarChart itemChart = StoreInventoryMake.makeStoreInventoryTotalCost(ctx, model, i, (i == forCnt), startIndex, lastIndex, maxLineValue, new OnStoreSelectedListener() {
                    @Override
                    public void onStoreSelected(int curPage, int storeIndex) {
                        // Mirrors the quantity handler: skips blanks, toasts the store name and
                        // leaves only the tapped cost/price page's highlight.
                        if (model.Datas.get(storeIndex).StoreName != null && !model.Datas.get(storeIndex).StoreName.equals("")) {
                            Toast.makeText(ctx, model.Datas.get(storeIndex).StoreName, Toast.LENGTH_SHORT).show();
                            for (int c=0; c<inventoryTotalCostCharList.size(); c++) {
                                BarChart chart = inventoryTotalCostCharList.get(c);
                                if (c != curPage - 1) {
                                    chart.highlightValues(null);
                                }
                            }

                            // the quantity charts are missing when no quantity data came back
                            if (inventoryTotalCharList != null) {
                                for (int d=0; d<inventoryTotalCharList.size(); d++) {
                                    BarChart chart = inventoryTotalCharList.get(d);
                                    chart.highlightValues(null);
                                }
                            }
                        }
                    }
                });
                inventoryTotalCostCharList.add(itemChart);

                RelativeLayout rl = new RelativeLayout(ctx);
                itemChart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                rl.addView(itemChart);

                cv.setGraph(rl, width);
            }
        }
        llStoreInventoryTotalCostPrice.addView(cv);
    }

    @Override
    public String getTitle() {
        // Title passed to setContentView in onCreateView.
        return CommonValue.TITLE_DASHBOARD;
    }

    @Override
    public int getIcon() {
        return -1;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Converts dp to pixels with the system display density, truncating, e.g. 70dp at density 2.75
     * gives 192 px.
     */
    public int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Tap callback that the chart builders call with the 1-based page number and the list index of
     * the tapped store.
     */
    public interface OnStoreSelectedListener {
        public void onStoreSelected(int curPage, int storeIndex);
    }

    /**
     * Handles of the latest call for each stage, kept so the dialog's dismiss listener can cancel
     * the stage in flight.
     */
    Call<MobileIntroReportViewModel> summaryCall, storeSalesCall, monthlyCall, paymentCall;
    DataService dataService;
    Call<MobileReportStoreInventoryTotalResponse> storeInventoryTotalCall;
    Call<MobileReportStoreInventoryTotalCostPriceResponse> storeInventoryTotalCostPriceCall;
}
