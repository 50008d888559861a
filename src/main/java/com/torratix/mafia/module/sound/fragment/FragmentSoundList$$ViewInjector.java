/*
 * Binds FragmentSoundList's two view fields. inject finds the list view and the pull-to-refresh
 * layout by id in the source through the finder and casts them.
 */
package com.torratix.mafia.module.sound.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class FragmentSoundList$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, final FragmentSoundList target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
        target.recyclerView = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.ptrClassicFrameLayout, "field 'ptrFrameLayout'");
        target.ptrFrameLayout = (PtrClassicFrameLayout) view;
    }

    /**
     * Clearing both fields releases the fragment's hold on those views.
     */
    public static void reset(FragmentSoundList target) {
        target.recyclerView = null;
        target.ptrFrameLayout = null;
    }

}
