/*
 * Binds the reward-list screen's views to the activity's fields, and clears them again. inject
 * looks up each view by resource id through the finder, casts it to the field's widget type and
 * stores it on the target. reset nulls the same nine fields. The string passed with each lookup
 * names the field, so a missing required view is reported by field name rather than by id.
 */
package com.torratix.mafia.module.moments;

import android.view.View;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

public class MomentsRewardListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torratix.mafia.module.moments.MomentsRewardListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
    target.ivLeft = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tvCenter, "field 'tvCenter'");
    target.tvCenter = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.btnReward100, "field 'btnReward100'");
    target.btnReward100 = (android.widget.RadioButton) view;
    view = finder.findRequiredView(source, R.id.btnReward200, "field 'btnReward200'");
    target.btnReward200 = (android.widget.RadioButton) view;
    view = finder.findRequiredView(source, R.id.btnReward500, "field 'btnReward500'");
    target.btnReward500 = (android.widget.RadioButton) view;
    view = finder.findRequiredView(source, R.id.btnReward1000, "field 'btnReward1000'");
    target.btnReward1000 = (android.widget.RadioButton) view;
    view = finder.findRequiredView(source, R.id.btnRewardSubmit, "field 'btnRewardSubmit'");
    target.btnRewardSubmit = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (android.support.v7.widget.RecyclerView) view;
    // The resource id and the field name differ here, and the message names the field
    // ptrFrameLayout.
    view = finder.findRequiredView(source, R.id.ptrClassicFrameLayout, "field 'ptrFrameLayout'");
    target.ptrFrameLayout = (in.srain.cube.views.ptr.PtrClassicFrameLayout) view;
  }

  /**
   * After this runs, none of the view fields may be used until inject binds them again.
   */
  public static void reset(com.torratix.mafia.module.moments.MomentsRewardListActivity target) {
    target.ivLeft = null;
    target.tvCenter = null;
    target.btnReward100 = null;
    target.btnReward200 = null;
    target.btnReward500 = null;
    target.btnReward1000 = null;
    target.btnRewardSubmit = null;
    target.recyclerView = null;
    target.ptrFrameLayout = null;
  }
}
