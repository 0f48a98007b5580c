/*
 * Shows a sales-total report for a chosen date range and store, grouped either by main category or
 * by user-defined group. onCreate reads the store list and builds one ReportView per grouping.
 * setView fills the layout, sets the range to the last seven days, and wires the type spinner,
 * both date pickers, the store spinner and a retry icon; each of these ends by calling searchData.
 * searchData shows a progress dialog, then on a worker thread builds a MobileReportRequest from
 * the current fields and saved credentials and enqueues the Retrofit call for the current type.
 * Each response hides the dialog and either swaps the matching ReportView into the container or
 * shows an error, and dismissing the dialog early cancels the pending call.
 */
package com.dorsaza.upretailmobileapp.report;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportSalesTotalByMainCategoryResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportSalesTotalByMainCategoryViewModel;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportSalesTotalByUserGroupResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportSalesTotalByUserGroupViewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportSalesTotalFragment extends BaseFragment {
    private static final String TAG = "ReportSalesTotalFragment";
    private static final String ARG_STORECODE = "storecode";
    private static final String ARG_STORELIST = "storelist";

	SharedPreferences pref;
	DataService dataService;

	private TextView tvSearchStart;
	private TextView tvSearchEnd;
	private LinearLayout llSearchStart;
	private LinearLayout llSearchEnd;
	private Spinner spSearchType;
	ProgressDialog progreess;

	/**
	 * Chooses which endpoint and which report view searchData uses. The category default matches
	 * spinner position 0.
	 */
	private String searchType = CommonValue.SEARCH_TYPE_CATEGORY;

	/**
	 * Both report views are built once in onCreate and reused for every search; only one of them
	 * sits in llReportView at a time.
	 */
	ReportView<MobileReportSalesTotalByMainCategoryViewModel> reportViewCategory;
	ReportView<MobileReportSalesTotalByUserGroupViewModel> reportViewUser;
	LinearLayout llReportView;

	ArrayList<UTongComboItem> storeList;
    /**
     * Compact yyyyMMdd forms that are sent in the request. Because every value has the same width
     * in digits, String.compareTo gives date order, and the picker checks rely on that.
     */
    private String curStartDate = "";
    private String curEndDate = "";
	/**
	 * MM/dd/yyyy forms for the labels. The pickers update these at once, but the labels are only
	 * rewritten in setUICategory or setUIUser after a successful response.
	 */
	String viewSearchStartDate = "";
	String viewSearchEndDate = "";
    private String curStoreCode = "";
	/**
	 * Set to false when a search starts and to true by progressHide. The dismiss listener cancels
	 * the call only while this is false.
	 */
	boolean isSearchFinished = false;

	/**
	 * Holds the latest call of each type so the dismiss listener can cancel it.
	 */
	Call<MobileReportSalesTotalByMainCategoryResponse> callCategory;
	Call<MobileReportSalesTotalByUserGroupResponse> callUser;
	boolean isSpinnerFirstCall = true;

    public static ReportSalesTotalFragment newInstance(String storeCode, ArrayList<UTongComboItem> storeList) {
        ReportSalesTotalFragment fragment = new ReportSalesTotalFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STORECODE, storeCode);
        args.putSerializable(ARG_STORELIST, storeList);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);

         System.out.println("ReportBaseFragment OnCreate");

         if (getArguments() != null) {
             // Starts the store code as "%", so setView preselects the store entry whose Value is
             // "%" if there is one, otherwise index 0.
             curStoreCode = "%";
             storeList = (ArrayList<UTongComboItem>) getArguments().getSerializable(ARG_STORELIST);
         }

        dataService = DataServiceUtil.getDataService(ctx);
        reportViewCategory = new ReportView<MobileReportSalesTotalByMainCategoryViewModel>(ctx);
        reportViewUser = new ReportView<MobileReportSalesTotalByUserGroupViewModel>(ctx);
        // Gives each view an empty response of its own type before any data arrives.
        reportViewCategory.setInit(new MobileReportSalesTotalByMainCategoryResponse());
        reportViewUser.setInit(new MobileReportSalesTotalByUserGroupResponse());
     }

     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         View view = super.onCreateView(inflater, container, savedInstanceState);
         // setView wires the view returned by setContentView, while this method returns the view
         // from the superclass.
         setView(setContentView(R.layout.fragment_report_sales_total, "Dashboard"));
         return view;
     }

     @Override
     public String getTitle() {
         return "Top Sales by Main Category / User Def.Group";
     }

     @Override
     public int getIcon() {
         return -1;
     }

	@Override
	public void refresh() {
	}

	@Override
	public void init() {
	}

	public void setView(View vw) {
		pref = PreferenceManager.getDefaultSharedPreferences(ctx);

		llReportView = (LinearLayout) vw.findViewById(R.id.llReportView);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		reportViewCategory.setLayoutParams(lp);
		reportViewUser.setLayoutParams(lp);

		TextView tvReportName = (TextView) vw.findViewById(R.id.tvReportName);
		tvReportName.setText(getTitle());

		// The category view is shown first to match the default searchType; later results replace
		// it.
		llReportView.addView(reportViewCategory);

        llSearchStart = (LinearLayout) vw.findViewById(R.id.llSearchStart);
        llSearchEnd = (LinearLayout) vw.findViewById(R.id.llSearchEnd);
        tvSearchStart = (TextView) vw.findViewById(R.id.tvSearchStart);
        tvSearchEnd = (TextView) vw.findViewById(R.id.tvSearchEnd);

        spSearchType = (Spinner) vw.findViewById(R.id.spSearchType);
        ArrayList<String> spinnerArr = new ArrayList<>();
        spinnerArr.add("Category");
        spinnerArr.add("User Def. Group");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ctx,
                R.layout.spinner_dropdown_item, spinnerArr);
        spSearchType.setAdapter(dataAdapter);
        spSearchType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int posi,
                                       long arg3) {
                // The spinner fires once on initial layout; skip that call
                if (isSpinnerFirstCall) {
                    isSpinnerFirstCall = false;
                    return;
                }

                if (posi == 0) {
                    searchType = CommonValue.SEARCH_TYPE_CATEGORY;
                } else if (posi == 1) {
                    searchType = CommonValue.SEARCH_TYPE_USER;
                }
                searchData();
            }
        });

        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat viewDf = new SimpleDateFormat("MM/dd/yyyy");

        Date today = new Date();
        Date tempDate = new Date();

        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        // The default range starts seven days before today and ends today, kept in both the
        // request and display formats.
        cal.add(Calendar.DAY_OF_YEAR, -7);

        Date date = cal.getTime();

        curStartDate = df.format(date);
        curEndDate = df.format(today);

        viewSearchStartDate = viewDf.format(date);
        viewSearchEndDate = viewDf.format(today);

        // Picks the larger text style when BaseActivity.inch is 6 or more.
        if (BaseActivity.inch < 6d) {
            tvSearchStart.setTextAppearance(ctx, R.style.TextStyle);
            tvSearchEnd.setTextAppearance(ctx, R.style.TextStyle);
        } else {
            tvSearchStart.setTextAppearance(ctx, R.style.TextStyleBigSizeDevice);
            tvSearchEnd.setTextAppearance(ctx, R.style.TextStyleBigSizeDevice);
        }

        tvSearchStart.setText(viewSearchStartDate);
        tvSearchEnd.setText(viewSearchEndDate);

        llSearchStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CalendarDialog psd = new CalendarDialog(ctx,
                        new CalendarDialog.DateSelectListener() {
                            @Override
                            public void OnDateSel(String date, String txnDate) {
                                // Rejects a start later than the current end. Equal dates pass, so
                                // a single-day range is allowed. On rejection no field changes and
                                // no search runs.
                                if (txnDate.compareTo(curEndDate) > 0) {
                                    Toast.makeText(ctx,
                                            "Starting date must be prior to ending date",
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    viewSearchStartDate = date;
                                    curStartDate = txnDate;
                                    searchData();
                                }
                            }

                            @Override
                            public void OnDateSel(String date, String txnDate,
                                                  String msgDate) {
                            }
                        });
                psd.show();
            }
        });

        llSearchEnd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CalendarDialog psd = new CalendarDialog(ctx,
                        new CalendarDialog.DateSelectListener() {
                            @Override
                            public void OnDateSel(String date, String txnDate) {
                                // Mirrors the start-date check: an end earlier than the current
                                // start is refused, and an equal date is accepted.
                                if (txnDate.compareTo(curStartDate) < 0) {
                                    Toast.makeText(ctx,
                                            "Starting date must be prior to ending date",
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    viewSearchEndDate = date;
                                    curEndDate = txnDate;
                                    searchData();
                                }
                            }

                            @Override
                            public void OnDateSel(String date, String txnDate,
                                                  String msgDate) {
                            }
                        });
                psd.show();
            }
        });

        Spinner spSearchStore = (Spinner) vw.findViewById(R.id.spStore);
        List<String> spinnerStoreArr = new ArrayList<>();
        int selStoreIdx = 0;
        for (int i=0;i<storeList.size();i++) {
            UTongComboItem item = storeList.get(i);
            spinnerStoreArr.add(item.Name);

            // Selects the index whose Value equals curStoreCode. If several entries match, the
            // last one wins; if none match, the first store stays selected. Spinner positions
            // match storeList indexes, and the listener below relies on that.
            if (curStoreCode.equals(item.Value)) {
                selStoreIdx = i;
            }
        }

        ArrayAdapter<String> dataStoreAdapter = new ArrayAdapter<String>(ctx,
                R.layout.spinner_dropdown_item, spinnerStoreArr);
        spSearchStore.setAdapter(dataStoreAdapter);
        spSearchStore.setSelection(selStoreIdx);
        spSearchStore.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

            // This spinner has no first-call skip, unlike the type spinner, so its initial
            // selection event also runs a search with the default range. Later picks store the
            // chosen entry's Value and search again.
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int posi,
                                       long arg3) {
                curStoreCode = storeList.get(posi).Value;
                searchData();
            }
        });

		ImageView ivRetry = (ImageView) vw.findViewById(R.id.ivRetry);
		ivRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Repeats the search with whatever date, store and type are current.
				searchData();
			}
		});
	}

	private void searchData() {
		// Reset before the new dialog appears, so an early dismissal cancels this search rather
		// than being taken as finished.
		isSearchFinished = false;
		progreess = Util.createProgressDialog(ctx);
		progreess.show();
		// Only building the request runs on this thread. enqueue sends it asynchronously and hands
		// the result to the callback.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					MobileReportRequest item = new MobileReportRequest();
					item.StartDate = curStartDate;
					item.EndDate = curEndDate;
					item.StoreCode = curStoreCode;
					// Credentials are read from the default shared preferences on every search,
					// with empty strings for missing keys.
					item.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
					item.Password = pref.getString(CommonValue.PRE_PWD, "");
					item.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
					item.SearchType = searchType;

					if (searchType.equals(CommonValue.SEARCH_TYPE_CATEGORY)) {
						try {
							callCategory = dataService.GetSalesTotalByMainCategory(item);
						} catch (Exception r) {
							r.printStackTrace();
						}

						callCategory.enqueue(new Callback<MobileReportSalesTotalByMainCategoryResponse>() {
							@Override
							public void onResponse(Call<MobileReportSalesTotalByMainCategoryResponse> call, Response<MobileReportSalesTotalByMainCategoryResponse> response) {
								// The dialog is hidden before any check, so every outcome clears
								// it and marks the search finished, including HTTP errors and
								// empty bodies.
								progressHide();
								if (response == null || !response.isSuccessful() || response.body() == null) {
									CommonUtil.setError("Data Load Failed", act);
									return;
								}

								MobileReportSalesTotalByMainCategoryResponse obj = response.body();

								// IsSuccess false means the server answered but refused. Its
								// Message is shown instead of the generic load error.
								if (!obj.IsSuccess) {
									setError(obj.Message);
								} else {
									// Passes the current store code to the response before its
									// data list goes to the view.
									obj.set(curStoreCode);
									setUICategory(obj.data);
								}
							}

							@Override
							public void onFailure(Call<MobileReportSalesTotalByMainCategoryResponse> call, Throwable t) {
								// Network or parse failures end the same way as a bad response:
								// the dialog is hidden and the generic error is shown.
								progressHide();
								new Exception(t).printStackTrace();
								CommonUtil.setError("Data Load Failed", act);
							}
						});
					} else {
						try {
							callUser = dataService.GetSalesTotalByUserGroup(item);
						} catch (Exception r) {
							r.printStackTrace();
						}

						callUser.enqueue(new Callback<MobileReportSalesTotalByUserGroupResponse>() {
							@Override
							public void onResponse(Call<MobileReportSalesTotalByUserGroupResponse> call, Response<MobileReportSalesTotalByUserGroupResponse> response) {
								progressHide();
								if (response == null || !response.isSuccessful() || response.body() == null) {
									CommonUtil.setError("Data Load Failed", act);
									return;
								}

								MobileReportSalesTotalByUserGroupResponse obj = response.body();

								if (!obj.IsSuccess) {
									setError(obj.Message);
								} else {
									// Same handling as the category branch, but the rows go to the
									// user-group view.
									obj.set(curStoreCode);
									setUIUser(obj.data);
								}
							}

							@Override
							public void onFailure(Call<MobileReportSalesTotalByUserGroupResponse> call, Throwable t) {
								progressHide();
								new Exception(t).printStackTrace();
								CommonUtil.setError("Data Load Failed", act);
							}
						});
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					progressHide();
					CommonUtil.setError("Data Load Failed", act);
				}
			}
		});

		thread.start();

		// Cancel the pending request if the dialog is dismissed before it completes
		progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// This also runs when progressHide dismisses the dialog after a response, but
				// isSearchFinished is already true by then, so nothing is cancelled. The current
				// searchType decides which call to cancel.
				if (!isSearchFinished) {
					if (searchType.equals(CommonValue.SEARCH_TYPE_CATEGORY)) {
						callCategory.cancel();
					} else {
						callUser.cancel();
					}
				}
			}
		});
	}

	/**
	 * Runs on the UI thread. It rewrites the date labels from the display fields, loads the rows
	 * into the category view and makes that view the container's only child.
	 */
	private void setUICategory(final ArrayList<MobileReportSalesTotalByMainCategoryViewModel> arr) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				tvSearchStart.setText(viewSearchStartDate);
				tvSearchEnd.setText(viewSearchEndDate);

				reportViewCategory.setData(arr);

				// Clearing first keeps exactly one report view in the container. Adding a view
				// that still has a parent would throw.
				llReportView.removeAllViews();
				llReportView.addView(reportViewCategory);
			}
		});
	}

	/**
	 * Same as setUICategory, but for the user-group rows and view.
	 */
	private void setUIUser(final ArrayList<MobileReportSalesTotalByUserGroupViewModel> arr) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				tvSearchStart.setText(viewSearchStartDate);
				tvSearchEnd.setText(viewSearchEndDate);

				reportViewUser.setData(arr);

				llReportView.removeAllViews();
				llReportView.addView(reportViewUser);
			}
		});
	}

	/**
	 * Shows a server-supplied message as a short toast on the UI thread, so it can be called from
	 * any thread.
	 */
	private void setError(String msg) {
		final String errorMsg = msg;

		runOnUi(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ctx, errorMsg,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Marks the search finished, then dismisses the dialog on the UI thread. The flag is set first
	 * so the dismiss listener treats the search as done and does not cancel a call that has
	 * already answered.
	 */
	public void progressHide() {
		try {
			isSearchFinished = true;
			// Any exception is swallowed, for example when getActivity() returns null because the
			// fragment is detached, so a late callback does not crash the app.
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					// Guards against a callback arriving before searchData has created any dialog.
					if (progreess != null) {
						progreess.dismiss();
					}
				}
			});
		} catch (Exception r) {
		}
	}
}
