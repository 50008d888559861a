/*
 * Binds the participant list screen's four view fields by resource id and casts each to its field
 * type. reset nulls those same four fields.
 */
package com.torratix.mafia.module.jusha;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class JushaJoinListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final JushaJoinListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
    target.ivLeft = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvCenter, "field 'tvCenter'");
    target.tvCenter = (TextView) view;
    // Here the field name ptrFrameLayout differs from its id ptrClassicFrameLayout, so a rename on
    // either side must update this pair together.
    view = finder.findRequiredView(source, R.id.ptrClassicFrameLayout, "field 'ptrFrameLayout'");
    target.ptrFrameLayout = (PtrClassicFrameLayout) view;
    view = finder.findRequiredView(source, R.id.listviewContent, "field 'listviewContent'");
    target.listviewContent = (ListView) view;
  }

  public static void reset(JushaJoinListActivity target) {
    target.ivLeft = null;
    target.tvCenter = null;
    target.ptrFrameLayout = null;
    target.listviewContent = null;
  }
}
