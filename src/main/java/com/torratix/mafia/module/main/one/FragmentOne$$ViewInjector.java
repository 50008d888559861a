/*
 * Binds the seven widget fields of FragmentOne to views looked up by resource id, and clears them
 * again. inject asks the ButterKnife finder for each required view and casts it to the field's
 * declared type. The quoted field description is passed with each lookup so that a missing id can
 * be reported. reset nulls the same fields so the fragment no longer holds its views.
 */
package com.torratix.mafia.module.main.one;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class FragmentOne$$ViewInjector {
  /**
   * The source's meaning depends on the Finder passed in. Every id must be present in it; a
   * missing id stops the binding at that lookup, so the later fields stay unset.
   */
  public static void inject(ButterKnife.Finder finder, final FragmentOne target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_user_facepic, "field 'ivFacePic'");
    target.ivFacePic = (ImageView) view;
    view = finder.findRequiredView(source, R.id.text_user_nick_name, "field 'tvNickname'");
    target.tvNickname = (TextView) view;
    view = finder.findRequiredView(source, R.id.image_user_vip, "field 'tvVip'");
    target.tvVip = (ImageView) view;
    // The cast must match the widget type in the layout. This id is bound to a TextView even
    // though its name differs from the ImageView ids around it.
    view = finder.findRequiredView(source, R.id.image_user_gold, "field 'tvGold'");
    target.tvGold = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageButton_laba, "field 'btnLoudspeaker'");
    target.btnLoudspeaker = (Button) view;
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.main_fragment_one_refresh, "field 'ptrFrameLayout'");
    target.ptrFrameLayout = (PtrClassicFrameLayout) view;
  }

  /**
   * Must clear exactly the fields that inject sets; a field added to one method and not the other
   * keeps a stale view reference.
   */
  public static void reset(FragmentOne target) {
    target.ivFacePic = null;
    target.tvNickname = null;
    target.tvVip = null;
    target.tvGold = null;
    target.btnLoudspeaker = null;
    target.recyclerView = null;
    target.ptrFrameLayout = null;
  }
}
