/*
 * Copies the four views of InviteFriendListActivity from its inflated layout into the activity's
 * injected fields, and clears them again. inject looks each view up by resource id and casts it to
 * the field's type; reset sets every field back to null.
 */
package com.torratix.mafia.module.users.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class InviteFriendListActivity$$ViewInjector {
  /**
   * findRequiredView fails when an id is absent, and the quoted text names the field in that
   * error.
   */
  public static void inject(ButterKnife.Finder finder, final InviteFriendListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
    target.ivLeft = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvCenter, "field 'tvCenter'");
    target.tvCenter = (TextView) view;
    view = finder.findRequiredView(source, R.id.ptrClassicFrameLayout, "field 'ptrFrameLayout'");
    target.ptrFrameLayout = (PtrClassicFrameLayout) view;
    view = finder.findRequiredView(source, R.id.listviewContent, "field 'listviewContent'");
    target.listviewContent = (ListView) view;
  }

  public static void reset(InviteFriendListActivity target) {
    target.ivLeft = null;
    target.tvCenter = null;
    target.ptrFrameLayout = null;
    target.listviewContent = null;
  }
}
