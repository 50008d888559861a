/*
 * Binds FragmentSortFriend's recyclerView and ptrFrameLayout fields to their views by id, and
 * clears both in reset. findRequiredView fails when an id is missing, and the quoted field name
 * goes into that message. Each view found is cast to its field's type.
 */
package com.torratix.mafia.module.main.three;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class FragmentSortFriend$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torratix.mafia.module.main.three.FragmentSortFriend target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.ptrClassicFrameLayout, "field 'ptrFrameLayout'");
    target.ptrFrameLayout = (PtrClassicFrameLayout) view;
  }

  public static void reset(com.torratix.mafia.module.main.three.FragmentSortFriend target) {
    target.recyclerView = null;
    target.ptrFrameLayout = null;
  }
}
