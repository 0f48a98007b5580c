/*
 * Keeps a per-store working list of items, filled by barcode scan, typed search or a detailed
 * search dialog, and stored locally through CommonUtil.getLocalItemTemp and saveLocalItemTemp. A
 * refresh first fetches reason codes from the server and then loads the saved list for the current
 * store into the adapter along with those reasons. Found items pass through setItemInfoSelect and
 * scanItem, which add a new row at the top unless a live row with the same item code already
 * exists. Selecting a row fetches its month or week sales history and caches it on that row.
 * Deletions only flag rows until Save removes them and writes the list. All four network requests
 * share one progress dialog, the isSearchFinished flag and the selected-row index.
 */
package com.dorsaza.upretailmobileapp.pda;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.BaseFragment;
import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.Util.CommonValue;
import com.dorsaza.upretailmobileapp.Util.Util;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.UTongComboItem;
import com.dorsaza.upretailmobileapp.pda.adapter.PDAItemTempAdapter;
import com.dorsaza.upretailmobileapp.pda.model.LocalItemTempData;
import com.dorsaza.upretailmobileapp.pda.model.LocalItemTempList;
import com.dorsaza.upretailmobileapp.pda.network.PDADataService;
import com.dorsaza.upretailmobileapp.pda.network.PDADataServiceUtil;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfo12MonthSalesResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfo12MonthSalesViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfo4WeekSalesResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfo4WeekSalesViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemSearchRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileReasonCodeResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.StringRequest;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileTextValueiewModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen logic sits on top of BaseFragment, which supplies ctx, act, curStoreCode, storeList,
 * changeStore and the scanner and refresh hooks that this class overrides.
 */
public class PDAItemTempListFragment extends BaseFragment{

    /**
     * Bundle keys written by newInstance and read back in onCreate; the two places must use the
     * same keys or the store code and store list come back null.
     */
    private static final String ARG_STORECODE = "storecode";
    private static final String ARG_STORELIST = "storelist";

    /**
     * Retrofit service built in onCreateView; every request below is created from it on a worker
     * thread.
     */
    PDADataService dataService;
    /**
     * Default shared preferences, read for the merchant key, user name and password that every
     * request carries, and for the preset reason applied to new rows.
     */
    SharedPreferences pref;
    String employeeCode;

    ListView lvItemTempData;
    EditText etSearch;
    LinearLayout btnSearch;
    LinearLayout llSearch;
    ImageView btnSearchFilter;
    TextView tvHistory1Title, tvHistory2Title, tvHistory3Title, tvHistory4Title;
    TextView tvHistory1, tvHistory2, tvHistory3, tvHistory4;
    Button btnMonthWeek, btnNew, btnSave, btnDelete, btnDeleteAll;

    /**
     * The single progress dialog for whichever request started last; each request replaces it, and
     * progressHide dismisses whatever it holds at that moment.
     */
    ProgressDialog progreess;
    /**
     * Pending calls are kept in fields so that each request's dismiss listener can cancel its own
     * call when the user closes the dialog early.
     */
    Call<MobileReasonCodeResponse> reasonCall;
    Call<MobileItemInfoResponse> searchItemInfoCall;
    Call<MobileItemInfo12MonthSalesResponse> searchItemMonthHistoryCall;
    Call<MobileItemInfo4WeekSalesResponse> searchItemWeekHistoryCall;
    /**
     * Shared by all four requests: each sets it to false when it starts and progressHide sets it
     * to true. The dismiss listeners cancel only while it is still false, so a dismissal made by
     * progressHide itself cancels nothing, while a user dismissal before the answer arrives does
     * cancel.
     */
    boolean isSearchFinished = false;

    /**
     * Rows shown in the list, including soft-deleted ones that keep isDeleted set until Save drops
     * them; searchItemTempList can replace this reference with the list loaded from storage.
     */
    ArrayList<LocalItemTempData> itemTempList;
    PDAItemTempAdapter itemTempAdapter;

    /**
     * Reason codes handed to the adapter with the rows; null until the first successful reason
     * request and then never null, because an empty result becomes an empty list.
     */
    ArrayList<MobileTextValueiewModel> reasonList;

    /**
     * Column titles for the history panel; the month and week arrays are paired by position with
     * the four quantities set in setHistoryMonthData and setHistoryWeekData.
     */
    String[] monthSaleTitleList = new String[]{"1 M Sold", "3 M Sold", "6 M Sold", "12 M Sold"};
    String[] weekSaleTitleList = new String[]{"1 W Sold", "2 W Sold", "3 W Sold", "4 W Sold"};
    /**
     * Position in itemTempList of the selected row, or -1 when none is selected. The history
     * requests read it both when they build the request and when they store the answer, so the
     * answer lands on whichever row the index names at that moment.
     */
    int curPrePoDataIndex = -1;
    /**
     * True while the history panel shows month figures; the toggle button shows "M" or "W" to
     * match and is reset to month on every new selection or clear.
     */
    boolean isHistoryMonth = true;

    public PDAItemTempListFragment() {
    }

    /**
     * Returns the base fragment's root view, while the layout inflated by setContentView is the
     * one wired up by setView and setEvent. Preferences and the service are ready before setView
     * runs, and setEvent must come after setView because it attaches listeners to the views
     * setView finds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View v = setContentView(R.layout.fragment_pda_item_temp_list, getTitle());
        dataService = PDADataServiceUtil.getDataService(ctx);
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        isRefresh = true;
        employeeCode = pref.getString(CommonValue.PRE_EMPLOYEE_CODE, "");
        setView(v);
        setEvent();
        return view;
    }

    /**
     * Looks up every view and binds the adapter to a new empty list, so later in-place changes to
     * that list show after notifyDataSetChanged; when searchItemTempList swaps in another list,
     * setPrePOList passes the new reference to the adapter.
     */
    public void setView(View view) {
        btnSearch = (LinearLayout) view.findViewById(R.id.btnSearch);
        llSearch = (LinearLayout) view.findViewById(R.id.llSearch);
        etSearch = (EditText) view.findViewById(R.id.etSearch);
        btnSearchFilter = (ImageView) view.findViewById(R.id.btnSearchFilter);
        lvItemTempData = (ListView) view.findViewById(R.id.lvItemTempData);

        itemTempList = new ArrayList<>();
        itemTempAdapter = new PDAItemTempAdapter(ctx, itemTempList);
        lvItemTempData.setAdapter(itemTempAdapter);

        tvHistory1Title = (TextView) view.findViewById(R.id.tvHistory1Title);
        tvHistory2Title = (TextView) view.findViewById(R.id.tvHistory2Title);
        tvHistory3Title = (TextView) view.findViewById(R.id.tvHistory3Title);
        tvHistory4Title = (TextView) view.findViewById(R.id.tvHistory4Title);

        tvHistory1 = (TextView) view.findViewById(R.id.tvHistory1);
        tvHistory2 = (TextView) view.findViewById(R.id.tvHistory2);
        tvHistory3 = (TextView) view.findViewById(R.id.tvHistory3);
        tvHistory4 = (TextView) view.findViewById(R.id.tvHistory4);

        btnMonthWeek = (Button) view.findViewById(R.id.btnMonthWeek);
        btnNew = (Button) view.findViewById(R.id.btnNew);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnDelete = (Button) view.findViewById(R.id.btnDelete);
        btnDeleteAll = (Button) view.findViewById(R.id.btnDeleteAll);
    }

    /**
     * Switching store clears the screen and loads that store's saved list. The reason codes are
     * not fetched again; the adapter keeps the ones already loaded.
     */
    @Override
    public void onStoreSelected(String storeCode) {
        changeStore(storeCode);
        dataClear();
        searchItemTempList();
    }

    /**
     * Wires all user actions; needs the views that setView looks up.
     */
    public void setEvent() {
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetMobileItemInfo();
            }
        });

        btnSearchFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detailed search dialog supplies its own search type, search word and
                // active-item flag. Unlike the quick search, it does not read etSearch and has no
                // minimum-length check.
                new PDAItemSearchDetailDialog(act, ctx, curStoreCode, new PDAItemSearchDetailDialog.OnSearchDetailListener() {
                    @Override
                    public void OnSearchDetail(String searchType, String searchWord, String allSearch) {
                        MobileItemSearchRequest req = new MobileItemSearchRequest();
                        req.StoreCode = curStoreCode;
                        req.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                        req.Password = pref.getString(CommonValue.PRE_PWD, "");
                        req.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");

                        req.SearchField = searchType;//검색 타입
                        req.SearchText = searchWord;//검색어
                        req.ParentsItemSection = "";
                        // Only the detailed search sets IsActiveItem; the quick search in
                        // GetMobileItemInfo leaves it unset.
                        req.IsActiveItem = allSearch;

                        GetMobileItemInfoForDetailSearch(req);
                    }
                }).show();
            }
        });

        // Tapping the overlay switches from scanner mode to keyboard entry. The field becomes
        // focusable with the cursor at the end, the soft keyboard opens, and the overlay hides.
        // setScannerStart undoes each of these steps.
        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("appdebug", "llEdit onClick");
                etSearch.setFocusableInTouchMode(true);
                etSearch.requestFocus();
                etSearch.setSelection(etSearch.getText().toString().length());
                InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etSearch, InputMethodManager.SHOW_FORCED);
                llSearch.setVisibility(View.GONE);
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Searches on the Done key. Returning false leaves the action unconsumed, so the
                // editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    GetMobileItemInfo();
                }
                return false;
            }
        });

        lvItemTempData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Taps on soft-deleted rows are ignored. The index is stored before selectedItem
                // runs because the history requests read curPrePoDataIndex to find the item code.
                if (!itemTempList.get(position).isDeleted) {
                    curPrePoDataIndex = position;
                    selectedItem(itemTempList.get(position));
                }
            }
        });

        btnMonthWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no row selected there is no item to fetch history for, so the toggle does
                // nothing.
                if (curPrePoDataIndex < 0) {
                    return;
                }

                if (isHistoryMonth) {
                    isHistoryMonth = false;
                    btnMonthWeek.setText("W");

                    // Week history is requested only the first time it is needed for a row and is
                    // cached on that row after that. Switching back to month reuses the row's
                    // cached month data and requests it only when none is cached.
                    if (itemTempList.get(curPrePoDataIndex).history4WeekData == null) {
                        GetMobileItem4WeekSales(false);
                    } else {
                        setHistoryWeekData(itemTempList.get(curPrePoDataIndex).history4WeekData);
                    }

                } else {
                    isHistoryMonth = true;
                    btnMonthWeek.setText("M");
                    if (itemTempList.get(curPrePoDataIndex).history12MonthData == null) {
                        GetMobileItem12MonthSales();
                    } else {
                        setHistoryMonthData(itemTempList.get(curPrePoDataIndex).history12MonthData);
                    }
                }
            }
        });

        btnNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check uses the raw list size, so a list holding only soft-deleted rows still
                // asks for confirmation.
                if (itemTempList != null && itemTempList.size() > 0) {
                    CommonUtil.showMsgDialog(ctx, "", "Do you want to remove list all?",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming overwrites this store's saved list with an empty
                                    // one before clearing the screen, so the stored rows are lost
                                    // and not just hidden.
                                    CommonUtil.saveLocalItemTemp(ctx, curStoreCode, new LocalItemTempList());
                                    dataClear();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }, "Yes", "No");
                }
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.showMsgDialog(ctx, "", "Do you want to save?",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Walks backwards so that removing a row does not shift the
                                // positions of rows the loop has yet to visit; a forward walk
                                // would skip the row after each removal.
                                for (int i = itemTempList.size() - 1; i >= 0; i--) {
                                    if (itemTempList.get(i).isDeleted) {
                                        itemTempList.remove(i);
                                    }
                                }

                                // Cached history and check marks are cleared before saving, so the
                                // stored rows carry neither. Because the same list object is
                                // saved, the rows on screen lose their cache as well, and the next
                                // selection fetches history again.
                                for (LocalItemTempData itemTemp : itemTempList) {
                                    itemTemp.history4WeekData = null;
                                    itemTemp.history12MonthData = null;
                                    itemTemp.isChecked = false;
                                }
                                LocalItemTempList saveList = new LocalItemTempList();
                                // The saved object wraps the live list itself rather than a copy
                                // made here.
                                saveList.itemTempList = itemTempList;
                                CommonUtil.saveLocalItemTemp(ctx, curStoreCode, saveList);
                                clearSelect();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }, "Yes", "No");
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counts checked rows that are still live. With one checked row it deletes at
                // once; with two or more it asks first; with none it does nothing.
                int checkCnt = 0;
                for (int i = itemTempList.size() - 1; i >= 0; i--) {
                    if (!itemTempList.get(i).isDeleted && itemTempList.get(i).isChecked) {
                        checkCnt++;
                    }
                }
                if (checkCnt == 1) {
                    for (int i = itemTempList.size() - 1; i >= 0; i--) {
                        if (itemTempList.get(i).isChecked) {
                            itemTempList.get(i).isChecked = false;
                            // Deleting only flags the row and unchecks it; the row stays in the
                            // list until Save removes it.
                            itemTempList.get(i).isDeleted = true;
                        }
                    }
                    clearSelect();
                } else if (checkCnt > 1) {
                    CommonUtil.showMsgDialog(ctx, "", "Do you want to remove checked item?",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    for (int i = itemTempList.size() - 1; i >= 0; i--) {
                                        if (itemTempList.get(i).isChecked) {
                                            itemTempList.get(i).isChecked = false;
                                            itemTempList.get(i).isDeleted = true;
                                        }
                                    }
                                    clearSelect();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }, "Yes", "No");
                }
            }
        });

        btnDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counts live rows. With exactly one it deletes without asking; with two or more
                // it asks first; with none it does nothing.
                int checkCnt = 0;
                for (int i = itemTempList.size() - 1; i >= 0; i--) {
                    if (!itemTempList.get(i).isDeleted) {
                        checkCnt++;
                    }
                }
                if (checkCnt == 1) {
                    for (int i = itemTempList.size() - 1; i >= 0; i--) {
                        // Flags every row, including rows that were already deleted, and clears
                        // all check marks.
                        itemTempList.get(i).isChecked = false;
                        itemTempList.get(i).isDeleted = true;
                    }
                    clearSelect();
                } else if (checkCnt > 1) {
                    CommonUtil.showMsgDialog(ctx, "", "Do you want to remove list all?",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    for (int i = itemTempList.size() - 1; i >= 0; i--) {
                                        itemTempList.get(i).isChecked = false;
                                        itemTempList.get(i).isDeleted = true;
                                    }
                                    clearSelect();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }, "Yes", "No");
                }
            }
        });
    }

    /**
     * Redraws the list from whatever itemTempList currently holds.
     */
    public void dataChange() {
        itemTempAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the on-screen list only when the saved list has rows. Otherwise it keeps the
     * current list, which both callers have just emptied through dataClear. It relies on
     * getLocalItemTemp returning an object whose itemTempList is not null.
     */
    public void searchItemTempList() {
        LocalItemTempList saveList = CommonUtil.getLocalItemTemp(ctx, curStoreCode);

        if(saveList.itemTempList.size() > 0) {
            itemTempList = saveList.itemTempList;
        }
        setPrePOList();
    }

    /**
     * Both the rows and the reasons are passed again because itemTempList may now be a different
     * object from the one the adapter was built with.
     */
    public void setPrePOList() {
        itemTempAdapter.setData(itemTempList, reasonList);
        dataChange();
    }

    /**
     * Store code and store list travel in the arguments bundle so that onCreate can restore them
     * into the base fields.
     */
    public static PDAItemTempListFragment newInstance(String storecode, ArrayList<UTongComboItem> storelist) {
        PDAItemTempListFragment fragment = new PDAItemTempListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STORECODE, storecode);
        args.putSerializable(ARG_STORELIST, storelist);
        fragment.setArguments(args);
        Log.i("appdebug", "PDA PRE PO Fragemtn newInstance");
        return fragment;
    }

    /**
     * Sets the base class's isStoreSelect flag and takes the starting store from the arguments;
     * without arguments, curStoreCode and storeList keep whatever BaseFragment holds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("PDAPrePOFragment OnCreate");
        isStoreSelect = true;
        if (getArguments() != null) {
            curStoreCode = getArguments().getString(ARG_STORECODE);
            storeList = (ArrayList) getArguments().getSerializable(ARG_STORELIST);
        }
        Log.i("appdebug", "PDA PRE PO Fragemtn onCreate");
    }

    /**
     * Clears the screen, then fetches reason codes; searchReason loads the saved list once that
     * request ends, whether it succeeds or not.
     */
    @Override
    public void refresh() {
        super.refresh();
        dataClear();
        searchReason();
    }

    /**
     * Returns to scanner mode and empties the list in place, so the adapter's reference stays
     * valid. It also clears the search text and selection, and resets the history panel to blank
     * month columns with the toggle on "M".
     */
    public void dataClear() {
        setScannerStart();
        itemTempList.clear();
        itemTempAdapter.notifyDataSetChanged();
        lvItemTempData.clearChoices();
        etSearch.setText("");
        curPrePoDataIndex = -1;

        tvHistory1Title.setText(monthSaleTitleList[0]);
        tvHistory2Title.setText(monthSaleTitleList[1]);
        tvHistory3Title.setText(monthSaleTitleList[2]);
        tvHistory4Title.setText(monthSaleTitleList[3]);

        tvHistory1.setText("");
        tvHistory2.setText("");
        tvHistory3.setText("");
        tvHistory4.setText("");

        isHistoryMonth = true;
        btnMonthWeek.setText("M");
    }

    /**
     * Same reset of selection and history panel as dataClear, but keeps the rows, the search text
     * and the input mode.
     */
    public void clearSelect() {
        lvItemTempData.clearChoices();
        itemTempAdapter.notifyDataSetChanged();
        curPrePoDataIndex = -1;

        tvHistory1Title.setText(monthSaleTitleList[0]);
        tvHistory2Title.setText(monthSaleTitleList[1]);
        tvHistory3Title.setText(monthSaleTitleList[2]);
        tvHistory4Title.setText(monthSaleTitleList[3]);

        tvHistory1.setText("");
        tvHistory2.setText("");
        tvHistory3.setText("");
        tvHistory4.setText("");

        isHistoryMonth = true;
        btnMonthWeek.setText("M");
    }

    /**
     * Only logs here.
     */
    @Override
    public void init() {
        Log.i("appdebug", "PDAItemTempListFragment init");
    }


    /**
     * A scanned code goes into the search field and follows the same path as a typed search, so
     * the two-character minimum applies to scans too.
     */
    @Override
    public void GetMobileItemInfoForSacn(String itemcode) {
        etSearch.setText(itemcode);
        GetMobileItemInfo();
    }

    /**
     * Leaves keyboard entry: the field loses focus and cannot take focus by touch, the overlay
     * shows again, and the soft keyboard hides.
     */
    @Override
    public void setScannerStart() {
        llSearch.clearFocus();
        etSearch.setFocusableInTouchMode(false);
        etSearch.clearFocus();
        llSearch.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
    }

    @Override
    public void keyEnter() {
        // Reacts only in keyboard mode, since setScannerStart removes focus from the field.
        if (etSearch.hasFocus()) {
            GetMobileItemInfo();
        }
    }

    /**
     * Detailed searches reuse the same request, progress and result handling as the quick search.
     */
    public void GetMobileItemInfoForDetailSearch(MobileItemSearchRequest req) {
        GetMobileItemInfoSearch(req);
    }

    public void GetMobileItemInfo() {
        // Rejects searches shorter than two characters, for example "A"; "AB" goes ahead.
        if (etSearch.getText().toString().length() < 2) {
            CommonUtil.showToast("Please enter a search word with at least 2 characters.", act);
            return;
        }

        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

        MobileItemSearchRequest req = new MobileItemSearchRequest();
        req.StoreCode = curStoreCode;
        req.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
        req.Password = pref.getString(CommonValue.PRE_PWD, "");
        req.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");

        // Quick search uses the fixed search type "2" with the field's text as the search word.
        req.SearchField = "2";//검색 타입
        req.SearchText = etSearch.getText().toString();//검색어
        req.ParentsItemSection = "";

        GetMobileItemInfoSearch(req);
    }

    /**
     * Shows the progress dialog, then builds and enqueues the call on a worker thread. Retrofit
     * delivers the callback on the Android main thread, where the result goes to
     * setItemInfoSelect. The request object is passed along with the result.
     */
    public void GetMobileItemInfoSearch(MobileItemSearchRequest req) {
        isSearchFinished = false;
        progreess = Util.createProgressDialog(ctx);
        progreess.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    try {
                        searchItemInfoCall = dataService.GetMobileItemInfo(req);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    searchItemInfoCall.enqueue(new Callback<MobileItemInfoResponse>() {
                        @Override
                        public void onResponse(Call<MobileItemInfoResponse> call, Response<MobileItemInfoResponse> response) {
                            // Hides the progress first so that isSearchFinished is set before any
                            // error or selection dialog appears.
                            progressHide();
                            // An HTTP error, a null response or an empty body all give the generic
                            // message; a body with IsSuccess false shows the server's own message
                            // instead.
                            if (response == null || !response.isSuccessful() || response.body() == null) {
                                CommonUtil.setError("Item Search Failed", act);
                                return;
                            }

                            if (!response.body().IsSuccess) {
                                CommonUtil.setError(response.body().Message, act);
                                return;
                            }

                            setItemInfoSelect(response.body(), req);
                        }

                        @Override
                        public void onFailure(Call<MobileItemInfoResponse> call, Throwable t) {
                            progressHide();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Item Search Failed", act);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    progressHide();
                    CommonUtil.setError("Item Search Failed", act);
                }
            }
        }).start();

        // The listener is attached to this request's dialog after the thread starts. A user
        // dismissal before progressHide runs cancels the item search call.
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                if (!isSearchFinished) {
                    searchItemInfoCall.cancel();
                }
            }
        });
    }

    /**
     * No matches shows an error. One match is added directly. Several matches, for example three,
     * open a picker first, and only the chosen item reaches scanItem.
     */
    private void setItemInfoSelect(MobileItemInfoResponse response, MobileItemSearchRequest req) {
        if (response.Datas == null || response.Datas.size() == 0) {
            CommonUtil.setError("No Search Item", act);
            return;
        }

        if (response.Datas.size() > 1) {
            new PDAItemSearchSelectDialog(ctx, response.Datas, new PDAItemSearchSelectDialog.OnItemSelectedListener() {
                @Override
                public void OnItemSelected(MobileItemInfoViewModel selectedData) {
                    scanItem(selectedData, req);
                }
            }).show();
        } else {
            scanItem(response.Datas.get(0), req);
        }
    }

    private void scanItem(MobileItemInfoViewModel selectedData, MobileItemSearchRequest request) {
        // Look for a non-deleted entry with the same item code
        LocalItemTempData itemTemp = null;
        // Only live rows count as duplicates, so an item that was soft-deleted but not yet saved
        // away can be added again as a new row.
        for (int i = 0; i < itemTempList.size(); i++) {
            LocalItemTempData candidate = itemTempList.get(i);
            if (!candidate.isDeleted && candidate.Item_CODE.equals(selectedData.Item_CODE)) {
                itemTemp = candidate;
                break;
            }
        }

        if (itemTemp == null) {
            // Each new row starts with the reason preset in preferences; when none is stored, both
            // code and name are empty strings.
            String fixedReasonCode = pref.getString(CommonValue.PREF_LOCAL_ITEM_TEMP_PRE_DEFINED_REASON, "");
            String fixedReasonName = pref.getString(CommonValue.PREF_LOCAL_ITEM_TEMP_PRE_DEFINED_REASON_NAME, "");

            // Stock quantity is formatted once here, so the row keeps the text as it was at scan
            // time.
            LocalItemTempData itemTempData = new LocalItemTempData(selectedData.Item_CODE, selectedData.ItemName,
                    selectedData.Barcode, CommonUtil.getPDAQtyFormat(selectedData.InventoryQty),
                    fixedReasonCode, fixedReasonName, curStoreCode);
            // New rows go to the top of the list rather than the end.
            itemTempList.add(0, itemTempData);
            dataChange();
        } else {
            CommonUtil.showToast("Same item exists!", act);
        }
    }

    private void selectedItem(LocalItemTempData itemTemp) {
        // Every selection starts in month view, whichever view the previous row showed.
        isHistoryMonth = true;
        btnMonthWeek.setText("M");

        if (itemTemp.history12MonthData == null) {
            GetMobileItem12MonthSales();
        } else {
            setHistoryMonthData(itemTemp.history12MonthData);
        }
    }

    /**
     * Fills the panel with month titles and the sold quantities for 1, 3, 6 and 12 months, each
     * formatted by getPDAQtyFormat.
     */
    public void setHistoryMonthData(MobileItemInfo12MonthSalesViewModel data) {
        tvHistory1Title.setText(monthSaleTitleList[0]);
        tvHistory2Title.setText(monthSaleTitleList[1]);
        tvHistory3Title.setText(monthSaleTitleList[2]);
        tvHistory4Title.setText(monthSaleTitleList[3]);

        tvHistory1.setText(CommonUtil.getPDAQtyFormat(data.SoldQty1Month));
        tvHistory2.setText(CommonUtil.getPDAQtyFormat(data.SoldQty3Month));
        tvHistory3.setText(CommonUtil.getPDAQtyFormat(data.SoldQty6Month));
        tvHistory4.setText(CommonUtil.getPDAQtyFormat(data.SoldQty12Month));
    }

    /**
     * Same layout as the month panel, using the sold quantities for weeks 1 to 4.
     */
    public void setHistoryWeekData(MobileItemInfo4WeekSalesViewModel data) {
        tvHistory1Title.setText(weekSaleTitleList[0]);
        tvHistory2Title.setText(weekSaleTitleList[1]);
        tvHistory3Title.setText(weekSaleTitleList[2]);
        tvHistory4Title.setText(weekSaleTitleList[3]);

        tvHistory1.setText(CommonUtil.getPDAQtyFormat(data.SoldQty1Week));
        tvHistory2.setText(CommonUtil.getPDAQtyFormat(data.SoldQty2Week));
        tvHistory3.setText(CommonUtil.getPDAQtyFormat(data.SoldQty3Week));
        tvHistory4.setText(CommonUtil.getPDAQtyFormat(data.SoldQty4Week));
    }

    /**
     * Fetches sales history for the selected row and caches it on that row. The row's item code is
     * read from curPrePoDataIndex on the worker thread, so a row must be selected before this is
     * called.
     */
    public void GetMobileItem12MonthSales() {
        isSearchFinished = false;
        progreess = Util.createProgressDialog(ctx);
        progreess.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    try {
                        MobileItemInfoRequest req = new MobileItemInfoRequest();
                        req.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                        req.Password = pref.getString(CommonValue.PRE_PWD, "");
                        req.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");

                        req.StoreCode = curStoreCode;
                        req.ItemCode = itemTempList.get(curPrePoDataIndex).Item_CODE;

                        searchItemMonthHistoryCall = dataService.GetMobileItem12MonthSales(req);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    searchItemMonthHistoryCall.enqueue(new Callback<MobileItemInfo12MonthSalesResponse>() {
                        @Override
                        public void onResponse(Call<MobileItemInfo12MonthSalesResponse> call, Response<MobileItemInfo12MonthSalesResponse> response) {
                            if (response == null || !response.isSuccessful() || response.body() == null) {
                                CommonUtil.setError("Item History Search Failed", act);
                            } else if (!response.body().IsSuccess) {
                                CommonUtil.setError(response.body().Message, act);
                            } else {
                                // Only the first entry of Datas is used. An empty or missing list
                                // becomes a blank model that is still cached, so that row is not
                                // fetched again until Save clears its cache.
                                ArrayList<MobileItemInfo12MonthSalesViewModel> response12MList = response.body().Datas;
                                MobileItemInfo12MonthSalesViewModel dataViewModel = new MobileItemInfo12MonthSalesViewModel();
                                if (response12MList != null && response12MList.size() > 0) {
                                    dataViewModel = response12MList.get(0);
                                }

                                itemTempList.get(curPrePoDataIndex).history12MonthData = dataViewModel;

                                setHistoryMonthData(dataViewModel);
                            }

                            // Unlike the item search, progress is hidden after the result has been
                            // stored and shown.
                            progressHide();
                        }

                        @Override
                        public void onFailure(Call<MobileItemInfo12MonthSalesResponse> call, Throwable t) {
                            progressHide();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Item History Search Failed", act);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    progressHide();
                    CommonUtil.setError("Item History Search Failed", act);
                }
            }
        }).start();

        // A user dismissal before the answer arrives cancels the month-history call.
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                if (!isSearchFinished) {
                    searchItemMonthHistoryCall.cancel();
                }
            }
        });
    }

    /**
     * Week counterpart of GetMobileItem12MonthSales, with the same index rules, first-entry choice
     * and caching, storing its result in history4WeekData.
     */
    public void GetMobileItem4WeekSales(boolean isNextStore) {
        isSearchFinished = false;
        progreess = Util.createProgressDialog(ctx);
        progreess.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    try {
                        MobileItemInfoRequest req = new MobileItemInfoRequest();
                        req.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                        req.Password = pref.getString(CommonValue.PRE_PWD, "");
                        req.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");

                        req.StoreCode = curStoreCode;
                        req.ItemCode = itemTempList.get(curPrePoDataIndex).Item_CODE;

                        searchItemWeekHistoryCall = dataService.GetMobileItem4WeekSales(req);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    searchItemWeekHistoryCall.enqueue(new Callback<MobileItemInfo4WeekSalesResponse>() {
                        @Override
                        public void onResponse(Call<MobileItemInfo4WeekSalesResponse> call, Response<MobileItemInfo4WeekSalesResponse> response) {
                            if (response == null || !response.isSuccessful() || response.body() == null) {
                                CommonUtil.setError("Item History Search Failed", act);
                            } else if (!response.body().IsSuccess) {
                                CommonUtil.setError(response.body().Message, act);
                            } else {
                                ArrayList<MobileItemInfo4WeekSalesViewModel> responseMList = response.body().Datas;
                                MobileItemInfo4WeekSalesViewModel dataViewModel = new MobileItemInfo4WeekSalesViewModel();
                                if (responseMList != null && responseMList.size() > 0) {
                                    dataViewModel = responseMList.get(0);
                                }

                                itemTempList.get(curPrePoDataIndex).history4WeekData = dataViewModel;
                                setHistoryWeekData(dataViewModel);
                            }

                            progressHide();
                        }

                        @Override
                        public void onFailure(Call<MobileItemInfo4WeekSalesResponse> call, Throwable t) {
                            progressHide();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Item History Search Failed", act);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    progressHide();
                    CommonUtil.setError("Item History Search Failed", act);
                }
            }
        }).start();

        // A user dismissal before the answer arrives cancels the week-history call.
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                if (!isSearchFinished) {
                    searchItemWeekHistoryCall.cancel();
                }
            }
        });
    }

    /**
     * Loads reason codes with the fixed value "L". On success, reasonList is replaced, and a null
     * list becomes empty. On a server or network failure, reasonList keeps its earlier value,
     * which is null on the first load.
     */
    private void searchReason() {
        isSearchFinished = false;
        progreess = Util.createProgressDialog(ctx);
        progreess.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringRequest request = new StringRequest();
                    request.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                    request.Password = pref.getString(CommonValue.PRE_PWD, "");
                    request.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
                    // Request value sent as is to GetReasonCode.
                    request.Value = "L";

                    try {
                        reasonCall = dataService.GetReasonCode(request);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    reasonCall.enqueue(new Callback<MobileReasonCodeResponse>() {
                        @Override
                        public void onResponse(Call<MobileReasonCodeResponse> call, Response<MobileReasonCodeResponse> response) {
                            if (response == null || !response.isSuccessful() || response.body() == null) {
                                CommonUtil.setError("Reason Data Load Failed", act);
                            } else if (response.body().IsSuccess) {
                                MobileReasonCodeResponse result = response.body();
                                reasonList = result.Datas;

                                if (reasonList == null) {
                                    reasonList = new ArrayList<MobileTextValueiewModel>();
                                }
                            } else {
                                CommonUtil.setError("Reason Data Load Failed : " + response.body().Message, act);
                            }
                            progressHide();
                            // Success, server error, failure and exception paths all end in
                            // searchItemTempList, so the saved rows load even when reasons could
                            // not be fetched.
                            searchItemTempList();
                        }

                        @Override
                        public void onFailure(Call<MobileReasonCodeResponse> call, Throwable t) {
                            progressHide();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Reason Data Load Failed", act);
                            searchItemTempList();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    progressHide();
                    CommonUtil.setError("Reason Data Load Failed", act);
                    searchItemTempList();
                }
            }
        }).start();

        // Cancelling the reason call through Retrofit leads to onFailure, which still loads the
        // saved list.
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                if (!isSearchFinished) {
                    reasonCall.cancel();
                }
            }
        });
    }

    /**
     * Sets isSearchFinished before the dismissal, so the dismiss listener sees the request as
     * finished and does not cancel it. The dismissal is posted to the UI thread because the
     * worker-thread catch blocks also call this. Any exception, such as a null activity after the
     * fragment is detached, is swallowed.
     */
    public void progressHide() {
        try {
            isSearchFinished = true;
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (progreess != null) {
                        progreess.dismiss();
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public int getIcon() {
        return -1;
    }

    /**
     * Passed to setContentView in onCreateView as the screen's title.
     */
    @Override
    public String getTitle() {
        return "Item Temp List";
    }
}
