/*
 * Binds GuideActivity's pager and llIndicator by view id, stopping with an error that names the
 * field when findRequiredView finds no view; reset sets both fields back to null.
 */
package com.torratix.mafia.module.welcome;

import android.view.View;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

public class GuideActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torratix.mafia.module.welcome.GuideActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (android.support.v4.view.ViewPager) view;
    view = finder.findRequiredView(source, R.id.llIndicator, "field 'llIndicator'");
    target.llIndicator = (android.widget.LinearLayout) view;
  }

  public static void reset(com.torratix.mafia.module.welcome.GuideActivity target) {
    target.pager = null;
    target.llIndicator = null;
  }
}
