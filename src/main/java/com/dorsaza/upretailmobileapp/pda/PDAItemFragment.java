/*
 * Item lookup screen for a handheld retail device. A search typed, scanned or built in the detail
 * dialog is sent by GetMobileItemInfoSearch. setItemInfoSelect then picks one result, asking the
 * user when there are several, and setItemInfo fills the info fields, resets every section and
 * starts the month-sales load. The history, inventory and related sections load lazily: a null
 * cache means the first tap on a header fetches from the server, and later taps only open or close
 * the panel. Every loader shares the progreess dialog and the isSearchFinished flag; progressHide
 * marks a load finished, and dismissing the dialog early cancels the pending Retrofit call. Price
 * change, PO, inventory adjustment and transfer-out are refused while the all-stores code is
 * selected.
 */
package com.dorsaza.upretailmobileapp.pda;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.BaseActivity;
import com.dorsaza.upretailmobileapp.BaseFragment;
import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.AutoResizeTextView;
import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.Util.CommonValue;
import com.dorsaza.upretailmobileapp.Util.PDAQtyChangeWatcher;
import com.dorsaza.upretailmobileapp.Util.Util;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.UTongComboItem;
import com.dorsaza.upretailmobileapp.pda.network.PDADataService;
import com.dorsaza.upretailmobileapp.pda.network.PDADataServiceUtil;
import com.dorsaza.upretailmobileapp.pda.picture.PDAItemPictureDialog;
import com.dorsaza.upretailmobileapp.pda.print.PDAItemPrintDialog;
import com.dorsaza.upretailmobileapp.pda.print.PrintfManager;
import com.dorsaza.upretailmobileapp.pda.syncdata.BaseResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.ItemPDAViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemDoNotOrderRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemImageResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfo12MonthSalesResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfo12MonthSalesViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfo4WeekSalesResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfo4WeekSalesViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoInventoryResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoInventoryViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoRelatedRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoStyleResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInventoryMonthStockRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemSearchRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.StringRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lifecycle order: newInstance stores the arguments, onCreate reads them, onCreateView finds the
 * views and attaches listeners, and refresh empties the screen. The fields below fall into view
 * references, per-item caches and Retrofit calls. Each call is kept in a field so that a
 * progress-dialog dismiss listener can cancel it.
 */
public class PDAItemFragment extends BaseFragment {
	/**
	 * Bundle keys written by newInstance and read back in onCreate. The show-column value alone
	 * decides whether the cost field is visible.
	 */
	private static final String ARG_STORELIST = "storelist";
	private static final String ARG_STORECODE = "storecode";
	private static final String ARG_SHOW_COLUMN = "ARG_SHOW_COLUMN";

	/**
	 * Request code passed to ActivityCompat.requestPermissions when checkLocationPermission finds
	 * location access missing before a print.
	 */
	public static final int MY_PERMISSIONS_REQUEST_CODE = 10001;

	/**
	 * Progress dialog for the current request. Each Get… loader and SetMobileInventoryMonthStock
	 * replace it with a new dialog. The do-not-order save and print reuse whichever dialog is
	 * current, and progressHide dismisses that one.
	 */
	ProgressDialog progreess;
	/**
	 * Cleared when a loader starts and set by progressHide. The dismiss listener cancels the
	 * pending call only while this is still false: a dialog the user closes early cancels the
	 * request, but the dismissal that follows a reply does not.
	 */
	boolean isSearchFinished = false;

	// UI
	LinearLayout btnSearch;
	LinearLayout llSearch;
	EditText etSearch;
	ImageView btnSearchFilter;

	ScrollView svItemInfo;
	LinearLayout btnInfoExtend;
	LinearLayout btnItemInfoMore;
	LinearLayout btnHistoryExtend;
	LinearLayout btnInventoryExtend;
	LinearLayout btnRelatedItemExtend;
	LinearLayout btnSameBrandItemExtend;
	LinearLayout btnSameStyleItemExtend;
	LinearLayout btnRelatedBoxItemExtend;

	LinearLayout llInfo;
	LinearLayout llItemInfoMore;
	LinearLayout llHistory;
	LinearLayout llStoreInventory;
	LinearLayout llRelatedItem;
	LinearLayout llSameBrandItem;
	LinearLayout llSameStyleItem;
	LinearLayout llRelatedBoxItem;
	ImageView ivInfoExtend;
	ImageView ivItemInfoMore;
	ImageView ivHistoryExtend;
	ImageView ivInventoryExtend;
	ImageView ivRelatedItemExtend;
	ImageView ivSameBrandItemExtend;
	ImageView ivSameStyleItemExtend;
	ImageView ivRelatedBoxItemExtend;

	TextView tvCategory;
	TextView tvDescription;
	TextView tvBarcode;
	TextView tvStyleItem;
	TextView tvCost;
	TextView tvPrice;
	TextView tvOnHand;
	TextView tvAvailable;
	TextView tvCommited;
	TextView tvTransferIn;
	TextView tvOnOrder;
	TextView tvBackOrder;
	TextView tvItemType;
	TextView tvColor;
	TextView tvSize;
	TextView tvBrand;
	TextView tvInvStatus;
	TextView tvCreated;
	TextView tvLastSoldDate;
	TextView tvLastOrderedDate;
	TextView tvPrimarySupplier;
	TextView tvLastReceivedDate;
	EditText etReorderPoint;
	EditText etRestockLevel;
	LinearLayout llDoNotOrder;
	CheckBox cbDoNotOrder;
	LinearLayout llAllStore;
	CheckBox cbAllStore;
	Button btnPicture;
	ImageView ivPicture;

	Button btnMonthWeek;
	Button btnOtherMonth;
	Button btnOtherWeek;
	Button btnRelatedItemType1;
	Button btnRelatedItemType2;
	Button btnRelatedItemType3;
	LinearLayout llHistoryOtherStore;
	/**
	 * True shows month totals (1, 3, 6, 12 months) in the four header cells, and false shows week
	 * totals. isOtherHistoryMonth does the same for the other-store list, independently.
	 */
	boolean isHistoryMonth = true;
	boolean isOtherHistoryMonth = true;

	TextView tvHistory1Title;
	TextView tvHistory2Title;
	TextView tvHistory3Title;
	TextView tvHistory4Title;
	TextView tvHistory1;
	TextView tvHistory2;
	TextView tvHistory3;
	TextView tvHistory4;

	LinearLayout llStoreInventoryData;
	TextView tvInventoryOnHandTotal;
	TextView tvInventoryAvailableTotal;

	Button btnChangePrice;
	Button btnInvAdjmt;
	Button btnPO;
	Button btnPrint;
	Button btnInventoryTransferOut;

	Button btnMonthStockSave;

	// data
	MobileItemSearchRequest searchRequest;
	/**
	 * Item currently shown. It is null after refresh and until a search result is picked, and the
	 * section handlers fetch only while it is non-null.
	 */
	MobileItemInfoViewModel itemInfo;
	/**
	 * Per-section caches for the current item. Null means not loaded yet, so the first header tap
	 * fetches and later taps only toggle. Both setItemInfo and refresh set them back to null.
	 */
	ArrayList<MobileItemInfoInventoryViewModel> inventoryDatas;
	ArrayList<ItemPDAViewModel> relatedItemDatas;
	ArrayList<ItemPDAViewModel> sameBrandItemDatas;
	ArrayList<ItemPDAViewModel> sameStyleItemDatas;
	ArrayList<ItemPDAViewModel> relatedBoxItemDatas;

	/**
	 * Labels written into the four history title cells; position i names the i-th quantity shown
	 * beside it.
	 */
	String[] monthSaleTitleList = new String[] { "1 M Sold", "3 M Sold", "6 M Sold", "12 M Sold" };
	String[] weekSaleTitleList = new String[] { "1 W Sold", "2 W Sold", "3 W Sold", "4 W Sold" };

	// month history
	MobileItemInfo12MonthSalesViewModel history12MonthData;
	/**
	 * Per-store month rows fetched with the all-stores code for the other-store list.
	 * history12MonthData above holds only the summed header totals.
	 */
	ArrayList<MobileItemInfo12MonthSalesViewModel> history12MonthDatas;

	// week history
	MobileItemInfo4WeekSalesViewModel history4WeekData;
	/**
	 * Week counterpart of the month list: per-store week rows, with history4WeekData holding the
	 * summed header totals.
	 */
	ArrayList<MobileItemInfo4WeekSalesViewModel> history4WeekDatas;

	/**
	 * Which of the related views 1–3 is drawn in llRelatedItem, or -1 for none. Pressing the
	 * button of the type already drawn just reopens the panel without rebuilding it.
	 */
	int curRelatedItemType = -1;

	/**
	 * Highlighted related row and the section type (1–6) it came from. A type above 0 makes PO and
	 * Inv Adjmt open a multi-select over that section's list instead of acting on the searched
	 * item.
	 */
	View selectRelateItemView = null;
	int selectRelateItemType = -1;

	PDADataService dataService;
	SharedPreferences pref;

	/**
	 * Starts true and is cleared in onCreate only when the show-column argument contains the cost
	 * column constant. It is passed to every action dialog and hides the cost field in setView.
	 */
	boolean isHideCost = true;

	/**
	 * Raised by onStoreSelected just before refresh, so that refresh keeps the print dialog's data
	 * instead of calling initData. refresh lowers it again.
	 */
	boolean isChangeStore = false;

	Fragment fragment;

	public PDAItemFragment() {
	}

	@Override
	public String getTitle() {
		return "Item Manager";
	}

	@Override
	public int getIcon() {
		return -1;
	}

	@Override
	public void init() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("PDAItemFragment OnCreate");
		// Base-class flag set before any view exists, together with the store code and store list
		// taken from the arguments.
		isStoreSelect = true;
		if (getArguments() != null) {
			curStoreCode = getArguments().getString(ARG_STORECODE);
			storeList = (ArrayList<UTongComboItem>) getArguments().getSerializable(ARG_STORELIST);
			// The argument is upper-cased before the contains check. A null or empty value leaves
			// cost hidden.
			String show = getArguments().getString(ARG_SHOW_COLUMN);
			if(!CommonUtil.stringIsNullOrEmpty(show)){
				if(show.toUpperCase().contains(CommonValue.ITEM_SHOW_COLUMN_COST)){
					isHideCost = false;
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The view from the base class is what the framework receives. The item layout returned by
		// setContentView is the root that setView searches for its children.
		View contentView = setContentView(R.layout.fragment_pda_item, getTitle());
		dataService = PDADataServiceUtil.getDataService(ctx);
		pref = PreferenceManager.getDefaultSharedPreferences(ctx);
		isRefresh = true;

		fragment = this;

		// setView must run before setEvent, because setEvent attaches listeners to the fields that
		// setView fills.
		setView(contentView);
		setEvent();
		return view;
	}

	public void setView(View rootView) {
		btnSearch = (LinearLayout) rootView.findViewById(R.id.btnSearch);
		llSearch = (LinearLayout) rootView.findViewById(R.id.llSearch);
		etSearch = (EditText) rootView.findViewById(R.id.etSearch);
		btnSearchFilter = (ImageView) rootView.findViewById(R.id.btnSearchFilter);

		svItemInfo = (ScrollView) rootView.findViewById(R.id.svItemInfo);
		btnInfoExtend = (LinearLayout) rootView.findViewById(R.id.btnInfoExtend);
		btnItemInfoMore = (LinearLayout) rootView.findViewById(R.id.btnItemInfoMore);
		btnHistoryExtend = (LinearLayout) rootView.findViewById(R.id.btnHistoryExtend);
		btnInventoryExtend = (LinearLayout) rootView.findViewById(R.id.btnInventoryExtend);
		btnRelatedItemExtend = (LinearLayout) rootView.findViewById(R.id.btnRelatedItemExtend);
		btnSameBrandItemExtend = (LinearLayout) rootView.findViewById(R.id.btnSameBrandItemExtend);
		btnSameStyleItemExtend = (LinearLayout) rootView.findViewById(R.id.btnSameStyleItemExtend);
		btnRelatedBoxItemExtend = (LinearLayout) rootView.findViewById(R.id.btnRelatedBoxItemExtend);

		llInfo = (LinearLayout) rootView.findViewById(R.id.llInfo);
		llItemInfoMore = (LinearLayout) rootView.findViewById(R.id.llItemInfoMore);
		llHistory = (LinearLayout) rootView.findViewById(R.id.llHistory);
		llStoreInventory = (LinearLayout) rootView.findViewById(R.id.llStoreInventory);
		llRelatedItem = (LinearLayout) rootView.findViewById(R.id.llRelatedItem);
		llSameBrandItem = (LinearLayout) rootView.findViewById(R.id.llSameBrandItem);
		llSameStyleItem = (LinearLayout) rootView.findViewById(R.id.llSameStyleItem);
		llRelatedBoxItem = (LinearLayout) rootView.findViewById(R.id.llRelatedBoxItem);
		ivInfoExtend = (ImageView) rootView.findViewById(R.id.ivInfoExtend);
		ivItemInfoMore = (ImageView) rootView.findViewById(R.id.ivItemInfoMore);
		ivHistoryExtend = (ImageView) rootView.findViewById(R.id.ivHistoryExtend);
		ivInventoryExtend = (ImageView) rootView.findViewById(R.id.ivInventoryExtend);
		ivRelatedItemExtend = (ImageView) rootView.findViewById(R.id.ivRelatedItemExtend);
		ivSameBrandItemExtend = (ImageView) rootView.findViewById(R.id.ivSameBrandItemExtend);
		ivSameStyleItemExtend = (ImageView) rootView.findViewById(R.id.ivSameStyleItemExtend);
		ivRelatedBoxItemExtend = (ImageView) rootView.findViewById(R.id.ivRelatedBoxItemExtend);

		llHistoryOtherStore = (LinearLayout) rootView.findViewById(R.id.llHistoryOtherStore);
		btnMonthWeek = (Button) rootView.findViewById(R.id.btnMonthWeek);
		btnOtherMonth = (Button) rootView.findViewById(R.id.btnOtherMonth);
		btnOtherWeek = (Button) rootView.findViewById(R.id.btnOtherWeek);
		btnRelatedItemType1 = (Button) rootView.findViewById(R.id.btnRelatedItemType1);
		btnRelatedItemType2 = (Button) rootView.findViewById(R.id.btnRelatedItemType2);
		btnRelatedItemType3 = (Button) rootView.findViewById(R.id.btnRelatedItemType3);

		tvHistory1Title = (TextView) rootView.findViewById(R.id.tvHistory1Title);
		tvHistory2Title = (TextView) rootView.findViewById(R.id.tvHistory2Title);
		tvHistory3Title = (TextView) rootView.findViewById(R.id.tvHistory3Title);
		tvHistory4Title = (TextView) rootView.findViewById(R.id.tvHistory4Title);
		tvHistory1 = (TextView) rootView.findViewById(R.id.tvHistory1);
		tvHistory2 = (TextView) rootView.findViewById(R.id.tvHistory2);
		tvHistory3 = (TextView) rootView.findViewById(R.id.tvHistory3);
		tvHistory4 = (TextView) rootView.findViewById(R.id.tvHistory4);

		llStoreInventoryData = (LinearLayout) rootView.findViewById(R.id.llStoreInventoryData);
		tvInventoryOnHandTotal = (TextView) rootView.findViewById(R.id.tvInventoryOnHandTotal);
		tvInventoryAvailableTotal = (TextView) rootView.findViewById(R.id.tvInventoryAvailableTotal);

		btnChangePrice = (Button) rootView.findViewById(R.id.btnChangePrice);
		btnInvAdjmt = (Button) rootView.findViewById(R.id.btnInvAdjmt);
		btnPO = (Button) rootView.findViewById(R.id.btnPO);
		btnPrint = (Button) rootView.findViewById(R.id.btnPrint);
		btnInventoryTransferOut = (Button)rootView.findViewById(R.id.btnInventoryTransferOut);

		tvCategory = (TextView) rootView.findViewById(R.id.tvCategory);
		tvDescription = (TextView) rootView.findViewById(R.id.tvDescription);
		tvBarcode = (TextView) rootView.findViewById(R.id.tvBarcode);
		tvStyleItem = (TextView) rootView.findViewById(R.id.tvStyleItem);
		tvCost = (TextView) rootView.findViewById(R.id.tvCost);
		tvPrice = (TextView) rootView.findViewById(R.id.tvPrice);
		tvOnHand = (TextView) rootView.findViewById(R.id.tvOnHand);
		tvAvailable = (TextView) rootView.findViewById(R.id.tvAvailable);
		tvCommited = (TextView) rootView.findViewById(R.id.tvCommited);
		tvTransferIn = (TextView) rootView.findViewById(R.id.tvTransferIn);
		tvOnOrder = (TextView) rootView.findViewById(R.id.tvOnOrder);
		tvBackOrder = (TextView) rootView.findViewById(R.id.tvBackOrder);
		tvItemType = (TextView) rootView.findViewById(R.id.tvItemType);
		tvColor = (TextView) rootView.findViewById(R.id.tvColor);
		tvSize = (TextView) rootView.findViewById(R.id.tvSize);
		tvBrand = (TextView) rootView.findViewById(R.id.tvBrand);
		tvInvStatus = (TextView) rootView.findViewById(R.id.tvInvStatus);
		tvCreated = (TextView) rootView.findViewById(R.id.tvCreated);
		tvLastSoldDate = (TextView) rootView.findViewById(R.id.tvLastSoldDate);
		tvLastOrderedDate = (TextView) rootView.findViewById(R.id.tvLastOrderedDate);
		tvPrimarySupplier = (TextView) rootView.findViewById(R.id.tvPrimarySupplier);
		tvLastReceivedDate = (TextView) rootView.findViewById(R.id.tvLastReceivedDate);

		etReorderPoint = (EditText) rootView.findViewById(R.id.etReorderPoint);
		etRestockLevel = (EditText) rootView.findViewById(R.id.etRestockLevel);
		// Each quantity field gets its own PDAQtyChangeWatcher bound to that field, so the two
		// inputs are watched separately.
		PDAQtyChangeWatcher watcher = new PDAQtyChangeWatcher(etReorderPoint);
		etReorderPoint.addTextChangedListener(watcher);
		PDAQtyChangeWatcher watcher2 = new PDAQtyChangeWatcher(etRestockLevel);
		etRestockLevel.addTextChangedListener(watcher2);
		btnMonthStockSave = (Button) rootView.findViewById(R.id.btnMonthStockSave);
		llDoNotOrder = (LinearLayout) rootView.findViewById(R.id.llDoNotOrder);
		cbDoNotOrder = (CheckBox) rootView.findViewById(R.id.cbDoNotOrder);
		llAllStore = (LinearLayout) rootView.findViewById(R.id.llAllStore);
		cbAllStore = (CheckBox) rootView.findViewById(R.id.cbAllStore);

		// INVISIBLE rather than GONE, so the cost cell keeps its space and the layout does not
		// shift between users who can and cannot see cost.
		if(isHideCost){
			tvCost.setVisibility(View.INVISIBLE);
		}

		btnPicture = (Button)rootView.findViewById(R.id.btnPicture);
		ivPicture = (ImageView)rootView.findViewById(R.id.ivPicture);
	}

	// StoreSelect
	@Override
	public void onStoreSelected(String storeCode) {
		// changeStore updates the base class's store before refresh runs. isChangeStore is raised
		// between the two so that this refresh leaves the print dialog's data alone.
		changeStore(storeCode);
		isChangeStore = true;
		refresh();
	}

	public void setEvent() {
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetMobileItemInfo();
			}
		});

		btnSearchFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The detail dialog returns a field, a text and an active flag, and the request is
				// built here with credentials from shared preferences. Unlike the plain text
				// search, it sets IsActiveItem, which the related-item loaders later copy from
				// searchRequest.
				PDAItemSearchDetailDialog dialog = new PDAItemSearchDetailDialog(act, ctx, curStoreCode, new PDAItemSearchDetailDialog.OnSearchDetailListener() {
					@Override
					public void OnSearchDetail(String searchField, String searchText, String isActiveItem) {
						// call search
						MobileItemSearchRequest req = new MobileItemSearchRequest();
						req.StoreCode = curStoreCode;
						req.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
						req.Password = pref.getString(CommonValue.PRE_PWD, "");
						req.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
						req.SearchField = searchField;
						req.SearchText = searchText;
						// 아이템 정보에서는 무조건 빈 값
						req.ParentsItemSection = "";
						req.IsActiveItem = isActiveItem;

						GetMobileItemInfoForDetailSearch(req);
					}
				});
				dialog.show();
			}
		});

		btnInfoExtend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null button makes setExtend skip its scroll step, because the info panel is
				// already at the top.
				setExtend(null, llInfo, ivInfoExtend);
			}
		});

		btnItemInfoMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setExtend(btnItemInfoMore, llItemInfoMore, ivItemInfoMore);
			}
		});

		btnHistoryExtend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no cached rows and an item shown, the all-store month rows are fetched, and
				// the loader opens the panel itself. Once cached, a tap only toggles the panel.
				// With no item shown, nothing happens.
				if (history12MonthDatas == null && itemInfo != null) {
					GetMobileItem12MonthSales(true);
				} else if (history12MonthDatas != null) {
					setExtend(btnHistoryExtend, llHistory, ivHistoryExtend);
				}
			}
		});

		btnInventoryExtend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (inventoryDatas == null && itemInfo != null) {
					// Fetches inventory for all stores on the first tap; setItemInventory then
					// opens the panel.
					GetMobileItemInventory();
				} else if (inventoryDatas != null) {
					setExtend(btnInventoryExtend, llStoreInventory, ivInventoryExtend);
				}
			}
		});

		btnRelatedItemExtend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any of the header or the three type buttons fills relatedItemDatas once. After
				// that, switching type only redraws from the cache through setRelatedItem.
				if (relatedItemDatas == null && itemInfo != null) {
					GetMobileRelatedItem(1);
				} else if (relatedItemDatas != null) {
					setExtend(btnRelatedItemExtend, llRelatedItem, ivRelatedItemExtend);
				}
			}
		});

		btnRelatedItemType1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (relatedItemDatas == null && itemInfo != null) {
					GetMobileRelatedItem(1);
				} else if (relatedItemDatas != null) {
					if (curRelatedItemType == 1) {
						// Pressing the active type again only reopens the panel, keeping the drawn
						// rows.
						setVisibleExtend(llRelatedItem, ivRelatedItemExtend);
					} else {
						setRelatedItem(1);
					}
				}
			}
		});

		btnRelatedItemType2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (relatedItemDatas == null && itemInfo != null) {
					GetMobileRelatedItem(2);
				} else if (relatedItemDatas != null) {
					if (curRelatedItemType == 2) {
						setVisibleExtend(llRelatedItem, ivRelatedItemExtend);
					} else {
						setRelatedItem(2);
					}
				}
			}
		});

		btnRelatedItemType3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (relatedItemDatas == null && itemInfo != null) {
					GetMobileRelatedItem(3);
				} else if (relatedItemDatas != null) {
					if (curRelatedItemType == 3) {
						setVisibleExtend(llRelatedItem, ivRelatedItemExtend);
					} else {
						setRelatedItem(3);
					}
				}
			}
		});

		btnSameBrandItemExtend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sameBrandItemDatas == null && itemInfo != null) {
					// Types 4, 5 and 6 use the related endpoint with different search fields and
					// each keep their own cache and panel.
					GetMobileRelatedItem(4);
				} else if (sameBrandItemDatas != null) {
					setExtend(btnSameBrandItemExtend, llSameBrandItem, ivSameBrandItemExtend);
				}
			}
		});

		btnSameStyleItemExtend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sameStyleItemDatas == null && itemInfo != null) {
					GetMobileRelatedItem(5);
				} else if (sameStyleItemDatas != null) {
					setExtend(btnSameStyleItemExtend, llSameStyleItem, ivSameStyleItemExtend);
				}
			}
		});

		btnRelatedBoxItemExtend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (relatedBoxItemDatas == null && itemInfo != null) {
					GetMobileRelatedItem(6);
				} else if (relatedBoxItemDatas != null) {
					setExtend(btnRelatedBoxItemExtend, llRelatedBoxItem, ivRelatedBoxItemExtend);
				}
			}
		});

		llSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.i("devuser", "llEdit onClick");

				// llSearch covers the search box in scanner mode (see setScannerStart). Tapping it
				// makes the box focusable, puts the cursor at the end, forces the keyboard open
				// and hides the overlay so typing can begin.
				etSearch.setFocusableInTouchMode(true);
				etSearch.requestFocus();
				etSearch.setSelection(etSearch.getText().toString().length());
				InputMethodManager im = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
				im.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				llSearch.setVisibility(View.GONE);
			}
		});

		btnChangePrice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Item actions need one store, so with the all-stores code selected a message
				// dialog is shown instead of the action.
				if (curStoreCode.equals(CommonValue.STORE_CODE_ALL)) {
					CommonUtil.showMsgDialog(ctx, "Waring", "This cannot be done in all stores. Please select one store.", null, null);
				} else {
					// On success the dialog reports the new price. It is written into itemInfo and
					// the price field so the screen matches the server without another search.
					PDAItemChangePriceDialog dialog = new PDAItemChangePriceDialog(act, itemInfo, searchRequest, isHideCost, new PDAItemChangePriceDialog.OnItemChangePriceSuccessListener() {
						@Override
						public void OnChangePrice(double changePrice) {
							// 가격 변경 전송 성공시 값 변경
							itemInfo.OutPrice = changePrice;
							tvPrice.setText(CommonUtil.getPDAAmountFormat(itemInfo.OutPrice, false));
						}
					});
					dialog.show();
				}
			}
		});

		btnPO.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (curStoreCode.equals(CommonValue.STORE_CODE_ALL)) {
					CommonUtil.showMsgDialog(ctx, "Waring", "This cannot be done in all stores. Please select one store.", null, null);
				} else {
					// After a related row has been selected, PO opens a multi-select over that
					// related list instead of the dialog for the single searched item. refresh
					// and each newly shown item reset the selection to -1.
					if(selectRelateItemType > 0){
						showSelectRelatedItem(true);
					}
					else{
						PDAItemPODialog dialog = new PDAItemPODialog(act, ctx, itemInfo, searchRequest, isHideCost);
						dialog.show();
					}
				}
			}
		});

		btnInvAdjmt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (curStoreCode.equals(CommonValue.STORE_CODE_ALL)) {
					CommonUtil.showMsgDialog(ctx, "Waring", "This cannot be done in all stores. Please select one store.", null, null);
				} else {
					// Same routing as PO: a selected related row leads to the multi-select flow
					// for inventory adjustment, otherwise the single-item dialog opens.
					if(selectRelateItemType > 0){
						showSelectRelatedItem(false);
					}
					else{
						PDAItemInvAdjustDialog dialog = new PDAItemInvAdjustDialog(act, ctx, itemInfo, searchRequest, isHideCost);
						dialog.show();
					}
				}
			}
		});

		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// Only IME_ACTION_DONE starts a search. Returning false leaves the event
				// unconsumed, so the editor's default handling also runs.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					GetMobileItemInfo();
				}
				return false;
			}
		});

		btnMonthWeek.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggle for the current-store header cells. Switching to weeks fetches this
				// store's week sales once, then reuses history4WeekData. Switching back to months
				// redraws from history12MonthData, filled when the item was loaded.
				if (itemInfo == null)
					return;

				if (!isHistoryMonth) {
					isHistoryMonth = true;
					btnMonthWeek.setText("M");
					setHistoryMonthData();
				} else {
					isHistoryMonth = false;
					btnMonthWeek.setText("W");
					if (history4WeekData == null) {
						GetMobileItem4WeekSales(false);
					} else {
						setHistoryWeekData();
					}
				}
			}
		});

		btnOtherMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemInfo == null)
					return;
				// Acts only while the list shows weeks. The cached month rows are redrawn without
				// a new request.
				if (!isOtherHistoryMonth) {
					isOtherHistoryMonth = true;
					setMonthBtn(btnOtherMonth, btnOtherWeek);
					setMonthOtherHistory();
				}
			}
		});

		btnOtherWeek.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemInfo == null)
					return;
				// The week rows for all stores are fetched the first time only; later switches
				// redraw from history4WeekDatas.
				if (isOtherHistoryMonth) {
					isOtherHistoryMonth = false;
					setWeekBtn(btnOtherMonth, btnOtherWeek);

					if (history4WeekDatas == null) {
						GetMobileItem4WeekSales(true);
					} else {
						setWeekOtherHistory();
					}
				}
			}
		});

		btnPrint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				print();
			}
		});

		llDoNotOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row is a larger tap target for the checkbox. Toggling the box fires the
				// listener attached in setItemInfo, which sends the do-not-order change.
				if (itemInfo != null) {
					cbDoNotOrder.setChecked(!cbDoNotOrder.isChecked());
				}
			}
		});

		llAllStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same larger tap target for the all-store checkbox; only the box state changes
				// here.
				if (itemInfo != null) {
					cbAllStore.setChecked(!cbAllStore.isChecked());
				}
			}
		});

		btnMonthStockSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden first, using the focused view's window token or a
				// throwaway View when nothing has focus. Then the reorder and restock values are
				// sent.
				InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
				View view = act.getCurrentFocus();
				if (view == null) {
					view = new View(ctx);
				}
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				SetMobileInventoryMonthStock();
			}
		});

		btnInventoryTransferOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (curStoreCode.equals(CommonValue.STORE_CODE_ALL)) {
					CommonUtil.showMsgDialog(ctx, "Waring", "This cannot be done in all stores. Please select one store.", null, null);
				} else {
					PDAItemInvTransferOutDialog dialog = new PDAItemInvTransferOutDialog(act, ctx, itemInfo, searchRequest, isHideCost);
					dialog.show();
				}
			}
		});

		// The touch is consumed by returning true, so the default cursor placement does not run.
		// On ACTION_UP the work is posted to the view's queue. A first tap only requests focus,
		// which fires the focus listener below; a tap on a field that already has focus selects
		// all and toggles the keyboard.
		etReorderPoint.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					etReorderPoint.post(new Runnable() {
						@Override
						public void run() {
							if (!etReorderPoint.hasFocus()) {
								etReorderPoint.requestFocus();
								return;
							}
							etReorderPoint.selectAll();
							InputMethodManager imm = (InputMethodManager) act
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(0, 1);
						}
					});
				}
				return true;
			}
		});
		etReorderPoint.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				// When focus arrives, the whole text is selected so typing replaces the old
				// quantity, and the soft keyboard is toggled.
				if(b){
					etReorderPoint.post(new Runnable() {
						@Override
						public void run() {
							etReorderPoint.requestFocus();
							etReorderPoint.selectAll();
							InputMethodManager imm = (InputMethodManager) act
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(0, 1);
						}
					});
				}
			}
		});
		// Same touch handling as the reorder field, applied to the restock field.
		etRestockLevel.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					etRestockLevel.post(new Runnable() {
						@Override
						public void run() {
							if (!etRestockLevel.hasFocus()) {
								etRestockLevel.requestFocus();
								return;
							}
							etRestockLevel.selectAll();
							InputMethodManager imm = (InputMethodManager) act
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(0, 1);
						}
					});
				}
				return true;
			}
		});
		// Same focus handling as the reorder field: select all and toggle the keyboard once focus
		// arrives.
		etRestockLevel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if(b){
					etRestockLevel.post(new Runnable() {
						@Override
						public void run() {
							etRestockLevel.requestFocus();
							etRestockLevel.selectAll();
							InputMethodManager imm = (InputMethodManager) act
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(0, 1);
						}
					});
				}
			}
		});

		btnPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog receives the current item, and the bitmap it returns after saving is
				// shown straight away in ivPicture. It is shown through the activity's platform
				// fragment manager.
				PDAItemPictureDialog dialog = new PDAItemPictureDialog();
				dialog.setInfo(itemInfo, new PDAItemPictureDialog.OnPictureSaveListener() {
					@Override
					public void OnPictureSave(Bitmap bitmap) {
						ivPicture.setImageBitmap(bitmap);
					}
				});
				dialog.show(act.getFragmentManager(), "pictureDialog");
			}
		});

	}

	/**
	 * Shows progress, then prints the current item only when location permission is already
	 * granted. The connect callback hides progress and, on failure, offers to open the printer
	 * setup dialog. Without permission, the request is raised, progress is hidden, and nothing
	 * prints on this tap.
	 */
	public void print(){
		progreess.show();
		if(checkLocationPermission(ctx)) {
			PrintfManager.ConnectSuccess connectSuccess = new PrintfManager.ConnectSuccess() {
				@Override
				public void success() {
					progressHide();
				}

				@Override
				public void failed() {
					progressHide();
					CommonUtil.showMsgDialog(act, "Waring", "Please set up Label Printer first", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							PDAItemPrintDialog.fromItem = true;
							PDAItemPrintDialog.show();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
						}
					});
				}
			};

			// tvStore is the base class's store label, and its current text is passed along with
			// the item.
			PDAItemPrintDialog.print(act, itemInfo, tvStore.getText().toString(), connectSuccess);
		}
		else{
			progressHide();
		}
	}

	/**
	 * Field named like its type. Java resolves the simple name to this field rather than the
	 * class, so the calls in print go through this instance. refresh creates it once, and it is
	 * closed when the fragment is hidden or destroyed.
	 */
	PDAItemPrintDialog PDAItemPrintDialog;

	/**
	 * Maps selectRelateItemType to its cached list, where types 1–3 share relatedItemDatas, and
	 * opens a multi-select dialog. A non-empty choice is handed over through a static field on the
	 * target fragment before the activity switches to the PO or adjustment screen. An empty choice
	 * does nothing.
	 */
	public void showSelectRelatedItem(final boolean isPO){
		// Starts as an empty list, so a type outside 1–6 opens a dialog with no rows.
		ArrayList<ItemPDAViewModel> list = new ArrayList<>();
		if(selectRelateItemType == 1 || selectRelateItemType == 2 || selectRelateItemType == 3){
			list = relatedItemDatas;
		}
		else if(selectRelateItemType == 4){
			list = sameBrandItemDatas;
		}
		else if(selectRelateItemType == 5){
			list = sameStyleItemDatas;
		}
		else if(selectRelateItemType == 6){
			list = relatedBoxItemDatas;
		}

		// No single-item listener is given, because the result comes back through the multi-select
		// listener set next.
		PDAItemSearchSelectDialog dialog = new PDAItemSearchSelectDialog(ctx, list, null, true);
		dialog.setOnRelatedItemrMultiSelectedListener(new PDAItemSearchSelectDialog.OnRelatedItemrMultiSelectedListener() {
			@Override
			public void OnRelatedItemrSelected(ArrayList<ItemPDAViewModel> fromItemFragmentRelatedItem) {
				// The selection must be stored in the static field before the activity switches,
				// since the target fragment reads it from there.
				if(fromItemFragmentRelatedItem != null && fromItemFragmentRelatedItem.size() > 0){
					if(isPO){
						PDAPrePOFragment.fromItemFragmentRelatedItem = fromItemFragmentRelatedItem;
						((BaseActivity)getActivity()).showPDAPrePO();
					}
					else{
						PDAInventoryAdjustFragment.fromItemFragmentRelatedItem = fromItemFragmentRelatedItem;
						((BaseActivity)getActivity()).showPDAInvAdjustment();
					}
				}
			}
		});
		dialog.show();
	}

	/**
	 * Below API 23 permissions are granted at install, so it returns true. From API 23 on it needs
	 * both coarse and fine location. If either is missing it requests both and returns false at
	 * once, without waiting for the user's answer.
	 */
	public boolean checkLocationPermission(Context context){
		if (Build.VERSION.SDK_INT >= 23){
			if(ContextCompat.checkSelfPermission(context,
					Manifest.permission.ACCESS_COARSE_LOCATION )== PackageManager.PERMISSION_GRANTED
			&& ContextCompat.checkSelfPermission(context,
					Manifest.permission.ACCESS_FINE_LOCATION )== PackageManager.PERMISSION_GRANTED) {
				return true;
			} else {
				//권한이 없으므로 권한 요청 알림 보내기
				ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.ACCESS_FINE_LOCATION
							,Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_CODE);
				return false;
			}
		}
		return true;
	}

	/**
	 * Highlights the selected button white on blue and resets the other to dark blue on white.
	 */
	private void setMonthBtn(Button select, Button other) {
		select.setTextColor(getResources().getColor(R.color.white));
		select.setBackgroundColor(getResources().getColor(R.color.pda_item_blue));
		other.setTextColor(getResources().getColor(R.color.blue_dark));
		other.setBackgroundColor(getResources().getColor(R.color.white));
	}

	/**
	 * Takes its buttons in (other, select) order, so setWeekBtn(btnOtherMonth, btnOtherWeek)
	 * highlights the week button.
	 */
	private void setWeekBtn(Button other, Button select) {
		select.setTextColor(getResources().getColor(R.color.white));
		select.setBackgroundColor(getResources().getColor(R.color.pda_item_blue));
		other.setTextColor(getResources().getColor(R.color.blue_dark));
		other.setBackgroundColor(getResources().getColor(R.color.white));
	}

	/**
	 * Toggles a panel and its plus/minus icon. On opening, it scrolls to the header after layout
	 * when a button is given; the scroll is posted so positions are measured. It also starts
	 * GetMobileItemImage whenever the current item's picture has not loaded yet, so each opening
	 * retries until one image arrives.
	 */
	public void setExtend(LinearLayout btnExtend, final LinearLayout llLayout, ImageView ivImage) {
		if (llLayout.getVisibility() == View.VISIBLE) {
			llLayout.setVisibility(View.GONE);
			ivImage.setImageResource(R.drawable.icon_plus);
		} else {
			llLayout.setVisibility(View.VISIBLE);
			ivImage.setImageResource(R.drawable.icon_minus);

			if (btnExtend != null) {
				final LinearLayout btn = btnExtend;
				svItemInfo.post(new Runnable() {
					@Override
					public void run() {
						scrollToView(svItemInfo, btn);
					}
				});
			}
			if(itemInfo != null && !itemInfo.isLoadPicture) {
				GetMobileItemImage();
			}
		}
	}

	/**
	 * Forces a panel closed without fetching or scrolling, unlike setExtend.
	 */
	public void setGoneExtend(LinearLayout llLayout, ImageView ivImage) {
		llLayout.setVisibility(View.GONE);
		ivImage.setImageResource(R.drawable.icon_plus);
	}

	/**
	 * Forces a panel open. The loaders call this after drawing data, so a fetch always ends with
	 * the panel shown.
	 */
	public void setVisibleExtend(LinearLayout llLayout, ImageView ivImage) {
		llLayout.setVisibility(View.VISIBLE);
		ivImage.setImageResource(R.drawable.icon_minus);
	}

	/**
	 * Puts the store code, store list and show-column string into the arguments so they survive
	 * re-creation and are read back in onCreate.
	 */
	public static PDAItemFragment newInstance(String storeCode, ArrayList<UTongComboItem> storeList, String showColumn) {
		PDAItemFragment fragment = new PDAItemFragment();
		Bundle args = new Bundle();
		args.putString(ARG_STORECODE, storeCode);
		args.putSerializable(ARG_STORELIST, storeList);
		args.putString(ARG_SHOW_COLUMN, showColumn);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Returns the screen to its empty state: scanner mode, cleared fields, only the info panel
	 * open, section headers hidden, action buttons disabled, and every cache and the related-row
	 * selection cleared.
	 */
	@Override
	public void refresh() {
		super.refresh();
		setScannerStart();

		// info
		etSearch.setText("");
		tvCategory.setText("");
		tvDescription.setText("");
		tvBarcode.setText("");
		tvStyleItem.setText("");
		tvCost.setText("");
		tvPrice.setText("");
		tvOnHand.setText("");
		tvAvailable.setText("");
		tvCommited.setText("");
		tvTransferIn.setText("");
		tvOnOrder.setText("");
		tvBackOrder.setText("");
		tvItemType.setText("");
		tvColor.setText("");
		tvSize.setText("");
		tvBrand.setText("");
		tvInvStatus.setText("");
		tvCreated.setText("");
		tvLastSoldDate.setText("");
		tvLastOrderedDate.setText("");
		tvPrimarySupplier.setText("");
		tvLastReceivedDate.setText("");
		etReorderPoint.setText("");
		etRestockLevel.setText("");
		// The listener is removed before unchecking, so that clearing the box does not send a
		// do-not-order save for the previous item.
		cbDoNotOrder.setOnCheckedChangeListener(null);
		cbDoNotOrder.setChecked(false);

		searchRequest = null;
		itemInfo = null;

		setVisibleExtend(llInfo, ivInfoExtend);

		btnItemInfoMore.setVisibility(View.GONE);
		setGoneExtend(llItemInfoMore, ivItemInfoMore);

		setGoneExtend(llHistory, ivHistoryExtend);
		btnHistoryExtend.setVisibility(View.GONE);
		llHistoryOtherStore.removeAllViews();

		btnInventoryExtend.setVisibility(View.GONE);
		setGoneExtend(llStoreInventory, ivInventoryExtend);
		llStoreInventoryData.removeAllViews();

		// These actions stay disabled until setItemInfo enables them for a found item.
		btnChangePrice.setEnabled(false);
		btnInvAdjmt.setEnabled(false);
		btnPO.setEnabled(false);
		btnPrint.setEnabled(false);

		// The header cells go back to month titles, matching isHistoryMonth being reset to true
		// below.
		tvHistory1Title.setText(monthSaleTitleList[0]);
		tvHistory2Title.setText(monthSaleTitleList[1]);
		tvHistory3Title.setText(monthSaleTitleList[2]);
		tvHistory4Title.setText(monthSaleTitleList[3]);
		tvHistory1.setText("");
		tvHistory2.setText("");
		tvHistory3.setText("");
		tvHistory4.setText("");

		history12MonthData = null;
		history12MonthDatas = null;
		history4WeekData = null;
		history4WeekDatas = null;
		isHistoryMonth = true;
		isOtherHistoryMonth = true;
		btnMonthWeek.setText("M");
		btnOtherMonth.setTextColor(getResources().getColor(R.color.white));
		btnOtherMonth.setBackgroundColor(getResources().getColor(R.color.pda_item_blue));
		btnOtherWeek.setTextColor(getResources().getColor(R.color.blue_dark));
		btnOtherWeek.setBackgroundColor(getResources().getColor(R.color.white));

		inventoryDatas = null;

		btnRelatedItemExtend.setVisibility(View.GONE);
		setGoneExtend(llRelatedItem, ivRelatedItemExtend);
		llRelatedItem.removeAllViews();
		relatedItemDatas = null;
		curRelatedItemType = -1;

		btnSameBrandItemExtend.setVisibility(View.GONE);
		setGoneExtend(llSameBrandItem, ivSameBrandItemExtend);
		llSameBrandItem.removeAllViews();
		sameBrandItemDatas = null;

		btnSameStyleItemExtend.setVisibility(View.GONE);
		setGoneExtend(llSameStyleItem, ivSameStyleItemExtend);
		llSameStyleItem.removeAllViews();
		sameStyleItemDatas = null;

		btnRelatedBoxItemExtend.setVisibility(View.GONE);
		setGoneExtend(llRelatedBoxItem, ivRelatedBoxItemExtend);
		llRelatedBoxItem.removeAllViews();
		relatedBoxItemDatas = null;

		svItemInfo.scrollTo(0, 0);

		selectRelateItemView = null;
		selectRelateItemType = -1;

		// The print dialog is created once. Later refreshes reset its data, unless the refresh
		// came from a store change, in which case the flag is consumed and the data kept.
		if(PDAItemPrintDialog == null){
			PDAItemPrintDialog = new PDAItemPrintDialog(act);
		}
		else if(!isChangeStore){
			PDAItemPrintDialog.initData();
		}
		else{
			isChangeStore = false;
		}

	}

	@Override
	public void GetMobileItemInfoForSacn(String barcode) {
		etSearch.setText(barcode);
		GetMobileItemInfo();
	}

	@Override
	public void setScannerStart() {
		llSearch.clearFocus();
		etSearch.setFocusableInTouchMode(false);
		etSearch.clearFocus();
		llSearch.setVisibility(View.VISIBLE);
		InputMethodManager imm = ((InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE));
		imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
		etRestockLevel.clearFocus();
		etReorderPoint.clearFocus();
	}

	@Override
	public void keyEnter(){
		if(etSearch.hasFocus()){
			GetMobileItemInfo();
		}
	}

	/**
	 * Requests from the detail dialog go straight to the shared search loader, skipping the length
	 * check.
	 */
	public void GetMobileItemInfoForDetailSearch(MobileItemSearchRequest req){
		GetMobileItemInfoSearch(req);
	}

	/**
	 * Builds a text search from the box with SearchField "2" and an empty ParentsItemSection,
	 * hides the keyboard and hands off. IsActiveItem is not assigned on this path. Fewer than 2
	 * characters gives a toast and no request: "A" is rejected, "AB" is sent.
	 */
	public void GetMobileItemInfo() {
		if (etSearch.getText().toString().length() < 2) {
			CommonUtil.showToast("Please enter a search word with at least 2 characters.", act);
			return;
		}

		InputMethodManager imm = ((InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE));
		imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

		MobileItemSearchRequest req = new MobileItemSearchRequest();
		req.StoreCode = curStoreCode;
		req.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
		req.Password = pref.getString(CommonValue.PRE_PWD, "");
		req.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
		req.SearchField = "2";
		req.SearchText = etSearch.getText().toString();
		// 아이템 정보에서는 무조건 빈 값
		req.ParentsItemSection = "";

		GetMobileItemInfoSearch(req);
	}

	Call<MobileItemInfoResponse> searchItemInfoCall;

	/**
	 * Pattern shared by the loaders: clear the flag, show a fresh progress dialog, then build and
	 * enqueue the Retrofit call on a new thread. Every outcome calls progressHide. enqueue returns
	 * at once, so the thread only creates and starts the call.
	 */
	public void GetMobileItemInfoSearch(final MobileItemSearchRequest req) {
		isSearchFinished = false;
		progreess = Util.createProgressDialog(ctx);
		progreess.show();
		new Thread(new Runnable() {
			@Override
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
							// Progress is hidden before the result is handled, so a picker opened
							// by setItemInfoSelect is not covered by the spinner.
							progressHide();
							// Three outcomes: an HTTP success with IsSuccess shows the item(s), a
							// body with IsSuccess false shows the server's Message, and anything
							// else shows a generic search error.
							if (response != null && response.isSuccessful() && response.body() != null) {
								if (response.body().IsSuccess) {
									setItemInfoSelect(response.body(), req);
								} else {
									CommonUtil.setError(response.body().Message, act);
								}
							} else {
								CommonUtil.setError("Item Search Failed", act);
							}
						}

						@Override
						public void onFailure(Call<MobileItemInfoResponse> call, Throwable t) {
							progressHide();
							new Exception(t).printStackTrace();
							CommonUtil.setError("Item Search Failed", act);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					progressHide();
					CommonUtil.setError("Item Search Failed", act);
				}
			}
		}).start();

		// Attached after the thread starts. It cancels the call only when the user dismissed the
		// dialog before progressHide marked the search finished.
		progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!isSearchFinished) {
					searchItemInfoCall.cancel();
				}
			}
		});
	}

	/**
	 * Runs on the UI thread. Zero rows shows "No items", one row is shown directly, and several
	 * open a picker whose choice is shown. The request travels with the item so that later calls
	 * reuse its store and credentials.
	 */
	private void setItemInfoSelect(final MobileItemInfoResponse res, final MobileItemSearchRequest req){
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if(res.Datas == null || res.Datas.size() == 0){
					CommonUtil.setError("No items",act);
					return;
				}
				if(res.Datas.size() > 1){
					PDAItemSearchSelectDialog dialog = new PDAItemSearchSelectDialog(ctx, res.Datas, new PDAItemSearchSelectDialog.OnItemSelectedListener() {
						@Override
						public void OnItemSelected(MobileItemInfoViewModel data) {
							setItemInfo(data, req);
						}
					});
					dialog.show();
				}
				else{
					setItemInfo(res.Datas.get(0), req);
				}
			}
		});
	}

	private void setItemInfo(final MobileItemInfoViewModel data, MobileItemSearchRequest req) {
		// The extra-info panel is closed for every newly shown item, while its header is shown
		// again further down.
		setGoneExtend(llItemInfoMore, ivItemInfoMore);
		tvCategory.setText(CommonUtil.convertNullValue(data.LargeCategory));
		tvDescription.setText(CommonUtil.convertNullValue(data.ItemName));
		tvBarcode.setText(CommonUtil.convertNullValue(data.Barcode));
		tvStyleItem.setText(CommonUtil.convertNullValue(data.Standard));
		tvCost.setText(CommonUtil.getPDAAmountFormat(data.InPrice, false));
		tvPrice.setText(CommonUtil.getPDAAmountFormat(data.OutPrice, false));
		tvOnHand.setText(CommonUtil.getPDAQtyFormat(data.InventoryQty));
		tvAvailable.setText(CommonUtil.getPDAQtyFormat(data.AvailableQty));
		tvCommited.setText(CommonUtil.getPDAQtyFormat(data.CustomerQty));
		tvTransferIn.setText(CommonUtil.getPDAQtyFormat(data.BeforeReceiveQty));
		tvOnOrder.setText(CommonUtil.getPDAQtyFormat(data.OrderQty));
		tvBackOrder.setText(CommonUtil.getPDAQtyFormat(data.BackOrderQty));
		tvItemType.setText(CommonUtil.convertNullValue(data.ItemTypeName));
		tvColor.setText(CommonUtil.convertNullValue(data.Color));
		tvSize.setText(CommonUtil.convertNullValue(data.ItemSize));
		tvBrand.setText(CommonUtil.convertNullValue(data.Brand));
		tvInvStatus.setText(CommonUtil.convertNullValue(data.InventoryStateName));
		tvCreated.setText(CommonUtil.convertNullValue(data.CreateDate));
		tvLastSoldDate.setText(CommonUtil.convertNullValue(data.LastSoldDate));
		tvLastOrderedDate.setText(CommonUtil.convertNullValue(data.LastOrderDate));
		tvPrimarySupplier.setText(CommonUtil.convertNullValue(data.ManufactureName));
		tvLastReceivedDate.setText(CommonUtil.convertNullValue(data.LastReceivedDate));
		etReorderPoint.setText(CommonUtil.getPDAQtyFormat(data.ReorderQty));
		etRestockLevel.setText(CommonUtil.getPDAQtyFormat(data.InventoryMonth00));
		// The old listener is removed before setChecked, so loading the stored value does not
		// trigger a save. A new listener bound to this row is then attached.
		cbDoNotOrder.setOnCheckedChangeListener(null);
		cbDoNotOrder.setChecked(CommonUtil.convertToBoolean(data.IsDoNotOrderItem));
		cbDoNotOrder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				// Only a real change from the stored value is sent. The row is updated first:
				// stored "0" and a check sends "1", and if the save fails setDoNotOrderChageFailed
				// puts it back to "0" and unchecks the box.
				if (CommonUtil.convertToBoolean(data.IsDoNotOrderItem) != b) {
					data.IsDoNotOrderItem = b ? "1" : "0";
					// Reuses whichever progress dialog was last created rather than making a new
					// one.
					progreess.show();
					try {
						MobileItemDoNotOrderRequest req = new MobileItemDoNotOrderRequest();
						req.StoreCode = curStoreCode;
						req.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
						req.Password = pref.getString(CommonValue.PRE_PWD, "");
						req.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
						req.ItemCode = data.Item_CODE;
						req.IsDoNotOrderItem = data.IsDoNotOrderItem;
						// Enqueued from the UI thread directly, which is possible because enqueue
						// does not block.
						SetMobileItemDoNotOrderCall = dataService.SetMobileDoNotOrderItem(req);
						SetMobileItemDoNotOrderCall.enqueue(new Callback<BaseResponse>() {
							@Override
							public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
								if (response != null && response.isSuccessful() && response.body() != null) {
									if (response.body().IsSuccess) {
										CommonUtil.showToast("Saved Successfully", act);
									} else {
										CommonUtil.setError("Failed to save : " + response.body().Message, act);
										setDoNotOrderChageFailed();
									}
								} else {
									CommonUtil.setError("Failed to save", act);
									setDoNotOrderChageFailed();
								}
								progressHide();
							}

							@Override
							public void onFailure(Call<BaseResponse> call, Throwable t) {
								progressHide();
								new Exception(t).printStackTrace();
								CommonUtil.setError("Failed to save", act);
								setDoNotOrderChageFailed();
							}
						});
					} catch (Exception e) {
						progressHide();
						CommonUtil.setError("Failed to save", act);
						setDoNotOrderChageFailed();
					}
				}
			}
		});
		// searchRequest and itemInfo must be set before any section loader runs, because each
		// loader reads credentials, store and item code from them.
		this.searchRequest = req;
		this.itemInfo = data;
		// A related-row selection from the previous item is dropped, so PO and adjustment act on
		// the new item.
		selectRelateItemView = null;
		selectRelateItemType = -1;
		// The old picture is cleared. setExtend fetches the new one when a panel is opened.
		ivPicture.setImageDrawable(null);

		setVisibleExtend(llInfo, ivInfoExtend);

		setGoneExtend(llHistory, ivHistoryExtend);
		btnItemInfoMore.setVisibility(View.VISIBLE);
		btnHistoryExtend.setVisibility(View.VISIBLE);
		llHistoryOtherStore.removeAllViews();

		btnInventoryExtend.setVisibility(View.VISIBLE);
		setGoneExtend(llStoreInventory, ivInventoryExtend);
		llStoreInventoryData.removeAllViews();

		// Enabled for the found item; refresh disables them again.
		btnChangePrice.setEnabled(true);
		btnInvAdjmt.setEnabled(true);
		btnPO.setEnabled(true);
		btnPrint.setEnabled(true);

		history12MonthData = null;
		history12MonthDatas = null;
		history4WeekData = null;
		history4WeekDatas = null;
		isHistoryMonth = true;
		isOtherHistoryMonth = true;
		btnMonthWeek.setText("M");
		btnOtherMonth.setTextColor(getResources().getColor(R.color.white));
		btnOtherMonth.setBackgroundColor(getResources().getColor(R.color.pda_item_blue));
		btnOtherWeek.setTextColor(getResources().getColor(R.color.blue_dark));
		btnOtherWeek.setBackgroundColor(getResources().getColor(R.color.white));

		inventoryDatas = null;

		btnRelatedItemExtend.setVisibility(View.VISIBLE);
		setGoneExtend(llRelatedItem, ivRelatedItemExtend);
		llRelatedItem.removeAllViews();
		relatedItemDatas = null;
		curRelatedItemType = -1;

		btnSameBrandItemExtend.setVisibility(View.VISIBLE);
		setGoneExtend(llSameBrandItem, ivSameBrandItemExtend);
		llSameBrandItem.removeAllViews();
		sameBrandItemDatas = null;

		btnSameStyleItemExtend.setVisibility(View.VISIBLE);
		setGoneExtend(llSameStyleItem, ivSameStyleItemExtend);
		llSameStyleItem.removeAllViews();
		sameStyleItemDatas = null;

		// The related-box header is turned on only for items whose ItemType is "I0105". Its panel
		// and cache are reset either way.
		if(!CommonUtil.stringIsNullOrEmpty(data.ItemType) && data.ItemType.equals("I0105")){
			btnRelatedBoxItemExtend.setVisibility(View.VISIBLE);
		}
		setGoneExtend(llRelatedBoxItem, ivRelatedBoxItemExtend);
		llRelatedBoxItem.removeAllViews();
		relatedBoxItemDatas = null;

		svItemInfo.scrollTo(0, 0);

		// Loads the searched store's month totals for the header cells. The other-store list waits
		// until the history header is tapped.
		GetMobileItem12MonthSales(false);
	}

	/**
	 * Undoes the optimistic update by inverting the stored flag and the box. The setChecked call
	 * re-enters the checkbox listener, which finds the values equal and sends nothing.
	 */
	public void setDoNotOrderChageFailed() {
		boolean prev = !CommonUtil.convertToBoolean(itemInfo.IsDoNotOrderItem);
		itemInfo.IsDoNotOrderItem = prev ? "1" : "0";
		cbDoNotOrder.setChecked(prev);
	}

	Call<MobileItemInfo12MonthSalesResponse> searchItemMonthHistoryCall;

	/**
	 * isAll true asks for all stores and fills history12MonthDatas for the other-store list. False
	 * asks for the searched store and sums the rows into the header. searchRequest and itemInfo
	 * are read on the worker thread, so both must be set first.
	 */
	public void GetMobileItem12MonthSales(final boolean isAll) {
		isSearchFinished = false;
		progreess = Util.createProgressDialog(ctx);
		progreess.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					MobileItemInfoRequest req = new MobileItemInfoRequest();
					req.MerchantKey = searchRequest.MerchantKey;
					req.UserName = searchRequest.UserName;
					req.Password = searchRequest.Password;
					// The store code only widens the query; the same endpoint and item code serve
					// both modes.
					if (isAll) {
						req.StoreCode = CommonValue.STORE_CODE_ALL;
					} else {
						req.StoreCode = searchRequest.StoreCode;
					}
					req.ItemCode = itemInfo.Item_CODE;
					try {
						searchItemMonthHistoryCall = dataService.GetMobileItem12MonthSales(req);
					} catch (Exception e) {
						e.printStackTrace();
					}
					searchItemMonthHistoryCall.enqueue(new Callback<MobileItemInfo12MonthSalesResponse>() {
						@Override
						public void onResponse(Call<MobileItemInfo12MonthSalesResponse> call, Response<MobileItemInfo12MonthSalesResponse> response) {
							if (response != null && response.isSuccessful() && response.body() != null) {
								if (response.body().IsSuccess) {
									if (isAll) {
										// A null list becomes empty, so the history section counts
										// as loaded and later taps only toggle it.
										history12MonthDatas = response.body().Datas;
										if (history12MonthDatas == null) {
											history12MonthDatas = new ArrayList<MobileItemInfo12MonthSalesViewModel>();
										}
										setMonthOtherHistory();
									} else {
										setMonthHistory(response.body());
									}

								} else {
									CommonUtil.setError(response.body().Message, act);
								}
							} else {
								CommonUtil.setError("Item History Search Failed", act);
							}
							// Progress is hidden after the view update here, unlike the item
							// search.
							progressHide();
						}

						@Override
						public void onFailure(Call<MobileItemInfo12MonthSalesResponse> call, Throwable t) {
							progressHide();
							new Exception(t).printStackTrace();
							CommonUtil.setError("Item History Search Failed", act);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					progressHide();
					CommonUtil.setError("Item History Search Failed", act);
				}
			}
		}).start();

		progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!isSearchFinished) {
					searchItemMonthHistoryCall.cancel();
				}
			}
		});
	}

	/**
	 * Sums sold quantities into history12MonthData. With a specific store in the request, only
	 * rows whose Store_CODE matches are added; with the all-stores code or an empty store, every
	 * row is added. Example: a request for S1 with rows S1 (1 month 4) and S2 (1 month 6) gives 4,
	 * while an all-stores request gives 10.
	 */
	public void setMonthHistory(MobileItemInfo12MonthSalesResponse res) {
		// Placeholders that setHistoryMonthData overwrites once the totals are computed.
		tvHistory1.setText("0");
		tvHistory2.setText("0");
		tvHistory3.setText("0");
		tvHistory4.setText("0");

		ArrayList<MobileItemInfo12MonthSalesViewModel> datas = res.Datas;
		if (datas == null) {
			datas = new ArrayList<MobileItemInfo12MonthSalesViewModel>();
		}

		double curStore1Month = 0;
		double curStore3Month = 0;
		double curStore6Month = 0;
		double curStore12Month = 0;
		double other1Month = 0;
		double other3Month = 0;
		double other6Month = 0;
		double other12Month = 0;
		for (MobileItemInfo12MonthSalesViewModel data : datas) {
			// The store test depends only on the request, so within one call only the cur or only
			// the other totals collect values.
			String requestStoreCode = searchRequest.StoreCode;
			if (!CommonUtil.stringIsNullOrEmpty(requestStoreCode) && !requestStoreCode.equals(CommonValue.STORE_CODE_ALL)) {
				if (data.Store_CODE.equals(requestStoreCode)) {
					curStore1Month += data.SoldQty1Month;
					curStore3Month += data.SoldQty3Month;
					curStore6Month += data.SoldQty6Month;
					curStore12Month += data.SoldQty12Month;
				}
			} else {
				other1Month += data.SoldQty1Month;
				other3Month += data.SoldQty3Month;
				other6Month += data.SoldQty6Month;
				other12Month += data.SoldQty12Month;
			}
		}

		// Adding cur and other gives whichever set was used, because the other set stays zero.
		history12MonthData = new MobileItemInfo12MonthSalesViewModel();
		history12MonthData.SoldQty1Month = curStore1Month + other1Month;
		history12MonthData.SoldQty3Month = curStore3Month + other3Month;
		history12MonthData.SoldQty6Month = curStore6Month + other6Month;
		history12MonthData.SoldQty12Month = curStore12Month + other12Month;

		setHistoryMonthData();
	}

	/**
	 * Rebuilds the other-store list from history12MonthDatas, skipping the searched store's row,
	 * and opens the panel. It then scrolls to the header after layout and shows a toast when no
	 * other store had a row. Example: rows S1, S2 and S3 with a search in S1 add two rows.
	 */
	public void setMonthOtherHistory() {
		setVisibleExtend(llHistory, ivHistoryExtend);

		LayoutInflater lf = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		llHistoryOtherStore.removeAllViews();
		int otherCount = 0;
		for (MobileItemInfo12MonthSalesViewModel data : history12MonthDatas) {
			// With the all-stores code in the request no row matches, so every store is listed.
			if (!data.Store_CODE.equals(searchRequest.StoreCode)) {
				View v = lf.inflate(R.layout.row_item_other_store_history, null, false);
				TextView tvStoreName = (TextView) v.findViewById(R.id.tvStoreName);
				tvStoreName.setText(CommonUtil.convertNullValue(data.StoreName));
				TextView tvTitle1 = (TextView) v.findViewById(R.id.tvHistory1Title);
				TextView tvTitle2 = (TextView) v.findViewById(R.id.tvHistory2Title);
				TextView tvTitle3 = (TextView) v.findViewById(R.id.tvHistory3Title);
				TextView tvTitle4 = (TextView) v.findViewById(R.id.tvHistory4Title);
				tvTitle1.setText(monthSaleTitleList[0]);
				tvTitle2.setText(monthSaleTitleList[1]);
				tvTitle3.setText(monthSaleTitleList[2]);
				tvTitle4.setText(monthSaleTitleList[3]);
				TextView tvStore1 = (TextView) v.findViewById(R.id.tvHistory1);
				TextView tvStore2 = (TextView) v.findViewById(R.id.tvHistory2);
				TextView tvStore3 = (TextView) v.findViewById(R.id.tvHistory3);
				TextView tvStore4 = (TextView) v.findViewById(R.id.tvHistory4);
				tvStore1.setText(CommonUtil.getPDAQtyFormat(data.SoldQty1Month));
				tvStore2.setText(CommonUtil.getPDAQtyFormat(data.SoldQty3Month));
				tvStore3.setText(CommonUtil.getPDAQtyFormat(data.SoldQty6Month));
				tvStore4.setText(CommonUtil.getPDAQtyFormat(data.SoldQty12Month));

				llHistoryOtherStore.addView(v);
				otherCount++;
			}
		}

		svItemInfo.post(new Runnable() {
			@Override
			public void run() {
				scrollToView(svItemInfo, btnHistoryExtend);
			}
		});

		if (otherCount == 0) {
			CommonUtil.showToast("No Other Store Sales History", act);
		}
	}

	/**
	 * Writes month titles and history12MonthData into the four header cells. The week version
	 * writes the same cells, so only one set shows at a time.
	 */
	public void setHistoryMonthData() {
		tvHistory1Title.setText(monthSaleTitleList[0]);
		tvHistory2Title.setText(monthSaleTitleList[1]);
		tvHistory3Title.setText(monthSaleTitleList[2]);
		tvHistory4Title.setText(monthSaleTitleList[3]);
		tvHistory1.setText(CommonUtil.getPDAQtyFormat(history12MonthData.SoldQty1Month));
		tvHistory2.setText(CommonUtil.getPDAQtyFormat(history12MonthData.SoldQty3Month));
		tvHistory3.setText(CommonUtil.getPDAQtyFormat(history12MonthData.SoldQty6Month));
		tvHistory4.setText(CommonUtil.getPDAQtyFormat(history12MonthData.SoldQty12Month));
	}

	Call<MobileItemInfo4WeekSalesResponse> searchItemWeekHistoryCall;

	/**
	 * Same flow as the month loader against the 4-week endpoint. isAll true fills
	 * history4WeekDatas for the list, and false sums the rows into the header cells.
	 */
	public void GetMobileItem4WeekSales(final boolean isAll) {
		isSearchFinished = false;
		progreess = Util.createProgressDialog(ctx);
		progreess.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					MobileItemInfoRequest req = new MobileItemInfoRequest();
					req.MerchantKey = searchRequest.MerchantKey;
					req.UserName = searchRequest.UserName;
					req.Password = searchRequest.Password;
					if (isAll) {
						req.StoreCode = CommonValue.STORE_CODE_ALL;
					} else {
						req.StoreCode = searchRequest.StoreCode;
					}
					req.ItemCode = itemInfo.Item_CODE;
					try {
						searchItemWeekHistoryCall = dataService.GetMobileItem4WeekSales(req);
					} catch (Exception e) {
						e.printStackTrace();
					}
					searchItemWeekHistoryCall.enqueue(new Callback<MobileItemInfo4WeekSalesResponse>() {
						@Override
						public void onResponse(Call<MobileItemInfo4WeekSalesResponse> call, Response<MobileItemInfo4WeekSalesResponse> response) {
							if (response != null && response.isSuccessful() && response.body() != null) {
								if (response.body().IsSuccess) {
									if (isAll) {
										// A null list becomes empty so the week list counts as
										// loaded.
										history4WeekDatas = response.body().Datas;
										if (history4WeekDatas == null) {
											history4WeekDatas = new ArrayList<MobileItemInfo4WeekSalesViewModel>();
										}
										setWeekOtherHistory();
									} else {
										setWeekHistory(response.body());
									}
								} else {
									CommonUtil.setError(response.body().Message, act);
								}
							} else {
								CommonUtil.setError("Item History Search Failed", act);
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
				} catch (Exception e) {
					e.printStackTrace();
					progressHide();
					CommonUtil.setError("Item History Search Failed", act);
				}
			}
		}).start();

		progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!isSearchFinished) {
					searchItemWeekHistoryCall.cancel();
				}
			}
		});
	}

	/**
	 * Week counterpart of setMonthHistory with the same store filter. The totals are stored in 1,
	 * 2, 3, 4-week order to match the week titles.
	 */
	public void setWeekHistory(MobileItemInfo4WeekSalesResponse res) {
		tvHistory1.setText("0");
		tvHistory2.setText("0");
		tvHistory3.setText("0");
		tvHistory4.setText("0");

		ArrayList<MobileItemInfo4WeekSalesViewModel> datas = res.Datas;
		if (datas == null) {
			datas = new ArrayList<MobileItemInfo4WeekSalesViewModel>();
		}

		double otherStore1Week = 0;
		double otherStore2Week = 0;
		double otherStore4Week = 0;
		double otherStore3Week = 0;
		double curStore1Week = 0;
		double curStore2Week = 0;
		double curStore4Week = 0;
		double curStore3Week = 0;
		for (MobileItemInfo4WeekSalesViewModel data : datas) {
			String requestStoreCode = searchRequest.StoreCode;
			if (!CommonUtil.stringIsNullOrEmpty(requestStoreCode) && !requestStoreCode.equals(CommonValue.STORE_CODE_ALL)) {
				if (data.Store_CODE.equals(requestStoreCode)) {
					curStore1Week += data.SoldQty1Week;
					curStore2Week += data.SoldQty2Week;
					curStore4Week += data.SoldQty4Week;
					curStore3Week += data.SoldQty3Week;
				}
			} else {
				otherStore1Week += data.SoldQty1Week;
				otherStore2Week += data.SoldQty2Week;
				otherStore4Week += data.SoldQty4Week;
				otherStore3Week += data.SoldQty3Week;
			}
		}

		// Only one of each cur and other pair is non-zero, so each sum equals the totals that were
		// used.
		history4WeekData = new MobileItemInfo4WeekSalesViewModel();
		history4WeekData.SoldQty1Week = otherStore1Week + curStore1Week;
		history4WeekData.SoldQty2Week = otherStore2Week + curStore2Week;
		history4WeekData.SoldQty3Week = otherStore3Week + curStore3Week;
		history4WeekData.SoldQty4Week = otherStore4Week + curStore4Week;

		setHistoryWeekData();
	}

	/**
	 * Week counterpart of setHistoryMonthData, writing the same four title and value cells.
	 */
	public void setHistoryWeekData() {
		tvHistory1Title.setText(weekSaleTitleList[0]);
		tvHistory2Title.setText(weekSaleTitleList[1]);
		tvHistory3Title.setText(weekSaleTitleList[2]);
		tvHistory4Title.setText(weekSaleTitleList[3]);
		tvHistory1.setText(CommonUtil.getPDAQtyFormat(history4WeekData.SoldQty1Week));
		tvHistory2.setText(CommonUtil.getPDAQtyFormat(history4WeekData.SoldQty2Week));
		tvHistory3.setText(CommonUtil.getPDAQtyFormat(history4WeekData.SoldQty3Week));
		tvHistory4.setText(CommonUtil.getPDAQtyFormat(history4WeekData.SoldQty4Week));
	}

	/**
	 * Week counterpart of setMonthOtherHistory. It uses the week titles and skips the searched
	 * store's row in the same way.
	 */
	public void setWeekOtherHistory() {
		setVisibleExtend(llHistory, ivHistoryExtend);

		LayoutInflater lf = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		llHistoryOtherStore.removeAllViews();
		int otherCount = 0;
		for (MobileItemInfo4WeekSalesViewModel data : history4WeekDatas) {
			if (!data.Store_CODE.equals(searchRequest.StoreCode)) {
				View v = lf.inflate(R.layout.row_item_other_store_history, null, false);
				TextView tvStoreName = (TextView) v.findViewById(R.id.tvStoreName);
				tvStoreName.setText(CommonUtil.convertNullValue(data.StoreName));
				TextView tvTitle1 = (TextView) v.findViewById(R.id.tvHistory1Title);
				TextView tvTitle2 = (TextView) v.findViewById(R.id.tvHistory2Title);
				TextView tvTitle3 = (TextView) v.findViewById(R.id.tvHistory3Title);
				TextView tvTitle4 = (TextView) v.findViewById(R.id.tvHistory4Title);
				tvTitle1.setText(weekSaleTitleList[0]);
				tvTitle2.setText(weekSaleTitleList[1]);
				tvTitle3.setText(weekSaleTitleList[2]);
				tvTitle4.setText(weekSaleTitleList[3]);
				TextView tvStore1 = (TextView) v.findViewById(R.id.tvHistory1);
				TextView tvStore2 = (TextView) v.findViewById(R.id.tvHistory2);
				TextView tvStore3 = (TextView) v.findViewById(R.id.tvHistory3);
				TextView tvStore4 = (TextView) v.findViewById(R.id.tvHistory4);
				tvStore1.setText(CommonUtil.getPDAQtyFormat(data.SoldQty1Week));
				tvStore2.setText(CommonUtil.getPDAQtyFormat(data.SoldQty2Week));
				tvStore3.setText(CommonUtil.getPDAQtyFormat(data.SoldQty3Week));
				tvStore4.setText(CommonUtil.getPDAQtyFormat(data.SoldQty4Week));

				llHistoryOtherStore.addView(v);
				otherCount++;
			}
		}

		svItemInfo.post(new Runnable() {
			@Override
			public void run() {
				scrollToView(svItemInfo, btnHistoryExtend);
			}
		});

		if (otherCount == 0) {
			CommonUtil.showToast("No Other Store Sales History", act);
		}
	}


	Call<MobileItemInfoInventoryResponse> searchItemInventoryCall;

	/**
	 * Always queries with the all-stores code, so the inventory panel lists every store returned,
	 * the searched one included.
	 */
	public void GetMobileItemInventory() {
		isSearchFinished = false;
		progreess = Util.createProgressDialog(ctx);
		progreess.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					MobileItemInfoRequest req = new MobileItemInfoRequest();
					req.MerchantKey = searchRequest.MerchantKey;
					req.UserName = searchRequest.UserName;
					req.Password = searchRequest.Password;
					req.StoreCode = CommonValue.STORE_CODE_ALL;
					req.ItemCode = itemInfo.Item_CODE;
					try {
						searchItemInventoryCall = dataService.GetMobileItemInventory(req);
					} catch (Exception e) {
						e.printStackTrace();
					}
					searchItemInventoryCall.enqueue(new Callback<MobileItemInfoInventoryResponse>() {
						@Override
						public void onResponse(Call<MobileItemInfoInventoryResponse> call, Response<MobileItemInfoInventoryResponse> response) {
							if (response != null && response.isSuccessful() && response.body() != null) {
								if (response.body().IsSuccess) {
									setItemInventory(response.body());
								} else {
									CommonUtil.setError(response.body().Message, act);
								}
							} else {
								CommonUtil.setError("Item Inventory Search Failed", act);
							}
							progressHide();
						}

						@Override
						public void onFailure(Call<MobileItemInfoInventoryResponse> call, Throwable t) {
							progressHide();
							new Exception(t).printStackTrace();
							CommonUtil.setError("Item Inventory Search Failed", act);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					progressHide();
					CommonUtil.setError("Item Inventory Search Failed", act);
				}
			}
		}).start();

		progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!isSearchFinished) {
					searchItemInventoryCall.cancel();
				}
			}
		});
	}

	/**
	 * Caches the rows, opens the panel, appends one row per store and totals on-hand and available
	 * quantities. Rows are only appended because the container was cleared when the cache was
	 * reset. Example: on-hand 5 and 7 show a total of 12; an empty result shows zero totals and no
	 * rows.
	 */
	public void setItemInventory(MobileItemInfoInventoryResponse res) {
		inventoryDatas = res.Datas;
		if (inventoryDatas == null) {
			inventoryDatas = new ArrayList<MobileItemInfoInventoryViewModel>();
		}

		setVisibleExtend(llStoreInventory, ivInventoryExtend);

		LayoutInflater lf = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Totals are summed as float, then formatted with the same quantity formatter as the rows.
		float totalOnhand = 0;
		float totalAvailable = 0;
		for (final MobileItemInfoInventoryViewModel data : inventoryDatas) {
			final View v = lf.inflate(R.layout.row_item_store_inventory, null, false);
			TextView tvStoreName = (TextView) v.findViewById(R.id.tvStoreName);
			final TextView tvStoreName2 = tvStoreName;
			tvStoreName.setText(CommonUtil.convertNullValue(data.StoreName));
			TextView tvOnhand = (TextView) v.findViewById(R.id.tvOnHand);
			tvOnhand.setText(CommonUtil.getPDAQtyFormat(data.InventoryQty));
			TextView tvAvailable = (TextView) v.findViewById(R.id.tvAvailable);
			tvAvailable.setText(CommonUtil.getPDAQtyFormat(data.AvailableQty));

			// Tapping a row rewrites the name and marks the text view selected. A TextView must be
			// selected for marquee scrolling, if the row layout uses it.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					tvStoreName2.setText(CommonUtil.convertNullValue(data.StoreName));
					tvStoreName2.setSelected(true);
				}
			});


			llStoreInventoryData.addView(v);
			totalOnhand += data.InventoryQty;
			totalAvailable += data.AvailableQty;
		}

		tvInventoryOnHandTotal.setText(CommonUtil.getPDAQtyFormat(totalOnhand));
		tvInventoryAvailableTotal.setText(CommonUtil.getPDAQtyFormat(totalAvailable));

		svItemInfo.post(new Runnable() {
			@Override
			public void run() {
				scrollToView(svItemInfo, btnInventoryExtend);
			}
		});
	}

	Call<MobileItemInfoStyleResponse> relatedItemCall;

	/**
	 * Types 1–3 call the style endpoint; types 4, 5 and 6 call the related endpoint with
	 * SearchField "0", "1" and "2". When the searched store is the HQ code, the all-stores code is
	 * sent instead. IsActiveItem is copied from the search, so plain text searches leave it as
	 * GetMobileItemInfo left it.
	 */
	public void GetMobileRelatedItem(final int type) {
		isSearchFinished = false;
		progreess = Util.createProgressDialog(ctx);
		progreess.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (type == 1 || type == 2 || type == 3) {
						// related item type 1,2,3
						MobileItemInfoRequest req = new MobileItemInfoRequest();
						req.MerchantKey = searchRequest.MerchantKey;
						req.UserName = searchRequest.UserName;
						req.Password = searchRequest.Password;
						// A store code in searchRequest is required here; other codes are passed
						// through unchanged.
						if (!searchRequest.StoreCode.equals(CommonValue.STORE_CODE_HQ)) {
							req.StoreCode = searchRequest.StoreCode;
						} else {
							req.StoreCode = CommonValue.STORE_CODE_ALL;
						}
						req.ItemCode = itemInfo.Item_CODE;
						req.IsActiveItem = searchRequest.IsActiveItem;
						relatedItemCall = dataService.GetMobileItemStyle(req);
					} else {
						// related item type 4,5,6
						MobileItemInfoRelatedRequest req = new MobileItemInfoRelatedRequest();
						req.MerchantKey = searchRequest.MerchantKey;
						req.UserName = searchRequest.UserName;
						req.Password = searchRequest.Password;
						if (!searchRequest.StoreCode.equals(CommonValue.STORE_CODE_HQ)) {
							req.StoreCode = searchRequest.StoreCode;
						} else {
							req.StoreCode = CommonValue.STORE_CODE_ALL;
						}
						req.ItemCode = itemInfo.Item_CODE;
						if (type == 4) {
							req.SearchField = "0";
						} else if (type == 5) {
							req.SearchField = "1";
						} else if (type == 6) {
							req.SearchField = "2";
						}
						req.IsActiveItem = searchRequest.IsActiveItem;
						relatedItemCall = dataService.GetMobileItemRelated(req);
					}

					relatedItemCall.enqueue(new Callback<MobileItemInfoStyleResponse>() {
						@Override
						public void onResponse(Call<MobileItemInfoStyleResponse> call, Response<MobileItemInfoStyleResponse> response) {
							if (response != null && response.isSuccessful() && response.body() != null) {
								if (response.body().IsSuccess) {
									// 현재 해당 아이템 리스트에서 제거
									if (response.body().Datas != null) {
										// Only the first row with the searched item's code is
										// removed. The loop stops there, so the index shift caused
										// by remove does no harm.
										for (int i = 0; i < response.body().Datas.size(); i++) {
											if (response.body().Datas.get(i).Item_CODE.equals(itemInfo.Item_CODE)) {
												response.body().Datas.remove(i);
												break;
											}
										}
									}

									// Each type fills its own cache, and null becomes an empty
									// list. That way the section counts as loaded and
									// setRelatedItem can call size().
									if (type == 1 || type == 2 || type == 3) {
										relatedItemDatas = response.body().Datas;
										if (relatedItemDatas == null) {
											relatedItemDatas = new ArrayList<ItemPDAViewModel>();
										}
									} else {
										if (type == 4) {
											sameBrandItemDatas = response.body().Datas;
											if (sameBrandItemDatas == null) {
												sameBrandItemDatas = new ArrayList<ItemPDAViewModel>();
											}
										} else if (type == 5) {
											sameStyleItemDatas = response.body().Datas;
											if (sameStyleItemDatas == null) {
												sameStyleItemDatas = new ArrayList<ItemPDAViewModel>();
											}
										} else if (type == 6) {
											relatedBoxItemDatas = response.body().Datas;
											if (relatedBoxItemDatas == null) {
												relatedBoxItemDatas = new ArrayList<ItemPDAViewModel>();
											}
										}
									}
									// Drawing also opens the section's panel, so no separate
									// setExtend call is needed after a fetch.
									setRelatedItem(type);
								} else {
									CommonUtil.setError(response.body().Message, act);
								}
							} else {
								CommonUtil.setError("Related Item Search Failed", act);
							}
							progressHide();
						}

						@Override
						public void onFailure(Call<MobileItemInfoStyleResponse> call, Throwable t) {
							progressHide();
							new Exception(t).printStackTrace();
							CommonUtil.setError("Related Item Search Failed", act);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					progressHide();
					CommonUtil.setError("Related Item Search Failed", act);
				}
			}
		}).start();

		progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!isSearchFinished) {
					relatedItemCall.cancel();
				}
			}
		});
	}

	/**
	 * Draws one section from its cache. Types 1–3 share llRelatedItem and the type buttons, while
	 * 4, 5 and 6 have their own panels. Types 1, 4, 5 and 6 draw a flat list with a title row,
	 * type 2 groups rows by size then color, and type 3 draws a color-by-size grid of on-hand
	 * quantities. An empty cache shows "No Data" after opening the panel.
	 */
	public void setRelatedItem(final int type) {

		if (type < 4) {
			// All three type buttons are reset first, then only the chosen one is highlighted.
			btnRelatedItemType1.setTextColor(getResources().getColor(R.color.blue_dark));
			btnRelatedItemType1.setBackgroundColor(getResources().getColor(R.color.white));
			btnRelatedItemType2.setTextColor(getResources().getColor(R.color.blue_dark));
			btnRelatedItemType2.setBackgroundColor(getResources().getColor(R.color.white));
			btnRelatedItemType3.setTextColor(getResources().getColor(R.color.blue_dark));
			btnRelatedItemType3.setBackgroundColor(getResources().getColor(R.color.white));

			if (type == 1) {
				btnRelatedItemType1.setTextColor(getResources().getColor(R.color.white));
				btnRelatedItemType1.setBackgroundColor(getResources().getColor(R.color.pda_item_blue));
			} else if (type == 2) {
				btnRelatedItemType2.setTextColor(getResources().getColor(R.color.white));
				btnRelatedItemType2.setBackgroundColor(getResources().getColor(R.color.pda_item_blue));
			} else if (type == 3) {
				btnRelatedItemType3.setTextColor(getResources().getColor(R.color.white));
				btnRelatedItemType3.setBackgroundColor(getResources().getColor(R.color.pda_item_blue));
			}

			// curRelatedItemType is recorded before drawing, so the type buttons can tell later
			// whether a redraw is needed.
			curRelatedItemType = type;
			llRelatedItem.removeAllViews();
			setVisibleExtend(llRelatedItem, ivRelatedItemExtend);

			if (relatedItemDatas.size() <= 0) {
				CommonUtil.showToast("No Data", act);
				return;
			}
		} else if (type == 4) {
			// Same Brand Item
			llSameBrandItem.removeAllViews();
			setVisibleExtend(llSameBrandItem, ivSameBrandItemExtend);

			if (sameBrandItemDatas.size() <= 0) {
				CommonUtil.showToast("No Data", act);
				return;
			}
		} else if (type == 5) {
			// Same Style Item
			llSameStyleItem.removeAllViews();
			setVisibleExtend(llSameStyleItem, ivSameStyleItemExtend);

			if (sameStyleItemDatas.size() <= 0) {
				CommonUtil.showToast("No Data", act);
				return;
			}
		} else if (type == 6) {
			// Related Box Item
			llRelatedBoxItem.removeAllViews();
			setVisibleExtend(llRelatedBoxItem, ivRelatedBoxItemExtend);

			if (relatedBoxItemDatas.size() <= 0) {
				CommonUtil.showToast("No Data", act);
				return;
			}
		}

		LayoutInflater lf = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (type == 1 || type == 4 || type == 5 || type == 6) {
			View v = lf.inflate(R.layout.row_item_related_type1_title, null, false);

			// These locals start on the type 1 section and are re-pointed to the chosen section's
			// container and list. The local list hides the field of the same name.
			LinearLayout llAdd = llRelatedItem;
			ArrayList<ItemPDAViewModel> relatedItemDatas = this.relatedItemDatas;
			if (type == 1) {
				llAdd = llRelatedItem;
				relatedItemDatas = this.relatedItemDatas;
			} else if (type == 4) {
				llAdd = llSameBrandItem;
				relatedItemDatas = this.sameBrandItemDatas;
			} else if (type == 5) {
				llAdd = llSameStyleItem;
				relatedItemDatas = this.sameStyleItemDatas;
			} else if (type == 6) {
				llAdd = llRelatedBoxItem;
				relatedItemDatas = this.relatedBoxItemDatas;
			}

			llAdd.addView(v);

			for (final ItemPDAViewModel data : relatedItemDatas) {
				View vi = lf.inflate(R.layout.row_item_related_type1, null, false);
				TextView tv = (TextView) vi.findViewById(R.id.tvItem);
				tv.setText(CommonUtil.convertNullValue(data.ItemName) + " / " + CommonUtil.convertNullValue(data.Barcode));
				TextView tvSizeColor = (TextView) vi.findViewById(R.id.tvSizeColor);
				// Type 1 labels each row with the two dimension names, and the other flat lists
				// use size and color instead.
				if (type == 1) {
					tvSizeColor.setText(data.DimensionName1 + " - " + data.DimensionName2);
				} else {
					tvSizeColor.setText(data.ItemSize + " - " + data.ColorFlavor);
				}
				TextView tvOnhand = (TextView) vi.findViewById(R.id.tvOnHand);
				tvOnhand.setText(CommonUtil.convertQtyStringToPDAFormatted(data.InventoryQty));
				TextView tvOrderedQty = (TextView) vi.findViewById(R.id.tvOrderedQty);
				tvOrderedQty.setText(CommonUtil.convertQtyStringToPDAFormatted(data.OrderQty));
				TextView tv1MSold = (TextView) vi.findViewById(R.id.tv1MSold);
				tv1MSold.setText(CommonUtil.convertQtyStringToPDAFormatted(data.SoldQty1Month));
				TextView tv3MSold = (TextView) vi.findViewById(R.id.tv3MSold);
				tv3MSold.setText(CommonUtil.convertQtyStringToPDAFormatted(data.SoldQty3Month));
				TextView tv6MSold = (TextView) vi.findViewById(R.id.tv6MSold);
				tv6MSold.setText(CommonUtil.convertQtyStringToPDAFormatted(data.SoldQty6Month));
				TextView tv12MSold = (TextView) vi.findViewById(R.id.tv12MSold);
				tv12MSold.setText(CommonUtil.convertQtyStringToPDAFormatted(data.SoldQty12Month));

				llAdd.addView(vi);

				// A tap records the section type and highlights the row, clearing the previous
				// highlight. The row's item is not stored, since PO and adjustment use only the
				// type to pick a list.
				vi.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						selectRelateItemType = type;
						if(selectRelateItemView != null) {
							selectRelateItemView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						}
						selectRelateItemView = arg0;
						selectRelateItemView.setBackgroundColor(getResources().getColor(R.color.gray_light));
					}
				});
			}
		} else if (type == 2 || type == 3) {
			// size (DimensionName1) -> color (DimensionName2) -> item, quantities of duplicate cells are summed
			HashMap<String, HashMap<String, ItemPDAViewModel>> itemMap = new HashMap<>();
			HashMap<String, Boolean> sizeMap = new HashMap<>();
			HashMap<String, Boolean> colorMap = new HashMap<>();
			ArrayList<String> sizeList = new ArrayList<>();
			ArrayList<String> colorList = new ArrayList<>();
			// Builds a size → color → row table from DimensionName1/DimensionName2. A row whose
			// size and color pair is already present is merged into a copy of the first row for
			// that cell, so the cached list keeps its own quantities.
			// Its quantity strings are parsed, added and written back without commas so they can
			// be parsed again. Example: on-hand "3" and "2" for the same cell become "5".
			for (ItemPDAViewModel data : relatedItemDatas) {
				// sizeMap and colorMap serve as sets of every size and color seen; their keys
				// become the sorted axes.
				if (!sizeMap.containsKey(data.DimensionName1)) {
					sizeMap.put(data.DimensionName1, true);
				}
				if (!colorMap.containsKey(data.DimensionName2)) {
					colorMap.put(data.DimensionName2, true);
				}
				if (!itemMap.containsKey(data.DimensionName1)) {
					HashMap<String, ItemPDAViewModel> colorItemMap = new HashMap<>();
					// The first row for a cell is cloned so later sums do not change the cached
					// list.
					colorItemMap.put(data.DimensionName2, (ItemPDAViewModel) data.clone());
					itemMap.put(data.DimensionName1, colorItemMap);
					continue;
				}
				HashMap<String, ItemPDAViewModel> colorItemMap = itemMap.get(data.DimensionName1);
				if (!colorItemMap.containsKey(data.DimensionName2)) {
					colorItemMap.put(data.DimensionName2, (ItemPDAViewModel) data.clone());
					continue;
				}
				ItemPDAViewModel sum = colorItemMap.get(data.DimensionName2);
				sum.InventoryQty = CommonUtil.getPDAQtyFormatNoComma(CommonUtil.convertToDouble(sum.InventoryQty)
						+ CommonUtil.convertToDouble(data.InventoryQty));
				sum.OrderQty = CommonUtil.getPDAQtyFormatNoComma(CommonUtil.convertToDouble(sum.OrderQty)
						+ CommonUtil.convertToDouble(data.OrderQty));
				sum.SoldQty1Month = CommonUtil.getPDAQtyFormatNoComma(CommonUtil.convertToDouble(sum.SoldQty1Month)
						+ CommonUtil.convertToDouble(data.SoldQty1Month));
				sum.SoldQty3Month = CommonUtil.getPDAQtyFormatNoComma(CommonUtil.convertToDouble(sum.SoldQty3Month)
						+ CommonUtil.convertToDouble(data.SoldQty3Month));
				sum.SoldQty6Month = CommonUtil.getPDAQtyFormatNoComma(CommonUtil.convertToDouble(sum.SoldQty6Month)
						+ CommonUtil.convertToDouble(data.SoldQty6Month));
				sum.SoldQty12Month = CommonUtil.getPDAQtyFormatNoComma(CommonUtil.convertToDouble(sum.SoldQty12Month)
						+ CommonUtil.convertToDouble(data.SoldQty12Month));
			}
			for (String size : sizeMap.keySet()) {
				sizeList.add(size);
			}
			// Sizes and colors sort as strings, so "10" comes before "9".
			Collections.sort(sizeList);
			for (String color : colorMap.keySet()) {
				colorList.add(color);
			}
			Collections.sort(colorList);

			if (type == 2) {
				for (String size : sizeList) {
					View v = lf.inflate(R.layout.row_item_related_type2_title, null, false);
					TextView tvSizeTitle = (TextView) v.findViewById(R.id.tvSize);
					tvSizeTitle.setText(size);
					llRelatedItem.addView(v);
					// Every size key comes from a row, so this map exists for each size.
					HashMap<String, ItemPDAViewModel> colorItemMap = itemMap.get(size);
					for (String color : colorList) {
						ItemPDAViewModel data = colorItemMap.get(color);
						// Colors this size has no row for are skipped, so each size lists only its
						// own colors.
						if (data == null) {
							continue;
						}
						View vi = lf.inflate(R.layout.row_item_related_type2, null, false);
						TextView tvColorName = (TextView) vi.findViewById(R.id.tvColor);
						tvColorName.setText(data.DimensionName2);
						TextView tvOnhand = (TextView) vi.findViewById(R.id.tvOnHand);
						tvOnhand.setText(CommonUtil.convertQtyStringToPDAFormatted(data.InventoryQty));
						TextView tvOrderedQty = (TextView) vi.findViewById(R.id.tvOrderedQty);
						tvOrderedQty.setText(CommonUtil.convertQtyStringToPDAFormatted(data.OrderQty));
						TextView tv1MSold = (TextView) vi.findViewById(R.id.tv1MSold);
						tv1MSold.setText(CommonUtil.convertQtyStringToPDAFormatted(data.SoldQty1Month));
						TextView tv3MSold = (TextView) vi.findViewById(R.id.tv3MSold);
						tv3MSold.setText(CommonUtil.convertQtyStringToPDAFormatted(data.SoldQty3Month));
						TextView tv6MSold = (TextView) vi.findViewById(R.id.tv6MSold);
						tv6MSold.setText(CommonUtil.convertQtyStringToPDAFormatted(data.SoldQty6Month));
						TextView tv12MSold = (TextView) vi.findViewById(R.id.tv12MSold);
						tv12MSold.setText(CommonUtil.convertQtyStringToPDAFormatted(data.SoldQty12Month));
						llRelatedItem.addView(vi);
					}
				}
			} else {
				// color rows x size columns grid of on-hand quantities
				LinearLayout ll = new LinearLayout(ctx);

				// A fixed left column holds a blank corner cell and one label per color, each
				// followed by a 2-pixel divider. The size header and quantity rows sit in a
				// horizontal scroll view beside it, so wide grids scroll while the color labels
				// stay in place. Widths and heights are in pixels.
				LinearLayout titleLL = new LinearLayout(ctx);
				titleLL.setOrientation(LinearLayout.VERTICAL);
				TextView tv1 = new TextView(ctx);
				tv1.setWidth(150);
				tv1.setHeight(50);
				titleLL.addView(tv1);

				for (String color : colorList) {
					AutoResizeTextView atv = new AutoResizeTextView(ctx);
					atv.setWidth(150);
					atv.setHeight(50);
					atv.setText(color);
					atv.setTextColor(Color.parseColor("#ffffff"));
					atv.setBackgroundColor(Color.parseColor("#515886"));
					atv.setMaxLines(2);
					atv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					titleLL.addView(atv);
					View vi = new View(ctx);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(150, 2);
					vi.setBackgroundColor(Color.parseColor("#515886"));
					titleLL.addView(vi, params);
				}
				ll.addView(titleLL);

				HorizontalScrollView sv = new HorizontalScrollView(ctx);
				LinearLayout sub = new LinearLayout(ctx);
				sub.setOrientation(LinearLayout.VERTICAL);
				LinearLayout subtop = new LinearLayout(ctx);

				for (String size : sizeList) {
					TextView tv2 = new TextView(ctx);
					tv2.setWidth(100);
					tv2.setHeight(50);
					tv2.setText(size);
					tv2.setGravity(Gravity.CENTER);
					tv2.setTextColor(Color.parseColor("#ffffff"));
					tv2.setBackgroundColor(Color.parseColor("#515886"));
					subtop.addView(tv2);
				}
				sub.addView(subtop);

				for (String color : colorList) {
					LinearLayout subs = new LinearLayout(ctx);
					subs.setGravity(Gravity.CENTER_VERTICAL);
					for (String size : sizeList) {
						// A size row always exists, since every size came from a row. A color
						// missing for that size gives an empty cell.
						ItemPDAViewModel c = itemMap.get(size).get(color);
						TextView tv = new TextView(ctx);
						tv.setPadding(0, 5, 0, 5);
						tv.setWidth(100);
						tv.setHeight(50);
						tv.setGravity(Gravity.CENTER);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, act.getResources().getDimension(R.dimen.pda_item_data_text_size));
						tv.setText(c == null ? "" : CommonUtil.convertQtyStringToPDAFormatted(c.InventoryQty));
						subs.addView(tv, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					}
					View vi = new View(ctx);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
					vi.setBackgroundColor(Color.parseColor("#515886"));
					sub.addView(subs);
					sub.addView(vi, params);
				}
				sv.addView(sub);
				ll.addView(sv);

				llRelatedItem.addView(ll);
			}
		}

		// After layout, scrolls to the related-item header for every type.
		svItemInfo.post(new Runnable() {
			@Override
			public void run() {
				scrollToView(svItemInfo, btnRelatedItemExtend);
			}
		});
	}

	/**
	 * Marks the current load finished before dismissing, so the dismiss listener does not cancel a
	 * completed call. Dismissal is posted to the UI thread because background threads call this
	 * too. Any exception, such as a null activity once the fragment is detached, is swallowed.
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
		} catch (Exception e) {
		}
	}

	// Util
	private void scrollToView(ScrollView scrollViewParent, View view) {
		// Scrolls the scroll view so the target view's top sits at its top edge, using the offset
		// summed up the parent chain.
		Point childOffset = new Point();
		getDeepChildOffset(scrollViewParent, view.getParent(), view, childOffset);
		scrollViewParent.smoothScrollTo(0, childOffset.y);
	}

	/**
	 * Walks up from the view, adding each view's left and top until the parent reached is the
	 * scroll view. Example: a button at top 40 inside a layout at top 300 that is the scroll
	 * view's child gives y = 340. Every ancestor up to the scroll view must be a ViewGroup.
	 */
	private void getDeepChildOffset(final ViewGroup parent, final ViewParent child, final View view, final Point accumulatedOffset) {
		ViewGroup parentGroup = (ViewGroup) child;
		accumulatedOffset.x += view.getLeft();
		accumulatedOffset.y += view.getTop();
		if (parentGroup.equals(parent)) {
			return;
		}
		getDeepChildOffset(parent, parentGroup.getParent(), parentGroup, accumulatedOffset);
	}


	Call<BaseResponse> SetMobileInventoryMonthStock;

	/**
	 * Saves the reorder point and restock level for the searched store and item. The edit fields
	 * are read on the worker thread with commas stripped, so "1,200" is sent as "1200". The
	 * restock value goes into InventoryQty00, matching the field filled from InventoryMonth00.
	 */
	public void SetMobileInventoryMonthStock() {
		isSearchFinished = false;
		progreess = Util.createProgressDialog(ctx);
		progreess.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					MobileItemInventoryMonthStockRequest req = new MobileItemInventoryMonthStockRequest();
					req.MerchantKey = searchRequest.MerchantKey;
					req.UserName = searchRequest.UserName;
					req.Password = searchRequest.Password;
					req.StoreCode = searchRequest.StoreCode;
					req.ItemCode = itemInfo.Item_CODE;
					req.ReorderQty = etReorderPoint.getText().toString().replace(",", "");
					req.InventoryQty00 = etRestockLevel.getText().toString().replace(",", "");

					CommonUtil.getJsonString(req);
					try {
						SetMobileInventoryMonthStock = dataService.SetMobileInventoryMonthStock(req);
					} catch (Exception e) {
						e.printStackTrace();
					}
					SetMobileInventoryMonthStock.enqueue(new Callback<BaseResponse>() {
						@Override
						public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
							if (response != null && response.isSuccessful() && response.body() != null) {
								if (response.body().IsSuccess) {
									CommonUtil.showToast("Saved Successfully", act);
								} else {
									CommonUtil.setError("Failed to save : " + response.body().Message, act);
								}
							} else {
								CommonUtil.setError("Failed to save", act);
							}
							progressHide();
						}

						@Override
						public void onFailure(Call<BaseResponse> call, Throwable t) {
							progressHide();
							new Exception(t).printStackTrace();
							CommonUtil.setError("Failed to save", act);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					progressHide();
					CommonUtil.setError("Failed to save", act);
				}
			}
		}).start();

		progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!isSearchFinished) {
					SetMobileInventoryMonthStock.cancel();
				}
			}
		});
	}

	Call<BaseResponse> SetMobileItemDoNotOrderCall;

	// Get Item Image
	Call<MobileItemImageResponse> GetMobileItemImageCall;
	/**
	 * Fetches the item's image by item code, without a store code. A Base64 string is decoded to a
	 * bitmap and shown, and only then is isLoadPicture set. A reply with no image leaves the flag
	 * false, so setExtend asks again the next time a panel opens.
	 */
	public void GetMobileItemImage() {
		isSearchFinished = false;
		progreess = Util.createProgressDialog(ctx);
		progreess.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					StringRequest req = new StringRequest();
					req.MerchantKey = searchRequest.MerchantKey;
					req.UserName = searchRequest.UserName;
					req.Password = searchRequest.Password;
					req.Value = itemInfo.Item_CODE;
					try {
						GetMobileItemImageCall = dataService.GetMobileItemImage(req);
					} catch (Exception e) {
						e.printStackTrace();
					}
					GetMobileItemImageCall.enqueue(new Callback<MobileItemImageResponse>() {
						@Override
						public void onResponse(Call<MobileItemImageResponse> call, Response<MobileItemImageResponse> response) {
							if (response != null && response.isSuccessful() && response.body() != null) {
								if (response.body().IsSuccess) {
                                    if(response.body().ItemImage != null && response.body().ItemImage.Image != null) {
                                        final byte[] decodedString = Base64.decode(response.body().ItemImage.Image, Base64.DEFAULT);
                                        final Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                                        // Set from the callback, which Retrofit's Android executor
                                        // runs on the main thread. The bitmap is also kept on
                                        // itemInfo.
                                        ivPicture.setImageBitmap(decodedByte);

										itemInfo.isLoadPicture = true;
										itemInfo.picture = decodedByte;
                                    }
								} else {
									CommonUtil.setError("Failed to Picture Load : " + response.body().Message, act);
								}
							} else {
								CommonUtil.setError("Failed to Picture Load", act);
							}
							progressHide();
						}

						@Override
						public void onFailure(Call<MobileItemImageResponse> call, Throwable t) {
							progressHide();
							new Exception(t).printStackTrace();
							CommonUtil.setError("Failed to Picture Load", act);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					progressHide();
					CommonUtil.setError("Failed to Picture Load", act);
				}
			}
		}).start();

		progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!isSearchFinished) {
					GetMobileItemImageCall.cancel();
				}
			}
		});
	}

	/**
	 * Request code checked in onActivityResult; on RESULT_OK, ivPicture loads pictureUri.
	 */
	int REQUEST_IMAGE_CAPTURE = 2222;
	Uri pictureUri;

	@Override
	public void onHiddenChanged(boolean hidden) {
		// printClose runs when the fragment is hidden and again in onDestroy, in both cases only
		// if the print dialog was created.
		if(hidden && PDAItemPrintDialog != null){
			PDAItemPrintDialog.printClose();
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroy() {
		if(PDAItemPrintDialog != null){
			PDAItemPrintDialog.printClose();
		}
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for REQUEST_IMAGE_CAPTURE updates the picture; any other result
		// is ignored.
		if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
			ivPicture.setImageURI(pictureUri);
		}
	}
}
