/*
 * Binds the six view fields of FriendAdapter.ViewHolder by looking each one up by id in the source
 * and casting it to the field's declared type, and nulls them all again in reset. Every lookup
 * uses findRequiredView, so a row layout lacking any of these ids fails at bind time instead of
 * leaving a null field.
 */
package com.torratix.mafia.module.main.three;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.common.view.CircleImageView;

public class FriendAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FriendAdapter.ViewHolder target, Object source) {
    View view;
    // The quoted description names the field, so a failed lookup reports which binding is missing.
    view = finder.findRequiredView(source, R.id.view, "field 'view'");
    target.view = view;
    view = finder.findRequiredView(source, R.id.userFacePic, "field 'userFacePic'");
    target.userFacePic = (ImageView) view;
    view = finder.findRequiredView(source, R.id.is_read, "field 'is_read'");
    target.is_read = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.nickName, "field 'nickName'");
    target.nickName = (TextView) view;
    view = finder.findRequiredView(source, R.id.messageShort, "field 'messageShort'");
    target.messageShort = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvCreatetime, "field 'tvCreatetime'");
    target.tvCreatetime = (TextView) view;
  }

  /**
   * Mirror of inject: every field it set is cleared, so the holder no longer references its views.
   */
  public static void reset(FriendAdapter.ViewHolder target) {
    target.view = null;
    target.userFacePic = null;
    target.is_read = null;
    target.nickName = null;
    target.messageShort = null;
    target.tvCreatetime = null;
  }
}
