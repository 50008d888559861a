/*
 * Wires the detail screen's view fields to its layout. inject looks up each of sixteen views by
 * resource id in the given source, casts it to the field's declared type and stores it on the
 * target. reset sets the same sixteen fields back to null. The target's fields are
 * package-private, which is what lets this class assign them directly.
 */
package com.torratix.mafia.module.jusha;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.view.ListViewInScroll;

public class JushaDetailActivity$$ViewInjector {
  /**
   * Every lookup uses findRequiredView, so a view absent from the source stops injection with an
   * error naming the quoted field. A view of the wrong class fails at the cast that follows
   * instead.
   */
  public static void inject(ButterKnife.Finder finder, final JushaDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
    target.ivLeft = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvCenter, "field 'tvCenter'");
    target.tvCenter = (TextView) view;
    view = finder.findRequiredView(source, R.id.ivPlayer, "field 'ivPlayer'");
    target.ivPlayer = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ivReport, "field 'ivReport'");
    target.ivReport = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvAddress, "field 'tvAddress'");
    target.tvAddress = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvContacts, "field 'tvContacts'");
    target.tvContacts = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvPhone, "field 'tvPhone'");
    target.tvPhone = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvPrice, "field 'tvPrice'");
    target.tvPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvGold, "field 'tvGold'");
    target.tvGold = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvNownum, "field 'tvNownum'");
    target.tvNownum = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvDescription, "field 'tvDescription'");
    target.tvDescription = (TextView) view;
    view = finder.findRequiredView(source, R.id.lvsPhoto, "field 'lvsPhoto'");
    target.lvsPhoto = (ListViewInScroll) view;
    view = finder.findRequiredView(source, R.id.tvUserJoin, "field 'tvUserJoin'");
    target.tvUserJoin = (TextView) view;
    // The scroll view's id comes from the com.zshu.emptyview resource class rather than the app's
    // own R, so the layout must use that library's id for this lookup to find it.
    view = finder.findRequiredView(source, com.zshu.emptyview.R.id.scrollView, "field 'scrollView'");
    target.scrollView = (ScrollView) view;
  }

  /**
   * Drops every reference inject stored, so the target no longer holds any of these views after
   * this call.
   */
  public static void reset(JushaDetailActivity target) {
    target.ivLeft = null;
    target.tvCenter = null;
    target.ivPlayer = null;
    target.ivReport = null;
    target.tvTitle = null;
    target.tvAddress = null;
    target.tvContacts = null;
    target.tvPhone = null;
    target.tvPrice = null;
    target.tvTime = null;
    target.tvGold = null;
    target.tvNownum = null;
    target.tvDescription = null;
    target.lvsPhoto = null;
    target.tvUserJoin = null;
    target.scrollView = null;
  }
}
