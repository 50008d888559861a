/*
 * Binds the product screen's four widgets into ProductActivity's package-visible fields, and
 * clears them again. inject finds each view by id through the ButterKnife finder and casts it to
 * the field's type, with the quoted text naming the field if a required view is missing. reset
 * sets the same four fields to null.
 */
package com.torratix.mafia.module.users.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class ProductActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torratix.mafia.module.users.product.ProductActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
    target.ivLeft = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvCenter, "field 'tvCenter'");
    target.tvCenter = (TextView) view;
    view = finder.findRequiredView(source, R.id.ptrClassicFrameLayout, "field 'ptrFrameLayout'");
    target.ptrFrameLayout = (PtrClassicFrameLayout) view;
    view = finder.findRequiredView(source, R.id.listviewContent, "field 'listviewContent'");
    target.listviewContent = (ListView) view;
  }

  public static void reset(com.torratix.mafia.module.users.product.ProductActivity target) {
    target.ivLeft = null;
    target.tvCenter = null;
    target.ptrFrameLayout = null;
    target.listviewContent = null;
  }
}
