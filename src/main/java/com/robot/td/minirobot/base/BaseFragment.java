/*
 * Base fragment whose view comes from setup hooks rather than from inflating in onCreateView.
 * hostActivity is set first so every hook can use it, initView must assign rootView, and the other
 * hooks run against that view.
 */
package com.robot.td.minirobot.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.utils.Utils;

/**
 * Fragment base: onCreateView runs initArguments, initView, initData and initListener in that
 * order and returns the rootView that initView made.
 */
public class BaseFragment extends Fragment {

    /**
     * Set on each onCreateView from getActivity; null before the first call.
     */
    public FragmentActivity hostActivity;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hostActivity = getActivity();
        initArguments();
        initView();
        initData();
        initListener();
        // Returns null if no initView override set rootView, and the fragment then has no view.
        return rootView;
    }

    public void initArguments() {
    }

    public void initView() {
    }

    public void initData() {
    }

    public void initListener() {
    }

    /**
     * Shows msg as a toast; null shows the network error text.
     */
    public void showMessage(String msg) {
        if (msg == null)
            Utils.showToast(R.string.network_error_tip);
        else
            Utils.showToast(msg);
    }
}
