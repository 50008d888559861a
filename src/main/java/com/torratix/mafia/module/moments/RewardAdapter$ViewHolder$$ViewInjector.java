/*
 * Binds the four views of one reward row to the ViewHolder's fields by resource id, and nulls them
 * again in reset. The finder reports a missing required view by the field name passed with each
 * lookup. ButterKnife.inject in the holder's constructor fills these fields.
 */
package com.torratix.mafia.module.moments;

import android.view.View;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

public class RewardAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torratix.mafia.module.moments.RewardAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivHeader, "field 'ivHeader'");
    target.ivHeader = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tvNickname, "field 'tvNickname'");
    target.tvNickname = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tvContent, "field 'tvContent'");
    target.tvContent = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = (android.widget.TextView) view;
  }

  /**
   * After reset, the holder's views must not be used until inject binds them again.
   */
  public static void reset(com.torratix.mafia.module.moments.RewardAdapter.ViewHolder target) {
    target.ivHeader = null;
    target.tvNickname = null;
    target.tvContent = null;
    target.tvTime = null;
  }
}
