/*
 * Binds the report list screen's four views into its fields and clears them again: inject looks up
 * each id in the given source and casts it to the field's type, and reset sets the same four
 * fields back to null.
 */
package com.torratix.mafia.module.users.report;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class ReportListActivity$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, ReportListActivity target, Object source) {

        View view = null;

        // findRequiredView fails when the id is absent, and the quoted name is what its error
        // reports; for the pull-to-refresh layout that name is ptrFrameLayout, not the id.
        view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
        target.ivLeft = (ImageView) view;


        view = finder.findRequiredView(source, R.id.tvCenter, "field 'tvCenter'");
        target.tvCenter = (TextView) view;


        view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
        target.recyclerView = (RecyclerView) view;


        view = finder.findRequiredView(source, R.id.ptrClassicFrameLayout, "field 'ptrFrameLayout'");
        target.ptrFrameLayout = (PtrClassicFrameLayout) view;


    }

    public static void reset(ReportListActivity target) {

        target.ivLeft = null;
        target.tvCenter = null;
        target.recyclerView = null;
        target.ptrFrameLayout = null;

    }
}
