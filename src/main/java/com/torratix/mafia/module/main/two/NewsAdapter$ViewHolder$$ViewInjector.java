/*
 * Binds the three views of a news row to a NewsAdapter.ViewHolder, and clears them again. inject
 * looks up each view by its resource id in the row, and reset nulls the same fields.
 */
package com.torratix.mafia.module.main.two;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class NewsAdapter$ViewHolder$$ViewInjector {
  /**
   * Each findRequiredView call fails, naming the quoted field, if the row lacks that id. The cast
   * that follows fails if the view has a different type.
   */
  public static void inject(ButterKnife.Finder finder, NewsAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.ivContent, "field 'ivContent'");
    target.ivContent = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvDescription, "field 'tvDescription'");
    target.tvDescription = (TextView) view;
  }

  public static void reset(NewsAdapter.ViewHolder target) {
    target.tvTitle = null;
    target.ivContent = null;
    target.tvDescription = null;
  }
}
