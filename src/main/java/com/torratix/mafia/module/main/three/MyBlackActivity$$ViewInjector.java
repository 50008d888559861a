/*
 * Binds MyBlackActivity's recycler view, pull-to-refresh frame, title text and back image by id,
 * casting each to its field type, and nulls all four in reset. Every lookup is required, so the
 * activity's layout must contain all four ids.
 */
package com.torratix.mafia.module.main.three;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MyBlackActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyBlackActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    // The id is ptrClassicFrameLayout while the field is ptrFrameLayout; the quoted name follows
    // the field.
    view = finder.findRequiredView(source, R.id.ptrClassicFrameLayout, "field 'ptrFrameLayout'");
    target.ptrFrameLayout = (PtrClassicFrameLayout) view;
    view = finder.findRequiredView(source, R.id.tvCenter, "field 'tvCenter'");
    target.tvCenter = (TextView) view;
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
    target.ivLeft = (ImageView) view;
  }

  public static void reset(MyBlackActivity target) {
    target.recyclerView = null;
    target.ptrFrameLayout = null;
    target.tvCenter = null;
    target.ivLeft = null;
  }
}
