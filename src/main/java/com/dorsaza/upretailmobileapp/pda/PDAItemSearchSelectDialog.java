/*
 * Shows a full-screen pick list over one of three source lists (item info, price-check entries or
 * related items), chosen by which constructor supplies it, and reports the picked entries back
 * through the matching listener. Each constructor stores its list and listener, then setView turns
 * every entry into a "name / barcode" row for the adapter, and setEvent wires the buttons.
 * Selection is single-choice unless a multi-select listener setter is called after construction,
 * which switches the ListView to multiple choice. On Select, checked row positions are mapped back
 * to the source list by index, the dialog is dismissed, and then the listener is called.
 */
package com.dorsaza.upretailmobileapp.pda;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.pda.adapter.PDAItemSearchSelectAdapter;
import com.dorsaza.upretailmobileapp.pda.model.LocalItemSearchSelectItem;
import com.dorsaza.upretailmobileapp.pda.syncdata.ItemPDAViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobilePriceCheckerViewModel;

import java.util.ArrayList;

public class PDAItemSearchSelectDialog extends Dialog {
		
		Context context;
		/**
		 * Set only through setIsMultiSelectMode; the Select handler uses it to decide whether to
		 * read the checked positions as a set or as one position.
		 */
		boolean isMultiSelectMode = false;
		/**
		 * Only the four-argument constructor sets this; when true, the related-item rows also
		 * carry stock and sales quantities and the detail header is shown.
		 */
		boolean isShowRelatedItemDetailInfo = false;
				
		TextView tvTitle;
		Button btnSelect;
		Button btnCancel;
		LinearLayout llDetailInfoTitle;
		ListView lvItemSelect;
		PDAItemSearchSelectAdapter adapter;
		ArrayList<String> viewList;
		
		LinearLayout llSelectAll;
		Button btnSelectAll;
		Button btnUnSelectAll;
		
		/**
		 * Each constructor sets only one of the three source lists and the others stay null;
		 * setView picks its branch by which list is non-null, and the Select handler picks its
		 * branch by which listener is set.
		 */
		ArrayList<MobileItemInfoViewModel> itemList;
		OnItemSelectedListener OnItemSelectedListener;
		
		ArrayList<MobilePriceCheckerViewModel> priceCheckList;
		OnPriceCheckerSelectedListener OnPriceCheckerSelectedListener;
		
		ArrayList<ItemPDAViewModel> relatedItemDatas;
		OnRelatedItemrSelectedListener OnRelatedItemrSelectedListener;
		
		/**
		 * Multi-select listeners stay null until their setter is called; the Select handler tries
		 * them in the order item, price check, related item, and uses only the first non-null one.
		 */
		OnItemMultiSelectedListener OnItemMultiSelectedListener;
		OnPriceCheckerMultiSelectedListener OnPriceCheckerMultiSelectedListener;
		OnRelatedItemrMultiSelectedListener OnRelatedItemrMultiSelectedListener;
	
		public PDAItemSearchSelectDialog(Context context, ArrayList<MobileItemInfoViewModel> itemList, OnItemSelectedListener listener) {
			super(context);
			
			this.context = context;
			this.itemList = itemList;
			this.OnItemSelectedListener = listener;
			// The fields must be assigned before setView runs, because setView reads the source
			// list to build the rows.
			setView();
			setEvent();
		}
		
		public PDAItemSearchSelectDialog(Context context, ArrayList<MobilePriceCheckerViewModel> priceCheckList, OnPriceCheckerSelectedListener listener) {
			super(context);
			
			this.context = context;
			this.priceCheckList = priceCheckList;
			this.OnPriceCheckerSelectedListener = listener;
			setView();
			setEvent();
		}
		
		public PDAItemSearchSelectDialog(Context context, ArrayList<ItemPDAViewModel> relatedItemDatas, OnRelatedItemrSelectedListener listener) {
			super(context);
			
			this.context = context;
			this.relatedItemDatas = relatedItemDatas;
			this.OnRelatedItemrSelectedListener = listener;
			setView();
			setEvent();
		}
		
		public PDAItemSearchSelectDialog(Context context, ArrayList<ItemPDAViewModel> relatedItemDatas, OnRelatedItemrSelectedListener listener, boolean isShowRelatedItemDetailInfo) {
			super(context);
			
			this.context = context;
			this.relatedItemDatas = relatedItemDatas;
			this.OnRelatedItemrSelectedListener = listener;
			// The flag is stored before setView so that the rows and the header are built in
			// detail mode.
			this.isShowRelatedItemDetailInfo = isShowRelatedItemDetailInfo;
			setView();
			setEvent();
		}
		
		public void setView() {
			// requestWindowFeature has to come before setContentView, because Android rejects a
			// feature request once content has been added.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);			
			setContentView(R.layout.pda_item_search_select_dialog);
			setCanceledOnTouchOutside(false);
			
			this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			
			// The context must be an Activity, or this cast throws ClassCastException.
			Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
	    	Point size = new Point();
	    	display.getSize(size);
	    	int width = size.x;
	    	int height = size.y;
	    	
	    	this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			
	    	tvTitle = (TextView)findViewById(R.id.tvTitle);
			btnSelect = (Button)findViewById(R.id.btnSelect);
			btnCancel = (Button)findViewById(R.id.btnCancel);
			llSelectAll = (LinearLayout)findViewById(R.id.llSelectAll);
			btnSelectAll = (Button)findViewById(R.id.btnSelectAll);
			btnUnSelectAll = (Button)findViewById(R.id.btnUnSelectAll);
			
			lvItemSelect = (ListView)findViewById(R.id.lvItemSelect);				
			// Rows are added in the same order as the source list, so row position i always stands
			// for source entry i; the Select handler relies on this to index the source lists.
			ArrayList<LocalItemSearchSelectItem> localDataList = new ArrayList<LocalItemSearchSelectItem>();
			
			if (itemList != null) {
				for (MobileItemInfoViewModel item : itemList) {
					LocalItemSearchSelectItem data = new LocalItemSearchSelectItem();
					
					data.name = item.ItemName + " / " + item.Barcode;
					localDataList.add(data);
				}
			}
			else if (priceCheckList != null) {
				for (MobilePriceCheckerViewModel item : priceCheckList) {
					LocalItemSearchSelectItem data = new LocalItemSearchSelectItem();
					
					data.name = item.Description + " / " + item.Barcode;
					localDataList.add(data);
				}
			}
			else {
				// This branch is reached when neither itemList nor priceCheckList is set;
				// relatedItemDatas must then be non-null, since it is iterated without a check.
				for (ItemPDAViewModel item : relatedItemDatas) {
					LocalItemSearchSelectItem data = new LocalItemSearchSelectItem();
					
					data.name = item.ItemName + " / " + item.Barcode;
					
					// Quantities are copied only in detail mode; otherwise they are left unset on
					// the row.
					if (isShowRelatedItemDetailInfo) {
						data.InventoryQty = item.InventoryQty;
						data.OrderQty = item.OrderQty;
						data.SoldQty1Month = item.SoldQty1Month;
						data.SoldQty3Month = item.SoldQty3Month;
						data.SoldQty6Month = item.SoldQty6Month;
						data.SoldQty12Month = item.SoldQty12Month;
					}
					
					localDataList.add(data);
				}
			}		
			
			adapter = new PDAItemSearchSelectAdapter(context, localDataList, lvItemSelect, isShowRelatedItemDetailInfo);
			lvItemSelect.setAdapter(adapter);
			
			llDetailInfoTitle = (LinearLayout)findViewById(R.id.llDetailInfoTitle);
			// This is the only place the detail header is made visible; otherwise it keeps the
			// visibility set in the layout.
			if (isShowRelatedItemDetailInfo) {
				llDetailInfoTitle.setVisibility(View.VISIBLE);
			}
		}
		
		public void setEvent() {
			btnCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			
			btnSelect.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (isMultiSelectMode) {
						// In multiple-choice mode this maps positions to checked flags; positions
						// that were never touched are absent, and get returns false for them.
						SparseBooleanArray sparseBooleanArray = lvItemSelect.getCheckedItemPositions();
						int checked_item_index;
						
						int count = adapter.getCount();
						
						if (OnItemMultiSelectedListener != null) {
							ArrayList<MobileItemInfoViewModel> items = new ArrayList<MobileItemInfoViewModel>();
							
							// Scans every row and keeps the source entries whose position is
							// checked. For example, with three items and rows 0 and 2 checked,
							// items becomes [item 0, item 2].
							for (int i = 0; i < count; i++) {
								
								checked_item_index = i;
								
								if (sparseBooleanArray.get(checked_item_index) == true) {
									items.add(itemList.get(checked_item_index));
								}
							}
							
							// With nothing checked, the dialog stays open and no callback fires;
							// otherwise the dialog is dismissed before the listener runs.
							if (items.size() > 0) {
								dismiss();
								OnItemMultiSelectedListener.OnItemSelected(items);							
							}
						}
						else if (OnPriceCheckerMultiSelectedListener != null) {
							ArrayList<MobilePriceCheckerViewModel> priceChecks = new ArrayList<MobilePriceCheckerViewModel>();
							
							for (int i = 0; i < count; i++) {
								
								checked_item_index = i;
								
								if (sparseBooleanArray.get(checked_item_index) == true) {
									priceChecks.add(priceCheckList.get(checked_item_index));
								}
							}
							
							if (priceChecks.size() > 0) {
								dismiss();
								OnPriceCheckerMultiSelectedListener.OnPriceCheckerSelected(priceChecks);							
							}
						}
						else if (OnRelatedItemrMultiSelectedListener != null) {
							ArrayList<ItemPDAViewModel> relatedItems = new ArrayList<ItemPDAViewModel>();
							
							for (int i = 0; i < count; i++) {
								
								checked_item_index = i;
								
								if (sparseBooleanArray.get(checked_item_index) == true) {
									relatedItems.add(relatedItemDatas.get(checked_item_index));
								}
							}
							
							if (relatedItems.size() > 0) {
								dismiss();
								OnRelatedItemrMultiSelectedListener.OnRelatedItemrSelected(relatedItems);							
							}
						}
					}
					else {
						// In single-choice mode this is the one checked row, or INVALID_POSITION
						// when no row has been tapped, in which case Select does nothing.
						int checked_item_index = lvItemSelect.getCheckedItemPosition();					
						
						if (checked_item_index != ListView.INVALID_POSITION) {						
							dismiss();
							// The single-select listener set by the constructor decides which
							// source list the position indexes.
							if (OnItemSelectedListener != null) {								
								OnItemSelectedListener.OnItemSelected(itemList.get(checked_item_index));
							}
							else if (OnPriceCheckerSelectedListener != null) {
								OnPriceCheckerSelectedListener.OnPriceCheckerSelected(priceCheckList.get(checked_item_index));
							}
							else if (OnRelatedItemrSelectedListener != null) {
								OnRelatedItemrSelectedListener.OnRelatedItemrSelected(relatedItemDatas.get(checked_item_index));
							}
						}
					}
				}
			});
			
			lvItemSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Each tap rebuilds the visible rows so they are redrawn after the ListView
					// has updated its checked positions.
					adapter.notifyDataSetChanged();
				}
			});
						
			btnSelectAll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Checks every row. The bar holding this button is shown only in multi-select
					// mode, where setItemChecked adds to the checked set instead of replacing it.
					int count = adapter.getCount();					
					for(int i = 0; i < count; i++){
						lvItemSelect.setItemChecked(i, true);
					}
				}
			});
					
			btnUnSelectAll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int count = adapter.getCount();					
					for(int i = 0; i < count; i++){
						lvItemSelect.setItemChecked(i, false);
					}					
				}
			});
		}
		
		/**
		 * Must be called after construction, since setView creates the views changed here. Multi
		 * mode hides the title and shows the select-all bar; single mode hides the bar but does
		 * not show the title again.
		 */
		public void setIsMultiSelectMode(boolean isMultiSelectMode) {
			this.isMultiSelectMode = isMultiSelectMode;
			if (isMultiSelectMode) {
				lvItemSelect.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				
				llSelectAll.setVisibility(View.VISIBLE);
				
				tvTitle.setVisibility(View.GONE);
			}
			else {
				lvItemSelect.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				
				llSelectAll.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Registering any multi-select listener also switches the dialog into multi-select mode,
		 * so no separate setIsMultiSelectMode call is needed.
		 */
		public void setOnItemMultiSelectedListener(OnItemMultiSelectedListener listener) {
			OnItemMultiSelectedListener = listener;
			
			setIsMultiSelectMode(true);
		}
		
		public void setOnPriceCheckerMultiSelectedListener(OnPriceCheckerMultiSelectedListener listener) {
			OnPriceCheckerMultiSelectedListener = listener;
			
			setIsMultiSelectMode(true);
		}
		
		public void setOnRelatedItemrMultiSelectedListener(OnRelatedItemrMultiSelectedListener listener) {
			OnRelatedItemrMultiSelectedListener = listener;
			
			setIsMultiSelectMode(true);
		}
		
		/**
		 * The multi-select callbacks receive the checked entries in list order.
		 */
		interface OnItemMultiSelectedListener {
			public void OnItemSelected(ArrayList<MobileItemInfoViewModel> items);
		}
		
		interface OnItemSelectedListener {
			public void OnItemSelected(MobileItemInfoViewModel item);
		}
		
		interface OnPriceCheckerSelectedListener {
			public void OnPriceCheckerSelected(MobilePriceCheckerViewModel priceCheck);
		}
		
		interface OnPriceCheckerMultiSelectedListener {
			public void OnPriceCheckerSelected(ArrayList<MobilePriceCheckerViewModel> priceChecks);
		}
		
		interface OnRelatedItemrSelectedListener {
			public void OnRelatedItemrSelected(ItemPDAViewModel relatedItem);
		}
		
		interface OnRelatedItemrMultiSelectedListener {
			public void OnRelatedItemrSelected(ArrayList<ItemPDAViewModel> relatedItems);
		}
	
}
