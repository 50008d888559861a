/*
 * Binds the five views of one guide page to a GuidePagerAdapter.ViewHolder: the picture, the
 * login, register and find buttons, and the button row. The ViewHolder constructor reaches this
 * through ButterKnife.inject for each inflated page.
 */
package com.torratix.mafia.module.welcome;

import android.view.View;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

public class GuideActivity$GuidePagerAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torratix.mafia.module.welcome.GuideActivity.GuidePagerAdapter.ViewHolder target, Object source) {
    View view;
    // Each lookup throws if the page layout lacks that id, and the error names the field.
    view = finder.findRequiredView(source, R.id.ivPic, "field 'ivPic'");
    target.ivPic = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.btnLogin, "field 'btnLogin'");
    target.btnLogin = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.btnRegister, "field 'btnRegister'");
    target.btnRegister = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.btnFind, "field 'btnFind'");
    target.btnFind = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.linLayout, "field 'linLayout'");
    target.linLayout = (android.widget.LinearLayout) view;
  }

  /**
   * Clears the same five fields that inject sets.
   */
  public static void reset(com.torratix.mafia.module.welcome.GuideActivity.GuidePagerAdapter.ViewHolder target) {
    target.ivPic = null;
    target.btnLogin = null;
    target.btnRegister = null;
    target.btnFind = null;
    target.linLayout = null;
  }
}
