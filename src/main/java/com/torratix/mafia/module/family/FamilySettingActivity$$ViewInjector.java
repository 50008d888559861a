/*
 * Binds the views of FamilySettingActivity's layout to its fields by resource id, and clears those
 * fields again. inject fills the header, the four toggle switches and the quit button. reset sets
 * the same fields back to null.
 */
package com.torratix.mafia.module.family;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.common.view.AutoSwitchButton;

// Generated code from Butter Knife. Do not modify!
public class FamilySettingActivity$$ViewInjector {
  /**
   * Each findRequiredView call looks up one id in source and then casts the view to the field's
   * type. The quoted field name is only used as the message text if the lookup fails.
   */
  public static void inject(ButterKnife.Finder finder, final com.torratix.mafia.module.family.FamilySettingActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
    target.ivLeft = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvCenter, "field 'tvCenter'");
    target.tvCenter = (TextView) view;
    view = finder.findRequiredView(source, R.id.rgPaiMai, "field 'rgPaiMai'");
    target.rgPaiMai = (AutoSwitchButton) view;
    view = finder.findRequiredView(source, R.id.rgMessage, "field 'rgMessage'");
    target.rgMessage = (AutoSwitchButton) view;
    view = finder.findRequiredView(source, R.id.rgHongBao, "field 'rgHongBao'");
    target.rgHongBao = (AutoSwitchButton) view;
    view = finder.findRequiredView(source, R.id.rgZhaoji, "field 'rgZhaoji'");
    target.rgZhaoji = (AutoSwitchButton) view;
    view = finder.findRequiredView(source, R.id.btQuitFamily, "field 'btQuitFamily'");
    target.btQuitFamily = (Button) view;
  }

  /**
   * Nulls the same fields that inject set, so the activity no longer holds its views afterwards.
   */
  public static void reset(com.torratix.mafia.module.family.FamilySettingActivity target) {
    target.ivLeft = null;
    target.tvCenter = null;
    target.rgPaiMai = null;
    target.rgMessage = null;
    target.rgHongBao = null;
    target.rgZhaoji = null;
    target.btQuitFamily = null;
  }
}
