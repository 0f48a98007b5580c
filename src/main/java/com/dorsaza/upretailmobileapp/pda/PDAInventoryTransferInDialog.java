/*
 * Shows a full-screen dialog for receiving an inventory transfer on a handheld scanner. The user
 * finds items by typed or scanned text, raises or edits each row's received quantity, picks a
 * destination warehouse and saves to the server. Scanner text arrives through dispatchKeyEvent and
 * flows through GetMobileItemInfo, GetMobileItemInfoSearch and setItemInfoSelect into scanItem. A
 * list tap or a matched scan sets curInventoryIndex, which enterQty needs. The transDetails list
 * is edited in place and shared with the adapter, while progreess and isSearchFinished are shared
 * by the search call and the save call.
 */
package com.dorsaza.upretailmobileapp.pda;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.BaseActivity;
import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.Util.CommonValue;
import com.dorsaza.upretailmobileapp.Util.PDAKeyBroadcastReceiver;
import com.dorsaza.upretailmobileapp.Util.PDAQtyChangeWatcher;
import com.dorsaza.upretailmobileapp.Util.Util;
import com.dorsaza.upretailmobileapp.pda.adapter.PDAInventoryTransferInDetailAdapter;
import com.dorsaza.upretailmobileapp.pda.network.PDADataService;
import com.dorsaza.upretailmobileapp.pda.network.PDADataServiceUtil;
import com.dorsaza.upretailmobileapp.pda.syncdata.BaseResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.InventoryTransDetailPDAViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.InventoryTransPDAViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileInventoryTransRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemSearchRequest;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileTextValueiewModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the caller's transfer header and detail rows and changes them directly rather than working
 * on copies.
 */
public class PDAInventoryTransferInDialog extends Dialog {

    /**
     * Index into transDetails of the row being edited; -1 means no row is selected, so enterQty
     * shows a toast and a tap on llOrderQty does nothing.
     */
    int curInventoryIndex = -1;
    /**
     * Becomes true only after the server confirms the save, just before dismiss, so it stays false
     * when the dialog is closed with Cancel.
     */
    boolean isSuccess = false;

    LinearLayout llSearch, llOrderQty;
    LinearLayout btnSearch;
    Button btnAdd;
    EditText etSearch, etOrderQty;
    TextView tvOutStore, tvDescription, tvWareHouseDrop;
    Spinner spWareHouse;
    ListView lvInventoryTransferIn;
    Button btnSave, btnCancel;

    InventoryTransPDAViewModel trans;

    /**
     * Kept in a field so the zero-quantity confirmation callback can send the request after
     * UpdateInventoryTransMobile() has returned.
     */
    MobileInventoryTransRequest req;

    String StoreCode;

    Context ctx;

    Activity act;

    SharedPreferences pref;

    ProgressDialog progreess;

    /**
     * Its positions match the spinner entries one to one, because setView adds each Text in list
     * order; the save reads Value at the spinner's selected position.
     */
    ArrayList<MobileTextValueiewModel> WarehouseList;

    /**
     * The same list instance is handed to the adapter, so edits to its elements show after
     * notifyDataSetChanged.
     */
    ArrayList<InventoryTransDetailPDAViewModel> transDetails;

    PDAInventoryTransferInDetailAdapter adapter;

    PDADataService pdaDataService;

    /**
     * Calls are kept in fields so the progress dialog's dismiss listener can cancel the request
     * still in flight.
     */
    Call<MobileItemInfoResponse> searchItemInfoCall;
    Call<BaseResponse> updateInventoryTransCall;

    /**
     * Cleared when each request starts and set by progressHide; the search and the save share it.
     */
    boolean isSearchFinished;


    public PDAInventoryTransferInDialog(Activity act, Context context, String storeCode, ArrayList<MobileTextValueiewModel> WarehouseList, InventoryTransPDAViewModel trans, ArrayList<InventoryTransDetailPDAViewModel> transDetails) {
        super(context);

        // Must run before setContentView, since Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.pda_inventory_adjust_in_dialog);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

        this.act = act;
        this.ctx = context;
        this.pref = PreferenceManager.getDefaultSharedPreferences(ctx);

        pdaDataService = PDADataServiceUtil.getDataService(ctx);

        this.WarehouseList = WarehouseList;
        this.trans = trans;
        this.transDetails = transDetails;
        // Normalizes each row's ApplyQty to the same PDA number format that enterQty and scanItem
        // write, so all rows hold one string form.
        for (InventoryTransDetailPDAViewModel model : this.transDetails)
            model.ApplyQty = CommonUtil.getPDAQtyFormatNoComma(CommonUtil.convertToDouble(model.ApplyQty));

        this.StoreCode = storeCode;

        // setView must run first because setEvent attaches listeners to the views it looks up.
        setView();
        setEvent();
    }

    public void setView() {
        btnSave = (Button) findViewById(R.id.btnSave);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        btnSearch = (LinearLayout) findViewById(R.id.btnSearch);
        llSearch = (LinearLayout) findViewById(R.id.llSearch);
        etSearch = (EditText) findViewById(R.id.etSearch);

        tvOutStore = (TextView) findViewById(R.id.tvOutStore);

        tvOutStore.setText(trans.StoreName);

        btnAdd = (Button) findViewById(R.id.btnAdd);

        llOrderQty = (LinearLayout) findViewById(R.id.llOrderQty);
        etOrderQty = (EditText) findViewById(R.id.etOrderQty);
        PDAQtyChangeWatcher qtyChange = new PDAQtyChangeWatcher(etOrderQty, false);
        etOrderQty.addTextChangedListener(qtyChange);

        tvDescription = (TextView) findViewById(R.id.tvDescription);

        spWareHouse = (Spinner) findViewById(R.id.spWareHouse);

        tvWareHouseDrop = (TextView) findViewById(R.id.tvWareHouseDrop);

        // Spinner labels come from each warehouse's Text; a null or empty list leaves the spinner
        // empty.
        List<String> spWarehouseArr = new ArrayList<>();
        if (WarehouseList != null && WarehouseList.size() > 0) {
            for (int w = 0; w < WarehouseList.size(); w++) {
                spWarehouseArr.add(WarehouseList.get(w).Text);
            }
        }
        ArrayAdapter<String> spWarehouseAdapter = new ArrayAdapter<String>(ctx, R.layout.spinner_dropdown_item_small_padding, spWarehouseArr);
        spWareHouse.setAdapter(spWarehouseAdapter);


        lvInventoryTransferIn = (ListView) findViewById(R.id.lvInventoryTransferIn);
        adapter = new PDAInventoryTransferInDetailAdapter(ctx, transDetails);
        // The cast requires the activity to be a BaseActivity. Integer division runs first, so a
        // screen width of 1080 gives 1080/5 = 216, times 2 = 432.
        BaseActivity base = (BaseActivity) act;
        adapter.setItemWidth(base.screenWidth / 5 * 2);
        lvInventoryTransferIn.setAdapter(adapter);


    }

    public void setEvent() {
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetMobileItemInfo();
            }
        });

        // Tapping the overlay lets the search field be typed into and hides the overlay. Focus in
        // touch mode is switched back on because setScannerStart turns it off.
        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("pilho", "llEdit onClick");

                etSearch.setFocusableInTouchMode(true);
                etSearch.requestFocus();
                etSearch.setSelection(etSearch.getText().toString().length());
                InputMethodManager imm = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                llSearch.setVisibility(View.GONE);
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterQty();
            }
        });

        // Done on the keyboard stores the quantity; returning false leaves the default Done
        // handling in place.
        etOrderQty.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    enterQty();
                }
                return false;
            }
        });


        llOrderQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quantity editing opens only once a row is selected.
                if (curInventoryIndex != -1) {
                    etOrderQty.setFocusableInTouchMode(true);
                    etOrderQty.requestFocus();
                    etOrderQty.selectAll();
                    InputMethodManager imm = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etOrderQty, InputMethodManager.SHOW_FORCED);
                }
            }
        });

        tvWareHouseDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spWareHouse.performClick();
            }
        });


        // Tapping a row makes it the current row and loads its name and quantity into the editing
        // fields.
        lvInventoryTransferIn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                curInventoryIndex = position;
                selectedItem(transDetails.get(position));

                etOrderQty.requestFocus();
                etOrderQty.setSelectAllOnFocus(true);
                etOrderQty.selectAll();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PDAInventoryTransferInDialog.this.dismiss();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateInventoryTransMobile();
            }
        });
    }

    /**
     * Routes the Enter key by focus: a search from the search field, a quantity entry from the
     * quantity field, and nothing when neither has focus.
     */
    public void keyEnter() {
        if (etSearch.hasFocus()) {
            GetMobileItemInfo();
        } else if (etOrderQty.hasFocus()) {
            enterQty();
        }
    }

    /**
     * Returns the screen to scanner mode. It clears and locks the search field, restores its
     * overlay, hides the keyboard and stops both fields from taking focus by touch.
     */
    public void setScannerStart() {
        llSearch.clearFocus();
        etSearch.setFocusableInTouchMode(false);
        etSearch.clearFocus();
        etSearch.setText("");
        llSearch.setVisibility(View.VISIBLE);
        final InputMethodManager imm = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

        llOrderQty.clearFocus();
        etOrderQty.setFocusableInTouchMode(false);
        etOrderQty.clearFocus();
    }

    /**
     * The scanned text is written into the field first because GetMobileItemInfo reads its text
     * for both the length check and the request.
     */
    public void GetMobileItemInfoForSacn(String text) {
        etSearch.setText(text);
        GetMobileItemInfo();
    }

    /**
     * Commas are stripped before parsing, so "1,200" becomes "1200", parses to 1200.0 and is
     * reformatted into the selected row's ApplyQty.
     */
    public void enterQty() {
        if (curInventoryIndex == -1) {
            CommonUtil.showToast("No Select Item", act);
        } else {
            InventoryTransDetailPDAViewModel inv = transDetails.get(curInventoryIndex);
            inv.ApplyQty = CommonUtil.getPDAQtyFormatNoComma(CommonUtil.convertToDouble(etOrderQty.getText().toString().replace(",", "")));
            final InputMethodManager imm = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etOrderQty.getWindowToken(), 0);

            etOrderQty.setSelectAllOnFocus(true);
            etOrderQty.selectAll();

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The keyboard is hidden before super.dismiss, while the quantity field still has a window
     * token.
     */
    @Override
    public void dismiss() {
        final InputMethodManager imm = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etOrderQty.getWindowToken(), 0);
        super.dismiss();
    }


    /**
     * Text shorter than two characters is rejected with a toast; "A", for example, sends no
     * request.
     */
    public void GetMobileItemInfo() {
        if (etSearch.getText().toString().length() < 2) {
            CommonUtil.showToast("Please enter a search word with at least 2 characters.", act);
            return;
        }

        InputMethodManager imm = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);


        // A local request separate from the req field, which only the save uses.
        MobileItemSearchRequest req = new MobileItemSearchRequest();
        req.StoreCode = StoreCode;
        req.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
        req.Password = pref.getString(CommonValue.PRE_PWD, "");
        req.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");

        // Fixed search settings sent as they stand, with no item section and no warehouse filter.
        req.SearchField = "2";
        req.SearchText = etSearch.getText().toString();
        req.ParentsItemSection = "";
        req.WarehouseCode = "";

        GetMobileItemInfoSearch(req);
    }

    /**
     * Shows the progress dialog, then creates and enqueues the call on a background thread. The
     * call completes asynchronously, and its callbacks report the result and hide the progress
     * dialog.
     */
    public void GetMobileItemInfoSearch(final MobileItemSearchRequest req) {
        isSearchFinished = false;
        progreess = Util.createProgressDialog(ctx);
        progreess.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    searchItemInfoCall = pdaDataService.GetMobileItemInfo(req);

                    searchItemInfoCall.enqueue(new Callback<MobileItemInfoResponse>() {
                        @Override
                        public void onResponse(Call<MobileItemInfoResponse> call, Response<MobileItemInfoResponse> response) {

                            // A usable body with IsSuccess goes on to item selection, a body
                            // without it shows the server's Message, and anything else shows a
                            // generic failure.
                            if (response != null && response.isSuccessful() && response.body() != null) {
                                if (response.body().IsSuccess) {
                                    setItemInfoSelect(response.body());
                                } else {
                                    CommonUtil.setError(response.body().Message, act);
                                }
                            } else {
                                CommonUtil.setError("Item Search Failed", act);
                            }

                            progressHide();
                        }

                        @Override
                        public void onFailure(Call<MobileItemInfoResponse> call, Throwable t) {
                            progressHide();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Item Search Failed", act);
                        }
                    });
                } catch (Exception e1) {
                    // Covers failures while the call is being created or enqueued, so the progress
                    // dialog is still closed.
                    e1.printStackTrace();
                    progressHide();
                    CommonUtil.setError("Item Search Failed", act);
                }
            }
        }).start();

        // If the progress dialog is dismissed before progressHide has marked the request finished,
        // the pending call is cancelled. A normal completion sets the flag first, so it cancels
        // nothing.
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isSearchFinished)
                    searchItemInfoCall.cancel();
            }
        });
    }

    /**
     * Zero results show an error, several results open a picker whose choice goes to scanItem, and
     * exactly one goes to scanItem directly. It runs on the UI thread because it touches views and
     * opens dialogs.
     */
    private void setItemInfoSelect(final MobileItemInfoResponse resp) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resp.Datas == null || resp.Datas.size() == 0) {
                    CommonUtil.setError("No Search Item", act);
                    return;
                }
                if (resp.Datas.size() > 1) {
                    PDAItemSearchSelectDialog searchSelectDialog = new PDAItemSearchSelectDialog(ctx, resp.Datas, new PDAItemSearchSelectDialog.OnItemSelectedListener() {
                        @Override
                        public void OnItemSelected(MobileItemInfoViewModel model) {
                            PDAInventoryTransferInDialog.this.scanItem(model);
                        }
                    });
                    searchSelectDialog.show();

                } else {
                    scanItem(resp.Datas.get(0));
                }
            }

        });
    }

    /**
     * Looks up the first row whose Item_CODE equals the item's code and adds one to its quantity,
     * so "3" becomes 3.0 + 1 = 4. Without a match it shows a message and adds no row.
     */
    private void scanItem(MobileItemInfoViewModel model) {
        boolean isScan = false;
        for (int s = 0; s < transDetails.size(); s++) {
            InventoryTransDetailPDAViewModel detail = transDetails.get(s);
            if (detail.Item_CODE.equals(model.Item_CODE)) {
                detail.ApplyQty = CommonUtil.getPDAQtyFormatNoComma(CommonUtil.convertToDouble(detail.ApplyQty) + 1);
                isScan = true;
                selectedItem(detail);
                curInventoryIndex = s;

                // Marks the matched row in the list and refreshes it so the new quantity appears.
                lvInventoryTransferIn.setItemChecked(s, true);
                adapter.notifyDataSetChanged();
                break;
            }
        }

        if (isScan == false) {
            CommonUtil.showMsgDialog(ctx, "", "no Items");
        }
    }

    /**
     * Fills the description and quantity fields from a row; a null name is passed through
     * convertNullValue. Callers set curInventoryIndex themselves.
     */
    private void selectedItem(InventoryTransDetailPDAViewModel inv) {
        tvDescription.setText(CommonUtil.convertNullValue(inv.ItemName));
        etOrderQty.setText(inv.ApplyQty);
        etOrderQty.setFocusableInTouchMode(true);

    }

    /**
     * The finished flag is set before dismissal so the dismiss listener cancels nothing. Dismissal
     * goes through runOnUiThread because this is also called from the worker thread's catch block.
     */
    public void progressHide() {
        try {
            isSearchFinished = true;
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progreess != null)
                        progreess.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The scanner delivers the whole scanned string as one ACTION_MULTIPLE event with
        // KEYCODE_UNKNOWN, and getCharacters holds that text.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE && event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN) {//PDA Scan
            GetMobileItemInfoForSacn(event.getCharacters());

        } else if ((event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == 301)
                || (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == 302)
                || (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == 303)) {
            // Key-down of key codes 301, 302 or 303 puts the screen back into scanner mode.
            setScannerStart();
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == 66) {//Enter down
            // Enter key-down is consumed so that only key-up acts and one press is handled once.
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == 66) {//Enter up
            // Enter key-up broadcasts the PDA Enter action, runs keyEnter for whichever field has
            // focus and consumes the event.
            Intent enterKeyIntent = new Intent(PDAKeyBroadcastReceiver.PDA_ACTION_ENTER_KEY);
            act.sendBroadcast(enterKeyIntent);

            keyEnter();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Every row's ApplyQty must equal its CheckInventory as numbers, so "5" and "5.0" both give
     * 5.0 and match. One mismatch blocks the save, and an empty list passes.
     */
    public void UpdateInventoryTransMobile() {
        boolean requestMatch = true;
        for (InventoryTransDetailPDAViewModel detailViewModel : transDetails) {
            if (CommonUtil.convertToDouble(detailViewModel.ApplyQty) != CommonUtil.convertToDouble(detailViewModel.CheckInventory)) {
                requestMatch = false;
            }
        }
        if (requestMatch == false) {
            CommonUtil.showMsgDialog(ctx, "", "Rcv qty and input qty are not matched. Please check the input qty again.", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }, null);
            return;
        }
        req = new MobileInventoryTransRequest();

        req.StoreCode = StoreCode;
        req.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
        req.Password = pref.getString(CommonValue.PRE_PWD, "");
        req.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");

        // The spinner's selected position indexes WarehouseList, so the spinner must keep the
        // list's order.
        trans.AfterWarehouse_CODE = WarehouseList.get(spWareHouse.getSelectedItemPosition()).Value;
        // Fixed state and mode values are set on the header and then copied, with the warehouse
        // code, onto every row.
        trans.State = "C";
        trans.InventoryMode = "00";
        for (InventoryTransDetailPDAViewModel detail : transDetails) {
            detail.AfterWarehouse_CODE = trans.AfterWarehouse_CODE;
            detail.State = trans.State;
        }
        // The whole detail list is attached to the header, which goes into the request.
        trans.InventoryTransDetailList = transDetails;
        req.InventoryTrans = trans;

        int count = 0;

        // Counts rows with a zero quantity. If any exist, Yes sends the request as built and No
        // only closes the prompt, leaving this dialog open.
        for (InventoryTransDetailPDAViewModel model : transDetails) {
            model.AfterWarehouse_CODE = trans.AfterWarehouse_CODE;
            if (CommonUtil.convertToDouble(model.ApplyQty) == 0) {
                count++;
            }
        }

        if (count > 0) {
            CommonUtil.showMsgDialog(ctx, "", "There are items with 0 receving qty. Do you want to exclude these items?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UpdateInventoryTransMobile(req);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }, "Yes", "No");
        } else {
            UpdateInventoryTransMobile(req);
        }
    }

    /**
     * Sends the built request using the same progress and cancel pattern as the search, with the
     * same progreess and isSearchFinished fields.
     */
    public void UpdateInventoryTransMobile(final MobileInventoryTransRequest req) {
        isSearchFinished = false;
        progreess = Util.createProgressDialog(ctx);
        progreess.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    updateInventoryTransCall = pdaDataService.UpdateInventoryTransMobile(req);

                    updateInventoryTransCall.enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                            if (response != null && response.isSuccessful() && response.body() != null) {
                                if (response.body().IsSuccess) {
                                    CommonUtil.showToast("Saved Successfully", act);
                                    // isSuccess is set before dismiss so anything reacting to the
                                    // dismissal already sees a saved transfer.
                                    isSuccess = true;
                                    PDAInventoryTransferInDialog.this.dismiss();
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
                } catch (Exception e1) {
                    e1.printStackTrace();
                    progressHide();
                    CommonUtil.setError("Failed to save", act);
                }
            }
        }).start();

        // Closing the progress dialog before progressHide runs cancels the save call.
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isSearchFinished)
                    updateInventoryTransCall.cancel();
            }
        });
    }
}
