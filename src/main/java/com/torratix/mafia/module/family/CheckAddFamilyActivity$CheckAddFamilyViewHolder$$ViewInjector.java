/*
 * Fills one list row holder's avatar, nickname, two result labels and two decision buttons from
 * the row view passed as source, with one required lookup per field, and reset nulls the same six
 * fields. The holder's constructor calls ButterKnife.inject, which reaches this code, so every row
 * layout must contain all six ids or creating the holder fails.
 */
package com.torratix.mafia.module.family;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

public class CheckAddFamilyActivity$CheckAddFamilyViewHolder$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, CheckAddFamilyActivity.CheckAddFamilyViewHolder target, Object source)
  {
    View view;
    view = finder.findRequiredView(source, R.id.ivUserPic, "field 'ivUserPic'");
    target.ivUserPic = ((ImageView)view);

    view = finder.findRequiredView(source, R.id.tvUserName, "field 'tvUserName'");
    target.tvUserName = ((TextView)view);

    // The labels are bound apart from the buttons because the adapter sets the visibility of all
    // four views separately from the row's state.
    view = finder.findRequiredView(source, R.id.tvCheckRefused, "field 'tvCheckRefused'");
    target.tvCheckRefused = ((TextView)view);

    view = finder.findRequiredView(source, R.id.tvCheckPass, "field 'tvCheckPass'");
    target.tvCheckPass = ((TextView)view);

    view = finder.findRequiredView(source, R.id.btnCheckRefused, "field 'btnCheckRefused'");
    target.btnCheckRefused = ((Button)view);

    view = finder.findRequiredView(source, R.id.btnCheckPass, "field 'btnCheckPass'");
    target.btnCheckPass = ((Button)view);
  }

  public static void reset(CheckAddFamilyActivity.CheckAddFamilyViewHolder target)
  {
    target.ivUserPic = null;
    target.tvUserName = null;
    target.tvCheckRefused = null;
    target.tvCheckPass = null;
    target.btnCheckRefused = null;
    target.btnCheckPass = null;
  }


}
