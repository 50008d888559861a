/*
 * Copies two views, the list and its pull-to-refresh frame, from the inflated layout into
 * FragmentSortUser's fields. reset clears them again so the fragment stops holding those views.
 */
package com.torratix.mafia.module.main.three;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class FragmentSortUser$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.torratix.mafia.module.main.three.FragmentSortUser target, Object source) {
    View view;
    // findRequiredView takes the description string for its error when the id is not found, so a
    // layout without this id fails here and not later.
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (android.support.v7.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.ptrClassicFrameLayout, "field 'ptrFrameLayout'");
    target.ptrFrameLayout = (in.srain.cube.views.ptr.PtrClassicFrameLayout) view;
  }

  /**
   * Sets both fields back to null.
   */
  public static void reset(com.torratix.mafia.module.main.three.FragmentSortUser target) {
    target.recyclerView = null;
    target.ptrFrameLayout = null;
  }
}
