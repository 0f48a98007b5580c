/*
 * An abstract base for screens that share one layout with a toolbar menu button, a title and an
 * optional store picker. onCreate reads the starting store code and store list from the arguments.
 * onCreateView builds the shared frame and, when a subclass has set isStoreSelect, fills and wires
 * the store row. Subclasses then place their own layout with setContentView. The host activity
 * forwards hardware key events through dispatchKeyEvent, which sends scans, scanner triggers and
 * Enter to empty hook methods that subclasses override. The host context must implement
 * OnFragmentInteractionListener.
 */
package com.dorsaza.upretailmobileapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.Util.CommonValue;
import com.dorsaza.upretailmobileapp.Util.PDAKeyBroadcastReceiver;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.UTongComboItem;
import com.dorsaza.upretailmobileapp.pda.PDAItemFragment;
import com.dorsaza.upretailmobileapp.pda.PDAStoreSelectDialog;

import java.util.ArrayList;

public abstract class BaseFragment extends Fragment {
    /**
     * Argument keys read in onCreate: the store list must be stored as a Serializable ArrayList
     * under "storelist" and the starting code as a String under "storecode".
     */
    private static final String ARG_STORELIST = "storelist";
    private static final String ARG_STORECODE = "storecode";

    public TextView tvTitle;
    private OnFragmentInteractionListener mListener;

    public Context ctx;
    public Activity act;
    LinearLayout llContent;
    public boolean isRefresh = false;
    /**
     * Holds this fragment so refresh can test the runtime subclass and pick the matching
     * preference key.
     */
    Fragment nowFragment;
    /**
     * Subclasses must set this to true before onCreateView runs, because the store row and its
     * views are only built there.
     */
    protected boolean isStoreSelect = false;
    /**
     * Forced to true in onCreateView when the starting store code is not the HQ code, which locks
     * the picker.
     */
    protected boolean isStoreSelectNotChange = false;
    public LinearLayout llStore;
    public TextView tvStore;
    public TextView tvDropImage;
    protected ArrayList<UTongComboItem> storeList;
    /**
     * curStoreCode is the store now shown; userStoreCode keeps the code the fragment was created
     * with, and refresh falls back to it.
     */
    protected String curStoreCode = "";
    protected String userStoreCode = "";
    /**
     * Position of curStoreCode in storeList, or -1 until a match is found; the store dialog gets
     * it as the preselected row.
     */
    private int curStoreIndex = -1;
    /**
     * True only when the starting store code is the HQ code. Only then is a picked store saved to,
     * and restored from, preferences.
     */
    boolean isHQEmp = false;

    public BaseFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        act = getActivity();
        nowFragment = this;

        // With no arguments, both codes stay "" and storeList stays null, so a subclass that turns
        // on isStoreSelect needs arguments.
        if (getArguments() != null) {
            curStoreCode = getArguments().getString(ARG_STORECODE);
            userStoreCode = curStoreCode;
            storeList = (ArrayList<UTongComboItem>)getArguments().getSerializable(ARG_STORELIST);
            if (curStoreCode != null && curStoreCode.equals(CommonValue.STORE_CODE_HQ)) isHQEmp = true;
        }
        System.out.println("BaseFragment onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("pilho", "onCreateView");
        View v = inflater.inflate(R.layout.base_fragment, container, false);

        llContent = (LinearLayout) v.findViewById(R.id.llContent);
        ImageButton leftBtn = (ImageButton) v.findViewById(R.id.toolbarLeftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity)getActivity()).openLefMenu();
            }
        });

        tvTitle = (TextView)v.findViewById(R.id.tvTitle);
        //=== store select ===//
        if (isStoreSelect) {
            llStore = (LinearLayout)v.findViewById(R.id.llStore);
            tvStore = (TextView)v.findViewById(R.id.tvStore);
            tvDropImage = (TextView)v.findViewById(R.id.tvDropImage);
            llStore.setVisibility(View.VISIBLE);

            // The first entry whose Value matches wins. With no match, the label keeps its layout
            // text and curStoreIndex stays -1.
            for (int nIdx = 0; nIdx < storeList.size(); nIdx++) {
                UTongComboItem item = storeList.get(nIdx);

                if (curStoreCode.equals(item.Value)) {
                    tvStore.setText(item.Name);
                    curStoreIndex = nIdx;
                    break;
                }
            }

            // Only an HQ starting code leaves the row open. For example, a starting code of a
            // single store locks the row and hides the drop arrow.
            if (!userStoreCode.equals(CommonValue.STORE_CODE_HQ)) {
                isStoreSelectNotChange = true;
            }

            if (!isStoreSelectNotChange) {
                llStore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PDAStoreSelectDialog dlg = new PDAStoreSelectDialog(ctx, storeList, curStoreIndex, new PDAStoreSelectDialog.OnStoreSelectedListener() {
                            @Override
                            public void OnStoreSelected(UTongComboItem item, int nPos) {
                                // Picking the store already shown does nothing. curStoreCode is
                                // not changed here, because the new code reaches the subclass only
                                // through onStoreSelected.
                                if (!curStoreCode.equals(item.Value)) {
                                    if (isHQEmp) {
                                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
                                        String userName = pref.getString(CommonValue.PRE_USER_NAME, "");

                                        // The keys carry the user name, so each login keeps its
                                        // own last store. "All" is saved only under the
                                        // item-screen key, while any other store is saved under
                                        // both keys, so the other screens never restore "All".
                                        if (item.Value.equals(CommonValue.STORE_CODE_ALL)) {
                                            pref.edit().putString(CommonValue.PREF_PDA_ITEM_LAST_STORE_CODE + userName, item.Value).commit();
                                        }
                                        else {
                                            pref.edit().putString(CommonValue.PREF_PDA_ITEM_LAST_STORE_CODE + userName, item.Value).commit();
                                            pref.edit().putString(CommonValue.PREF_PDA_OTHER_LAST_STORE_CODE + userName, item.Value).commit();
                                        }
                                    }

                                    onStoreSelected(item.Value);
                                }
                            }
                        });
                        dlg.show();
                    }
                });
            }
            else {
                tvDropImage.setVisibility(View.GONE);
            }

        }

        System.out.println("BaseFragment onCreateView");

        return v;
    }

    /**
     * Forwards to the host listener. This does nothing once onDetach has cleared it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the interface, or attaching fails with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    public abstract void init();

    public abstract String getTitle();

    public abstract int getIcon();


    /**
     * Needs onCreateView to have run, since llContent and tvTitle are set there. The layout's root
     * must be a LinearLayout because of the cast. Each call adds another child and removes none.
     */
    public View setContentView(int nResourceId, String title){
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout llRet = (LinearLayout) inflater.inflate(nResourceId, null);
        llRet.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        llContent.addView(llRet);
        tvTitle.setText(title);

        return llRet;
    }

    /**
     * Only store-select screens resync. HQ users restore their last pick: PDAItemFragment reads
     * the item key and other screens read the other key, both falling back to userStoreCode.
     * Non-HQ users keep curStoreCode. The label and index are then matched again, as in
     * onCreateView.
     */
    public void refresh() {
        if (!isStoreSelect) return;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        if (isHQEmp) {
            String userName = pref.getString(CommonValue.PRE_USER_NAME, "");

            if (nowFragment instanceof PDAItemFragment) {
                curStoreCode = pref.getString(CommonValue.PREF_PDA_ITEM_LAST_STORE_CODE + userName, userStoreCode);
            }
            else {
                curStoreCode = pref.getString(CommonValue.PREF_PDA_OTHER_LAST_STORE_CODE + userName, userStoreCode);
            }
        }

        for (int nIdx = 0; nIdx < storeList.size(); nIdx++) {
            UTongComboItem item = storeList.get(nIdx);

            if (curStoreCode.equals(item.Value)) {
                tvStore.setText(item.Name);
                curStoreIndex = nIdx;
                break;
            }
        }
    }

    /**
     * This is not a Fragment override, so the host activity must call it. An ACTION_MULTIPLE event
     * with KEYCODE_UNKNOWN carries text in getCharacters, and that text is treated as a scanned
     * barcode. Scans and triggers return false, so they are not consumed.
     */
    public boolean dispatchKeyEvent(Activity act, KeyEvent event) {
        Log.i("pilho", "key action  = " + event.getAction() + "// keycode = " + event.getKeyCode() + "// characters = " + event.getCharacters());
        boolean retValue = false;
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE && event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN) {
            String barcode = event.getCharacters();
            GetMobileItemInfoForSacn(barcode);
        } else if ((event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == 301) // scanner trigger keys
                || (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == 302)
                || (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == 303))
        {
            setScannerStart();
        }
        else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // Enter down is consumed without action, so only the matching up event acts, once per
            // press.
            retValue = true;
        } else if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // The broadcast goes out before keyEnter, so receivers hear every Enter even when the
            // subclass hook does nothing.
            act.sendBroadcast(new Intent(PDAKeyBroadcastReceiver.PDA_ACTION_ENTER_KEY));
            keyEnter();
            retValue = true;
        } else {
            retValue = false;
        }
        return retValue;
    }

    /**
     * Empty hooks that subclasses override as they need.
     */
    public void setScannerStart() { }

    public void keyEnter() { }

    public void GetMobileItemInfoForSacn(String barcode) { }

    public void onStoreSelected(String storeCode) { }

    /**
     * Posts r to the UI thread, or drops it when the fragment is no longer attached, as when a
     * reply arrives after the screen's activity is gone.
     */
    protected void runOnUi(Runnable r) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(r);
        }
    }


    /**
     * The code is stored without a check against the list. When it matches no entry, the label and
     * index keep their earlier values. tvStore must already exist, so this needs the store-select
     * branch of onCreateView.
     */
    public void changeStore(String storeCode) {
        curStoreCode = storeCode;

        for (int nIdx = 0; nIdx < storeList.size(); nIdx++) {
            UTongComboItem item = storeList.get(nIdx);

            if (curStoreCode.equals(item.Value)) {
                tvStore.setText(item.Name);
                curStoreIndex = nIdx;
                break;
            }
        }
    }
}
