/*
 * Binds the four views of a comment row (header image, nickname, content, time) to a
 * CommentAdapter.ViewHolder, and clears them again.
 */
package com.torratix.mafia.module.moments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class CommentAdapter$ViewHolder$$ViewInjector {
  /**
   * Each findRequiredView call fails, naming the quoted field, if the row layout lacks that id.
   * Each view is cast to its field's type, so a view of another type fails with a
   * ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, CommentAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivHeader, "field 'ivHeader'");
    target.ivHeader = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvNickname, "field 'tvNickname'");
    target.tvNickname = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvContent, "field 'tvContent'");
    target.tvContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = (TextView) view;
  }

  /**
   * Nulls the same four fields, so the holder no longer references the row's views.
   */
  public static void reset(CommentAdapter.ViewHolder target) {
    target.ivHeader = null;
    target.tvNickname = null;
    target.tvContent = null;
    target.tvTime = null;
  }
}
