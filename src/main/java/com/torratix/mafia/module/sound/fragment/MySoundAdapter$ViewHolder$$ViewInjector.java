/*
 * Connects the seven child views of a MySoundAdapter row, including the plain clickable view, to
 * the matching ViewHolder fields, and can clear them again. inject finds each id in source with
 * the ButterKnife finder, which requires every one of them, and casts it to the field's type.
 * reset nulls all seven so the holder no longer refers to the views.
 */
package com.torratix.mafia.module.sound.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

public class MySoundAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MySoundAdapter.ViewHolder target, Object source) {
    View view;
    // No cast is needed here because the field is a plain View.
    view = finder.findRequiredView(source, R.id.view, "field 'view'");
    target.view = view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvSellNum, "field 'tvSellNum'");
    target.tvSellNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.btnUse, "field 'btnUse'");
    target.btnUse = (Button) view;
    view = finder.findRequiredView(source, R.id.btnShow, "field 'btnShow'");
    target.btnShow = (Button) view;
    view = finder.findRequiredView(source, R.id.tvSellGold, "field 'tvSellGold'");
    target.tvSellGold = (TextView) view;
  }

  public static void reset(MySoundAdapter.ViewHolder target) {
    target.view = null;
    target.tvTitle = null;
    target.tvSellNum = null;
    target.tvTime = null;
    target.btnUse = null;
    target.btnShow = null;
    target.tvSellGold = null;
  }
}
