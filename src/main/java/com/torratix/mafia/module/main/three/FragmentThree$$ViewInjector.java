/*
 * Copies five views from the inflated layout into FragmentThree's fields: the tab strip, the pager
 * and the three title-bar views (left icon, centre text, right icon). reset sets each of them back
 * to null.
 */
package com.torratix.mafia.module.main.three;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.common.view.PagerSlidingTabStrip;

public class FragmentThree$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.torratix.mafia.module.main.three.FragmentThree target, Object source) {
    View view;
    // A missing id throws here, with the quoted field name in the error.
    view = finder.findRequiredView(source, R.id.tabsThree, "field 'tabsThree'");
    target.tabsThree = (com.torratix.mafia.common.view.PagerSlidingTabStrip) view;
    view = finder.findRequiredView(source, R.id.pagerThree, "field 'pagerThree'");
    target.pagerThree = (android.support.v4.view.ViewPager) view;
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
    target.ivLeft = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tvCenter, "field 'tvCenter'");
    target.tvCenter = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.ivRight, "field 'ivRight'");
    target.ivRight = (android.widget.ImageView) view;
  }

  public static void reset(com.torratix.mafia.module.main.three.FragmentThree target) {
    target.tabsThree = null;
    target.pagerThree = null;
    target.ivLeft = null;
    target.tvCenter = null;
    target.ivRight = null;
  }
}
