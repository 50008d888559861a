/*
 * Fixes the order of a fragment's view setup, so that subclasses only supply the three steps.
 */
package com.torratix.mafia.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Base of the tab and list fragments. onCreateView runs initData, then initView (which inflates
 * and returns the layout), injects the views, then initViewVisible.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The host activity, set when the fragment creates its view.
     */
    public Activity aContext;

    /**
     * initData runs before the view exists, and initView must return a non-null root for
     * ButterKnife to inject into. initViewVisible runs last, so the injected fields are already
     * set; hiding a button works there, but doing it in initData would meet a null field.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        aContext = getActivity();
        initData();
        View view = initView(inflater, container, savedInstanceState);
        ButterKnife.inject(this, view);
        initViewVisible();
        return view;
    }

    protected abstract void initData();

    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initViewVisible();
}
