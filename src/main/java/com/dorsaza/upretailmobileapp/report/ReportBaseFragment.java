/*
 * Drives a generic report screen: the caller hands in a ReportView through setReportView, and
 * setView embeds it in the layout with a title, an optional sort spinner, start and end date
 * pickers, a store spinner and a retry button. Changing a date or store, or pressing retry, runs
 * searchData, which builds a MobileReportRequest and calls the DataService method named by the
 * report's functionName through reflection. A successful Retrofit response goes to setUI, which
 * fills the ReportView on the UI thread. Each search shows a progress dialog, and isSearchFinished
 * lets a user dismissal cancel the pending call. setReportView must run before onCreateView,
 * because setView reads reportView.valueList throughout.
 */
package com.dorsaza.upretailmobileapp.report;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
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
import com.dorsaza.upretailmobileapp.customview.CalendarDialog;
import com.dorsaza.upretailmobileapp.dashboard.network.DataService;
import com.dorsaza.upretailmobileapp.dashboard.network.DataServiceUtil;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.UTongComboItem;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportRequest;
import com.dorsaza.upretailmobileapp.report.syncdata.RootValue;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * T is the row type of the report data; it threads through ReportView, RootValue and the Retrofit
 * call so all three agree.
 */
public class ReportBaseFragment<T> extends BaseFragment {

    private static final String ARG_STORECODE = "storecode";
    private static final String ARG_STORELIST = "storelist";

    private static final String TAG = "ReportBaseFragment";

    /**
     * Kept in yyyyMMdd form; this string goes into the request and is compared as text against the
     * other bound when a new date is picked.
     */
    private String curStartDate = "";
    private String curEndDate = "";

    /**
     * Display strings in MM/dd/yyyy form; the date labels are set from them at startup and again
     * only in setUI, after a load succeeds.
     */
    String viewSearchStartDate = "";
    String viewSearchEndDate = "";

    ReportView<T> reportView;

    private LinearLayout llSearchStart;
    private LinearLayout llSearchEnd;

    private TextView tvSearchStart;
    private TextView tvSearchEnd;

    private Spinner spSort;

    /**
     * Read from the arguments in onCreate; setView loops over it, so it must be non-null by then.
     */
    ArrayList<UTongComboItem> storeList;

    private String curStoreCode = "";

    DataService dataService;

    /**
     * Holds the most recent call so the progress dialog's dismiss listener can cancel it.
     */
    Call<RootValue<T>> call;

    SharedPreferences pref;

    /**
     * Cleared when a search starts and set by progressHide, so the dismiss listener can tell a
     * user dismissal from a finished search.
     */
    boolean isSearchFinished = false;

    /**
     * Returns a raw-typed fragment; setReportView must still be called before the view is created.
     */
    public static ReportBaseFragment newInstance(final String storecode, final ArrayList<UTongComboItem> storelist) {
        final ReportBaseFragment fragment = new ReportBaseFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_STORECODE, storecode);
        args.putSerializable(ARG_STORELIST, storelist);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * setInit receives the report configuration; setView and getTitle later read it back through
     * reportView.valueList.
     */
    public void setReportView(ReportView<T> v, RootValue value) {
        reportView = v;
        v.setInit(value);
    }

    /**
     * Replaced by each search or sort, so progressHide only dismisses the latest dialog.
     */
    ProgressDialog progreess;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        System.out.println("ReportBaseFragment OnCreate");

        if (getArguments() != null) {
            // The store code always starts as "%", whatever store code the bundle carries; setView
            // selects the matching store entry, or position 0 if none matches.
            curStoreCode = "%";
            storeList = (ArrayList<UTongComboItem>) getArguments().getSerializable(ARG_STORELIST);
        }

        dataService = DataServiceUtil.getDataService(ctx);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v =  super.onCreateView(inflater, container, savedInstanceState);
        setView(setContentView(R.layout.fragment_report_base, "Dashboard"));
        return v;
    }

    public void setView(View v) {
        // searchData reads the merchant key, password and user name from these preferences for
        // every request.
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);

        LinearLayout llReportView = v.findViewById(R.id.llReportView);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        reportView.setLayoutParams(lp);

        TextView tvTitle = v.findViewById(R.id.tvReportName);
        tvTitle.setText(reportView.valueList.leftMenuName);

        spSort = v.findViewById(R.id.spSort);
        String[] sortTitle = reportView.valueList.sortTitle;
        // The sort spinner appears only when the report defines sort titles; setUI later uses that
        // visibility to choose sorted loading.
        if (sortTitle != null) {
            spSort.setVisibility(View.VISIBLE);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(ctx, R.layout.spinner_dropdown_item, reportView.valueList.sortTitle);
            spSort.setAdapter(adapter);
            spSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                    // Sorting only runs once data exists, so a selection event before the first
                    // load does nothing. The Handler posts to the UI thread, and the sort then
                    // runs after 500 ms, followed by progressHide to close the dialog.
                    if (reportView.dataList != null && reportView.dataList.size() > 0) {
                        progreess = Util.createProgressDialog(ctx);
                        progreess.show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        reportView.sort(position);
                                        progressHide();
                                    }
                                });
                            }
                        }, 500);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        llReportView.addView(reportView);
        llSearchStart = v.findViewById(R.id.llSearchStart);
        llSearchEnd = v.findViewById(R.id.llSearchEnd);

        tvSearchStart = v.findViewById(R.id.tvSearchStart);
        tvSearchEnd = v.findViewById(R.id.tvSearchEnd);

        // Screens under 6 inches get the regular text style for the date labels, larger ones the
        // big-device style.
        if (BaseActivity.inch < 6) {
            tvSearchStart.setTextAppearance(ctx, R.style.TextStyle);
            tvSearchEnd.setTextAppearance(ctx, R.style.TextStyle);
        } else {
            tvSearchStart.setTextAppearance(ctx, R.style.TextStyleBigSizeDevice);
            tvSearchEnd.setTextAppearance(ctx, R.style.TextStyleBigSizeDevice);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
        Date date = new Date();
        Date sdate = new Date();

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // WEEK starts seven days back and MONTH one calendar month back. With no range the start
        // is three days back. Calendar clamps the month step, so the 31st becomes the last day of
        // a shorter previous month.
        if (reportView.valueList.range != null) {
            if (reportView.valueList.range == RootValue.Range.DAY) {
                // Day range: the start date stays today
            } else if (reportView.valueList.range == RootValue.Range.WEEK) {
                cal.add(Calendar.DATE, -7);
                sdate = cal.getTime();
            } else if (reportView.valueList.range == RootValue.Range.MONTH) {
                cal.add(Calendar.MONTH, -1);
                sdate = cal.getTime();
            }
        } else {
            cal.add(Calendar.DATE, -3);
            sdate = cal.getTime();
        }
        // Both request dates are fixed-width digit strings, so plain string comparison orders them
        // like dates.
        curStartDate = sdf.format(sdate);
        curEndDate = sdf.format(date);
        viewSearchStartDate = sdf1.format(sdate);
        viewSearchEndDate = sdf1.format(date);
        tvSearchStart.setText(viewSearchStartDate);
        tvSearchEnd.setText(viewSearchEndDate);

        llSearchStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CalendarDialog dialog = new CalendarDialog(ctx, new CalendarDialog.DateSelectListener() {
                    @Override
                    public void OnDateSel(String viewDate, String date) {
                        // A start later than the current end is rejected with a toast; an equal
                        // date is accepted.
                        if (date.compareTo(curEndDate) > 0) {
                            Toast.makeText(ctx, "Starting date must be prior to ending date", Toast.LENGTH_LONG).show();
                        } else {
                            // The label keeps its old text until setUI runs after a successful
                            // load.
                            viewSearchStartDate = viewDate;
                            curStartDate = date;
                            searchData();
                        }
                    }

                    @Override
                    public void OnDateSel(String value, String day, String date) {
                    }
                });
                dialog.show();
            }
        });

        llSearchEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CalendarDialog dialog = new CalendarDialog(ctx, new CalendarDialog.DateSelectListener() {
                    @Override
                    public void OnDateSel(String viewDate, String date) {
                        // Mirrors the start picker: an end earlier than the current start is
                        // rejected, an equal date is accepted.
                        if (date.compareTo(curStartDate) < 0) {
                            Toast.makeText(ctx, "Starting date must be prior to ending date", Toast.LENGTH_LONG).show();
                        } else {
                            viewSearchEndDate = viewDate;
                            curEndDate = date;
                            searchData();
                        }
                    }

                    @Override
                    public void OnDateSel(String value, String day, String date) {
                    }
                });
                dialog.show();
            }
        });

        Spinner spStore = (Spinner) v.findViewById(R.id.spStore);
        List<String> storeNameList = new ArrayList<>();
        int curStorePos = 0;
        // Names are added in storeList order, so spinner positions map straight back to storeList
        // indices. If several stores match, the last one wins.
        for (int i=0; i<storeList.size(); i++) {
            UTongComboItem store = storeList.get(i);
            storeNameList.add(store.Name);
            if (curStoreCode.equals(store.Value)) {
                curStorePos = i;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(ctx, R.layout.spinner_dropdown_item, storeNameList);
        spStore.setAdapter(adapter);
        // Android spinners usually report the initial selection once laid out, so this listener
        // also starts the first search.
        spStore.setSelection(curStorePos);
        spStore.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // Position indexes storeList directly because storeNameList was built in the same
                // order.
                curStoreCode = storeList.get(position).Value;
                searchData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent){
            }
        });

        ImageView ivRetry = v.findViewById(R.id.ivRetry);
        ivRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchData();
            }
        });
    }

    @Override
    public String getTitle() {
        return reportView.valueList.leftMenuName;
    }

    @Override
    public void init() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public int getIcon() {
        // Returns -1 rather than a drawable resource id.
        return -1;
    }

    /**
     * Runs one report load for the current dates and store. Every outcome (data shown, server
     * error, failed or cancelled call, exception) ends in progressHide.
     */
    private void searchData() {

        isSearchFinished = false;
        progreess = Util.createProgressDialog(ctx);
        progreess.show();

        // The request is built on a worker thread; enqueue then hands the network work to
        // Retrofit, which reports back through the callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final MobileReportRequest request = new MobileReportRequest();
                    request.StartDate = curStartDate;
                    request.EndDate = curEndDate;
                    request.StoreCode = curStoreCode;
                    request.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                    request.Password = pref.getString(CommonValue.PRE_PWD, "");
                    request.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");

                    // The service method is looked up by the report's configured function name
                    try {
                        Class[] paramTypes = new Class[1];
                        paramTypes[0] = MobileReportRequest.class;
                        Object[] params = new Object[1];
                        params[0] = request;
                        // Looks up a method that takes exactly one MobileReportRequest. If the
                        // lookup or invoke fails, call keeps its earlier value, or null on the
                        // first search. enqueue then throws, and the outer catch hides the dialog
                        // and shows the error.
                        Method method = dataService.getClass().getDeclaredMethod(reportView.valueList.functionName, paramTypes);
                        call = (Call<RootValue<T>>) method.invoke(dataService, params);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    call.enqueue(new Callback<RootValue<T>>() {
                        @Override
                        public void onResponse(Call<RootValue<T>> call, Response<RootValue<T>> response) {

                            // Three outcomes. A body with IsSuccess true is displayed. A body with
                            // IsSuccess false shows its Message. A missing or unsuccessful HTTP
                            // response gets a generic error.
                            if (response != null && response.isSuccessful() && response.body() != null) {
                                if (response.body().IsSuccess) {
                                    // The body receives the store code used for this search before
                                    // its data and dataGroup are read.
                                    response.body().set(curStoreCode);
                                    setUI(response.body().data, response.body().dataGroup);
                                } else {
                                    setError(response.body().Message);
                                    progressHide();
                                }
                            } else {
                                CommonUtil.setError("Data Load Failed", act);
                                progressHide();
                            }
                        }

                        @Override
                        public void onFailure(Call<RootValue<T>> call, Throwable t) {
                            // Retrofit also reports a call cancelled by the dismiss listener here,
                            // so a user cancel ends with the same error message.
                            progressHide();
                            Exception ex = new Exception(t);
                            ex.printStackTrace();
                            CommonUtil.setError("Data Load Failed", act);
                        }
                    });
                } catch (Exception e) {e.printStackTrace();
                    progressHide();
                    CommonUtil.setError("Data Load Failed", act);
                }

            }
        }).start();

        // The listener is attached after the worker starts. A dismissal before progressHide has
        // set isSearchFinished cancels the in-flight call.
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isSearchFinished) {
                    call.cancel();
                }
            }
        });
    }

    /**
     * Grouped data takes priority. Otherwise, when the sort spinner is shown, rows load already
     * sorted by its current choice; if not, they load as they arrived.
     */
    private void setUI(final ArrayList<T> data, final Map<String, ArrayList<T>> group) {
        runOnUi(new Runnable() {
            @Override
            public void run() {

                // Refreshing the labels only here keeps them showing the range of the data
                // actually on screen.
                tvSearchStart.setText(viewSearchStartDate);
                tvSearchEnd.setText(viewSearchEndDate);

                if (group != null) {
                    reportView.setData(group);
                } else if (spSort.getVisibility() == View.VISIBLE) {
                    reportView.setDataSort(data, spSort.getSelectedItemPosition());
                } else {
                    reportView.setData(data);
                }

                progressHide();
            }
        });
    }

    /**
     * Only shows a toast; the caller dismisses the progress dialog separately.
     */
    private void setError(final String msg) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The flag is set before the dismiss is posted, so the dismiss listener sees a finished search
     * and leaves the call alone. Exceptions are swallowed, for example when getActivity returns
     * null after detach.
     */
    public void progressHide() {
        try {
            isSearchFinished = true;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The null check covers a call made before any dialog was created.
                    if (progreess != null) {
                        progreess.dismiss();
                    }
                }
            });
        }catch(Exception e){}
    }

}
