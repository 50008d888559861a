/*
 * Binds the picture viewer's back icon, title, right-hand action text and pager into the
 * activity's fields, and sets them back to null on reset.
 */
package com.torratix.mafia.module.moments;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

public class MomentShowPicActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torratix.mafia.module.moments.MomentShowPicActivity target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when an id is missing from the
    // source, so all four ids must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
    target.ivLeft = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvCenter, "field 'tvCenter'");
    target.tvCenter = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvRight, "field 'tvRight'");
    target.tvRight = (TextView) view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (ViewPager) view;
  }

  public static void reset(com.torratix.mafia.module.moments.MomentShowPicActivity target) {
    target.ivLeft = null;
    target.tvCenter = null;
    target.tvRight = null;
    target.pager = null;
  }
}
