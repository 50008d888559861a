/*
 * Binds FamilyInfoActivity's view fields to the views of its layout and clears them again. inject
 * looks up fourteen views by resource id in source through finder and assigns each one, cast to
 * the field's type, to target. reset sets the same fourteen fields to null. inject must run before
 * the activity touches any of these fields.
 */
package com.torratix.mafia.module.family;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class FamilyInfoActivity$$ViewInjector {
  /**
   * Each lookup is required: findRequiredView fails with an exception naming the field when the id
   * is absent, and a view of another class makes the cast throw ClassCastException. Lookups run in
   * order and stop at the first failure, so the fields after it stay unset.
   */
  public static void inject(ButterKnife.Finder finder, final com.torratix.mafia.module.family.FamilyInfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
    target.ivLeft = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvCenter, "field 'tvCenter'");
    target.tvCenter = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvRight, "field 'tvRight'");
    target.tvRight = (TextView) view;
    view = finder.findRequiredView(source, R.id.ivFamilyLogo, "field 'ivFamilyLogo'");
    target.ivFamilyLogo = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvFamilyName, "field 'tvFamilyName'");
    target.tvFamilyName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvFamilyNum, "field 'tvFamilyNum'");
    target.tvFamilyNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvFamilyGold, "field 'tvFamilyGold'");
    target.tvFamilyGold = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvFamilyCreator, "field 'tvFamilyCreator'");
    target.tvFamilyCreator = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvFamilyLevel, "field 'tvFamilyLevel'");
    target.tvFamilyLevel = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvFamilyDescription, "field 'tvFamilyDescription'");
    target.tvFamilyDescription = (TextView) view;
    view = finder.findRequiredView(source, R.id.btJuanGold, "field 'btJuanGold'");
    target.btJuanGold = (Button) view;
    view = finder.findRequiredView(source, R.id.text_addFamily, "field 'textAddFanily'");
    target.textAddFanily = (TextView) view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.ptrClassicFrameLayout, "field 'ptrFrameLayout'");
    target.ptrFrameLayout = (PtrClassicFrameLayout) view;
  }

  /**
   * After reset the target no longer holds its views, and any later use of these fields meets null
   * until inject runs again.
   */
  public static void reset(com.torratix.mafia.module.family.FamilyInfoActivity target) {
    target.ivLeft = null;
    target.tvCenter = null;
    target.tvRight = null;
    target.ivFamilyLogo = null;
    target.tvFamilyName = null;
    target.tvFamilyNum = null;
    target.tvFamilyGold = null;
    target.tvFamilyCreator = null;
    target.tvFamilyLevel = null;
    target.tvFamilyDescription = null;
    target.btJuanGold = null;
    target.textAddFanily = null;
    target.recyclerView = null;
    target.ptrFrameLayout = null;
  }
}
