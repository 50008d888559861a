/*
 * Binds the seven views of CreateFamilyActivity to its fields by id, and clears them again. inject
 * looks up each id in the given source through the ButterKnife finder and casts the result to the
 * field's type. reset sets the same fields back to null so the views are no longer held.
 */
package com.torratix.mafia.module.family;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

public class CreateFamilyActivity$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so any id missing from the source makes injection fail with
   * the quoted field name in its message.
   */
  public static void inject(final ButterKnife.Finder finder, final CreateFamilyActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
    target.ivLeft = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvCenter, "field 'tvCenter'");
    target.tvCenter = (TextView) view;
    // The btnAddPhoto id fills the field tvAddPhoto and is cast to Button, so the view in the
    // layout must be a Button or a ClassCastException follows.
    view = finder.findRequiredView(source, R.id.btnAddPhoto, "field 'tvAddPhoto'");
    target.tvAddPhoto = (Button) view;
    view = finder.findRequiredView(source, R.id.etFamilyName, "field 'etFamilyName'");
    target.etFamilyName = (EditText) view;
    view = finder.findRequiredView(source, R.id.etFamilyDescription, "field 'etFamilyDescription'");
    target.etFamilyDescription = (EditText) view;
    view = finder.findRequiredView(source, R.id.btCreateFamily, "field 'btCreateFamily'");
    target.btCreateFamily = (Button) view;
    view = finder.findRequiredView(source, R.id.ivFamilyLogo, "field 'ivFamilyLogo'");
    target.ivFamilyLogo = (ImageView) view;
  }

  /**
   * Nulls exactly the fields that inject sets.
   */
  public static void reset(CreateFamilyActivity target) {
    target.ivLeft = null;
    target.tvCenter = null;
    target.tvAddPhoto = null;
    target.etFamilyName = null;
    target.etFamilyDescription = null;
    target.btCreateFamily = null;
    target.ivFamilyLogo = null;
  }
}
