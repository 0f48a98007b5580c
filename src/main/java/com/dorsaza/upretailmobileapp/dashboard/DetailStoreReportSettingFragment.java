/*
 * Lets the user choose which detail store report sections are shown, storing each choice as a
 * boolean in the default SharedPreferences under CommonValue keys. onCreateView inflates the
 * settings layout through the base fragment, and setView binds the checkboxes and loads the stored
 * values, with absent keys defaulting to true. Pressing save writes every checkbox back and asks
 * the hosting BaseActivity to switch to the detail store report, so the host activity must be a
 * BaseActivity.
 */
package com.dorsaza.upretailmobileapp.dashboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.dorsaza.upretailmobileapp.BaseActivity;
import com.dorsaza.upretailmobileapp.BaseFragment;
import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonValue;

public class DetailStoreReportSettingFragment extends  BaseFragment {

    SharedPreferences pref;

    CheckBox cbDailyTotal;
    CheckBox cbCategorySales;
    CheckBox cbPayment;
    CheckBox cbHourlySales;
    CheckBox cbCostProfit;
    CheckBox cbWeekly;
    CheckBox cbMonthly;
    Button btnSave;


    private OnFragmentInteractionListener mListener;

    public DetailStoreReportSettingFragment() {
        // Required empty public constructor
    }

    public static DetailStoreReportSettingFragment newInstance() {
        DetailStoreReportSettingFragment frag =new DetailStoreReportSettingFragment();
        frag.setArguments(new Bundle());
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is built through BaseFragment's setContentView with this fragment's title,
        // while the view from super.onCreateView is the one returned to the framework.
        View v = setContentView(R.layout.fragment_dashboard_setting, this.getTitle());
        setView(v);
        return view;
    }



    public void setView(View view) {



        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        cbDailyTotal = (CheckBox) view.findViewById(R.id.cbDailyTotal);
        cbCategorySales = (CheckBox) view.findViewById(R.id.cbCategorySales);
        // The category option is hidden but still loaded and saved, so the user cannot change its
        // stored value here.
        cbCategorySales.setVisibility(View.GONE);
        cbPayment = (CheckBox) view.findViewById(R.id.cbPayment);
        cbHourlySales = (CheckBox) view.findViewById(R.id.cbHourlySales);
        cbCostProfit = (CheckBox) view.findViewById(R.id.cbCostProfit);
        cbWeekly = (CheckBox) view.findViewById(R.id.cbWeekly);
        cbMonthly = (CheckBox) view.findViewById(R.id.cbMonthly);






        btnSave = (Button)view.findViewById(R.id.btnSave);


        // A missing preference reads as true, so on first use every section is checked.
        cbDailyTotal.setChecked(pref.getBoolean(CommonValue.PREF_SHOW_DAILY, true));
        cbCategorySales.setChecked(pref.getBoolean(CommonValue.PREF_SHOW_CATEGORY, true));
        cbPayment.setChecked(pref.getBoolean(CommonValue.PREF_SHOW_PAYMENT, true));
        cbHourlySales.setChecked(pref.getBoolean(CommonValue.PREF_SHOW_HOURLY, true));
        cbCostProfit.setChecked(pref.getBoolean(CommonValue.PREF_SHOW_COST_PROFIT, true));
        cbWeekly.setChecked(pref.getBoolean(CommonValue.PREF_SHOW_WEEKLY, true));
        cbMonthly.setChecked(pref.getBoolean(CommonValue.PREF_SHOW_MONTHLY, true));


        btnSave.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // Each key is committed separately and synchronously, so all seven writes finish
                // before the screen is replaced.
                pref.edit().putBoolean(CommonValue.PREF_SHOW_DAILY, cbDailyTotal.isChecked()).commit();
                pref.edit().putBoolean(CommonValue.PREF_SHOW_CATEGORY, cbCategorySales.isChecked()).commit();
                pref.edit().putBoolean(CommonValue.PREF_SHOW_PAYMENT, cbPayment.isChecked()).commit();
                pref.edit().putBoolean(CommonValue.PREF_SHOW_HOURLY, cbHourlySales.isChecked()).commit();
                pref.edit().putBoolean(CommonValue.PREF_SHOW_COST_PROFIT, cbCostProfit.isChecked()).commit();
                pref.edit().putBoolean(CommonValue.PREF_SHOW_WEEKLY, cbWeekly.isChecked()).commit();
                pref.edit().putBoolean(CommonValue.PREF_SHOW_MONTHLY, cbMonthly.isChecked()).commit();

                ((BaseActivity)getActivity()).replaceContent(CommonValue.TITLE_DETAIL_STORE_REPORT,true);

            }
        });
    }


    @Override
    public void init()
    {

    }

    @Override
    public void refresh()
    {

    }


    @Override
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener so no callback reaches a detached fragment.
        mListener = null;
    }

    @Override
    public String getTitle() {
        // Also passed to setContentView as the screen title.
        return CommonValue.TITLE_DETAIL_STORE_REPORT_SETTING;
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_settings;
    }



    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
