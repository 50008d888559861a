/*
 * Binds the view fields of ReportCommentListActivity to the views with matching ids under a
 * source, and clears them again. The activity reads these fields in onCreate right after
 * super.onCreate, so this binding must be done by then.
 */
package com.torratix.mafia.module.users.report;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class ReportCommentListActivity$$ViewInjector {
  /**
   * Each lookup requires the view to exist. The field ptrFrameLayout is filled from the id
   * ptrClassicFrameLayout, so the field name and the id differ.
   */
  public static void inject(ButterKnife.Finder finder, final ReportCommentListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
    target.ivLeft = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvCenter, "field 'tvCenter'");
    target.tvCenter = (TextView) view;
    view = finder.findRequiredView(source, R.id.etContent, "field 'etContent'");
    target.etContent = (EditText) view;
    view = finder.findRequiredView(source, R.id.btSend, "field 'btSend'");
    target.btSend = (Button) view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.ptrClassicFrameLayout, "field 'ptrFrameLayout'");
    target.ptrFrameLayout = (PtrClassicFrameLayout) view;
  }

  /**
   * Nulls all six view fields the activity holds.
   */
  public static void reset(ReportCommentListActivity target) {
    target.ivLeft = null;
    target.tvCenter = null;
    target.etContent = null;
    target.btSend = null;
    target.recyclerView = null;
    target.ptrFrameLayout = null;
  }
}
