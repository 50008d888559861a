/*
 * Binds the avatar screen's five views to its fields. inject finds each one by id in source, casts
 * it and stores it on the target; reset nulls the same five fields. The fields can be used only
 * after inject has run.
 */
package com.torratix.mafia.module.main.four;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

public class PesonalDefineFacapicActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PesonalDefineFacapicActivity target, Object source) {
    View view;
    // The shared title id tvCenter lands in tvTitle. Any missing id fails inside findRequiredView,
    // and the quoted text names the field.
    view = finder.findRequiredView(source, R.id.tvCenter, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
    target.ivLeft = (ImageView) view;
    view = finder.findRequiredView(source, R.id.imageUserFacePic, "field 'imageUserFacePic'");
    target.imageUserFacePic = (ImageView) view;
    view = finder.findRequiredView(source, R.id.btnUploadPhoto, "field 'btnUploadPhoto'");
    target.btnUploadPhoto = (Button) view;
    view = finder.findRequiredView(source, R.id.btnSaveFacepic, "field 'btnSaveFacepic'");
    target.btnSaveFacepic = (Button) view;
  }

  public static void reset(PesonalDefineFacapicActivity target) {
    target.tvTitle = null;
    target.ivLeft = null;
    target.imageUserFacePic = null;
    target.btnUploadPhoto = null;
    target.btnSaveFacepic = null;
  }
}
