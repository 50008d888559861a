/*
 * Connects the six child views of a bought-sound row to the matching MyBuySoundAdapter.ViewHolder
 * fields, and can clear them again. inject looks up each id in source through the ButterKnife
 * finder, which requires every one of them, and casts the view to the field's widget type. reset
 * sets the same six fields back to null so the holder no longer refers to the views.
 */
package com.torratix.mafia.module.sound.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

public class MyBuySoundAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyBuySoundAdapter.ViewHolder target, Object source) {
    View view;
    // The quoted field name goes into the error the finder raises when the id is absent from
    // source.
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvSellNum, "field 'tvSellNum'");
    target.tvSellNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.btnUse, "field 'btnUse'");
    target.btnUse = (Button) view;
    view = finder.findRequiredView(source, R.id.btnListen, "field 'btnListen'");
    target.btnListen = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.tvSellGold, "field 'tvSellGold'");
    target.tvSellGold = (TextView) view;
  }

  public static void reset(MyBuySoundAdapter.ViewHolder target) {
    target.tvTitle = null;
    target.tvSellNum = null;
    target.tvTime = null;
    target.btnUse = null;
    target.btnListen = null;
    target.tvSellGold = null;
  }
}
