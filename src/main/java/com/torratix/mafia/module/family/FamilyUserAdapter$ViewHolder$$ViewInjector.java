/*
 * Binds the eight views of one family-member row to the fields of FamilyUserAdapter.ViewHolder,
 * and clears those fields again. The holder's constructor runs inject through ButterKnife.inject,
 * and reset undoes it.
 */
package com.torratix.mafia.module.family;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

/**
 * Auto-generated file. Do not modify!
 */
public class FamilyUserAdapter$ViewHolder$$ViewInjector {
  /**
   * Looks up each id in source through the finder and casts the view to the field's type.
   * findRequiredView reports the quoted field name when an id is absent, so the row layout must
   * contain all eight ids.
   */
  public static void inject(ButterKnife.Finder finder, final FamilyUserAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view, "field 'view'");
    target.view = view;
    view = finder.findRequiredView(source, R.id.ivPic, "field 'ivPic'");
    target.ivPic = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvNickName, "field 'tvNickName'");
    target.tvNickName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvUserLocation, "field 'tvUserLocation'");
    target.tvUserLocation = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvUserNum, "field 'tvUserNum'");
    target.tvUserNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.btKick, "field 'btKick'");
    target.btKick = (Button) view;
    view = finder.findRequiredView(source, R.id.btUpdateLevel, "field 'btUpdateLevel'");
    target.btUpdateLevel = (Button) view;
    view = finder.findRequiredView(source, R.id.btAddFriend, "field 'btAddFriend'");
    target.btAddFriend = (Button) view;
  }

  /**
   * Nulls every injected field so the holder stops referencing the views it was given.
   */
  public static void reset(FamilyUserAdapter.ViewHolder target) {
    target.view = null;
    target.ivPic = null;
    target.tvNickName = null;
    target.tvUserLocation = null;
    target.tvUserNum = null;
    target.btKick = null;
    target.btUpdateLevel = null;
    target.btAddFriend = null;
  }
}
