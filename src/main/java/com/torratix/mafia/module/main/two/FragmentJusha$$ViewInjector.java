/*
 * Binds the views of FragmentJusha's layout to its fields. inject looks up each required view by
 * id in the source and casts it into the target, and reset clears those fields again.
 */
package com.torratix.mafia.module.main.two;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * View bindings for FragmentJusha.
 */
@SuppressWarnings("ALL")
public class FragmentJusha$$ViewInjector {

    /**
     * findRequiredView throws if the id is missing from the source, and the quoted field name goes
     * into that error; each result is then cast to the field's declared type.
     */
    public static void inject(ButterKnife.Finder finder, final FragmentJusha target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
        target.recyclerView = (RecyclerView) view;

        view = finder.findRequiredView(source, R.id.ptrClassicFrameLayout, "field 'ptrFrameLayout'");
        target.ptrFrameLayout = (PtrClassicFrameLayout) view;
    }

    /**
     * Setting both fields to null drops the fragment's references to the views once they are no
     * longer needed.
     */
    public static void reset(FragmentJusha target) {

        target.recyclerView = null;

        target.ptrFrameLayout = null;

    }

}
