/*
 * Binds the seven view fields of UpdatePWDActivity. inject finds each id in source through the
 * Finder and casts the view into its field, and reset sets those fields back to null.
 */
package com.torratix.mafia.module.users.edit;

import android.view.View;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

public class UpdatePWDActivity$$ViewInjector {
  /**
   * findRequiredView fails instead of returning null for a missing id, and the quoted text names
   * the field in that failure. Every field is therefore set once inject returns.
   */
  public static void inject(ButterKnife.Finder finder, final com.torratix.mafia.module.users.edit.UpdatePWDActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
    target.ivLeft = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tvCenter, "field 'tvCenter'");
    target.tvCenter = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tvRight, "field 'tvRight'");
    target.tvRight = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.etPWD, "field 'etPWD'");
    target.etPWD = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.etPWDNew, "field 'etPWDNew'");
    target.etPWDNew = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.etPWDNewAgain, "field 'etPWDNewAgain'");
    target.etPWDNewAgain = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.btnCommit, "field 'btnCommit'");
    target.btnCommit = (android.widget.Button) view;
  }

  /**
   * Nulls the same seven fields inject set, so the activity no longer references its views.
   */
  public static void reset(com.torratix.mafia.module.users.edit.UpdatePWDActivity target) {
    target.ivLeft = null;
    target.tvCenter = null;
    target.tvRight = null;
    target.etPWD = null;
    target.etPWDNew = null;
    target.etPWDNewAgain = null;
    target.btnCommit = null;
  }
}
