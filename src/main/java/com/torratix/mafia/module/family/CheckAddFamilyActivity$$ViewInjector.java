/*
 * Binds the activity's back icon, title text, list and pull-to-refresh container from the layout
 * onto the activity's fields by resource id, and reset sets the same four fields back to null.
 */
package com.torratix.mafia.module.family;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class CheckAddFamilyActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, CheckAddFamilyActivity target, Object source)
  {
    View view;
    // Each lookup is required: the quoted text names the target field in the error ButterKnife
    // reports when the id is absent, and the cast assumes the layout declares that widget type.
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
    target.ivLeft = ((ImageView)view);

    view = finder.findRequiredView(source, R.id.tvCenter, "field 'tvCenter'");
    target.tvCenter = ((TextView)view);

    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = ((RecyclerView)view);

    // The id and the field name differ here; the quoted text names the field, not the id.
    view = finder.findRequiredView(source, R.id.ptrClassicFrameLayout, "field 'ptrFrameLayout'");
    target.ptrFrameLayout = ((PtrClassicFrameLayout)view);
  }

  public static void reset(CheckAddFamilyActivity target)
  {
    target.ivLeft = null;
    target.tvCenter = null;
    target.recyclerView = null;
    target.ptrFrameLayout = null;
  }


}
