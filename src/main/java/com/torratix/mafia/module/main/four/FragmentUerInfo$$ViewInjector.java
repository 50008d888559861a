/*
 * Binds the view fields of FragmentUerInfo to views in the fragment layout by id through a
 * ButterKnife finder, and nulls them again. Several fields differ in name from their ids, for
 * example btProduct is bound to reLayout_personal_daoju_center and ivHeader to image_personal_pic,
 * so a renamed id must change both the annotation and this mapping.
 */
package com.torratix.mafia.module.main.four;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class FragmentUerInfo$$ViewInjector
{
  /**
   * Looks up each id in source with findRequiredView and casts the result to the field's declared
   * type; the string names the field, so a missing view makes the finder fail with that name
   * instead of leaving a null field for bindDataView to hit later.
   */
  public static void inject(ButterKnife.Finder finder, FragmentUerInfo target, Object source)
  {
    target.ptrFrameLayout = ((PtrClassicFrameLayout)finder.findRequiredView(source, R.id.ptrClassicFrameLayout, "field 'ptrFrameLayout'"));
    target.btProduct = ((RelativeLayout)finder.findRequiredView(source, R.id.reLayout_personal_daoju_center, "field 'btProduct'"));
    target.ivHeader = ((ImageView)finder.findRequiredView(source, R.id.image_personal_pic, "field 'ivHeader'"));
    target.tvNickName = ((TextView)finder.findRequiredView(source, R.id.text_personal_name, "field 'tvNickName'"));
    target.tvAssociator = ((TextView)finder.findRequiredView(source, R.id.text_personal_vip_time, "field 'tvAssociator'"));
    target.tvMeili = ((TextView)finder.findRequiredView(source, R.id.text_personal_meili_num, "field 'tvMeili'"));
    target.tvYoushan = ((TextView)finder.findRequiredView(source, R.id.text_personal_pingjia_num, "field 'tvYoushan'"));
    target.tvMVP = ((TextView)finder.findRequiredView(source, R.id.text_personal_MVP_num, "field 'tvMVP'"));
    target.tvGold = ((TextView)finder.findRequiredView(source, R.id.text_personal_gold_num, "field 'tvGold'"));
    target.tvPersonwin = ((TextView)finder.findRequiredView(source, R.id.text_personal_pingming_num, "field 'tvPersonwin'"));
    target.tvPolicewin = ((TextView)finder.findRequiredView(source, R.id.text_personal_police_num, "field 'tvPolicewin'"));
    target.tvKillerwin = ((TextView)finder.findRequiredView(source, R.id.text_personal_shashou_num, "field 'tvKillerwin'"));
    target.tvLevel = ((TextView)finder.findRequiredView(source, R.id.text_personal_dengji_num, "field 'tvLevel'"));
    target.tvPoint = ((TextView)finder.findRequiredView(source, R.id.text_personal_jifen_num, "field 'tvPoint'"));
  }

  /**
   * Nulls every field that inject set, so the fragment releases its views; after this,
   * bindDataView and the refresh callbacks must not run until inject is called again.
   */
  public static void reset(FragmentUerInfo target)
  {
    target.ptrFrameLayout = null;
    target.btProduct = null;
    target.ivHeader = null;
    target.tvNickName = null;
    target.tvAssociator = null;
    target.tvMeili = null;
    target.tvYoushan = null;
    target.tvMVP = null;
    target.tvGold = null;
    target.tvPersonwin = null;
    target.tvPolicewin = null;
    target.tvKillerwin = null;
    target.tvLevel = null;
    target.tvPoint = null;
  }
}
