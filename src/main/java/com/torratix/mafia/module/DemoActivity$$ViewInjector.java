/*
 * Binds DemoActivity's ivLeft and tvCenter fields. inject looks up each view by id in source
 * through the finder and casts it, failing when a required view is missing. reset sets both fields
 * back to null.
 */
package com.torratix.mafia.module;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

public class DemoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DemoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
    target.ivLeft = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvCenter, "field 'tvCenter'");
    target.tvCenter = (TextView) view;
  }

  public static void reset(DemoActivity target) {
    target.ivLeft = null;
    target.tvCenter = null;
  }
}
