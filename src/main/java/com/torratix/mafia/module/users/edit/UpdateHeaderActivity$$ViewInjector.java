/*
 * Binds the nine view fields of UpdateHeaderActivity. inject looks up each id in source through
 * the Finder and casts the view into the matching field. reset sets the same fields back to null,
 * so the activity stops holding its views.
 */
package com.torratix.mafia.module.users.edit;

import android.view.View;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

public class UpdateHeaderActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torratix.mafia.module.users.edit.UpdateHeaderActivity target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when an id is missing, so every field below
    // is non-null once inject returns.
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
    target.ivLeft = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tvCenter, "field 'tvCenter'");
    target.tvCenter = (android.widget.TextView) view;
    // The layout id here is ivRightadd but the field is ivRight. The quoted text names the field
    // in the error raised when the id is absent.
    view = finder.findRequiredView(source, R.id.ivRightadd, "field 'ivRight'");
    target.ivRight = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.ivHeader, "field 'ivHeader'");
    target.ivHeader = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tvNickName, "field 'tvNickName'");
    target.tvNickName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tvGold, "field 'tvGold'");
    target.tvGold = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.image_user_vip, "field 'ivIsVip'");
    target.ivIsVip = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.gvHeader, "field 'gvHeader'");
    target.gvHeader = (android.widget.GridView) view;
    view = finder.findRequiredView(source, R.id.ptrClassicFrameLayout, "field 'ptrFrameLayout'");
    target.ptrFrameLayout = (in.srain.cube.views.ptr.PtrClassicFrameLayout) view;
  }

  /**
   * Clears the fields inject set, in the same order. After this, any use of them in the activity
   * throws NullPointerException.
   */
  public static void reset(com.torratix.mafia.module.users.edit.UpdateHeaderActivity target) {
    target.ivLeft = null;
    target.tvCenter = null;
    target.ivRight = null;
    target.ivHeader = null;
    target.tvNickName = null;
    target.tvGold = null;
    target.ivIsVip = null;
    target.gvHeader = null;
    target.ptrFrameLayout = null;
  }
}
