/*
 * Binds the chat screen's six widgets into SendMessageActivity's package-visible fields, and
 * clears them again. inject looks up each view by id through the ButterKnife finder and casts it
 * to the field's type. The quoted text names the field in the error raised when a required view is
 * missing. reset nulls the same six fields so the activity no longer refers to its views.
 */
package com.torratix.mafia.module.users.message;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class SendMessageActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torratix.mafia.module.users.message.SendMessageActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
    target.ivLeft = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvCenter, "field 'tvCenter'");
    target.tvCenter = (TextView) view;
    // The layout id and the field name differ here; the description uses the field name,
    // ptrFrameLayout.
    view = finder.findRequiredView(source, R.id.ptrClassicFrameLayout, "field 'ptrFrameLayout'");
    target.ptrFrameLayout = (PtrClassicFrameLayout) view;
    view = finder.findRequiredView(source, R.id.listviewContent, "field 'listviewContent'");
    target.listviewContent = (ListView) view;
    view = finder.findRequiredView(source, R.id.etMessage, "field 'etMessage'");
    target.etMessage = (EditText) view;
    view = finder.findRequiredView(source, R.id.btnSend, "field 'btnSend'");
    target.btnSend = (Button) view;
  }

  public static void reset(com.torratix.mafia.module.users.message.SendMessageActivity target) {
    target.ivLeft = null;
    target.tvCenter = null;
    target.ptrFrameLayout = null;
    target.listviewContent = null;
    target.etMessage = null;
    target.btnSend = null;
  }
}
