package com.dorsaza.upretailmobileapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Empty screen shown when the user's role allows no menu. It has only the toolbar, whose button
 * opens the left menu.
 */
public class BlankFragment extends BaseFragment {

    public BlankFragment() {
    }

    public static BlankFragment newInstance() {
        return new BlankFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        tvTitle.setText(getTitle());
        return view;
    }

    @Override
    public void init() {

    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public int getIcon() {
        return -1;
    }
}
