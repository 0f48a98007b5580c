/*
 * A fragment that shows a month-to-month sales comparison report for a chosen store, comparing
 * month A with month B. onCreate reads the store list from the arguments and builds the report
 * view. setView wires the store, search-type and filter spinners and two month pickers, which
 * default to the current month and the same month one year earlier. refresh fetches the category,
 * user-group, department and brand filter lists and fills the filter spinner. The retry icon sends
 * the comparison request and shows the returned rows and totals. Both requests run behind a
 * progress dialog whose dismissal cancels the pending call unless progressHide has already set
 * isSearchFinished.
 */
package com.dorsaza.upretailmobileapp.report;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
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
import com.dorsaza.upretailmobileapp.Util.YearMonthPickerDialog;
import com.dorsaza.upretailmobileapp.dashboard.network.DataService;
import com.dorsaza.upretailmobileapp.dashboard.network.DataServiceUtil;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.UTongComboItem;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileFilterResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportFilterRequest;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportMonthComparsionResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportMonthComparsionViewModel;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportRequestMonthComparsion;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileTextValueiewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportMonthComparsionFragment extends BaseFragment {
	private final static String TAG = "ReportMonthComparsionFragment";

	private LinearLayout llSearchStart;
	private LinearLayout llSearchEnd;
	private TextView tvSearchStart;
	private TextView tvSearchEnd;
	private Spinner spSearchType;
	private Spinner spSearchTypeFilter;

	TextView tvAQty;
	TextView tvASales;
	TextView tvBQty;
	TextView tvBSales;

	SharedPreferences pref;

	/**
	 * Numeric-string code of the chosen search type; searchData passes it to Integer.parseInt, so
	 * a non-numeric value throws and ends in the generic "Data Load Failed" error.
	 */
	private String searchType = CommonValue.SEARCH_TYPE_CATEGORY;

	/**
	 * Months sent to the server in yyyyMM form, while the viewSearch fields hold the same months
	 * as MM/yyyy for display; each picker updates one pair together.
	 */
	private String curFirstDate = "";
	private String curSecondDate = "";
	String viewSearchFirstDate = "";
	String viewSearchSecondDate = "";
	private String curStoreCode = "";

	LinearLayout llReportView;

	MonthComparsionReportView<MobileReportMonthComparsionViewModel> reportViewSalesComparison;

	/**
	 * The four filter lists below are filled by setFilterUI with an "All" entry at index 0, so
	 * their positions line up one-to-one with the items of spSearchTypeFilter.
	 */
	ArrayList<MobileTextValueiewModel> LargeCategoryList;

	ArrayList<MobileTextValueiewModel> ItemGroupList;

	ArrayList<MobileTextValueiewModel> DepartmentList;

	ArrayList<MobileTextValueiewModel> BrandList;

	ArrayList<UTongComboItem> storeList;

	DataService dataService;
	ProgressDialog progreess;

	/**
	 * Lets the search-type listener ignore the selection event the spinner delivers when its
	 * adapter is first set.
	 */
	boolean isSpinnerFirstCall = true;
	/**
	 * Cleared when a request starts and set by progressHide; the dialog's dismiss listener cancels
	 * the in-flight call only while this is still false.
	 */
	boolean isSearchFinished = false;
	Call<MobileFilterResponse> filterCall;
	Call<MobileReportMonthComparsionResponse> callSalesComparison;

	private static final String ARG_STORELIST = "storelist";
	private static final String ARG_STORECODE = "storecode";

	/**
	 * Packs the store code and the serializable store list into the arguments bundle; setView
	 * later iterates the list, so a null list would fail there.
	 */
	public static ReportMonthComparsionFragment newInstance(String storecode, ArrayList<UTongComboItem> storeList) {
		ReportMonthComparsionFragment fragment = new ReportMonthComparsionFragment();
		Bundle args = new Bundle();
		args.putString(ARG_STORECODE, storecode);
		args.putSerializable(ARG_STORELIST, storeList);
		fragment.setArguments(args);
		return fragment;
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		System.out.println("ReportBaseFragment OnCreate");

		// Whenever arguments exist, the store code is forced to "%", so the store spinner starts
		// on the entry whose Value is "%" (or index 0 if none matches).
		if (getArguments() != null) {
			curStoreCode = "%";
			storeList = (ArrayList<UTongComboItem>) getArguments()
					.getSerializable(ARG_STORELIST);
		}

		dataService = DataServiceUtil.getDataService(ctx);
		reportViewSalesComparison = new MonthComparsionReportView(ctx);
		reportViewSalesComparison.setInit(new MobileReportMonthComparsionResponse());
		// Screens under 6 inches get the small table text style; the field initializer below runs
		// at construction, before onCreate, so this choice overrides its default.
		if(BaseActivity.inch < 6)
		{
			totalTextStyle = R.style.ReportTableDataTextStyleSmall;
		}
		else {
					totalTextStyle = R.style.ReportTableDataTextStyleBigSizeDevice;
				}
	}
	int totalTextStyle = R.style.ReportTableDataTextStyle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, container, savedInstanceState);

		// The layout is inflated through setContentView and the resulting view is handed to
		// setView for wiring, while super's view is what gets returned.
		setView(setContentView(R.layout.fragment_report_month_comparsion, "Dashboard"));

		return view;
	}

	/**
	 * Must run after onCreate, because it attaches the report view created there and reads
	 * storeList.
	 */
	public void setView(View view) {

		pref = PreferenceManager.getDefaultSharedPreferences(ctx);

		llReportView = (LinearLayout)view.findViewById(R.id.llReportView);

		LinearLayout.LayoutParams plaram = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		reportViewSalesComparison.setLayoutParams(plaram);

		TextView t = (TextView)view.findViewById(R.id.tvReportName);
		t.setText(getTitle());

		// The report view is created once in onCreate and added here, so its data survives only as
		// long as this fragment instance.
		llReportView.addView(reportViewSalesComparison);


		llSearchStart = (LinearLayout) view.findViewById(R.id.llSearchStart);
		llSearchEnd = (LinearLayout) view.findViewById(R.id.llSearchEnd);
		tvSearchStart = (TextView) view.findViewById(R.id.tvSearchStart);
		tvSearchEnd = (TextView) view.findViewById(R.id.tvSearchEnd);
		spSearchType = (Spinner) view.findViewById(R.id.spSearchType);
		spSearchTypeFilter = (Spinner) view.findViewById(R.id.spSearchTypeFilter);
		tvAQty = (TextView) view.findViewById(R.id.tvAQty);
		tvASales = (TextView) view.findViewById(R.id.tvASales);
		tvBQty = (TextView) view.findViewById(R.id.tvBQty);
		tvBSales = (TextView) view.findViewById(R.id.tvBSales);

		tvAQty.setTextAppearance(ctx,totalTextStyle);
		tvASales.setTextAppearance(ctx,totalTextStyle);
		tvBQty.setTextAppearance(ctx,totalTextStyle);
		tvBSales.setTextAppearance(ctx,totalTextStyle);


		// Spinner order maps to search types by position: 0 category, 1 user group, 2 department,
		// 3 brand. changeSearchFilter and searchData rely on the same positions.
		ArrayList<String> items = new ArrayList<String>();
		items.add("Category");
		items.add("User Def. Group");
		items.add("Department");
		items.add("Brand");

		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(ctx, R.layout.spinner_dropdown_item, items);
		spSearchType.setAdapter(adapter1);
		spSearchType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0,
									   View arg1, int arg2, long arg3) {

				// the spinner fires once on setup; skip that call
				if (isSpinnerFirstCall) {
					isSpinnerFirstCall = false;
					return;
				}

				if (arg2 == 0) {
					searchType = CommonValue.SEARCH_TYPE_CATEGORY;
				} else if (arg2 == 1) {
					searchType = CommonValue.SEARCH_TYPE_USER;
				} else if (arg2 == 2) {
					searchType = CommonValue.SEARCH_TYPE_DEPARTMENT;
				} else if (arg2 == 3) {
					searchType = CommonValue.SEARCH_TYPE_BRAND;
				}

				// Rebuilds the filter spinner from the list that matches the new type; before
				// refresh has loaded the lists, it gets an empty adapter.
				changeSearchFilter();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/yyyy");
		Date curDate = new Date();
		Date curDate2 = new Date();

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(curDate);
		// Default comparison is this month (A) against the same month one year earlier (B).
		calendar.add(Calendar.YEAR, -1);

		curDate2 = calendar.getTime();

		curFirstDate = sdf.format(curDate);
		curSecondDate = sdf.format(curDate2);

		viewSearchFirstDate = sdf2.format(curDate);
		viewSearchSecondDate = sdf2.format(curDate2);

		if(BaseActivity.inch < 6)
		{
			tvSearchStart.setTextAppearance(ctx, R.style.TextStyle);
			tvSearchEnd.setTextAppearance(ctx, R.style.TextStyle);
		}
		else
		{
			tvSearchStart.setTextAppearance(ctx, R.style.TextStyleBigSizeDevice);
			tvSearchEnd.setTextAppearance(ctx, R.style.TextStyleBigSizeDevice);
		}

		tvSearchStart.setText(viewSearchFirstDate);
		tvSearchEnd.setText(viewSearchSecondDate);

		llSearchStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YearMonthPickerDialog myDp = new YearMonthPickerDialog();
				myDp.setListener(new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

						Calendar c = Calendar.getInstance();
						// Only year and month matter; the day is kept just so the Calendar can be
						// formatted as MM/yyyy for the label.
						c.set(year, monthOfYear, dayOfMonth);
						SimpleDateFormat sdf = new SimpleDateFormat("MM/yyyy");
						String viewDate = sdf.format(c.getTime());

						// Pads monthOfYear to two digits: 5 gives "05", 9 gives "09" (9 > 9 is
						// false), 10 gives "10". The year is prepended to form the yyyyMM value
						// sent as MonthA.
						String postMont = monthOfYear > 9 ? monthOfYear + "" : "0"+monthOfYear;

						String date = year + "" + postMont;

						viewSearchFirstDate = viewDate;
						curFirstDate = date;

						tvSearchStart.setText(viewSearchFirstDate);
					}

				});

				myDp.show(getFragmentManager(), "YearMonthPicker");
			}

		});

		llSearchEnd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YearMonthPickerDialog myDp = new YearMonthPickerDialog();
				myDp.setListener(new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

						Calendar c = Calendar.getInstance();
						c.set(year, monthOfYear, dayOfMonth);
						SimpleDateFormat sdf = new SimpleDateFormat("MM/yyyy");
						String viewDate = sdf.format(c.getTime());

						// Same two-digit padding as the start picker, producing the yyyyMM value
						// sent as MonthB.
						String postMont = monthOfYear > 9 ? monthOfYear + "" : "0"+monthOfYear;

						String date = year + "" + postMont;

						viewSearchSecondDate = viewDate;
						curSecondDate = date;

						tvSearchEnd.setText(viewSearchSecondDate);
					}

				});

				myDp.show(getFragmentManager(), "YearMonthPicker");
			}

		});
		//spinner store
		Spinner spStore = (Spinner) view.findViewById(R.id.spStore);

		List<String> storeListname = new ArrayList<String>();
		int curIndex = 0;
		// Collects the display names and remembers the index whose Value equals curStoreCode. If
		// no item matches, index 0 is selected.
		for (int i = 0; i < storeList.size(); i++) {

			UTongComboItem item = storeList.get(i);

			storeListname.add(item.Name);

			if (curStoreCode.equals(item.Value)) {
				curIndex = i;
			}
		}

		ArrayAdapter<String> adapterStore = new ArrayAdapter<String>(ctx, R.layout.spinner_dropdown_item, storeListname);
		spStore.setAdapter(adapterStore);
		spStore.setSelection(curIndex);

		spStore.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0,
									   View arg1, int arg2, long arg3) {

				// Only the store code changes here. The filter lists are not reloaded, so they
				// stay as fetched for the store used at the last refresh.
				curStoreCode = storeList.get(arg2).Value;


			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		ImageView ivRetry = (ImageView)view.findViewById(R.id.ivRetry);
		ivRetry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Runs the comparison with the current months, store, search type and filter
				// selection.
				searchData();

			}
		});

	}

	@Override
	public void refresh() {
		// Loads the filter lists. The comparison itself runs only when the retry icon is tapped.
		searchFilter();

	}

	/**
	 * Shows the progress dialog and sends the filter request. On success, setFilterUI fills the
	 * lists and hides the dialog. On failure or an unsuccessful body, an error is shown and the
	 * dialog is hidden.
	 */
	private void searchFilter() {
		isSearchFinished = false;
		progreess = Util.createProgressDialog(ctx);
		progreess.show();
		new Thread(new Runnable() {

			@Override
			public void run() {

				try{
					MobileReportFilterRequest req = new MobileReportFilterRequest();
					req.StoreCode = curStoreCode;
					req.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
					req.Password = pref.getString(CommonValue.PRE_PWD, "");
					req.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");

					// Asks the server for all four filter lists at once, so switching search type
					// later needs no new request.
					req.IsLargeCategory = true;
					req.IsItemGroup = true;
					req.IsDepartment = true;
					req.IsBrand = true;

					try{
						// If building the call throws, filterCall keeps its previous value. An
						// exception from the enqueue below is then caught by the outer catch.
						filterCall = dataService.GetFilter(req);
					}catch(Exception ex)
					{
						ex.printStackTrace();
					}

					filterCall.enqueue(new Callback<MobileFilterResponse>() {

						@Override
						public void onFailure(Call<MobileFilterResponse> arg0, Throwable t) {
							progressHide();
							Exception ex = new Exception(t);
							ex.printStackTrace();

							CommonUtil.setError("Filter Data Load Failed", act);


						}

						@Override
						public void onResponse(Call<MobileFilterResponse> arg0,
											   Response<MobileFilterResponse> arg1) {

							// The success path does not hide the dialog here; setFilterUI hides it
							// after the lists are filled.
							if (arg1 != null && arg1.isSuccessful() && arg1.body() != null) {
								if (arg1.body().IsSuccess) {
									setFilterUI(arg1.body());
								} else {

									setError(arg1.body().Message);

									progressHide();
								}

							} else {

								CommonUtil.setError("Filter Data Load Failed", act);
								progressHide();
							}

						}

					});
				}catch(Exception ex)
				{
					ex.printStackTrace();
					progressHide();
					CommonUtil.setError("Data Load Failed", act);
				}

			}
		}).start();

		// The listener is attached after the thread starts. It cancels filterCall only if the
		// dialog is dismissed before progressHide marks the search finished.
		progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if(!isSearchFinished)
				{
					filterCall.cancel();
				}

			}
		});

	}

	/**
	 * Runs on the UI thread because the lists back spinner adapters. The lists from the response
	 * are used and modified directly rather than copied.
	 */
	private void setFilterUI(final MobileFilterResponse data) {

		runOnUi(new Runnable() {

			@Override
			public void run() {

				// One shared "All" entry with value "%" is inserted at index 0 of each list. For
				// example, brands [X, Y] become [All, X, Y], so spinner position 2 maps to Y.
				MobileTextValueiewModel nomal = new MobileTextValueiewModel();
				nomal.Text = "All";
				nomal.Value = "%";

				LargeCategoryList = data.LargeCategoryList;
				if (LargeCategoryList == null) {
					LargeCategoryList = new ArrayList<MobileTextValueiewModel>();
				}
				LargeCategoryList.add(0, nomal);

				ItemGroupList = data.ItemGroupList;
				if (ItemGroupList == null) {
					ItemGroupList = new ArrayList<MobileTextValueiewModel>();
				}
				ItemGroupList.add(0, nomal);

				DepartmentList = data.DepartmentList;
				if (DepartmentList == null) {
					DepartmentList = new ArrayList<MobileTextValueiewModel>();
				}
				DepartmentList.add(0, nomal);

				BrandList = data.BrandList;
				if (BrandList == null) {
					BrandList = new ArrayList<MobileTextValueiewModel>();
				}
				BrandList.add(0, nomal);

				// Hides the dialog after the lists are ready. Because progressHide sets
				// isSearchFinished first, the dismiss listener does not cancel the completed call.
				progressHide();

				changeSearchFilter();

			}
		});

	}

	/**
	 * Chooses the list by the search-type spinner position and rebuilds the filter spinner's
	 * adapter from the Text of each entry, preserving order so positions stay aligned with the
	 * list.
	 */
	private void changeSearchFilter() {

		List<String> list;
		ArrayAdapter<String> adapter;
		if (spSearchType.getSelectedItemPosition() == 0) {
			list = new ArrayList<String>();
			if (LargeCategoryList != null) {
				for (int i = 0; i < LargeCategoryList.size(); i++) {
					list.add(LargeCategoryList.get(i).Text);
				}
			}

			adapter = new ArrayAdapter<String>(ctx, R.layout.spinner_dropdown_item, list);
			spSearchTypeFilter.setAdapter(adapter);
		} else if (spSearchType.getSelectedItemPosition() == 1) {
			list = new ArrayList<String>();
			if (ItemGroupList != null) {
				for (int i = 0; i < ItemGroupList.size(); i++) {
					list.add(ItemGroupList.get(i).Text);
				}
			}

			adapter = new ArrayAdapter<String>(ctx, R.layout.spinner_dropdown_item, list);
			spSearchTypeFilter.setAdapter(adapter);
		} else if (spSearchType.getSelectedItemPosition() == 2) {
			list = new ArrayList<String>();
			if (DepartmentList != null) {
				for (int i = 0; i < DepartmentList.size(); i++) {
					list.add(DepartmentList.get(i).Text);
				}
			}

			adapter = new ArrayAdapter<String>(ctx, R.layout.spinner_dropdown_item, list);
			spSearchTypeFilter.setAdapter(adapter);
		} else if (spSearchType.getSelectedItemPosition() == 3) {
			list = new ArrayList<String>();
			if (BrandList != null) {
				for (int i = 0; i < BrandList.size(); i++) {
					list.add(BrandList.get(i).Text);
				}
			}

			adapter = new ArrayAdapter<String>(ctx, R.layout.spinner_dropdown_item, list);
			spSearchTypeFilter.setAdapter(adapter);
		}

	}

	/**
	 * Builds the month-comparison request from the current fields and sends it. The response is
	 * applied on the UI thread by setUICategory, and errors are reported as messages.
	 */
	private void searchData() {
		isSearchFinished = false;
		progreess = Util.createProgressDialog(ctx);
		progreess.show();
		new Thread(new Runnable() {

			@Override
			public void run() {

				try{
					MobileReportRequestMonthComparsion req = new MobileReportRequestMonthComparsion();

					req.MonthA = curFirstDate;
					req.MonthB = curSecondDate;
					req.StoreCode = curStoreCode;
					req.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
					req.Password = pref.getString(CommonValue.PRE_PWD, "");
					req.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");

					req.SearchField = Integer.parseInt(searchType);
					// An empty filter spinner reports position -1, which leaves SearchText unset.
					// Otherwise the Value at the same position in the matching list is sent, for
					// example "%" for "All".
					if (spSearchTypeFilter.getSelectedItemPosition() > -1) {

						int pos = spSearchTypeFilter.getSelectedItemPosition();

						if (spSearchType.getSelectedItemPosition() == 0) {
							if (LargeCategoryList != null) {
								req.SearchText = LargeCategoryList.get(pos).Value;
							}
						} else if (spSearchType.getSelectedItemPosition() == 1) {
							if (ItemGroupList != null) {
								req.SearchText = ItemGroupList.get(pos).Value;
							}
						} else if (spSearchType.getSelectedItemPosition() == 2) {
							if (DepartmentList != null) {
								req.SearchText = DepartmentList.get(pos).Value;
							}
						} else if (spSearchType.getSelectedItemPosition() == 3) {
							if (BrandList != null) {
								req.SearchText = BrandList.get(pos).Value;
							}
						}

					}

					try{
						callSalesComparison = dataService.GetMonthToMonthComparsion(req);
					}catch (Exception ex)
					{
						ex.printStackTrace();
					}

					callSalesComparison.enqueue(new Callback<MobileReportMonthComparsionResponse>() {

						@Override
						public void onFailure(Call<MobileReportMonthComparsionResponse> arg0, Throwable t) {
							progressHide();
							Exception ex = new Exception(t);
							ex.printStackTrace();

							CommonUtil.setError("Data Load Failed", act);

						}

						@Override
						public void onResponse(Call<MobileReportMonthComparsionResponse> call,
											   Response<MobileReportMonthComparsionResponse> response) {

							// The dialog is hidden before the body is checked, so every response
							// path clears it.
							progressHide();
							if (response != null && response.isSuccessful() && response.body() != null) {
								if (response.body().IsSuccess) {

									// The current store code is passed to the response's set
									// method before its rows and total are displayed.
									response.body().set(curStoreCode);

									setUICategory(response.body().data, response.body().Total);

								} else {

									setError(response.body().Message);
								}
							} else {

								CommonUtil.setError("Data Load Failed", act);
							}

						}

					});

				}catch(Exception ex)
				{
					ex.printStackTrace();
					progressHide();
					CommonUtil.setError("Data Load Failed", act);
				}

			}
		}).start();

		// As with the filter request, cancels callSalesComparison only if the dialog is closed
		// before a callback has run progressHide.
		progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if(!isSearchFinished)
				{
					callSalesComparison.cancel();
				}

			}
		});

	}



	/**
	 * Passes the display-form months and the rows to the report view, then fills the four total
	 * labels. If total is null, the labels keep their previous text.
	 */
	private void setUICategory(final ArrayList<MobileReportMonthComparsionViewModel> data, final MobileReportMonthComparsionViewModel total) {

		runOnUi(new Runnable() {

			@Override
			public void run() {

				reportViewSalesComparison.setDate(viewSearchFirstDate, viewSearchSecondDate);

				reportViewSalesComparison.setData(data);

				if (total != null) {

					// Quantities are cast to int before formatting, which truncates toward zero;
					// for example, 12.7 becomes 12.
					String aQty = CommonUtil.getCount((int) total.A_Quantity);
					tvAQty.setText(aQty);

					String bQty = CommonUtil.getCount((int) total.B_Quantity);
					tvBQty.setText(bQty);

					// Sales totals are formatted through CommonUtil.getMoney with true as the
					// second argument.
					String aTotalSales = CommonUtil.getMoney(total.A_TotalSales,true);
					tvASales.setText(aTotalSales);

					String bTotalSales = CommonUtil.getMoney(total.B_TotalSales,true);
					tvBSales.setText(bTotalSales);

				}

			}
		});

	}

	/**
	 * Shows a server-supplied message as a short toast on the UI thread.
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
	 * Marks the search finished before posting the dismiss, so the dismiss listener sees true and
	 * skips cancelling. Any exception, such as from getActivity(), is swallowed, leaving the
	 * dialog as it is.
	 */
	public void progressHide() {
		try{
			isSearchFinished = true;
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if(progreess != null)
						progreess.dismiss();


				}
			});
		}catch(Exception ex){

		}

	}





	/**
	 * No work is done here; setup happens in onCreate and setView.
	 */
	@Override
	public void init() {

	}





	@Override
	public int getIcon() {
		return -1;
	}




	/**
	 * This title is also written into tvReportName by setView.
	 */
	@Override
	public String getTitle() {
		return "Month to Month Comparison";
	}

}
