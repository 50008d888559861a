/*
 * Binds FragmentFamily's view fields to views found in a layout source, and clears them again.
 * inject looks up each view by its resource id and casts it to the field's type. reset sets every
 * field back to null so the fragment no longer holds the views.
 */
package com.torratix.mafia.module.family;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class FragmentFamily$$ViewInjector {
  /**
   * Every lookup is required, so a missing id fails with the quoted field description rather than
   * leaving the field null. Fields are filled in declaration order, and a view whose class does
   * not match its field fails at the cast.
   */
  public static void inject(ButterKnife.Finder finder, final com.torratix.mafia.module.family.FragmentFamily target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.reLayoutTop, "field 'reLayoutTop'");
    target.reLayoutTop = view;
    view = finder.findRequiredView(source, R.id.ptrClassicFrameLayout, "field 'ptrFrameLayout'");
    target.ptrFrameLayout = (PtrClassicFrameLayout) view;
    view = finder.findRequiredView(source, R.id.listviewContent, "field 'listviewContent'");
    target.listviewContent = (ListView) view;
    view = finder.findRequiredView(source, R.id.etMsg, "field 'etMsg'");
    target.etMsg = (EditText) view;
    view = finder.findRequiredView(source, R.id.btSend, "field 'btSend'");
    target.btSend = (Button) view;
    view = finder.findRequiredView(source, R.id.rlText, "field 'rlText'");
    target.rlText = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rlVoice, "field 'rlVoice'");
    target.rlVoice = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.familyPlusMenu, "field 'familyPlusMenu'");
    target.familyPlusMenu = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.familyImageBg, "field 'familyImageBg'");
    target.familyImageBg = (ImageView) view;
  }

  /**
   * Must clear exactly the fields that inject sets; a field added there and not here would keep
   * its view after reset.
   */
  public static void reset(com.torratix.mafia.module.family.FragmentFamily target) {
    target.reLayoutTop = null;
    target.ptrFrameLayout = null;
    target.listviewContent = null;
    target.etMsg = null;
    target.btSend = null;
    target.rlText = null;
    target.rlVoice = null;
    target.familyPlusMenu = null;
    target.familyImageBg = null;
  }
}
