/*
 * Binds the fragment's recyclerView and ptrFrameLayout fields to the required views with ids
 * recyclerView and ptrClassicFrameLayout found through the finder, and reset sets both fields back
 * to null.
 */
package com.torratix.mafia.module.main.three;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class FragmentSortJiazu$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, final FragmentSortJiazu target, Object source) {
        // The string names the target field so a missing view can be reported. A missing view is
        // not passed over.
        View view = finder.findRequiredView(source, R.id.recyclerView, "field \'recyclerView\'");
        target.recyclerView = (RecyclerView)view;
        View view1 = finder.findRequiredView(source, R.id.ptrClassicFrameLayout, "field \'ptrFrameLayout\'");
        target.ptrFrameLayout = (PtrClassicFrameLayout)view1;
    }

    public static void reset(FragmentSortJiazu target) {
        target.recyclerView = null;
        target.ptrFrameLayout = null;
    }
}
