/*
 * Binds the view fields of MianshaListActivity to views in a layout by id through a ButterKnife
 * finder, and clears those fields again.
 */
package com.torratix.mafia.module.jusha;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MianshaListActivity$$ViewInjector
{
  /**
   * Looks up each id in source with findRequiredView and casts the result to the field's type; the
   * string names the field, so a missing view makes the finder fail with that name instead of
   * leaving the field null.
   */
  public static void inject(ButterKnife.Finder finder, MianshaListActivity target, Object source)
  {
    target.ivLeft = ((ImageView)finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'"));
    target.tvCity = ((TextView)finder.findRequiredView(source, R.id.tvCity, "field 'tvCity'"));
    target.tvCityPlayer = ((TextView)finder.findRequiredView(source, R.id.tvCityPlayer, "field 'tvCityPlayer'"));
    target.ivRule = ((ImageView)finder.findRequiredView(source, R.id.ivRule, "field 'ivRule'"));
    target.ivCreate = ((ImageView)finder.findRequiredView(source, R.id.ivCreate, "field 'ivCreate'"));
    target.ivCity = ((ImageView)finder.findRequiredView(source, R.id.ivCity, "field 'ivCity'"));
    target.ptrFrameLayout = ((PtrClassicFrameLayout)finder.findRequiredView(source, R.id.ptrClassicFrameLayout, "field 'ptrFrameLayout'"));
    target.listviewContent = ((ListView)finder.findRequiredView(source, R.id.listviewContent, "field 'listviewContent'"));
  }

  /**
   * Nulls every field that inject set, so the activity stops holding the views once they are no
   * longer used.
   */
  public static void reset(MianshaListActivity target)
  {
    target.ivLeft = null;
    target.tvCity = null;
    target.tvCityPlayer = null;
    target.ivRule = null;
    target.ivCreate = null;
    target.ivCity = null;
    target.ptrFrameLayout = null;
    target.listviewContent = null;
  }
}
