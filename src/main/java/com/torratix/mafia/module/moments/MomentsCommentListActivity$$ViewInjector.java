/*
 * Binds the comment screen's six view fields to views looked up by resource ID, and clears them
 * again. inject finds each required view in source through the finder and casts it to the field's
 * declared type, so a view of another class fails at the cast. reset sets all six fields back to
 * null, and the activity must not touch them again until inject runs.
 */
package com.torratix.mafia.module.moments;

import android.view.View;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

public class MomentsCommentListActivity$$ViewInjector
{
    public static void inject(final ButterKnife.Finder finder, final MomentsCommentListActivity target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
        target.ivLeft = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.tvCenter, "field 'tvCenter'");
        target.tvCenter = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.etContent, "field 'etContent'");
        target.etContent = (android.widget.EditText) view;
        view = finder.findRequiredView(source, R.id.btSend, "field 'btSend'");
        target.btSend = (android.widget.Button) view;
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
        target.recyclerView = (android.support.v7.widget.RecyclerView) view;
        view = finder.findRequiredView(source, R.id.ptrClassicFrameLayout, "field 'ptrFrameLayout'");
        // Here the field name and the resource ID differ; the quoted description names the field,
        // not the ID.
        target.ptrFrameLayout = (in.srain.cube.views.ptr.PtrClassicFrameLayout) view;
    }

    public static void reset(MomentsCommentListActivity target)
    {
        target.ivLeft = null;
        target.tvCenter = null;
        target.etContent = null;
        target.btSend = null;
        target.recyclerView = null;
        target.ptrFrameLayout = null;
    }
}
