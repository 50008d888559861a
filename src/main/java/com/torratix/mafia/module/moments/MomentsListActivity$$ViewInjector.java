/*
 * Binds the moments list screen's six view fields to views looked up by resource ID, and clears
 * them again. inject finds each required view in source and casts it to the field's declared type;
 * tvRightUser is cast to ImageView, matching its field. reset sets all six fields to null, and the
 * activity must not use them again until inject runs.
 */
package com.torratix.mafia.module.moments;

import android.view.View;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

public class MomentsListActivity$$ViewInjector
{
    public static void inject(final ButterKnife.Finder finder, final MomentsListActivity target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
        target.ivLeft = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.tvCenter, "field 'tvCenter'");
        target.tvCenter = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.tvRightUser, "field 'tvRightUser'");
        target.tvRightUser = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.ivRightPhoto, "field 'ivRightPhoto'");
        target.ivRightPhoto = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
        target.recyclerView = (android.support.v7.widget.RecyclerView) view;
        // The field name differs from the resource ID; the quoted description names the field.
        view = finder.findRequiredView(source, R.id.ptrClassicFrameLayout, "field 'ptrFrameLayout'");
        target.ptrFrameLayout = (in.srain.cube.views.ptr.PtrClassicFrameLayout) view;
    }

    public static void reset(MomentsListActivity target)
    {
        target.ivLeft = null;
        target.tvCenter = null;
        target.tvRightUser = null;
        target.ivRightPhoto = null;
        target.recyclerView = null;
        target.ptrFrameLayout = null;
    }
}
