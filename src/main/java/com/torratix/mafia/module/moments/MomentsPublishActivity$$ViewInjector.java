/*
 * Binds the five title-bar, grid and text views of MomentsPublishActivity to its fields by
 * resource id through ButterKnife's Finder, and clears them again in reset; inject can only
 * succeed once source holds a layout containing every id.
 */
package com.torratix.mafia.module.moments;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

public class MomentsPublishActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torratix.mafia.module.moments.MomentsPublishActivity target, Object source) {
    View view;
    // findRequiredView throws when the id is missing, using the quoted field name in its message.
    // The found View is then cast to the field's declared type.
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
    target.ivLeft = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvCenter, "field 'tvCenter'");
    target.tvCenter = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvRight, "field 'tvRight'");
    target.tvRight = (TextView) view;
    view = finder.findRequiredView(source, R.id.gvPicture, "field 'gvPicture'");
    target.gvPicture = (GridView) view;
    view = finder.findRequiredView(source, R.id.etContent, "field 'etContent'");
    target.etContent = (EditText) view;
  }

  /**
   * Nulls every bound field so the activity stops holding its views.
   */
  public static void reset(com.torratix.mafia.module.moments.MomentsPublishActivity target) {
    target.ivLeft = null;
    target.tvCenter = null;
    target.tvRight = null;
    target.gvPicture = null;
    target.etContent = null;
  }
}
