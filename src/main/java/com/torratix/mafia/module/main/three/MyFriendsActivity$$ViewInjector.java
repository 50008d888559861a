/*
 * Binds the five title-bar and list views of MyFriendsActivity into its fields by resource id, and
 * clears them again. inject finds each id in source through the finder and casts the view to the
 * field's type. findRequiredView is given a field description to report when an id is absent.
 */
package com.torratix.mafia.module.main.three;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MyFriendsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torratix.mafia.module.main.three.MyFriendsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (android.support.v7.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.ptrClassicFrameLayout, "field 'ptrFrameLayout'");
    target.ptrFrameLayout = (in.srain.cube.views.ptr.PtrClassicFrameLayout) view;
    view = finder.findRequiredView(source, R.id.tvCenter, "field 'tvCenter'");
    target.tvCenter = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tvRight, "field 'tvRight'");
    target.tvRight = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
    target.ivLeft = (android.widget.ImageView) view;
  }

  /**
   * Nulls exactly the fields that inject sets, so a new binding needs a matching line here.
   */
  public static void reset(com.torratix.mafia.module.main.three.MyFriendsActivity target) {
    target.recyclerView = null;
    target.ptrFrameLayout = null;
    target.tvCenter = null;
    target.tvRight = null;
    target.ivLeft = null;
  }
}
