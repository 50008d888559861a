/*
 * Binds FamilyUserActivity's header views, member list and pull-to-refresh container to its fields
 * by resource id, and clears them in reset. The pull-to-refresh field is named ptrFrameLayout but
 * is bound from id ptrClassicFrameLayout, matching the activity's @InjectView.
 */
package com.torratix.mafia.module.family;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

// Generated code from Butter Knife. Do not modify!
public class FamilyUserActivity$$ViewInjector {
  /**
   * Each required lookup fails with the quoted field name if the id is absent, and otherwise casts
   * the view to the field's type.
   */
  public static void inject(ButterKnife.Finder finder, final com.torratix.mafia.module.family.FamilyUserActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
    target.ivLeft = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvCenter, "field 'tvCenter'");
    target.tvCenter = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvRight, "field 'tvRight'");
    target.tvRight = (TextView) view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.ptrClassicFrameLayout, "field 'ptrFrameLayout'");
    target.ptrFrameLayout = (PtrClassicFrameLayout) view;
  }

  /**
   * Nulls the five bound fields so the activity stops referencing its views.
   */
  public static void reset(com.torratix.mafia.module.family.FamilyUserActivity target) {
    target.ivLeft = null;
    target.tvCenter = null;
    target.tvRight = null;
    target.recyclerView = null;
    target.ptrFrameLayout = null;
  }
}
