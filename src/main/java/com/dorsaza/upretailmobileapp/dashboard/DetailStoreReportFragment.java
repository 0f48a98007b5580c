/*
 * Shows a store sales report for one chosen date and store as a column of chart cards, using a
 * chain of Retrofit requests that run one after another. searchData starts a search: it fetches
 * system sales, and each later step (payment, hourly, cost/profit, weekly, monthly) is requested
 * only after the card before it has been added on the UI thread. Every request carries the same
 * date, store code, search type and credentials read from shared preferences. Two bits of shared
 * state tie the chain together: searchSeq lets callbacks from an older search stop, and the single
 * call field always holds the latest request. A blocking progress dialog covers the first request,
 * and the bottom progress bar covers the whole chain.
 */
package com.dorsaza.upretailmobileapp.dashboard;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.dorsaza.upretailmobileapp.BaseFragment;
import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.Util.CommonValue;
import com.dorsaza.upretailmobileapp.Util.Util;
import com.dorsaza.upretailmobileapp.customview.CalendarDialog;
import com.dorsaza.upretailmobileapp.dashboard.graph.BarHourlySalesMake;
import com.dorsaza.upretailmobileapp.dashboard.graph.MonthlyMake;
import com.dorsaza.upretailmobileapp.dashboard.graph.MultyBarCostMake;
import com.dorsaza.upretailmobileapp.dashboard.graph.PiePaymentMake;
import com.dorsaza.upretailmobileapp.dashboard.graph.WeeklyMake;
import com.dorsaza.upretailmobileapp.dashboard.network.DataService;
import com.dorsaza.upretailmobileapp.dashboard.network.DataServiceUtil;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.DashBoardViewModel;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.RequestValue;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.UTongComboItem;
import com.dorsaza.upretailmobileapp.dashboard.view.CommonView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * BaseFragment supplies ctx, act, runOnUi, setContentView and the refresh/getTitle/getIcon/init
 * hooks used here.
 */
public class DetailStoreReportFragment extends BaseFragment {
    private static final String TAG = "DetailStoreReportFragment";
    /**
     * Argument keys that newInstance writes; onCreate reads only the store list back.
     */
    private static final String ARG_STORECODE = "storecode";
    private static final String ARG_STORELIST = "storelist";
    ScrollView svMain;
    private LinearLayout llGraph;
    LinearLayout llSearch;
    ProgressBar pbBottom;

    /**
     * onButtonPressed forwards to this listener only when it is non-null, and onDetach clears it.
     */
    private OnFragmentInteractionListener mListener;
    private TextView tvSearchDay;
    private TextView tvSearchMonth;
    /**
     * Height in pixels given to every chart card except Daily Total: half the display height, so a
     * 1920-pixel-tall screen gives 960.
     */
    private int height = 0;
    /**
     * Date sent as HDATE in every request, as eight digits in yyyyMMdd form; it starts at today
     * and is replaced by the calendar pick.
     */
    private String curDate = "";
    /**
     * Store code sent as StoreCode; onCreate sets it to "%" and the spinner replaces it with the
     * chosen item's Value.
     */
    private String curStoreCode = "";
    /**
     * Sent as SearchType in every request; setView replaces this default with the saved
     * PRE_LAST_CATEGORY preference.
     */
    private String searchType = CommonValue.SEARCH_TYPE_CATEGORY;
    private String baseUrl;

    ArrayList<UTongComboItem> storeList;
    SharedPreferences pref;
    DataService dataService;
    /**
     * Holds whichever request is running now, because each step of the chain overwrites it;
     * cancelling it stops only that step.
     */
    Call<DashBoardViewModel> call;
    /**
     * The blocking dialog covers only the first, system-sales request, while pbBottom stays
     * visible until the chain ends or fails.
     */
    ProgressDialog progreess;
    boolean isSpinnerFirstCall = true;
    /**
     * Month name and day text, shown in the header once the first response of a search succeeds.
     */
    String searchMonth = "";
    String searchDay = "";
    /**
     * Set false when a search starts and true by progressHide; the dialog's dismiss listener
     * cancels the request only while it is still false.
     */
    boolean isSearchFinished = false;
    /**
     * Incremented on the UI thread by every new search. Callbacks from an earlier search compare
     * against it and stop.
     */
    int searchSeq = 0;

    /**
     * Packs the store code and the store list into the fragment arguments; the list must be
     * Serializable, which an ArrayList of UTongComboItem satisfies when its items are.
     */
    public static DetailStoreReportFragment newInstance(String param1, ArrayList<UTongComboItem> param2) {
        DetailStoreReportFragment fragment = new DetailStoreReportFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STORECODE, param1);
        args.putSerializable(ARG_STORELIST, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("OnCreate");
        // storeList is only set here, and setView iterates it, so the fragment needs arguments
        // such as those newInstance supplies.
        if (getArguments() != null) {
            curStoreCode = "%";
            storeList = (ArrayList<UTongComboItem>)getArguments().getSerializable(ARG_STORELIST);;
        }

        // Built once per fragment and reused by every request of every search.
        dataService = DataServiceUtil.getDataService(ctx);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view returned to the framework comes from the base class; the content built by
        // setContentView is what setView wires up.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        setView(setContentView(R.layout.fragment_dashboard, getTitle()));
        System.out.println("OnCreateView");
        return view;
    }
    public void setView(View view) {
        svMain = (ScrollView)view.findViewById(R.id.svMain);
        llGraph = (LinearLayout)view.findViewById(R.id.llGraph);
        llSearch = (LinearLayout)view.findViewById(R.id.llSearch);
        tvSearchMonth = (TextView) view.findViewById(R.id.tvSearchMonth);
        tvSearchDay = (TextView)view.findViewById(R.id.tvSearchDay);
        pbBottom = (ProgressBar)view.findViewById(R.id.pbBottom);
        // Display size in pixels gives the chart card height used by the payment, hourly, cost,
        // weekly and monthly cards.
        Display dis = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        dis.getSize(size);
        height = size.y/2;

        // Three formats of the same current time: the request date (yyyyMMdd), the short month
        // name for the header, and the two-digit day.
        SimpleDateFormat formatMonth = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat formatDate = new SimpleDateFormat("MMM");
        SimpleDateFormat formatDay = new SimpleDateFormat("dd");
        Date date=new Date();
        curDate = formatMonth.format(date);
        searchMonth = formatDate.format(date);
        searchDay = formatDay.format(date);
        tvSearchMonth.setText(formatDate.format(date));
        tvSearchDay.setText(formatDay.format(date));

        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // The saved search type and base URL are read once per view creation; a change to the
        // preference takes effect only when the view is rebuilt.
        searchType = pref.getString(CommonValue.PRE_LAST_CATEGORY, CommonValue.SEARCH_TYPE_CATEGORY);
        baseUrl = pref.getString(CommonValue.PRE_URL, "");
        // Tapping the date header opens the calendar, and picking a date starts a new search at
        // once.
        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the three-argument callback acts; the two-argument one is left empty, so a
                // pick reported through it changes nothing.
                new CalendarDialog(ctx, new CalendarDialog.DateSelectListener() {
                    @Override
                    public void OnDateSel(String mon, String day) {
                    }

                    @Override
                    public void OnDateSel(String mon, String day, String date) {
                        // The header labels are not set here; setUI writes searchMonth and
                        // searchDay to them after the first response succeeds.
                        searchMonth = mon;
                        searchDay = day;
                        curDate = date;
                        searchData();
                    }
                }).show();
            }
        });
        // Fills the store spinner with item names, keeping list positions equal to storeList
        // indexes so onItemSelected can map a position back to its Value.
        Spinner spStore = (Spinner)view.findViewById(R.id.spStore);
        List<String> li = new ArrayList<>();
        int selIndex = 0;
        for (int i = 0; i < storeList.size(); i++) {
            UTongComboItem item = storeList.get(i);
            li.add(item.Name);
            String value = item.Value;
            // Preselects the item whose Value equals the current store code; when none matches,
            // selIndex stays 0 and the first store is selected.
            if (curStoreCode.equals(value)) {
                selIndex = i;
            }
        }

        ArrayAdapter<String> ad = new ArrayAdapter<>(ctx, R.layout.spinner_dropdown_item, li);
        spStore.setAdapter(ad);
        spStore.setSelection(selIndex);
        // Android reports the spinner's initial selection to this listener after layout, so this
        // listener also starts the first search; every later pick sets the store code and searches
        // again.
        spStore.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                curStoreCode = storeList.get(position).Value;
                searchData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ((ImageView)view.findViewById(R.id.ivRetry)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchData();
            }
        });
    }
    /**
     * Starts a new search: it cancels the running request, takes a new sequence number, shows both
     * progress indicators, then sends the system-sales request from a worker thread. A success
     * goes on to setUI, which clears the cards and starts the chain. A server error message, a
     * failed response or a thrown exception stops the search after the dialog is hidden.
     */
    private void searchData() {
        // Cancels whichever step of the previous search is in flight, since each step stores its
        // request in the same field.
        if (call != null) call.cancel();
        // Callbacks from older searches compare their captured seq with searchSeq and return
        // early, so a late reply cannot add cards to a newer search's list.
        final int seq = ++searchSeq;
        isSearchFinished = false;
        // The bottom bar stays visible for the whole chain; only the monthly step, or a failure in
        // any step, hides it.
        pbBottom.setVisibility(View.VISIBLE);
        progreess = Util.createProgressDialog(ctx);
        progreess.show();
        // The request is built and enqueued off the UI thread; Retrofit's enqueue runs it
        // asynchronously, and on Android the callbacks come back on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestValue value = new RequestValue();
                    value.HDATE = curDate;
                    value.StoreCode = curStoreCode;
                    value.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                    value.setPassword(pref.getString(CommonValue.PRE_PWD, ""));
                    value.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
                    value.SearchType = searchType;

                    // Stored in the shared field so the dismiss listener and the next searchData
                    // can cancel it.
                    call = dataService.GetMobileDetailStoreSystemSales(value);
                    call.enqueue(new Callback<DashBoardViewModel>() {
                        @Override
                        public void onResponse(Call<DashBoardViewModel> call, Response<DashBoardViewModel> response) {
                            // Runs before progressHide, so a stale reply never dismisses the
                            // dialog that belongs to a newer search.
                            if (seq != searchSeq) return;
                            progressHide();
                            // Three outcomes: success with IsSuccess builds the cards, success
                            // with IsSuccess false shows the server's Message, and anything else
                            // (HTTP error or empty body) reports a generic load failure.
                            if (response != null && response.isSuccessful() && response.body() != null) {
                                if (response.body().IsSuccess) {
                                    setUI(response.body());
                                } else {
                                    setError(response.body().Message);
                                }
                            } else {
                                // On this path and on onFailure the bottom bar is not hidden,
                                // because only the later chain steps call progressHideBottom.
                                CommonUtil.setError("Data Load Failed", act);
                            }
                        }

                        @Override
                        public void onFailure(Call<DashBoardViewModel> call, Throwable t) {
                            if (seq != searchSeq) return;
                            progressHide();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError(t.getLocalizedMessage(), act);
                        }
                    });
                } catch (Exception ee) {
                    ee.printStackTrace();
                    progressHide();
                    CommonUtil.setError("Data Load Failed", act);
                }
            }
        }).start();

        // Set after show(); any dismissal of the dialog, including one by the user, goes through
        // this listener.
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // dismissed before the request finished: cancel it
                if (!isSearchFinished) {
                    call.cancel();
                }
            }
        });

    }

    /**
     * Hides the blocking dialog after the first request of a search has finished.
     */
    public void progressHide() {

        try {
            // Set before the dismiss is posted, so that the dismiss listener sees the search as
            // finished and leaves the call alone.
            isSearchFinished = true;
            // getActivity() is null once the fragment is detached; the exception this raises is
            // swallowed, so a late reply does nothing.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progreess != null)
                        progreess.dismiss();
                }
            });
        } catch (Exception ee) {

        }
    }

    /**
     * Shows the server's error text as a short toast on the UI thread.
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
     * Entry point of the card chain after a successful system-sales reply; it runs on the UI
     * thread.
     */
    private void setUI(final DashBoardViewModel model) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Headers are updated only here, so after a failed search they still show the last
                // date whose data loaded.
                tvSearchMonth.setText(searchMonth);
                tvSearchDay.setText(searchDay);
                // Clears the previous search's cards before the first card of this search is
                // added; each later step only appends.
                llGraph.removeAllViews();
                setDailyTotal(model);
            }
        });
    }

    @Override
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Gated by PREF_SHOW_DAILY. When that pref is false, no card is added and the chain moves
     * straight on to the payment request.
     */
    private void setDailyTotal(final DashBoardViewModel model) {
        if (!pref.getBoolean(CommonValue.PREF_SHOW_DAILY, true)) {
            searchPayment();
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Builds the Daily Total card from the daily_total layout; this card gets no
                // setHeight call, unlike the chart cards.
                LayoutInflater  inflater = (LayoutInflater) ctx
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View itemView = inflater.inflate(R.layout.daily_total, null);
                TextView tvTotalRevenue = (TextView)itemView.findViewById(R.id.tvTotalRevenue);
                TextView tvTotalDC = (TextView)itemView.findViewById(R.id.tvTotalDC);
                TextView tvTotalQty = (TextView)itemView.findViewById(R.id.tvTotalQty);
                TextView tvAvgTicket = (TextView)itemView.findViewById(R.id.tvAvgTicket);

                // With no SystemSales in the reply, the four values stay as the layout leaves
                // them, but the card is still added.
                if (model.SystemSales != null) {
                    tvTotalRevenue.setText(CommonUtil.getMoney(model.SystemSales.TotalRevenue, true));
                    tvTotalDC.setText(CommonUtil.getMoney(model.SystemSales.TotalDC, true));
                    tvTotalQty.setText(CommonUtil.getCount(model.SystemSales.TotalQty));
                    tvAvgTicket.setText(CommonUtil.getMoney(model.SystemSales.AvgTicket, true));
                }
                CommonView view = new CommonView(ctx);
                view.setTitle(R.drawable.ic_daily_total, "Daily Total");
                view.setGraph(itemView);
                llGraph.addView(view);
                // The payment request starts only after this card has been added, so the cards
                // appear in a fixed order.
                searchPayment();
            }
        });

    }

    /**
     * Second step: sends the payment request with the same date, store, credentials and search
     * type, and hands a successful reply to setPiePaymentGraph. On an error message, a failed
     * response, onFailure or an exception, it hides the bottom bar and the chain stops.
     */
    private void searchPayment(   ) {
        // Reads the current sequence number rather than taking a new one, so this step belongs to
        // the search that is current when it is called.
        final int seq = searchSeq;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestValue value = new RequestValue();
                    value.HDATE = curDate;
                    value.StoreCode = curStoreCode;
                    value.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                    value.setPassword(pref.getString(CommonValue.PRE_PWD, ""));
                    value.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
                    value.SearchType = searchType;

                    // Overwrites the shared call field, so cancelling now stops this payment
                    // request rather than the finished first one.
                    call = dataService.GetMobileDetailStorePayment(value);
                    call.enqueue(new Callback<DashBoardViewModel>() {
                        @Override
                        public void onResponse(Call<DashBoardViewModel> call, Response<DashBoardViewModel> response) {
                            // Replies to a search that has since been replaced are dropped without
                            // touching the bottom bar, because the newer search owns it.
                            if (seq != searchSeq) return;
                            if (response != null && response.isSuccessful() && response.body() != null) {
                                if (response.body().IsSuccess) {
                                    setPiePaymentGraph(response.body());
                                } else {
                                    setError(response.body().Message);
                                    // Middle steps hide the bottom bar only when the chain stops;
                                    // on success the bar stays up for the next request.
                                    progressHideBottom();
                                }
                            } else {
                                CommonUtil.setError("Data Load Failed", act);
                                progressHideBottom();
                            }
                        }

                        @Override
                        public void onFailure(Call<DashBoardViewModel> call, Throwable t) {
                            if (seq != searchSeq) return;
                            progressHideBottom();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError(t.getLocalizedMessage(), act);
                        }
                    });
                } catch (Exception ee) {
                    ee.printStackTrace();
                    progressHideBottom();
                    CommonUtil.setError("Data Load Failed", act);
                }
            }
        }).start();
    }
    /**
     * Gated by PREF_SHOW_PAYMENT. When it is off, the payment card is skipped but the hourly
     * request still runs.
     */
    private void setPiePaymentGraph(final DashBoardViewModel model) {
        if (!pref.getBoolean(CommonValue.PREF_SHOW_PAYMENT, true)) {
            searchHour();
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The payment pie chart is built from the reply by PiePaymentMake and made to fill
                // a RelativeLayout wrapper inside the card.
                PieChart chart = PiePaymentMake.makePiepaymentGraphAllSetting(ctx, model);

                RelativeLayout layout = new RelativeLayout(ctx);
                // These are LinearLayout parameters on a child of a RelativeLayout, while the
                // other chart cards use RelativeLayout parameters.
                chart.setLayoutParams (new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                layout.addView(chart);
                CommonView view = new CommonView(ctx);
                view.setTitle(R.drawable.ic_payment, "Payment");
                view.setGraph(layout);
                view.setHeight(height);
                llGraph.addView(view);
                // Called only after the card is added, keeping the hourly card below the payment
                // card.
                searchHour();
            }
        });


    }

    /**
     * Third step: sends the hourly request and hands a successful reply to setBarHourlySalesGraph.
     * It follows the same rules as the payment step: stale replies are dropped, and any failure
     * hides the bottom bar and ends the chain.
     */
    private void searchHour() {
        final int seq = searchSeq;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestValue value = new RequestValue();
                    value.HDATE = curDate;
                    value.StoreCode = curStoreCode;
                    value.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                    value.setPassword(pref.getString(CommonValue.PRE_PWD, ""));
                    value.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
                    value.SearchType = searchType;

                    // Overwrites the shared call field with the hourly request.
                    call = dataService.GetMobileDetailStoreHourly(value);
                    call.enqueue(new Callback<DashBoardViewModel>() {
                        @Override
                        public void onResponse(Call<DashBoardViewModel> call, Response<DashBoardViewModel> response) {
                            if (seq != searchSeq) return;
                            if (response != null && response.isSuccessful() && response.body() != null) {
                                if (response.body().IsSuccess) {
                                    setBarHourlySalesGraph(response.body());
                                } else {
                                    setError(response.body().Message);
                                    progressHideBottom();
                                }
                            } else {
                                CommonUtil.setError("Data Load Failed", act);
                                progressHideBottom();
                            }
                        }

                        @Override
                        public void onFailure(Call<DashBoardViewModel> call, Throwable t) {
                            if (seq != searchSeq) return;
                            progressHideBottom();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError(t.getLocalizedMessage(), act);
                        }
                    });
                } catch (Exception ee) {
                    ee.printStackTrace();
                    progressHideBottom();
                    CommonUtil.setError("Data Load Failed", act);
                }
            }
        }).start();
    }
    /**
     * Adds the Hourly Sales bar chart unless PREF_SHOW_HOURLY is false; in either case the chain
     * goes on to the cost/profit request.
     */
    private void setBarHourlySalesGraph(final DashBoardViewModel model) {
        if (!pref.getBoolean(CommonValue.PREF_SHOW_HOURLY, true)) {
            searchCost();
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The listener passed to the chart maker shows a float amount, formatted by
                // CommonUtil.getMoney, as a short toast; when it fires is decided inside
                // BarHourlySalesMake.
                BarChart chart = BarHourlySalesMake.makeBarHourlySalesGraphAllSetting(ctx, model, new OnShowAmountListener() {
                    @Override
                    public void onShowAmount(float amount) {
                        Toast.makeText(ctx, CommonUtil.getMoney(amount, true), Toast.LENGTH_SHORT).show();
                    }
                });
                RelativeLayout layout = new RelativeLayout(ctx);
                chart.setLayoutParams (new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                layout.addView(chart);
                CommonView view = new CommonView(ctx);
                view.setTitle(R.drawable.ic_hourly_sales, "Hourly Sales");
                view.setGraph(layout);
                view.setHeight(height);

                llGraph.addView(view);
                searchCost();
            }
        });
    }

    /**
     * Fourth step: sends the cost/profit request and passes a successful reply to
     * setBarMultyCostGraph. Any failure hides the bottom bar and ends the chain, and replies from
     * an older search are dropped.
     */
    private void searchCost() {
        final int seq = searchSeq;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestValue value = new RequestValue();
                    value.HDATE = curDate;
                    value.StoreCode = curStoreCode;
                    value.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                    value.setPassword(pref.getString(CommonValue.PRE_PWD, ""));
                    value.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
                    value.SearchType = searchType;

                    // Overwrites the shared call field with the cost/profit request.
                    call = dataService.GetMobileDetailStoreCostProfit(value);
                    call.enqueue(new Callback<DashBoardViewModel>() {
                        @Override
                        public void onResponse(Call<DashBoardViewModel> call, Response<DashBoardViewModel> response) {
                            if (seq != searchSeq) return;
                            if (response != null && response.isSuccessful() && response.body() != null) {
                                if (response.body().IsSuccess) {
                                    setBarMultyCostGraph(response.body());
                                } else {
                                    setError(response.body().Message);
                                    progressHideBottom();
                                }
                            } else {
                                CommonUtil.setError("Data Load Failed", act);
                                progressHideBottom();
                            }
                        }

                        @Override
                        public void onFailure(Call<DashBoardViewModel> call, Throwable t) {
                            if (seq != searchSeq) return;
                            progressHideBottom();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError(t.getLocalizedMessage(), act);
                        }
                    });
                } catch (Exception ee) {
                    ee.printStackTrace();
                    progressHideBottom();
                    CommonUtil.setError("Data Load Failed", act);
                }
            }
        }).start();
    }
    /**
     * Adds the Cost/Profit bar chart unless PREF_SHOW_COST_PROFIT is false; the weekly request
     * follows either way. This chart maker takes no amount listener.
     */
    private void setBarMultyCostGraph(final DashBoardViewModel model) {
        if (!pref.getBoolean(CommonValue.PREF_SHOW_COST_PROFIT, true)) {
            searchWeek();
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                BarChart chart = MultyBarCostMake.makeBarMultyCostGraphAllSetting(ctx, model);
                RelativeLayout layout = new RelativeLayout(ctx);
                chart.setLayoutParams (new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                layout.addView(chart);
                CommonView view = new CommonView(ctx);
                view.setTitle(R.drawable.ic_cost_profit, "Cost/Profit");
                view.setGraph(layout);
                view.setHeight(height);

                llGraph.addView(view);
                searchWeek();
            }
        });
    }
    /**
     * Fifth step: sends the weekly request and passes a successful reply to setBarWeeklyGraph,
     * with the same stale-reply check and failure handling as the steps before it.
     */
    private void searchWeek() {
        final int seq = searchSeq;
        new Thread(new Runnable() {
            @Override

            public void run() {
                try {
                    RequestValue value = new RequestValue();
                    value.HDATE = curDate;
                    value.StoreCode = curStoreCode;
                    value.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                    value.setPassword(pref.getString(CommonValue.PRE_PWD, ""));
                    value.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
                    value.SearchType = searchType;

                    // Overwrites the shared call field with the weekly request.
                    call = dataService.GetMobileDetailStoreWeekly(value);
                    call.enqueue(new Callback<DashBoardViewModel>() {
                        @Override
                        public void onResponse(Call<DashBoardViewModel> call, Response<DashBoardViewModel> response) {
                            if (seq != searchSeq) return;
                            if (response != null && response.isSuccessful() && response.body() != null) {
                                if (response.body().IsSuccess) {
                                    setBarWeeklyGraph(response.body());
                                } else {
                                    setError(response.body().Message);
                                    progressHideBottom();
                                }
                            } else {
                                CommonUtil.setError("Data Load Failed", act);
                                progressHideBottom();
                            }
                        }

                        @Override
                        public void onFailure(Call<DashBoardViewModel> call, Throwable t) {
                            if (seq != searchSeq) return;
                            progressHideBottom();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError(t.getLocalizedMessage(), act);
                        }
                    });
                } catch (Exception ee) {
                    ee.printStackTrace();
                    progressHideBottom();
                    CommonUtil.setError("Data Load Failed", act);
                }
            }
        }).start();
    }
    /**
     * Adds the Weekly bar chart unless PREF_SHOW_WEEKLY is false, then starts the monthly request
     * either way; tapped amounts are shown as money toasts.
     */
    private void setBarWeeklyGraph(final DashBoardViewModel model) {
        if (!pref.getBoolean(CommonValue.PREF_SHOW_WEEKLY, true)) {
            searchMonth();
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                BarChart chart = WeeklyMake.makeBarMultyCostGraphAllSetting(ctx, model, new OnShowAmountListener() {
                    @Override
                    public void onShowAmount(float amount) {
                        Toast.makeText(ctx, CommonUtil.getMoney(amount, true), Toast.LENGTH_SHORT).show();
                    }
                });
                RelativeLayout layout = new RelativeLayout(ctx);
                chart.setLayoutParams (new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                layout.addView(chart);
                CommonView view = new CommonView(ctx);
                view.setTitle(R.drawable.ic_weekly, "Weekly");
                view.setGraph(layout);
                view.setHeight(height);

                llGraph.addView(view);
                searchMonth();
            }
        });
    }
    /**
     * Last step: sends the monthly request. Because nothing follows, it hides the bottom bar on
     * any reply of the current search before it checks the result.
     */
    private void searchMonth() {
        final int seq = searchSeq;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestValue value = new RequestValue();
                    value.HDATE = curDate;
                    value.StoreCode = curStoreCode;
                    value.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                    value.setPassword(pref.getString(CommonValue.PRE_PWD, ""));
                    value.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
                    value.SearchType = searchType;

                    call = dataService.GetMobileDetailStoreMonthly(value);
                    call.enqueue(new Callback<DashBoardViewModel>() {
                        @Override
                        public void onResponse(Call<DashBoardViewModel> call, Response<DashBoardViewModel> response) {
                            if (seq != searchSeq) return;
                            // Hidden before the success check, so the bar goes away whether the
                            // monthly card is added or an error is shown.
                            progressHideBottom();
                            if (response != null && response.isSuccessful() && response.body() != null) {
                                if (response.body().IsSuccess) {
                                    setBarMonthlyGraph(response.body());
                                } else {
                                    setError(response.body().Message);
                                }
                            } else {
                                CommonUtil.setError("Data Load Failed", act);
                            }
                        }

                        @Override
                        public void onFailure(Call<DashBoardViewModel> call, Throwable t) {
                            if (seq != searchSeq) return;
                            progressHideBottom();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError(t.getLocalizedMessage(), act);
                        }
                    });
                } catch (Exception ee) {
                    ee.printStackTrace();
                    progressHideBottom();
                    CommonUtil.setError("Data Load Failed", act);
                }
            }
        }).start();
    }
    /**
     * Adds the Monthly bar chart as the final card; when PREF_SHOW_MONTHLY is false the reply is
     * discarded and the search simply ends.
     */
    private void setBarMonthlyGraph(final DashBoardViewModel model) {
        if (!pref.getBoolean(CommonValue.PREF_SHOW_MONTHLY, true)) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                BarChart chart = MonthlyMake.makeBarMultyCostGraphAllSetting(ctx, model, new OnShowAmountListener() {
                    @Override
                    public void onShowAmount(float amount) {
                        Toast.makeText(ctx, CommonUtil.getMoney(amount, true), Toast.LENGTH_SHORT).show();
                    }
                });
                RelativeLayout layout = new RelativeLayout(ctx);
                chart.setLayoutParams (new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                layout.addView(chart);
                CommonView view = new CommonView(ctx);
                view.setTitle(R.drawable.ic_monthly, "Monthly");
                view.setGraph(layout);
                view.setHeight(height);

                llGraph.addView(view);
            }
        });
    }
    /**
     * Hides the bottom progress bar on the UI thread; if the fragment is detached, getActivity()
     * is null and the exception is swallowed.
     */
    public void progressHideBottom() {

        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pbBottom.setVisibility(View.GONE);
                }
            });
        } catch (Exception ee) {

        }
    }
    @Override
    public String getTitle() {
        return CommonValue.TITLE_DETAIL_STORE_REPORT;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * A refresh from the hosting screen runs a full search with the current date, store and search
     * type.
     */
    @Override
    public void refresh() {
        searchData();
    }

    @Override
    public int getIcon() {
        // Returns -1 as the icon value.
        return -1;
    }

    @Override
    public void init() {

    }

    /**
     * Callback through which onButtonPressed passes a Uri to mListener.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    /**
     * Passed to the hourly, weekly and monthly chart makers; each implementation here shows the
     * amount as a money toast.
     */
    public interface OnShowAmountListener {
        void onShowAmount(float amount);
    }

}
