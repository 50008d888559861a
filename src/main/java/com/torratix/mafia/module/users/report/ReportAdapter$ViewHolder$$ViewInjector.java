/*
 * Binds each view field of ReportAdapter.ViewHolder to the view with the matching id under a given
 * source, and clears those fields again. ButterKnife.inject in the ViewHolder constructor leads to
 * inject, so the fields are filled before any bind; reset sets all eight fields back to null.
 */
package com.torratix.mafia.module.users.report;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

public class ReportAdapter$ViewHolder$$ViewInjector {
  /**
   * Each id is looked up under source as a required view, and the quoted field name labels the
   * error if it is absent; the view is then cast to the field's type, and the plain view field
   * takes it uncast.
   */
  public static void inject(ButterKnife.Finder finder, final ReportAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivPic, "field 'ivPic'");
    target.ivPic = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvGameVersion, "field 'tvGameVersion'");
    target.tvGameVersion = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvSeat, "field 'tvSeat'");
    target.tvSeat = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvNum, "field 'tvNum'");
    target.tvNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvPlayerRole, "field 'tvPlayerRole'");
    target.tvPlayerRole = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvGameTime, "field 'tvGameTime'");
    target.tvGameTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.btnShare, "field 'btnShare'");
    target.btnShare = (Button) view;
    view = finder.findRequiredView(source, R.id.view, "field 'view'");
    target.view = view;
  }

  /**
   * Drops every view reference the holder keeps, so the holder no longer points at the inflated
   * layout.
   */
  public static void reset(ReportAdapter.ViewHolder target) {
    target.ivPic = null;
    target.tvGameVersion = null;
    target.tvSeat = null;
    target.tvNum = null;
    target.tvPlayerRole = null;
    target.tvGameTime = null;
    target.btnShare = null;
    target.view = null;
  }
}
