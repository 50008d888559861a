/*
 * Binds the settings screen's views to its fields. inject looks up each view by id in source,
 * casts it to the field's widget type and stores it on the target; reset sets the same seven
 * fields back to null. inject must run before any of these fields is used.
 */
package com.torratix.mafia.module.main.four;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

public class PersonalSettingActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PersonalSettingActivity target, Object source) {
    View view;
    // findRequiredView does not hand back null: a missing id fails here, and the quoted text names
    // the field in that failure. Note that the tvCenter id is stored in tvTiele.
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
    target.ivLeft = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvCenter, "field 'tvTiele'");
    target.tvTiele = (TextView) view;
    view = finder.findRequiredView(source, R.id.button_change_password, "field 'btnChangePassword'");
    target.btnChangePassword = (TextView) view;
    view = finder.findRequiredView(source, R.id.button_goto_tucao, "field 'btnGotoTucao'");
    target.btnGotoTucao = (TextView) view;
    view = finder.findRequiredView(source, R.id.button_goto_haoping, "field 'btnGotoHaoping'");
    target.btnGotoHaoping = (TextView) view;
    view = finder.findRequiredView(source, R.id.button_clean_cache, "field 'btnCleanCache'");
    target.btnCleanCache = (TextView) view;
    view = finder.findRequiredView(source, R.id.button_quick_login, "field 'btnQuickLogin'");
    target.btnQuickLogin = (TextView) view;
  }

  /**
   * Clears every field that inject set, so the target stops holding references to those views.
   */
  public static void reset(PersonalSettingActivity target) {
    target.ivLeft = null;
    target.tvTiele = null;
    target.btnChangePassword = null;
    target.btnGotoTucao = null;
    target.btnGotoHaoping = null;
    target.btnCleanCache = null;
    target.btnQuickLogin = null;
  }
}
