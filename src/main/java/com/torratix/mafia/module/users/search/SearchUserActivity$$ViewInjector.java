/*
 * Copies the five views of SearchUserActivity from its inflated layout into the activity's
 * injected fields, and nulls them again in reset. Each lookup uses the view's resource id, fails
 * when the id is absent, and casts to the field's type, so a view of another class in the layout
 * causes a ClassCastException.
 */
package com.torratix.mafia.module.users.search;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

public class SearchUserActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SearchUserActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
    target.ivLeft = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvCenter, "field 'tvCenter'");
    target.tvCenter = (TextView) view;
    view = finder.findRequiredView(source, R.id.btInvite, "field 'btInvite'");
    target.btInvite = (Button) view;
    view = finder.findRequiredView(source, R.id.etSearchName, "field 'etSearchName'");
    target.etSearchName = (EditText) view;
    view = finder.findRequiredView(source, R.id.listviewContent, "field 'listviewContent'");
    target.listviewContent = (ListView) view;
  }

  public static void reset(SearchUserActivity target) {
    target.ivLeft = null;
    target.tvCenter = null;
    target.btInvite = null;
    target.etSearchName = null;
    target.listviewContent = null;
  }
}
