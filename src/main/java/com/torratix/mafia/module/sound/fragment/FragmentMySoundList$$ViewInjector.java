/*
 * Binds FragmentMySoundList's two view fields. inject looks up the list view and the
 * pull-to-refresh layout by id in the given source through the finder, then casts each to its
 * field's type.
 */
package com.torratix.mafia.module.sound.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class FragmentMySoundList$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, final FragmentMySoundList target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
        target.recyclerView = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.ptrClassicFrameLayout, "field 'ptrFrameLayout'");
        target.ptrFrameLayout = (PtrClassicFrameLayout) view;
    }

    /**
     * Nulling both fields drops the fragment's references to the views.
     */
    public static void reset(FragmentMySoundList target) {
        target.recyclerView = null;
        target.ptrFrameLayout = null;
    }

}
