/*
 * Binds the ten view fields of SoundPublishActivity to views looked up by resource id in a given
 * source, and clears them again. inject asks the ButterKnife finder for each id and casts the view
 * to its field's type; reset sets the same ten fields back to null so the activity no longer holds
 * its views.
 */
package com.torratix.mafia.module.sound;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.common.view.AutoSwitchButton;

public class SoundPublishActivity$$ViewInjector {
  /**
   * findRequiredView fails with the given description when the source has no view for an id, so
   * the layout must contain all ten ids; a view of another class fails at the cast instead.
   */
  public static void inject(ButterKnife.Finder finder, final SoundPublishActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
    target.ivLeft = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvCenter, "field 'tvCenter'");
    target.tvCenter = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvRight, "field 'tvRight'");
    target.tvRight = (TextView) view;
    view = finder.findRequiredView(source, R.id.btnStartStop, "field 'btnStartStop'");
    target.btnStartStop = (Button) view;
    view = finder.findRequiredView(source, R.id.btnVoice, "field 'btnVoice'");
    target.btnVoice = (Button) view;
    // The two switch fields have names unlike their ids, so the description names the field that
    // failed rather than the id.
    view = finder.findRequiredView(source, R.id.checkboxIsshangjia, "field 'mCheckShangjia'");
    target.mCheckShangjia = (AutoSwitchButton) view;
    view = finder.findRequiredView(source, R.id.checkboxIsshiting, "field 'mCheckShiting'");
    target.mCheckShiting = (AutoSwitchButton) view;
    view = finder.findRequiredView(source, R.id.etPrice, "field 'etPrice'");
    target.etPrice = (EditText) view;
    view = finder.findRequiredView(source, R.id.etContent, "field 'etContent'");
    target.etContent = (EditText) view;
    view = finder.findRequiredView(source, R.id.tvRule, "field 'tvRule'");
    target.tvRule = (TextView) view;
  }

  /**
   * Clears exactly the fields inject filled, in the same order; after this the activity must not
   * touch them until inject runs again.
   */
  public static void reset(SoundPublishActivity target) {
    target.ivLeft = null;
    target.tvCenter = null;
    target.tvRight = null;
    target.btnStartStop = null;
    target.btnVoice = null;
    target.mCheckShangjia = null;
    target.mCheckShiting = null;
    target.etPrice = null;
    target.etContent = null;
    target.tvRule = null;
  }
}
