/*
 * Binds the four views of a blacklist row holder (the row view, avatar image, nickname text and
 * time text) through required id lookups with casts, and nulls them in reset.
 */
package com.torratix.mafia.module.main.three;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

public class MyBlackActivity$BlackAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyBlackActivity.BlackAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view, "field 'view'");
    // Stored without a cast, since only a long-press listener is set on this view.
    target.view = view;
    view = finder.findRequiredView(source, R.id.blackHead, "field 'blackHead'");
    target.blackHead = (ImageView) view;
    view = finder.findRequiredView(source, R.id.blackNickname, "field 'blackNickname'");
    target.blackNickname = (TextView) view;
    view = finder.findRequiredView(source, R.id.blackTime, "field 'blackTime'");
    target.blackTime = (TextView) view;
  }

  public static void reset(MyBlackActivity.BlackAdapter.ViewHolder target) {
    target.view = null;
    target.blackHead = null;
    target.blackNickname = null;
    target.blackTime = null;
  }
}
