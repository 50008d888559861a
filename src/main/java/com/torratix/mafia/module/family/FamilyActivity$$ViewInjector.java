/*
 * Binds FamilyActivity's title-bar views to its fields by id through the ButterKnife finder. reset
 * sets the same five fields back to null.
 */
package com.torratix.mafia.module.family;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

public class FamilyActivity$$ViewInjector {
  /**
   * Every id must be present in the source; findRequiredView fails otherwise and names the field.
   */
  public static void inject(final ButterKnife.Finder finder, final FamilyActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
    target.ivLeft = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvCenter, "field 'tvCenter'");
    target.tvCenter = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvRightSecond, "field 'tvRightSecond'");
    target.tvRightSecond = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvRight, "field 'tvRight'");
    target.tvRight = (TextView) view;
    // actionbarLine is kept as a plain View, so it needs no cast and any view type with that id
    // works.
    view = finder.findRequiredView(source, R.id.actionbarLine, "field 'actionbarLine'");
    target.actionbarLine = view;
  }

  public static void reset(FamilyActivity target) {
    target.ivLeft = null;
    target.tvCenter = null;
    target.tvRightSecond = null;
    target.tvRight = null;
    target.actionbarLine = null;
  }
}
